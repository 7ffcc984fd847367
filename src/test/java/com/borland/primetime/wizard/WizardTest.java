package com.borland.primetime.wizard;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.test.TestPage1;
import com.borland.primetime.wizard.test.TestWizardActionPool;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import junit.framework.TestCase;

/**
 * Wizards registered with WizardManager show in the Wizards menu (or the gallery) by category,
 * and WizardDialog runs their pages to Finish.
 */
public class WizardTest extends TestCase
{
  private WizardDialog dialog;

  public WizardTest(String name)
  {
    super(name);
  }

  protected void tearDown() throws Exception
  {
    // The dialog is null if the test failed before creating it.
    if (dialog != null)
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          dialog.dispose();
        }
      });
  }

  /**
   * Only UpdateActions are matched, by their short text. Returns null if none matches.
   */
  private static Action find(ActionGroup group, String text)
  {
    Action[] actions = group.getActions();
    for (int i = 0; i < actions.length; i++)
      if (actions[i] instanceof UpdateAction && text.equals(((UpdateAction)actions[i]).getShortText()))
        return actions[i];
    return null;
  }

  private void click(String text) throws Exception
  {
    UiTestSupport.click(dialog, text);
  }

  public void testWizardFromTheWizardsMenuRunsItsPagesToFinish() throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    // A gallery wizard is listed under the gallery's Test category and is left out of the Wizards
    // menu's.
    TestWizardActionPool.WIZARD_TestWizard3.setGalleryWizard(true);
    WizardManager.registerWizardAction(TestWizardActionPool.WIZARD_TestWizard1);
    WizardManager.registerWizardAction(TestWizardActionPool.WIZARD_TestWizard3);
    ActionGroup category = (ActionGroup)find(WizardManager.GROUP_Wizards, "Test");
    assertTrue(category.isPopup());
    assertTrue(Arrays.asList(category.getActions()).contains(TestWizardActionPool.WIZARD_TestWizard1));
    assertTrue(!Arrays.asList(category.getActions()).contains(TestWizardActionPool.WIZARD_TestWizard3));
    assertTrue(Arrays.asList(((ActionGroup)find(WizardManager.GROUP_Gallery, "Test")).getActions())
        .contains(TestWizardActionPool.WIZARD_TestWizard3));

    // Wizards|Test|Test1 of the main window's menu.
    UiTestSupport.later(new Runnable() {
      public void run() {
        JMenuBar bar = browser.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++)
          if ("Wizards".equals(bar.getMenu(i).getText())) {
            bar.getMenu(i).setSelected(true);
            JMenu test = (JMenu)IdeTestSupport.findButton(bar.getMenu(i).getPopupMenu(), "Test");
            test.setSelected(true);
            bar.getMenu(i).setSelected(false);
            IdeTestSupport.findButton(test.getPopupMenu(), "Test1").doClick();
          }
      }
    });
    dialog = (WizardDialog)UiTestSupport.waitForWindow(WizardDialog.class);
    assertEquals("Test Wizard - Step 1 of 3", dialog.getTitle());
    assertTrue(UiTestSupport.find(dialog, TestPage1.class).isShowing());
    // On the first page Back is off, and Finish stays off until the wizard enables it.
    assertTrue(!IdeTestSupport.findButton(dialog, "< Back").isEnabled());
    assertTrue(!IdeTestSupport.findButton(dialog, "Finish").isEnabled());
    click("Next >");
    click("< Back");
    assertEquals("Test Wizard - Step 1 of 3", dialog.getTitle());
    click("Next >");
    click("Next >");
    assertEquals("Test Wizard - Step 3 of 3", dialog.getTitle());
    // Next is off on the last page.
    assertTrue(!IdeTestSupport.findButton(dialog, "Next >").isEnabled());
    click("Finish");
    UiTestSupport.waitForClose(dialog);
    assertTrue(!dialog.isDisplayable());
  }

  /** Pages named by number; next and finish follow a script and record what they were asked. */
  static class ScriptedWizard extends BasicWizard
  {
    /**
     * Each call to next or finish is recorded in order, as "next N" or "finish N".
     */
    ArrayList calls = new ArrayList();
    boolean veto;
    /**
     * With -1, finish returns null and the wizard ends. Otherwise it is the index of the page that
     * finish moves to.
     */
    int finishAt = -1;
    boolean completed;
    boolean offEventThread;

    ScriptedWizard(int pages)
    {
      setWizardTitle("Scripted");
      for (int i = 0; i < pages; i++) {
        BasicWizardPage page = new BasicWizardPage() {
          public void activated(WizardHost host) {
            super.activated(host);
            // The |= keeps the flag set once any activation happened off the event thread.
            offEventThread |= !EventQueue.isDispatchThread();
          }
        };
        // Each page is named by its index, "0", "1" and so on.
        page.setName("" + i);
        addWizardPage(page);
      }
    }

    public WizardPage next(WizardPage page, WizardHost host) throws VetoException
    {
      calls.add("next " + ((BasicWizardPage)page).getName());
      if (veto)
        throw new VetoException();
      return super.next(page, host);
    }

    public WizardPage finish(WizardPage page, WizardHost host) throws VetoException
    {
      calls.add("finish " + ((BasicWizardPage)page).getName());
      if (veto)
        throw new VetoException();
      return finishAt < 0 ? null : (WizardPage)pages.get(finishAt);
    }

    public void wizardCompleted()
    {
      completed = true;
    }
  }

  private String current()
  {
    // Reads the dialog's page list and current index directly.
    return ((BasicWizardPage)dialog.pages.getPage(dialog.currentPage)).getName();
  }

  public void testVetoesFinishOnALaterPageAndChangingStepCounts() throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    final ScriptedWizard wizard = new ScriptedWizard(4);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        dialog = new WizardDialog(browser, wizard);
      }
    });
    UiTestSupport.later(new Runnable() {
      public void run() {
        dialog.show();
      }
    });
    UiTestSupport.waitForWindow(WizardDialog.class);

    // A vetoed Next leaves the dialog on page "0".
    wizard.veto = true;
    click("Next >");
    assertEquals("0", current());
    wizard.veto = false;

    // Finish on the first page may name a later page: the pages between are walked with next.
    wizard.finishAt = 2;
    dialog.setFinishEnabled(true);
    click("Finish");
    assertEquals("2", current());
    assertTrue(dialog.isShowing());
    // The calls are "next 0" from the veto, then "finish 0", then "next 0" and "next 1" to walk
    // from page 0 to page 2.
    assertEquals(Arrays.asList(new String[] {"next 0", "finish 0", "next 0", "next 1"}),
        wizard.calls);

    // With one step left, the navigation hides and the finish button becomes OK.
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        // Back on page 0 with the later pages removed, only one step is left.
        dialog.showPage(0);
        wizard.removeWizardPage(3);
        wizard.removeWizardPage(2);
        wizard.removeWizardPage(1);
      }
    });
    assertTrue(!IdeTestSupport.findButton(dialog, "Next >").isVisible());
    wizard.finishAt = -1;
    // The finish button now reads OK. finish returns null, so the dialog closes and
    // wizardCompleted runs.
    click("OK");
    UiTestSupport.waitForClose(dialog);
    assertTrue(wizard.completed);
  }

  /** With the work in a background thread, Next and Finish still change pages on the event thread. */
  public void testBackgroundNextAndFinishShowPagesOnTheEventThread() throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    final ScriptedWizard wizard = new ScriptedWizard(3);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        dialog = new WizardDialog(browser, wizard);
        // Next and finish now run off the event thread.
        dialog.setUseSwingThreadEnabled(false);
      }
    });
    UiTestSupport.later(new Runnable() {
      public void run() {
        dialog.show();
      }
    });
    UiTestSupport.waitForWindow(WizardDialog.class);

    click("Next >");
    // Page changes arrive later, so this polls for up to 100 × 100 ms = 10 s.
    for (int i = 0; i < 100 && !"1".equals(current()); i++)
      Thread.sleep(100);
    wizard.finishAt = 2;
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        dialog.setFinishEnabled(true);
      }
    });
    click("Finish");
    for (int i = 0; i < 100 && !"2".equals(current()); i++)
      Thread.sleep(100);
    // Finish on page 1 to page 2 walks a single "next 1" from page 1.
    assertEquals(Arrays.asList(new String[] {"next 0", "finish 1", "next 1"}), wizard.calls);
    // Every page was activated on the event thread.
    assertTrue(!wizard.offEventThread);
  }
}

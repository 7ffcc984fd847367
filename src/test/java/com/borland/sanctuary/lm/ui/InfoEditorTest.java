package com.borland.sanctuary.lm.ui;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.UiTestSupport;

import java.awt.Window;
import java.io.File;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import junit.framework.TestCase;

/**
 * The licence manager that the -license command shows (JBuilderInfo.showInfoDialog), driven below
 * the licence check, since JBuilderCore ends the unlicensed IDE before its commands run. It works
 * on the IDE's licence store.
 */
public class InfoEditorTest extends TestCase
{
  public InfoEditorTest(String name)
  {
    super(name);
  }

  private static void choose(final JMenuItem item)
  {
    // The click runs later on the event thread. A modal dialog it opens would otherwise block the
    // test thread.
    UiTestSupport.later(new Runnable() {
      public void run() {
        item.doClick();
      }
    });
  }

  /** Clicks OK in a dialog that refuses its input: the message shown, then the dialog cancelled. */
  private static String refused(Window dialog) throws Exception
  {
    final Window d = dialog;
    // OK is clicked later because the message box it opens is modal.
    UiTestSupport.later(new Runnable() {
      public void run() {
        IdeTestSupport.findButton(d, "OK").doClick();
      }
    });
    Window box = UiTestSupport.waitForWindowHolding(JOptionPane.class);
    String message = String.valueOf(((JOptionPane)UiTestSupport.find(box, JOptionPane.class)).getMessage());
    UiTestSupport.click(box, "OK");
    UiTestSupport.waitForClose(box);
    // The dialog stays open after the message. Only Cancel closes it.
    assertTrue(dialog.isShowing());
    UiTestSupport.click(dialog, "Cancel");
    UiTestSupport.waitForClose(dialog);
    assertTrue(!dialog.isShowing());
    return message;
  }

  public void testLicenceManagerRefusesBadSerialsAndKeysAndSavesTheStore() throws Exception
  {
    // The IDE is started before the dialog is shown.
    IdeTestSupport.start();
    UiTestSupport.later(new Runnable() {
      public void run() {
        JBuilderInfo.showInfoDialog();
      }
    });
    InfoEditor editor = (InfoEditor)UiTestSupport.waitForWindow(InfoEditor.class);
    try {
      assertEquals("Northwind Product License Manager", editor.getTitle());
      // No serials: nothing to remove or register.
      assertEquals(0, editor.tree.getModel().getChildCount(editor.tree.getModel().getRoot()));
      assertTrue(!editor.removeSerialItem.isEnabled());
      assertTrue(!editor.registerItem.isEnabled());

      choose(editor.addSerialItem);
      Window add = UiTestSupport.waitForWindow(DefaultDialog.class);
      final JTextField serial = (JTextField)UiTestSupport.find(add, JTextField.class);
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          serial.setText("ABCD-EFGHJK-MNPQRS-TUVW");
          ((JTextField)serial.getParent().getComponent(3)).setText("ABC-DEF");
        }
      });
      assertEquals("Invalid serial number or key", refused(add));
      // The refused serial added nothing to the tree.
      assertEquals(0, editor.tree.getModel().getChildCount(editor.tree.getModel().getRoot()));

      choose(editor.importItem);
      Window imp = UiTestSupport.waitForWindow(DefaultDialog.class);
      UiTestSupport.click(imp, "Paste license key text");
      final JTextArea text = (JTextArea)UiTestSupport.find(imp, JTextArea.class);
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          text.setText("not a licence key");
        }
      });
      assertEquals("License key import failed.\nInvalid or corrupted license key.", refused(imp));

      File store = new File(System.getProperty("user.home"), ".borland/borland.lic");
      // The store is deleted so that finding it afterwards proves Save wrote it.
      store.delete();
      choose(editor.saveItem);
      // Save finishes off the test thread, so this polls for up to 50 × 100 ms = 5 s.
      for (int i = 0; i < 50 && !store.isFile(); i++)
        Thread.sleep(100);
      assertTrue(store.isFile());
      choose(editor.exitItem);
      UiTestSupport.waitForClose(editor);
      assertTrue(!editor.isShowing());
    }
    finally {
      // The editor is disposed even on failure, so a later test cannot find this window.
      editor.dispose();
    }
  }
}

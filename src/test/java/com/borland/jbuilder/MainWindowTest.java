package com.borland.jbuilder;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.KeymapManager;
import com.borland.primetime.ide.MessageView;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.vfs.Url;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import junit.framework.TestCase;

/**
 * The main window as JBuilderCore's default command brings it up behind the licence check (the
 * UI OpenTools JBuilderMenu, JBuilderToolBar, JBuilderKeymap, JBuilderHelp and JBuilderHelpAction),
 * its about dialog, and the rest of the default command: the files named on the command line, the
 * splash and the tip of the day.
 */
public class MainWindowTest extends TestCase
{
  public MainWindowTest(String name)
  {
    super(name);
  }

  public void testMenusToolBarsKeymapsAndHelp() throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    final List menus = new ArrayList();
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        JMenuBar bar = browser.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++)
          menus.add(bar.getMenu(i).getText());
        JBuilderHelpAction.ACTION_HelpDataExpressReference.update(browser);
        JBuilderHelpAction.ACTION_HelpJavaReference.update(browser);
      }
    });
    // Team development is an Enterprise job: behind the check, at the Enterprise level, its menu is there.
    assertEquals("[File, Edit, Search, View, Project, Run, Team, Wizards, Tools, Window, Help]", menus.toString());
    assertTrue(Arrays.asList(JBuilderMenu.GROUP_Help6.getActions()).contains(JBuilder.ACTION_AboutJBuilder));

    List bars = new ArrayList();
    for (int i = 0; i < Browser.getToolBarGroupCount(); i++) {
      bars.add(Browser.getToolBarGroup(i).getShortText());
      assertTrue(browser.getToolBarPane().isGroupShown(Browser.getToolBarGroup(i)));
    }
    assertEquals("[File, Editing, Search, Build, Run/Debug, Navigation, Help]", bars.toString());
    assertEquals(7, JBuilderToolBar.GROUP_FileBar.getActionCount());

    assertTrue(Arrays.asList(KeymapManager.getRegisteredKeymapNames()).containsAll(
        Arrays.asList(new String[] {"CUA", "Emacs", "Brief", "Visual Studio"})));
    // The Emacs keymap reaches its Control-X keymap through Ctrl+X; that one is not listed.
    assertTrue(!Arrays.asList(KeymapManager.getRegisteredKeymapNames()).contains("Control-X"));
    assertNotNull(KeymapManager.getKeymap("Control-X"));

    // Help pages by view, and the help books looked up in the installation's doc folder.
    assertSame(JBuilderHelp.TOPIC_ProjectView, HelpManager.findHelpTopic(ProjectView.class));
    assertSame(JBuilderHelp.TOPIC_NoContext, HelpManager.findHelpTopic(MessageView.class));
    assertEquals("jar:" + new File(PropertyManager.getInstallRootUrl().getFileObject(), "doc/jb_quickstart.jar").toURI()
        + "!/pg/keymap.html", JBuilderHelp.TOPIC_JBuilderKeyboardMappings.getUrlString());
    // Help on the Professional libraries is enabled at this level.
    assertTrue(JBuilderHelpAction.ACTION_HelpDataExpressReference.isEnabled());
    assertTrue(JBuilderHelpAction.ACTION_HelpJavaReference.isEnabled());

    // The settings folder and its default project.
    File settings = new File(System.getProperty("com.borland.jbuilder.home"), ".jbuilder6");
    assertEquals(new Url(new File(settings, "Default.jpr")), Browser.getDefaultProjectUrl());
    assertTrue(new File(settings, "Default.jpr").isFile());
  }

  public void testAboutDialogShowsTheLicenceAndTheSystemProperties() throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    UiTestSupport.later(new Runnable() {
      public void run() {
        JBuilder.ACTION_AboutJBuilder.actionPerformed(browser);
      }
    });
    final JBuilderAboutDialog dialog = (JBuilderAboutDialog)UiTestSupport.waitForWindow(JBuilderAboutDialog.class);
    final JTabbedPane tabs = (JTabbedPane)UiTestSupport.find(dialog, JTabbedPane.class);
    final String[] values = new String[4];
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        assertTrue(tabs.getSelectedComponent() instanceof JBuilderSplashPanel);
        tabs.setSelectedIndex(1);
        JBuilderInfoPanel info = (JBuilderInfoPanel)tabs.getSelectedComponent();
        assertTrue(!(tabs.getComponentAt(0) instanceof JBuilderSplashPanel));
        JLabel description = (JLabel)info.getComponent(1);
        values[0] = description.getText();
        JTable table = (JTable)UiTestSupport.find(info, JTable.class);
        values[1] = (String)table.getValueAt(0, 0);
        for (int row = 0; row < table.getRowCount(); row++)
          if ("line.separator".equals(table.getValueAt(row, 0)))
            values[2] = (String)table.getValueAt(row, 1);
        table.setRowSelectionInterval(0, 0);
        JBuilderInfoPanel.copySelectionAction(info);
        // Escape closes the dialog.
        dialog.dispatchEvent(new KeyEvent(dialog, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
      }
    });
    UiTestSupport.waitForClose(dialog);
    assertTrue(!dialog.isShowing());
    assertEquals("JBuilder 6 Unlicensed", values[0]);
    // The java.vm properties come first; control characters show escaped.
    assertTrue(values[1], values[1].startsWith("java.vm."));
    assertEquals("\\n", values[2]);
    String copied = (String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    assertEquals(values[1] + "\n" + System.getProperty(values[1]) + "\n\n", copied);
  }

  public void testDefaultCommandOpensTheFilesNamedThenShowsTheTipOfTheDay() throws Exception
  {
    IdeTestSupport.browser();
    File named = new File(System.getProperty("user.home"), "named.txt");
    FileWriter w = new FileWriter(named);
    w.write("named on the command line\n");
    w.close();
    // Tips are read from the installation; the Professional one is shown at this level.
    File tips = new File(PropertyManager.getInstallRootUrl().getFileObject(), "doc/ui/tips");
    tips.mkdirs();
    String[] names = {"one.txt", "two.txt", "pro_three.txt"};
    for (int i = 0; i < names.length; i++) {
      w = new FileWriter(new File(tips, names[i]));
      w.write("Tip " + names[i] + "\n<p>Body of " + names[i] + "</p>\n");
      w.close();
    }
    final Browser[] opened = new Browser[1];
    GlobalBooleanProperty showAtLaunch = new GlobalBooleanProperty("Tips", "ShowAtLaunch", true);
    try {
      // The splash of the default command, closed once the main window is up.
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          JBuilderCore.setSplashWindow(new JBuilderCore.SplashWindow());
          JBuilderCore.getSplashWindow().setSize(JBuilderCore.getSplashWindow().getPreferredSize());
          JBuilderCore.getSplashWindow().setVisible(true);
        }
      });
      final JBuilderCore.SplashWindow splash = JBuilderCore.getSplashWindow();
      assertEquals(480, splash.getWidth());
      Constructor loader = Class.forName(JBuilderCore.class.getName() + "$BrowserLoader").getConstructor(new Class[] {String[].class});
      loader.setAccessible(true);
      final Runnable browserLoader = (Runnable)loader.newInstance(new Object[] {new String[] {named.getPath(), "no-such-file.txt"}});
      final Set before = new HashSet(Arrays.asList(Browser.getBrowsers()));
      UiTestSupport.later(new Runnable() {
        public void run() {
          browserLoader.run();
        }
      });
      TipDialog tip = (TipDialog)UiTestSupport.waitForWindow(TipDialog.class);
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          Browser[] browsers = Browser.getBrowsers();
          for (int i = 0; i < browsers.length; i++)
            if (!before.contains(browsers[i]))
              opened[0] = browsers[i];
        }
      });
      assertNotNull(opened[0]);
      assertEquals(new Url(named), ((com.borland.primetime.node.FileNode)opened[0].getActiveNode()).getUrl());
      assertEquals(1, opened[0].getOpenNodes().length);
      Set titles = new HashSet();
      for (int i = 0; i < 3; i++) {
        titles.add(((JLabel)tip.getContentPane().getComponent(1)).getText());
        UiTestSupport.click(tip, "Next Tip");
      }
      assertEquals(new HashSet(Arrays.asList(new String[] {"Tip one.txt", "Tip two.txt", "Tip pro_three.txt"})), titles);
      // Not shown at the next start.
      UiTestSupport.click(tip, "Show 'tip of the day' after launching");
      UiTestSupport.click(tip, "Close");
      UiTestSupport.waitForClose(tip);
      assertTrue(!tip.isShowing());
      assertTrue(!showAtLaunch.getBoolean());
      assertTrue(!splash.isDisplayable());
      assertNull(JBuilderCore.getSplashWindow());
    }
    finally {
      showAtLaunch.setBoolean(true);
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          Window[] windows = Window.getWindows();
          for (int i = 0; i < windows.length; i++)
            if (windows[i] instanceof TipDialog || windows[i] instanceof JBuilderCore.SplashWindow)
              windows[i].setVisible(false);
        }
      });
      for (int i = 0; i < names.length; i++)
        new File(tips, names[i]).delete();
      tips.delete();
      tips.getParentFile().delete();
      tips.getParentFile().getParentFile().delete();
      if (opened[0] != null)
        UiTestSupport.onEventThread(new Runnable() {
          public void run() {
            try {
              opened[0].close();
            }
            catch (Exception ex) {
              throw new RuntimeException(ex);
            }
          }
        });
    }
  }
}

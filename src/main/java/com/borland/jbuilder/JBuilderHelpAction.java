/*
 * Defines help-related Browser actions as shared static constants, each a JBuilderBrowserAction
 * built from an integer first argument (0 or 1 here), a localized name, a mnemonic taken from the
 * first character of another message, a description and, for some, an icon. Most actions only show
 * a predefined JBuilderHelp topic; the others open the tip dialog, pass a localized string to
 * HelpSystem.showHelp, or open a file under the installation root inside the IDE. initOpenTool
 * only sets the title used by WaitLoadingHelp.
 */
package com.borland.jbuilder;

import com.borland.jbuilder.ide.JBuilderBrowserAction;
import com.borland.primetime.help.viewer.HelpSystem;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.ui.WaitLoadingHelp;

public class JBuilderHelpAction {

  /**
   * All constants are built when the class initializes, so their names, mnemonics and descriptions
   * are read from Messages once, not on each use.
   */
  public static final BrowserAction ACTION_HelpJBuilderEnvironment =
      new JBuilderBrowserAction(0,
                                Messages.getString(58),
                                Messages.getString(60).charAt(0),
                                Messages.getString(59)) {
    public void actionPerformed(Browser browser) {
      JBuilderHelp.TOPIC_JBuilderEnvironment.show();
    }
  };

  public static final BrowserAction ACTION_HelpJBuilderKeyboardMappings =
      new JBuilderBrowserAction(0,
                                Messages.getString(70),
                                Messages.getString(72).charAt(0),
                                Messages.getString(71)) {
    public void actionPerformed(Browser browser) {
      JBuilderHelp.TOPIC_JBuilderKeyboardMappings.show();
    }
  };

  public static final BrowserAction ACTION_HelpJBuilderQuickTips =
      new JBuilderBrowserAction(0,
                                Messages.getString(78),
                                Messages.getString(80).charAt(0),
                                Messages.getString(79)) {
    public void actionPerformed(Browser browser) {
      JBuilderHelp.TOPIC_JBuilderQuickTips.show();
    }
  };

  public static final BrowserAction ACTION_HelpJBuilderTutorials =
      new JBuilderBrowserAction(0,
                                Messages.getString(149),
                                Messages.getString(151).charAt(0),
                                Messages.getString(150)) {
    public void actionPerformed(Browser browser) {
      JBuilderHelp.TOPIC_JBuilderTutorials.show();
    }
  };

  /**
   * Unlike the topic actions, this one opens the tip dialog against the Browser it was invoked
   * from and carries the tip-of-the-day icon.
   */
  public static final BrowserAction ACTION_HelpJBuilderTipOfDay =
      new JBuilderBrowserAction(0,
                                Messages.getString(85),
                                Messages.getString(87).charAt(0),
                                Messages.getString(86),
                                BrowserIcons.ICON_TIPOFTHEDAY) {
    public void actionPerformed(Browser browser) {
      TipDialog.showTip(browser);
    }
  };


  public static final BrowserAction ACTION_HelpJBuilderReleaseNotes =
      new JBuilderBrowserAction(0,
                                Messages.getString(64),
                                Messages.getString(66).charAt(0),
                                Messages.getString(65)) {
    public void actionPerformed(Browser browser) {
      // Falls back to the default project when no project is active, so the release notes can
      // still be shown as a node of some project.
      Project project = browser.getProjectView().getActiveProject();
      if (project == null) {
        project = Browser.getDefaultProject();
      }

      try {
        // release_notes.html is resolved against the install root and made the active node; any
        // failure is printed rather than thrown, so the action never propagates an exception.
        browser.setActiveNode(project.getNode(PropertyManager.getInstallRootUrl().getRelativeUrl(
            "release_notes.html")),
                              true);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }

    }
  };

  public static final BrowserAction ACTION_HelpJBuilderHomePage =
      new JBuilderBrowserAction(0,
                                Messages.getString(61),
                                Messages.getString(63).charAt(0),
                                Messages.getString(62),
                                BrowserIcons.ICON_HELPBORLANDONLINE) {
    public void actionPerformed(Browser browser) {
      // The showHelp argument comes straight from the message table, so what opens can change
      // without touching this code.
      HelpSystem.showHelp(Messages.getString(102));
    }
  };

  public static final BrowserAction ACTION_HelpOpenToolsLinks =
      new JBuilderBrowserAction(0,
                                Messages.getString(75),
                                Messages.getString(77).charAt(0),
                                Messages.getString(76),
                                                    BrowserIcons.
                                                    ICON_HELPBORLANDONLINE) {
    public void actionPerformed(Browser browser) {
      HelpSystem.showHelp(Messages.getString(103));
    }
  };

  public static final BrowserAction ACTION_HelpWelcomeProject =
      new JBuilderBrowserAction(0,
                                Messages.getString(88),
                                Messages.getString(90).charAt(0),
                                Messages.getString(89)) {
    public void actionPerformed(Browser browser) {
      try {
        // The Welcome sample project is loaded from the install root; a null result puts a status
        // message in the Browser instead of opening anything.
        Project p = Project.getProject(PropertyManager.getInstallRootUrl().getRelativeUrl(
            "samples/Welcome/Welcome.jpx"));

        if ( p!=null) {
          browser.setActiveProject(p);

          FileNode fnode = p.getNode(PropertyManager.getInstallRootUrl().getRelativeUrl(
              "samples/Welcome/Welcome.html"));
          // Welcome.html is made active only if the project yields a node for it; otherwise the
          // project is still active but no file is opened.
          if (fnode != null) {
            browser.setActiveNode(fnode, true);
          }
        } else {
          browser.getStatusView().setText(Messages.getString(158));
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }

    }
  };

  public static final BrowserAction ACTION_HelpJavaReference =
      new JBuilderBrowserAction(0,
                                Messages.getString(67),
                                Messages.getString(69).charAt(0),
                                Messages.getString(68)) {
    public void actionPerformed(Browser browser) {
      JBuilderHelp.TOPIC_JavaReference.show();
    }
  };


  public static final BrowserAction ACTION_HelpSwingReference =
      new JBuilderBrowserAction(0,
                                Messages.getString(81),
                                Messages.getString(83).charAt(0),
                                Messages.getString(82)) {
    public void actionPerformed(Browser browser) {
      JBuilderHelp.TOPIC_SwingReference.show();
    }
  };

  /**
   * This action and the next two pass 1 as the first constructor argument, where every other
   * action in this class passes 0.
   */
  public static final BrowserAction ACTION_HelpDataExpressReference =
      new JBuilderBrowserAction(1,
                                Messages.getString(54),
                                Messages.getString(56).charAt(0),
                                Messages.getString(55)) {
    public void actionPerformed(Browser browser) {
      JBuilderHelp.TOPIC_DataExpressReference.show();
    }
  };


  public static final BrowserAction ACTION_HelpdbSwingReference =
      new JBuilderBrowserAction(1,
                                Messages.getString(91),
                                Messages.getString(93).charAt(0),
                                Messages.getString(92)) {

    public void actionPerformed(Browser browser) {
      JBuilderHelp.TOPIC_dbSwingReference.show();
    }
  };


  public static final BrowserAction ACTION_HelpBeansExpress =
      new JBuilderBrowserAction(1,
                                Messages.getString(51),
                                Messages.getString(53).charAt(0),
                                Messages.getString(52)) {
    public void actionPerformed(Browser browser) {
      JBuilderHelp.TOPIC_BeansExpress.show();
    }
  };


  /**
   * The version arguments are unused; the only setup is the title that WaitLoadingHelp shows.
   */
  public static void initOpenTool(final byte major, final byte minor) {
    WaitLoadingHelp.setTitle(Messages.getString(101));
  }
}

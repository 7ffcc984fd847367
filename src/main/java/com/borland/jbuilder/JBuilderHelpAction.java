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

/**
 * Help menu actions. Each one takes its menu text, mnemonic (the first character of a message) and
 * description from Messages.
 */
public class JBuilderHelpAction {

  public static final BrowserAction ACTION_HelpJBuilderEnvironment =
      new JBuilderBrowserAction(0,
                                Messages.getMessage(58),
                                Messages.getMessage(60).charAt(0),
                                Messages.getMessage(59)) {
    public void actionPerformed(Browser browser) {
      JBuilderHelp.TOPIC_JBuilderEnvironment.show();
    }
  };

  public static final BrowserAction ACTION_HelpJBuilderKeyboardMappings =
      new JBuilderBrowserAction(0,
                                Messages.getMessage(70),
                                Messages.getMessage(72).charAt(0),
                                Messages.getMessage(71)) {
    public void actionPerformed(Browser browser) {
      JBuilderHelp.TOPIC_JBuilderKeyboardMappings.show();
    }
  };

  public static final BrowserAction ACTION_HelpJBuilderQuickTips =
      new JBuilderBrowserAction(0,
                                Messages.getMessage(78),
                                Messages.getMessage(80).charAt(0),
                                Messages.getMessage(79)) {
    public void actionPerformed(Browser browser) {
      JBuilderHelp.TOPIC_JBuilderQuickTips.show();
    }
  };

  public static final BrowserAction ACTION_HelpJBuilderTutorials =
      new JBuilderBrowserAction(0,
                                Messages.getMessage(149),
                                Messages.getMessage(151).charAt(0),
                                Messages.getMessage(150)) {
    public void actionPerformed(Browser browser) {
      JBuilderHelp.TOPIC_JBuilderTutorials.show();
    }
  };

  public static final BrowserAction ACTION_HelpJBuilderTipOfDay =
      new JBuilderBrowserAction(0,
                                Messages.getMessage(85),
                                Messages.getMessage(87).charAt(0),
                                Messages.getMessage(86),
                                BrowserIcons.ICON_TIPOFTHEDAY) {
    public void actionPerformed(Browser browser) {
      TipDialog.showTip(browser);
    }
  };


  public static final BrowserAction ACTION_HelpJBuilderReleaseNotes =
      new JBuilderBrowserAction(0,
                                Messages.getMessage(64),
                                Messages.getMessage(66).charAt(0),
                                Messages.getMessage(65)) {
    public void actionPerformed(Browser browser) {
      // Falls back to the default project when no project is active, because release_notes.html is
      // opened as a node of some project.
      Project project = browser.getProjectView().getActiveProject();
      if (project == null) {
        project = Browser.getDefaultProject();
      }

      try {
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
                                Messages.getMessage(61),
                                Messages.getMessage(63).charAt(0),
                                Messages.getMessage(62),
                                BrowserIcons.ICON_HELPBORLANDONLINE) {
    public void actionPerformed(Browser browser) {
      HelpSystem.showHelp(Messages.getMessage(102));
    }
  };

  public static final BrowserAction ACTION_HelpOpenToolsLinks =
      new JBuilderBrowserAction(0,
                                Messages.getMessage(75),
                                Messages.getMessage(77).charAt(0),
                                Messages.getMessage(76),
                                                    BrowserIcons.
                                                    ICON_HELPBORLANDONLINE) {
    public void actionPerformed(Browser browser) {
      HelpSystem.showHelp(Messages.getMessage(103));
    }
  };

  public static final BrowserAction ACTION_HelpWelcomeProject =
      new JBuilderBrowserAction(0,
                                Messages.getMessage(88),
                                Messages.getMessage(90).charAt(0),
                                Messages.getMessage(89)) {
    public void actionPerformed(Browser browser) {
      try {
        // Opens the Welcome sample project from the install root. If the project is missing, a
        // status message is shown; if its HTML file is missing, the project is still made active.
        Project p = Project.getProject(PropertyManager.getInstallRootUrl().getRelativeUrl(
            "samples/Welcome/Welcome.jpx"));

        if ( p!=null) {
          browser.setActiveProject(p);

          FileNode fnode = p.getNode(PropertyManager.getInstallRootUrl().getRelativeUrl(
              "samples/Welcome/Welcome.html"));
          if (fnode != null) {
            browser.setActiveNode(fnode, true);
          }
        } else {
          browser.getStatusView().setText(Messages.getMessage(158));
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }

    }
  };

  public static final BrowserAction ACTION_HelpJavaReference =
      new JBuilderBrowserAction(0,
                                Messages.getMessage(67),
                                Messages.getMessage(69).charAt(0),
                                Messages.getMessage(68)) {
    public void actionPerformed(Browser browser) {
      JBuilderHelp.TOPIC_JavaReference.show();
    }
  };


  public static final BrowserAction ACTION_HelpSwingReference =
      new JBuilderBrowserAction(0,
                                Messages.getMessage(81),
                                Messages.getMessage(83).charAt(0),
                                Messages.getMessage(82)) {
    public void actionPerformed(Browser browser) {
      JBuilderHelp.TOPIC_SwingReference.show();
    }
  };

  public static final BrowserAction ACTION_HelpDataExpressReference =
      new JBuilderBrowserAction(1,
                                Messages.getMessage(54),
                                Messages.getMessage(56).charAt(0),
                                Messages.getMessage(55)) {
    public void actionPerformed(Browser browser) {
      JBuilderHelp.TOPIC_DataExpressReference.show();
    }
  };


  public static final BrowserAction ACTION_HelpdbSwingReference =
      new JBuilderBrowserAction(1,
                                Messages.getMessage(91),
                                Messages.getMessage(93).charAt(0),
                                Messages.getMessage(92)) {

    public void actionPerformed(Browser browser) {
      JBuilderHelp.TOPIC_dbSwingReference.show();
    }
  };


  public static final BrowserAction ACTION_HelpBeansExpress =
      new JBuilderBrowserAction(1,
                                Messages.getMessage(51),
                                Messages.getMessage(53).charAt(0),
                                Messages.getMessage(52)) {
    public void actionPerformed(Browser browser) {
      JBuilderHelp.TOPIC_BeansExpress.show();
    }
  };


  /**
   * Only sets the title of the help loading indicator.
   */
  public static void initOpenTool(final byte major, final byte minor) {
    WaitLoadingHelp.setTitle(Messages.getMessage(101));
  }
}

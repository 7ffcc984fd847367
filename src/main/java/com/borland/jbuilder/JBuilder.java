package com.borland.jbuilder;

import com.borland.jbuilder.ide.JBuilderBrowserAction;
import com.borland.primetime.PrimeTime;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;

import java.awt.GraphicsEnvironment;
import java.io.File;

/**
 * Main class of JBuilder. Starts PrimeTime with the "Core" category and
 * provides the "About JBuilder" action.
 */

public class JBuilder {

  static {
    // on non-Windows systems the local graphics environment is initialized early
    // unless disabled with the "disableDPSpatch" property
    if (System.getProperty("os.name", "unknown").indexOf("Windows") == -1
        && System.getProperty("disableDPSpatch", "false").equals("false")) {
      // The result is discarded; only the initialization side effect of this call matters.
      GraphicsEnvironment.getLocalGraphicsEnvironment();
    }
  }

  /**
   * Created when the class loads. The about dialog is modal, so dispose runs only after the user
   * closes it.
   */
  public static BrowserAction ACTION_AboutJBuilder = new JBuilderBrowserAction(
      0,
      Messages.getString(0),
      Messages.getString(3).charAt(0),
      Messages.getString(1)
      ) {
    public void actionPerformed(Browser browser) {
      JBuilderAboutDialog dialog = new JBuilderAboutDialog(browser);
      dialog.setVisible(true);
      dialog.dispose();
    }
  };

  /**
   * Returns the ".jbuilder6" directory below the first of the properties
   * com.borland.jbuilder.home, jbuilder.home and user.home that is set.
   */
  public static String getRootDir() {
    String rootDir = System.getProperties().getProperty("com.borland.jbuilder.home");
    if(rootDir == null) {
      rootDir = System.getProperties().getProperty("jbuilder.home");
    }
    // worst case...
    if (rootDir == null){
      rootDir = System.getProperties().getProperty("user.home");
    }
    // For example, with only user.home=/home/u set on Unix, the result is /home/u/.jbuilder6.
    rootDir += File.separator + ".jbuilder6";
    return rootDir;
  }

  public static void main(String[] args) {
    PrimeTime.start("Core",args);
  }
}

/*
 * Boots the IDE during command-line processing: initOpenTool exits unless
 * JBuilderInfo.isLicensed() holds, then registers the option, license, flicker, info and nosplash
 * commands, plus one under a null name that starts the user interface. Between those registrations
 * it points the properties at the install root, makes sure a Default.jpr settings file exists and
 * reads the properties. The null-named command loads the PreUI open tools, may show a centred
 * splash window, and queues a BrowserLoader on the Swing event thread. BrowserLoader loads the UI
 * open tools while repainting the splash, opens the Browser and any existing files named as
 * arguments, then disposes the splash. The handlers share static state: the splash flag and
 * window, and a synchronized option map read through getOption.
 */
package com.borland.jbuilder;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.Command;
import com.borland.primetime.PrimeTime;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.ProjectStorage;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JWindow;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

public class JBuilderCore {
  /**
   * Thirty spaces; printSystemProperty uses its length as the column where the " : " separator
   * starts, so shorter keys are right-padded to it.
   */
  private static String padding = "                              ";
  /**
   * Values from the option command, keyed by name; touched only through the synchronized
   * storeOption and getOption, so a read from another thread sees a completed put.
   */
  private static HashMap options = new HashMap();

  /**
   * Starts true; the nosplash command clears it, and the null-named startup command reads it to
   * decide whether to build a SplashWindow.
   */
  private static boolean showSplash = true;
  /**
   * Set by the startup command only when the splash is enabled, and cleared by BrowserLoader after
   * disposal; BrowserLoader also reads null here as the cue to pass no repaint callback.
   */
  private static SplashWindow splashWindow;


  static SplashWindow getSplashWindow() {
    return splashWindow;
  }

  static SplashWindow setSplashWindow(SplashWindow sw) {
    return splashWindow = sw;
  }

  static boolean isSplashEnabled() {
    return showSplash;
  }

  static boolean setSplashEnabled(boolean value) {
    return showSplash = value;
  }


  static void setOption(String key, String value) {
    storeOption(key, value);
  }


  public static void initOpenTool(final byte major, final byte minor) {
    // An unlicensed installation ends the VM with status 1 here, before any command is registered
    // or any settings file is touched.
    if (!JBuilderInfo.isLicensed()) {
      System.exit(1);
      return;
    }

    PrimeTime.registerCommand("option",
                              new Command() {

      public boolean takesCommandArguments() {
                           return true;
                         }

      public void printCommandHelp(PrintStream out) {
                           out.print(Messages.getString(119));
                         }

      public String getCommandDescription() {
                           return null;
                         }

      public void invokeCommand(String[] arguments) {
                           // Each argument is split at its first '=', so "a=b=c" stores key "a"
                           // with value "b=c"; an argument with no '=' stores its whole text with
                           // an empty value, and a null array stores nothing.
                           for (int i = 0; arguments != null && i < arguments.length; ++i) {
                             String opt = arguments[i];
                             int eq = opt.indexOf('=');
                             if (eq == -1) {
                               setOption(opt, "");
                             }
                             else {
                               setOption(opt.substring(0, eq), opt.substring(eq + 1));
                             }
                           }
                         }
                       }
                       );

    PrimeTime.registerCommand("license",
                              new Command() {

      public boolean takesCommandArguments() {
                           return false;
                         }

      public void printCommandHelp(PrintStream out) {
                           out.print(Messages.getString(107));
                         }

      public String getCommandDescription() {
                           return Messages.getString(106);
                         }

      public void invokeCommand(String[] arguments) {
                           // Passes a null name and null command to registerCommand, the same null
                           // name under which this method later registers the command that shows
                           // the splash and opens the Browser, and then shows the info dialog.
                           PrimeTime.registerCommand(null, null);
                           JBuilderInfo.showInfoDialog();
                         }
                       }
                       );

    // Properties are rooted at the installation root directory; the settings URL for Default.jpr
    // is resolved only after this call.
    PropertyManager.initializeProperties(new Url(new File(JBuilder.getRootDir())));
    Url url = PropertyManager.getSettingsUrl("Default.jpr");
    // A missing Default.jpr is created empty by opening and at once closing an output stream; if
    // that fails, a message and the URL go to standard error and startup still uses that URL as
    // the default project.
    if (!VFS.exists(url)) {
      OutputStream out = null;
      try {
        out = VFS.getOutputStream(url);
        out.close();
      }
      catch (Exception e) {
        System.err.println(Messages.getString(152) + url);
      }
    }

    ProjectStorage.setDefaultProjectUrl(url);
    // Properties are read only after the default project URL has been set.
    PropertyManager.readProperties();

    PrimeTime.registerCommand("flicker",
                              new Command() {

      public boolean takesCommandArguments() {
                           return false;
                         }

      public void printCommandHelp(PrintStream out) {
                           out.println(Messages.getString(41));
                         }

      public String getCommandDescription() {
                           return null;
                         }

      public void invokeCommand(String arguments[]) {
                           // Turns off double buffering on the current Swing RepaintManager for
                           // the whole session, so components paint straight to the screen.
                           RepaintManager.currentManager(null).setDoubleBufferingEnabled(false);
                         }
                       }
                       );

    PrimeTime.registerCommand("info",
                              new Command() {

      public boolean takesCommandArguments() {
                           return false;
                         }

      public void printCommandHelp(PrintStream out) {
                           out.println(Messages.getString(98));
                         }

      public String getCommandDescription() {
                           return Messages.getString(97);
                         }

      public void invokeCommand(String[] arguments) {
                           // Prints every system property, sorted by key, between two separator
                           // lines and followed by a blank line.
                           System.out.println("---------------------------------------------------------------");
                           JBuilderCore.printSystemProperties();
                           System.out.println("---------------------------------------------------------------");
                           System.out.println();
                         }
                       }
                       );


    PrimeTime.registerCommand("nosplash",
                              new Command() {

      public boolean takesCommandArguments() {
                           return false;
                         }

      public void printCommandHelp(PrintStream out) {
                           out.println(Messages.getString(118));
                         }

      public String getCommandDescription() {
                           return Messages.getString(117);
                         }

      public void invokeCommand(String[] arguments) {
                           JBuilderCore.setSplashEnabled(false);
                         }
                       }
                       );


    PrimeTime.registerCommand(null,
                              new Command() {
      public void printCommandHelp(PrintStream out) {
      }
      public boolean takesCommandArguments() {
                           return false;
                         }
      public String getCommandDescription() {
                           return null;
                         }

      public void invokeCommand(String[] arguments) {
                           // PreUI open tools load here, before any window appears; the UI open
                           // tools load later, in BrowserLoader.
                           PrimeTime.initializeOpenTools("PreUI");
                           Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                           if (JBuilderCore.isSplashEnabled()) {
                             JBuilderCore.setSplashWindow(new SplashWindow());
                             JBuilderCore.getSplashWindow().setSize(JBuilderCore.getSplashWindow().
                                 getPreferredSize());
                             Dimension splashScreenSize = JBuilderCore.getSplashWindow().getSize();
                             // Centres the splash on the screen: on a 1024x768 screen a 400x300
                             // splash is placed at (312, 234).
                             JBuilderCore.getSplashWindow().setLocation(
                                 (screenSize.width - splashScreenSize.width) / 2,
                                 (screenSize.height - splashScreenSize.height) / 2);
                             JBuilderCore.getSplashWindow().setVisible(true);
                           }

                           // Creating the Browser and the rest of startup are deferred to the
                           // Swing event thread, so they run after this command has returned.
                           SwingUtilities.invokeLater(new BrowserLoader(arguments));
                         }
                       }
                       );
  }

  /**
   * Hosts a JBuilderSplashPanel and paints it synchronously over its full bounds, which lets
   * BrowserLoader refresh the splash while the event thread is itself busy loading open tools and
   * cannot process queued repaints.
   */
  static class SplashWindow extends JWindow {
    private JBuilderSplashPanel panel = new JBuilderSplashPanel(false);

    public void paintImmediately() {
      panel.paintImmediately(panel.getBounds());
    }

    /**
     * The supplied Graphics is ignored and the panel paints itself at once; update delegates here,
     * so no background clear happens first.
     */
    public void paint(Graphics g) {
      panel.paintImmediately(panel.getBounds());
    }

    public void update(Graphics g) {
      paint(g);
    }

    public SplashWindow() {
      this.getContentPane().add(panel);
    }
  }



  /**
   * A later value for the same key replaces the earlier one.
   */
  private static synchronized void storeOption(String key, String value) {
    options.put(key,value);
  }

  /**
   * Returns null for a key the option command never set, and an empty string for a key given
   * without '='.
   */
  public static synchronized String getOption(String key) {
    return (String)options.get(key);
  }

  private static void printSystemProperty(String key) {
    String str = key;

    System.out.print(str);
    // Pads the key to 30 columns: a 10-character key gets padding.substring(10), which is 20
    // spaces; a key longer than 30 gets a line break and then all 30 spaces, so the separator
    // still lines up.
    int spacesToAdd = padding.length() - str.length();
    if ( spacesToAdd>=0) {
      System.out.print(padding.substring(padding.length() - spacesToAdd));
    }
    else {
      System.out.println(); System.out.print(padding);
    }

    System.out.print(" : ");

    // A property with no value prints as <null>.
    String value = System.getProperty(key, "<null>");

    // The line separator goes through Strings.encode instead of being printed raw, since its raw
    // characters would break the output line.
    if (key.equals("line.separator")) {
      System.out.println(Strings.encode(value));
    } else {
      System.out.println(value);
    }
  }

  public static void printSystemProperties() {
    // Keys are copied into a list and sorted so output is alphabetical; the cast in the loop below
    // expects every key to be a String.
    Enumeration keysEnum = System.getProperties().keys();
    ArrayList keys = new ArrayList();
    while (keysEnum.hasMoreElements()) {
      keys.add(keysEnum.nextElement());
    }
    Collections.sort(keys);
    Iterator it = keys.iterator();
    while (it.hasNext()) {
      printSystemProperty((String) it.next());
    }
  }


  /**
   * Finishes startup on the Swing event thread, queued by the null-named command; arguments are
   * the command-line paths to open once the Browser exists.
   */
  private static class BrowserLoader implements Runnable {
    private String[] arguments;

    public void run() {
      // The throttled repaint callback is passed only while a splash window exists; otherwise the
      // UI open tools load with a null callback.
      PrimeTime.initializeOpenTools("UI",
                                    (JBuilderCore.getSplashWindow() == null) ?
                                    null : new Runnable() {
        long lastPaintTime = System.currentTimeMillis();
        public void run() {
          // only repaint if 250ms have elapsed since the last repaint
          long currentTime = System.currentTimeMillis();
          // Throttles splash repaints to one per 250 ms: with lastPaintTime at 1000, a call at
          // 1250 is skipped because the test is strict, while one at 1251 repaints and moves
          // lastPaintTime to 1251.
          if (currentTime > lastPaintTime + 250) {
            JBuilderCore.getSplashWindow().paintImmediately();
            lastPaintTime = currentTime;
          }
        }
      }
      );

      // initialize various properties for the ide

      Browser.setDefaultProjectUrl(ProjectStorage.getDefaultProjectUrl());
      // New file dialogs start in the jbproject folder under the user's home directory.
      Browser.setLastDirectory(new File(System.getProperty("user.home") + File.separator + "jbproject"));

      Browser b = new Browser();
      b.setVisible(true);

      // Each argument that names an existing file is opened in the new Browser; missing paths are
      // skipped and exceptions while opening are swallowed, so one bad file does not stop the
      // rest.
      for (int i=0; i < arguments.length; ++i) {
        File file = new File(arguments[i]);
        try {
          if ( file.exists()) {
            b.doOpen( new Url(file), null, false);
          }
        }
        catch (Exception ex) {
        }
      }

      // The splash closes only after the Browser is visible and files are opened, and the field is
      // cleared so later getSplashWindow calls return null.
      if ( JBuilderCore.getSplashWindow() != null) {
        JBuilderCore.getSplashWindow().dispose();
        JBuilderCore.setSplashWindow( null);
      }
      if (Platform.MAC) {
        Platform.Mac.checkVMVersion();
      }
      TipDialog.showLaunchTip(b);
    }

    public BrowserLoader(String[] arguments) {
      this.arguments = arguments;
    }
  }

}

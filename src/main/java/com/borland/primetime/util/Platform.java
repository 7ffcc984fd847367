package com.borland.primetime.util;

import java.awt.event.InputEvent;
import java.util.Locale;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 * The operating system the IDE runs on.
 */
public class Platform
{
  /** The lower-case name of the operating system, from os.name. */
  public static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.US);

  /**
   * Prefix checks on the lower-cased name: "Windows XP" becomes "windows xp" and sets WIN32.
   */
  public static final boolean WIN32 = OS_NAME.startsWith("windows");
  public static final boolean MAC = OS_NAME.startsWith("mac");
  public static final boolean LINUX = OS_NAME.startsWith("linux");
  /**
   * Both names are taken as Solaris.
   */
  public static final boolean SOLARIS = OS_NAME.startsWith("solaris") || OS_NAME.startsWith("sunos");
  /** Any system with a Unix shell and file system, Mac OS X included. */
  public static final boolean UNIX = !WIN32;

  /**
   * True when the platform's special modifier is held with the event: the command (meta) key on
   * the Mac, the control key elsewhere.
   */
  public static boolean isSpecialDown(InputEvent e) {
    return MAC ? e.isMetaDown() : e.isControlDown();
  }

  /**
   * True when the current look and feel is the native one of the Mac.
   */
  public static boolean isMacLAF() {
    LookAndFeel laf = UIManager.getLookAndFeel();
    if (laf == null)
      return false;
    String id = laf.getID();
    // "Aqua" and "Mac" are matched as look-and-feel IDs; any other native look and feel counts
    // only on the Mac.
    return "Aqua".equals(id) || "Mac".equals(id) || (MAC && laf.isNativeLookAndFeel());
  }

  /**
   * What the IDE needs of the Mac.
   */
  public static class Mac
  {
    /**
     * Menus go to the screen menu bar; the application menu keeps
     * its own Quit item.
     */
    public static void configureApplicationMenu() {
      System.setProperty("apple.laf.useScreenMenuBar", "true");
    }

    /**
     * Warns on the console when the Java runtime is older than the one the IDE needs (1.3.1).
     */
    public static void checkVMVersion() {
      String version = System.getProperty("java.version", "");
      // Only versions starting with "1." are checked, and the comparison is by string: "1.3.0_01"
      // warns and "1.4.2" does not.
      if (version.startsWith("1.") && version.compareTo("1.3.1") < 0)
        System.err.println("Java " + version + " is older than 1.3.1, which this IDE needs on the Mac");
    }
  }
}

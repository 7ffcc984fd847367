package com.borland.primetime.help.viewer;

/**
 * Sets up what the HTML views need before the first one is made.
 */
public class BrowserConfig {
  private static boolean set;

  /**
   * Makes the IDE's "vfs" URLs (the locations of its buffers and files) known to the HTML
   * renderer: the Url class registers the handler of that protocol when it is loaded.
   */
  public static synchronized void setBrowserProperties() {
    // The flag is set before loading, so a failed load is not tried again; a missing class is
    // ignored.
    if (!set) {
      set = true;
      try {
        Class.forName("com.borland.primetime.vfs.Url");
      }
      catch (ClassNotFoundException ex) {
      }
    }
  }
}

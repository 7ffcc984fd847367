/*
 * Static helpers for the VSS integration: a key/value string table loaded once and chosen by
 * locale, a short-lived cached answer to whether the active project sits in a VSS working folder,
 * a check that asks the user to configure the VSS directory and database location, and readers for
 * the module name and ss.exe path. All state is static and shared by every caller.
 */
package com.borland.primetime.teamdev.vssimp;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.frontend.ConfigureVCSDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.JOptionPane;

public class VSSUtils {


  /**
   * Class object for VSSUtils, loaded on first need in getLocalizedString and reused afterwards.
   */
  static Class classRef;

  /**
   * Rethrows a missing class as the unchecked NoClassDefFoundError, so callers need no try block.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException localClassNotFoundException) {
      throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
    }
  }

  /**
   * Null until the first lookup; once set it is never reloaded, even if the read failed part way.
   */
  private static HashMap localizedStrings = null;

  /**
   * The first call builds the table from vss_<language>.properties, e.g. vss_de.properties,
   * switching to en when the default language is not en but VSS reports an English install. A key
   * that is missing prints itself with the whole table and yields an empty string.
   */
  public static String getLocalizedString(Browser browser, String key) {

    // Check for locale & read in localized strings from resources file
    if (localizedStrings == null) {
      localizedStrings = new HashMap();

      String locale = Locale.getDefault().getLanguage();

      // Override if not using English Version check if VSS using English version
      if (!locale.equals("en")) {
        if (new VSSOperation(browser).isEnglishVSS()) {
          locale = "en";
        }
      }

      // Load the resource for the specified locale
      URL resource = com.fourthpass.runtimejb.a.c(classRef == null
                                                   ? classRef = loadClass(
          "com.borland.primetime.teamdev.vssimp.VSSUtils") :
                                                   classRef,
                                                   String.valueOf(String.
          valueOf(new StringBuffer("vss_").append(locale).
                  append(".properties"))));

      try {
        // Decoded with the file.encoding system property and parsed by hand below.
        LineNumberReader lnr = new LineNumberReader(new InputStreamReader(resource.
            openStream(), System.getProperty("file.encoding")));
        // Lines split at the first '=' and both sides are trimmed, e.g. "  label = Check In "
        // gives key label and value Check In; a repeated key keeps its last value.
        for (String line = lnr.readLine(); line != null; line = lnr.readLine()) {
          // ignore lines that start with #
          if (line.trim().startsWith("#")) {
            continue;
          }

          int equalsOffset = line.indexOf("=");

          // ignore lines that don't contain "="
          if (equalsOffset == -1) {
            continue;
          }

          int keyOffset = line.indexOf('=');
          String keyToken = line.substring(0, keyOffset).trim();
          String valToken = line.substring(keyOffset + 1).trim();

          // insert key value pair into hashmap of localized strings
          localizedStrings.put(keyToken, valToken);
        }
        lnr.close();
      } catch (IOException ioe) {
        System.out.println(String.valueOf(String.valueOf(new StringBuffer(
            "Resource ").append(resource).append(" not found"))));
      }
    }

    // Look up the localized string for the key
    if (localizedStrings.containsKey(key)) {
      return (String) localizedStrings.get(key);
    }

    System.out.println(String.valueOf(String.valueOf(new StringBuffer(String.
        valueOf(String.
                valueOf(key))).append(" not found in ").append(
        localizedStrings))));
    return "";
  }

  private static long lastCheckTime = 0;

  private static boolean underVSSCache = false;

  /**
   * Answers from the cache when the last disk check was under 1500 ms ago, otherwise looks for
   * vssver.scc beside the project file. E.g. a check at 10000 ms serves calls until 11499; a call
   * at 11500 checks the disk again.
   */
  public static boolean isCurrentProjectUnderVSS() {

    if (System.currentTimeMillis() - lastCheckTime < 1500) {
      return underVSSCache;
    }

    JBProject project = (JBProject) Browser.getActiveBrowser().getActiveProject();
    File vssver = new File(project.getUrl().getFileObject().
                           getParentFile(), "vssver.scc");

    lastCheckTime = System.currentTimeMillis();

    underVSSCache = vssver.exists();
    return underVSSCache;
  }

  /**
   * Both the VSS directory and the project's database location must be set; null, blank or a value
   * equal to message 101 (ignoring case) counts as unset. With no active project the database
   * check is skipped. If either is missing the user sees a message naming what is missing and the
   * configuration dialog, and both values are then read again; anything still unset returns false.
   */
  public static boolean checkForCommandShellAndDatabaseLocation(Browser browser) {

    boolean cmdloc = true;
    boolean dbloc = true;

    String cmdLocation = VSS.visualSourceSafeDirectory.getValue();

    if (cmdLocation == null || cmdLocation.trim().length() == 0 ||
        cmdLocation.equalsIgnoreCase(VSSMessages.getMessage(101))) {
      cmdloc = false;
    }

    if (browser.getActiveProject() != null) {
      String dbLocation = browser.getActiveProject().getAutoProperty("team",
          VSSSetting.VssDatabaseLoc);

      if (dbLocation == null || dbLocation.trim().length() == 0 ||
          dbLocation.equalsIgnoreCase(VSSMessages.getMessage(101))) {
        dbloc = false;
      }
    }

    if (!cmdloc && dbloc) { // need to supply command shell location
      JOptionPane.showMessageDialog(browser,
                                    VSSMessages.getMessage(56),
                                    VSSMessages.getMessage(53),
                                    JOptionPane.PLAIN_MESSAGE);
    }
    if (!cmdloc && !dbloc) { // both cmd and database locations are needed
      JOptionPane.showMessageDialog(browser,
                                    VSSMessages.getMessage(55),
                                    VSSMessages.getMessage(52),
                                    JOptionPane.PLAIN_MESSAGE);
    }
    if (cmdloc && !dbloc) { // need to supply database location
      JOptionPane.showMessageDialog(browser,
                                    VSSMessages.getMessage(57),
                                    VSSMessages.getMessage(54),
                                    JOptionPane.PLAIN_MESSAGE);
    }

    if (!cmdloc || !dbloc) {
      new ConfigureVCSDialog(browser, VSSMessages.getMessage(30), true).
          show();

      if (browser.getActiveProject() != null) {
        String dbLocation = browser.getActiveProject().getAutoProperty("team",
            VSSSetting.VssDatabaseLoc);

        if (dbLocation == null || dbLocation.trim().length() == 0 ||
            dbLocation.equalsIgnoreCase(VSSMessages.getMessage(101))) {
          return false;
        }
      }

      // The setting is checked as stored, before any suffix is appended.
      cmdLocation = VSS.visualSourceSafeDirectory.getValue();
      if (cmdLocation == null || cmdLocation.trim().length() == 0 ||
          cmdLocation.equalsIgnoreCase(VSSMessages.getMessage(101))) {
        return false;
      }
    }

    return true;
  }

  public static String getModuleName() {
    JBProject project = (JBProject) Browser.getActiveBrowser().getActiveProject();
    String moduleName = project.getAutoProperty("team",
                                                VSSSetting.VssModuleName);
    return moduleName;
  }

  /**
   * Appends \ss.exe to the directory setting without quoting, e.g. C:\VSS gives C:\VSS\ss.exe.
   */
  public static String getCommandShellLocation() {
    String cmdLocation = VSS.visualSourceSafeDirectory.getValue() + "\\ss.exe";
    return cmdLocation;
  }

}

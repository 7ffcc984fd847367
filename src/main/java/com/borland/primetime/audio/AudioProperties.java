package com.borland.primetime.audio;

import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.GlobalIntegerProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.RegularExpression;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class supports the management of personal settings for audio notifications.
 *
 */
public class AudioProperties {

  private static GlobalArrayProperty disabledEvents;
  private static GlobalIntegerProperty volumeLevel;
  private static GlobalProperty selectedTheme;
  private static GlobalBooleanProperty audioEnabled;

  // theme names are cached
  private static String[] themeNameCache;

  // maps audio event keys (used in code) to filenames
  private static Hashtable eventFilenames;
  private static Hashtable tooltips;
  private static Hashtable displayNames;
  public static String AUDIO_JAR_EXTENSION = ".audiopak";

  static {
    eventFilenames = new Hashtable();
    tooltips = new Hashtable();
    displayNames = new Hashtable();

    themeNameCache = null;

    // audio is disabled by default on Linux
    audioEnabled =
        new GlobalBooleanProperty("audio", "audioEnabled", !Platform.LINUX);
    selectedTheme = new GlobalProperty("audio", "selectedTheme");
    // Volume defaults to 20 on the 1 to 101 scale until the user sets one.
    volumeLevel = new GlobalIntegerProperty("audio", "volumeLevel", 20);
    disabledEvents = new GlobalArrayProperty("audio", "disabledAudioEvents");

  }

  private static Url[] listThemeUrls() {

    // Lists the .audiopak archives in the installed audio directory.
    return VFS.getChildren(
      PropertyManager.getInstallRootUrl().getRelativeUrl("lib/audio/"),
      new RegularExpression("*" + AUDIO_JAR_EXTENSION, false),
      2);
  }

  /**
   * Retrieve the theme name that should be used for accessing/playing an audio file.
   * e.g. getUrlForThemeNamed(getCurrentTheme()) can be used to find the theme's archive.
   */
  public static String getCurrentTheme() {
    String t = selectedTheme.getValue();
    // An unset, empty or "0" value selects the first discovered theme and stores it, so later
    // calls return that theme; with no themes installed "" is returned and nothing is stored.
    if (t == null || "".equals(t) || "0".equals(t)) /* likely property was not set */
    {
      String themeNames[] = getThemeNameList();
      if (themeNames.length > 0) {
        setCurrentTheme(themeNames[0]);
        return themeNames[0];
      }
      return "";
    }
    return selectedTheme.getValue();
  }

  public static void setCurrentTheme(String theme) {
    selectedTheme.setValue(theme);
  }

  /** Get an array of theme names for those discovered in the installed audio theme directory. */
  public static String[] getThemeNameList() {
    // The directory is scanned only once per process; archives added afterwards are never listed.
    if (themeNameCache != null)
      return themeNameCache;
    Url[] themes = listThemeUrls();
    themeNameCache = new String[themes.length];
    for (int i = 0; i < themes.length; i++) {
      String fileName = themes[i].getName();
      // The name is cut at the first ".audiopak", e.g. "classic.audiopak" gives "classic".
      int idx = fileName.indexOf(AUDIO_JAR_EXTENSION);
      themeNameCache[i] = fileName.substring(0, idx);
    }
    return themeNameCache;
  }

  /**
   * Specifies a list of disabled audio event keys.
   */
  public static void setAudioEventsDisabled(String[] disabledEvts) {
    disabledEvents.setValues(disabledEvts);
  }

  /**
   * Used to determine if an audio event has not been disabled
   * by the personal audio settings.
   */
  public static boolean isAudioEventEnabled(String evt) {
    int i;
    String[] des = disabledEvents.getValues();
    for (i = 0; i < des.length; i++) {
      // Event keys match case-insensitively.
      if (des[i].equalsIgnoreCase(evt)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Determine the Url to the audio archive for the given theme.
   */
  public static Url getUrlForThemeNamed(String theme) {
    Url installThemeUrl = PropertyManager.getInstallRootUrl().getRelativeUrl(
      "lib/audio");
    try {
      // Yields the install root's lib/audio/T.audiopak for theme T; a malformed result returns
      // null.
      return new Url(
          installThemeUrl.toString()
        + '/'
        + theme
        + AUDIO_JAR_EXTENSION
      );
    }
    catch (Exception e) {
      System.out.println("Invalid Url for audio theme");
      return null;
    }
  }

  /**
   * Retrieve the display name registered for an audio event key.
   */
  public static String getAudioDisplayName(String evtKey) {
    return (String) displayNames.get(evtKey);
  }

  /**
   * Retrieve the file name registered for an audio event key.
   */
  public static String getAudioEventFilename(String evtKey) {
    return (String) eventFilenames.get(evtKey);
  }

  /**
   * Retrieve the tooltip registered for an audio event key.
   */
  public static String getAudioEventTooltip(String evtKey) {
    return (String) tooltips.get(evtKey);
  }

  /** Enables or disables audio notifications. */
  public static void setAudioEnabled(boolean enabled) {
    audioEnabled.setBoolean(enabled);
  }

  /** Set a volume level between 1 and 101. */
  public static void setVolumeLevel(int level) {
    // Out-of-range values are ignored and the stored level stays unchanged.
    if (level < 1 || level > 101) {
      return;
    }
    volumeLevel.setInteger(level);
  }

  public static int getVolumeLevel() {
    return volumeLevel.getInteger();
  }

  public static boolean isAudioEnabled() {
    return audioEnabled.getBoolean();
  }

  public static Vector getRegisteredAudioEventKeys() {
    // Only String keys are stored, so the sort is natural String order.
    Object o[] = displayNames.keySet().toArray();
    Arrays.sort(o);
    Vector keys = new Vector();
    for (int i = 0; i < o.length; i++) {
      keys.addElement((String)o[i]);
    }
    return keys;
  }


  /**
   * Hashtable rejects null, so all four arguments must be non-null; registering a key again
   * replaces its filename, tooltip and display name.
   */
  public static void registerAudioEvent(String fileName, String evtKey, String nixie, String tooltip) {
    eventFilenames.put(evtKey, fileName);
    tooltips.put(evtKey, tooltip);
    displayNames.put(evtKey, nixie);
  }

}

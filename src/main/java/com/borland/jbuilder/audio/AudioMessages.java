package com.borland.jbuilder.audio;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * AudioMessages is a class that provides strings for the various audio events that the {@link JBuilderAudio} class uses.
 */
class AudioMessages{
  /**
   * Loaded once when the class initializes. The cast needs the bundle found for the current locale
   * to be a StringArrayResourceBundle such as ResTable.
   */
  static final StringArrayResourceBundle bundle =
      (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.audio.ResTable");

  /**
   * Values 0 to 15 are positions in ResTable's array. Each short id is even and its long text sits
   * at id + 1, e.g. FIND_PATH 10 and FIND_PATH_LONG 11.
   */
  public static final int BUILD_ERRORS = 0;
  public static final int BUILD_ERRORS_LONG = 1;
  public static final int BUILD_SUCCESS = 2;
  public static final int BUILD_SUCCESS_LONG = 3;
  public static final int BUILD_WARNINGS = 4;
  public static final int BUILD_WARNINGS_LONG = 5;
  public static final int EXCEPTION = 6;
  public static final int EXCEPTION_LONG = 7;
  public static final int FIND_FAILED = 8;
  public static final int FIND_FAILED_LONG = 9;
  public static final int FIND_PATH = 10;
  public static final int FIND_PATH_LONG = 11;
  public static final int PROCESS_STOPPED = 12;
  public static final int PROCESS_STOPPED_LONG = 13;
  public static final int STOPPED_AT_BREAKPOINT = 14;
  public static final int STOPPED_AT_BREAKPOINT_LONG = 15;

  /**
   *  Returns the specified text from the JBuilderAudio "com.borland.jbuilder.audio.ResTable" ResourceBundle.
   *
   * @param id An integer representing the particular String to return, ranging from 0 to 15. The
   *   possible values are constants defined within this class.
   * @return the String for the given id.
   */
  static String getText(int id){
    // Only ids 0 to 15 have an entry in ResTable.
    return bundle.getString(id);
  }
}

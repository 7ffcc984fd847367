/*
 * Loads the build package's string table once, as a static bundle cast to
 * StringArrayResourceBundle, and returns its entries by integer key. The int constants are those
 * keys. The builder and its property page pass them to getString to fetch page titles, control
 * labels and mnemonic strings.
 */
package com.borland.jbuilder.build;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Access to the string resources of the build package.
 */
class BuildResources {

  /**
   * Keys mostly come in label/mnemonic pairs, one pair per control, and the property page uses
   * only the first character of each mnemonic string.
   */
  public static final int IDL_PAGE = 226;
  public static final int ENTERPRISE_PAGE = 227;
  public static final int IDL_OPTIONS_LABEL = 119;
  public static final int IDL_OPTIONS_MNEMONIC = 120;
  public static final int GENERATE_IDL_FILE_GROUP_LABEL = 121;
  public static final int GENERATE_IDL_LABEL = 70;
  public static final int GENERATE_IDL_MNEMONIC = 71;
  public static final int GENERATE_IIOP_LABEL = 72;
  public static final int GENERATE_IIOP_MNEMONIC = 73;
  public static final int STRICT_OPTION_LABEL = 78;
  public static final int STRICT_OPTION_MNEMONIC = 79;
  public static final int EXAMPLE_OPTION_LABEL = 68;
  public static final int EXAMPLE_OPTION_MNEMONIC = 69;
  public static final int TIE_OPTION_LABEL = 80;
  public static final int TIE_OPTION_MNEMONIC = 81;
  public static final int COMMENT_OPTION_LABEL = 66;
  public static final int COMMENT_OPTION_MNEMONIC = 67;
  public static final int IIOP_OPTIONS_LABEL = 122;
  public static final int IIOP_OPTIONS_MNEMONIC = 123;
  public static final int GENERATE_IIOP_FILE_GROUP_LABEL = 124;
  public static final int UNSUPPORTED_OPTION = 184;

  /**
   * Loaded when the class initializes. If the bundle found under this name is not a
   * StringArrayResourceBundle, the cast fails and the class cannot initialize, so every getString
   * call depends on this lookup.
   */
  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.build.ResTable");

  static String getString(int key) {
    return bundle.getString(key);
  }

}

/*
 * Gives the pages numbered access to the ResTable bundle: getString forwards a number to the
 * bundle, and the constants below name the positions this wizard uses.
 */
package com.borland.jbuilder.wizard.idlappgen;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

// This class accesses resources from the string bundle com.borland.jbuilder.wizard.idlappgen.ResTable

class ResourceStrings {

  /**
   * Loaded once when the class initializes. ResourceBundle.getBundle throws
   * MissingResourceException if ResTable cannot be found, and the cast fails if the bundle found
   * is not a StringArrayResourceBundle.
   */
  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle) ResourceBundle.getBundle(
      "com.borland.jbuilder.wizard.idlappgen.ResTable");

  static String getString(int num) {
    return bundle.getString(num);
  }

  /**
   * Each value must equal the position of its text in ResTable's array, e.g. FIELD_NAME 113 is the
   * "Field:" label. Only the positions used by these wizard classes are declared.
   */
  static final int BROWSE_CLASS_TITLE = 1;
  static final int DONT_CREATE_BEAN = 27;
  static final int DONT_CREATE_BEAN_MNEM = 28;
  static final int PAGE3_TITLE = 31;
  static final int PAGE4_TITLE = 35;
  static final int OPTION_PANE_ERROR = 36;
  static final int USE_CORBA_INTERFACE_WIZARD = 54;

  static final int USE_CORBA_SERVER_INTERFACE_WIZARD_INSTRUCTIONS1 = 66;
  static final int USE_CORBA_SERVER_INTERFACE_WIZARD_INSTRUCTIONS2 = 67;
  static final int USE_CORBA_SERVER_INTERFACE_WIZARD_INSTRUCTIONS3 = 68;
  static final int USE_CORBA_SERVER_INTERFACE_WIZARD_INSTRUCTIONS4 = 69;
  static final int USE_CORBA_SERVER_INTERFACE_WIZARD_INSTRUCTIONS5 = 70;
  static final int USE_CORBA_SERVER_INTERFACE_WIZARD_INSTRUCTIONS6 = 71;

  static final int MISSING_CLASS_NAME = 77;
  static final int USING_TYPE_UI_TITLE = 101;
  static final int CORBA_INTERFACE_CLASS_LABEL = 108;
  static final int CORBA_INTERFACE_CLASS_LABEL_MNEM = 109;
  static final int USE_CORBA_SERVER_INTERFACE_WIZARD_DESCRIPTION = 110;
  static final int USE_CORBA_SERVER_INTERFACE_WIZARD = 111;
  static final int USE_CORBA_SERVER_INTERFACE_WIZARD_MNEM = 112;
  static final int FIELD_NAME = 113;
  static final int FIELD_NAME_MNEM = 114;

}

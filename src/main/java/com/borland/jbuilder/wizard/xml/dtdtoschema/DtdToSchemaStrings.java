package com.borland.jbuilder.wizard.xml.dtdtoschema;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Helper class which is used to access a localized
 * string from anywhere within the DtdToSchema wizard package.
 */

class DtdToSchemaStrings
{

  // resource bundle containing localized strings that will be
  // used within the DtdToSchema wizard.
  static final StringArrayResourceBundle
  bundle = (StringArrayResourceBundle)ResourceBundle.getBundle(
    "com.borland.jbuilder.wizard.xml.dtdtoschema.ResTable");

  // indices into the ResTable strings
  public static final int WIZARD_NAME = 0;
  /**
   * Only the first character of this entry is used, as the menu mnemonic.
   */
  public static final int WIZARD_MNEMONIC = 1;
  public static final int WIZARDTITLE = 2;
  public static final int GROUP = 3;
  public static final int DESCRIPTION = 4;

  /**
   * Index must be one of the constants above; they map one-to-one onto positions in ResTable.
   */
  static String get(int id)
  {
    return bundle.getString(id);
  }

}

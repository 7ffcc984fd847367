/*
 * Supplies the refactoring panels' captions and mnemonics by looking up positions in the ResTable
 * string array, which is loaded once as a resource bundle when this class initializes.
 */
package com.borland.jbuilder.refactor.ui;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceStrings {
  /**
   * getBundle picks the variant for the default locale; whatever it returns must be a
   * StringArrayResourceBundle or class initialization fails on the cast.
   */
  final static StringArrayResourceBundle bundle =
  (StringArrayResourceBundle) ResourceBundle.getBundle(
  "com.borland.jbuilder.refactor.ui.ResTable");

  /**
   * Each constant below is a position in the ResTable labels array, so the two lists must stay in
   * the same order; e.g. OPTIONS_CAP is 22 and yields "Options".
   */
  static String lookup(int index) {
    return bundle.getString(index);
  }

  // indexes into the string array of ResTable
  static final int
  FORWARDING_CAP = 0
  ,FORWARDING_MNEMONIC = 1
  ,MOVED_FROM_LABEL = 2
  ,MOVE_PACKAGE_CAP = 3
  ,MOVED_TO_LABEL = 4
  ,MOVE_BROWSE_CAP = 5
  ,MOVE_BROWSE_MNEMONIC = 6
  ,PACKAGE_NAME_MNEMONIC = 7
  ,REFACTOR_ANCESTORS_CAP = 8
  ,REFACTOR_ANCESTORS_MNEMONIC = 9
  ,VIEW_REFERENCES_CAP = 10
  ,WORKING_DIALOG_CAPTION = 11
  ,PREFERENCE_COMMAND_STRING = 12
  ,STATUS_CAP = 13
  ,RENAME_FIELD_NEWNAME_MNEMONIC = 14
  ,NEW_NAME_CAP = 15
  ,OLD_NAME_CAP = 16
  ,RENAME_UNAVAILABLE = 17
  ,NEW_NAME_MNEMONIC = 18
  ,CLASS_CAP = 19
  ,NEW_PACKAGE_NAME_CAP = 20
  ,OLD_PACKAGE_NAME_CAP = 21
  ,OPTIONS_CAP = 22
  ,RENAME_CLASS_CLASS_CAP = 23
  ,RENAME_CLASS_NEWNAME_MNEMONIC = 24
  ,RENAME_CLASS_NEWNAME_CAP = 25
  ,RENAME_CLASS_OLDNAME_CAP = 26
  ,RENAME_METHOD_NEWNAME_CAP = 27
  ,RENAME_METHOD_OLDNAME_CAP = 28;

}

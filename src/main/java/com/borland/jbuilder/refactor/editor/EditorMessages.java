/*
 * Maps fixed integer keys to localized messages loaded from a string-array resource bundle;
 * getMessage returns the string stored under a key such as DELETE_LINE_MESSAGE.
 */
package com.borland.jbuilder.refactor.editor;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class EditorMessages {
  public static final int DELETE_LINE_MESSAGE = 0;
  public static final int FIELD_PREFIX_MESSAGE = 1;
  public static final int CREATE_DIRECTORY_ERROR = 2;
  public static final int MOVE_FILE_ERROR = 3;

  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.refactor.editor.ResTable");

  static String getMessage(int constant) {
    return bundle.getString(constant);
  }
}

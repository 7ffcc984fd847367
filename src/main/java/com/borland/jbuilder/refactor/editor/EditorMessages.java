package com.borland.jbuilder.refactor.editor;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class EditorMessages {
  public static final int DELETE_LINE_MESSAGE = 0;

  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.refactor.editor.ResTable");

  static String getMessage(int constant) {
    return bundle.getString(constant);
  }
}

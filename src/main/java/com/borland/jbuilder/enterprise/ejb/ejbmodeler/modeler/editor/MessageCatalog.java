/*
 * Loads the ResTable resource bundle once, when the class initializes, and looks strings up by
 * index; getMessage and get simply call getString.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class MessageCatalog {
  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.ResTable");
  static String getString(int index) { return bundle.getString(index); }
  static String getMessage(int index) { return getString(index); }
  static String get(int index) { return getString(index); }
}

package com.borland.jbuilder.wizard.application;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

// Looks up the wizard's strings in ResTable by index.
class ResourceStrings {
  /**
   * Loaded once when the class initializes; lookups by index go into ResTable's array.
   */
  final static StringArrayResourceBundle bundle=(StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.wizard.application.ResTable");
  static String lookup(int id){
    return bundle.getString(id);
  }
}

package com.borland.jbuilder.wizard.newproject;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/*
 * A wrapper around a compiled resource bundle to facilitate use of
 * resource tables with strings ids.  Clients must use ints rather than names
 * to identify resources.
 */
class ResourceStrings {

  /**
   * Loaded once per class; a missing bundle fails class initialization.
   */
  static final StringArrayResourceBundle bundle;
  static {
    bundle = (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.jbuilder.wizard.newproject.ResTable");
  }

  /**
   * The id must be a valid index into the ResTable array.
   */
  static String getMessage(int id) {
    return (bundle.getString(id));
  }
}

/*
 * Loads the ResTable bundle once, at class load, and returns its messages by integer index; the
 * cast requires a StringArrayResourceBundle.
 */
package com.borland.jbuilder.wizard.deployment;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Centralized message strings class.
 */
class DeploymentStrings {

  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)
    ResourceBundle.getBundle
    ("com.borland.jbuilder.wizard.deployment.ResTable");
  static String getString(int index) {
    return bundle.getString(index);
  }

}

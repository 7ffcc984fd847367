/*
 * Looks up the EJB generator's text by number from the ResTable string-array bundle, so callers
 * pass an index rather than a key.
 */
package com.borland.jbuilder.wizard.ejb.generator;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class GeneratorMessages {
  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.jbuilder.wizard.ejb.generator.ResTable");

  static String getMessage(int index) {
    return bundle.getString(index);
  }
}

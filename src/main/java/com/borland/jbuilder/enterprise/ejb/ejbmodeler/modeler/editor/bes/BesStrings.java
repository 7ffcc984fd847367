/*
 * Loads this package's ResTable bundle once, cast to a StringArrayResourceBundle, and returns its
 * entries by numeric index.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.bes;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class BesStrings {
  final static StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.bes.ResTable");

  static String getString(int i) {
    return bundle.getString(i);
  }
}

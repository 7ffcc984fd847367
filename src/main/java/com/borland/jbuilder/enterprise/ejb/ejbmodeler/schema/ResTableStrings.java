/*
 * Loads the ResTable bundle once, when the class initializes, and returns its strings by array
 * position, such as 34 for "Export Schema To...".
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.schema;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResTableStrings
{
  final static StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.
    getBundle("com.borland.jbuilder.enterprise.ejb.ejbmodeler.schema.ResTable");

  static String getString(int index)
  {
    return bundle.getString(index);
  }
}

/*
 * Loads the ResTable bundle once, when this class initializes, and returns its strings by integer
 * position for the test-runner package.
 */
package com.borland.jbuilder.runtime.test;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceLookup
{
  static final StringArrayResourceBundle bundle =
    (StringArrayResourceBundle)
    ResourceBundle.getBundle("com.borland.jbuilder.runtime.test.ResTable")
    ;

  static String getMessage(int n)
  {
    return bundle.getString(n);
  }
}

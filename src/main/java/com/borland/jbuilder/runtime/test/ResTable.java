/*
 * Holds the two strings the test-runner property page reads by position: index 0 is its label text
 * and index 1 supplies its mnemonic.
 */
package com.borland.jbuilder.runtime.test;

import com.borland.primetime.util.StringArrayResourceBundle;

public
class ResTable extends StringArrayResourceBundle
{
  static private final String[] contents =
  {
    "Test Runner:",                      // 0
    "r",                                 // 1
  };

  public
  ResTable()
  {
    strings = contents;
  }
}

/*
 * Supplies the one-entry string table that holds the label shown for the default package.
 */
package com.borland.jbuilder.uml.manager;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {

  private static final String[] defaultPackageNames = {
    "<Default Package>",
  };

  public ResTable() {
    strings = defaultPackageNames;
  }
}

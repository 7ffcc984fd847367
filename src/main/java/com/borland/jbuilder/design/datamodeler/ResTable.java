/*
 * Holds the Data Modeler strings by index: check box text, its mnemonic letter, and the page name.
 */
package com.borland.jbuilder.design.datamodeler;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle  {

  private static final String[] entries= new String[] {
      "Enable Open with Data Modeler from context menu",
      "e",
      "Data Modeler"
  };
  public ResTable() {
    strings = entries;
  }
}

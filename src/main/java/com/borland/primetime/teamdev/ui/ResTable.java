/*
 * Supplies the strings UiStrings reads by index; entry 0 labels MultiFileChooser's tree root.
 */
package com.borland.primetime.teamdev.ui;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
  private static final String[] labels = {
    "Directories"
  };

  public ResTable() {   strings = labels; }

}

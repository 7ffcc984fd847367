/*
 * Holds this package's UI strings as an array that ResourceStrings looks up by index. Each
 * position is tied to the getString calls in this package, so inserting or reordering entries
 * changes the text returned by every later index.
 */
package com.borland.jbuilder.node.ui;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle  {
  private static final String[] resourceStrings = {
      "Enable source package discovery and compilation",
      "s",
      "Automatic source packages",
      "Copyright (c) {0}",
      "Enable assert keyword",
      "k",
      "Encoding:",
      "e",
      "General",
      "Enter settings here to help define your new project.",
      " These and other properties can be changed after the project is created.",
      "Specify general project settings",
      "Value must be an integer greater than zero",
      "Class Javadoc fields:",
      "j",
      "Deepest package exposed:",
      "d",
      "Packages",
      "Company:",
      "Copyright:",
      "Description:",
      "Title:",
      "Include references from project library class files",
      "r",
      "Label",
      "Text",
      "1.0"

  };

  /**
   * Hands the array to the inherited strings field that the base bundle reads.
   */
  public ResTable() {
    strings = resourceStrings;
  }

}

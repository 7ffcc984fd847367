/*
 * Provides the wizard's display text as a fixed array of strings, installed into the platform's
 * string-array resource bundle when the bundle is constructed.
 */
package com.borland.jbuilder.wizard.xml.saxparser;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
  /**
   * Each entry sits at the position noted beside it, and code elsewhere fetches these strings by
   * number. Reordering entries or inserting one in the middle shifts every later number. Entries
   * containing {0} are templates that receive one formatted argument.
   */
  private static final String contents[] = {
          "already exists", // 0
          "Choose the SAX handler interfaces you wish to handle.", // 1
          "Choose the SAX parser properties you wish to enable.", // 2
          "Class ", // 3
          "already exists. Do you wish to overwrite?", // 4
          "Class name:", // 5
          "Class name not specified", // 6
          "Error", // 7
          "General parser options", // 8
          "Generate a template SAX handler implementation", // 9
          "Generate a template SAX parser implementation", // 10
          "Implement this {0} method", // 11
          "Method {0}() not yet implemented.", // 12
          "Package name:", // 13
          "Package and class information", // 14
          "Please provide a class name", // 15
          "Provide the package and class names for the generated class.\n", // 16
          "Error", // 17
          "Invalid class name", // 18
          "Invalid package name", // 19
          "SAX Handler", // 20
          "Generate Java classes to implement a SAX handler ", // 21
          "S", // 22
          "SAX related parser options", // 23
          "SAX Handler Wizard", // 24
          "Methods to override", // 25
          "The file ", // 26
          "XML" // 27
  };

  public ResTable() {
    strings = contents;
  }
}

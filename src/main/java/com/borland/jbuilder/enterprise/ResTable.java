/*
 * Supplies this package's message texts as a string-array resource bundle, where callers look up
 * each message by its position.
 */
package com.borland.jbuilder.enterprise;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable
    extends StringArrayResourceBundle {

  public ResTable() {
    this.strings = messages;
  }

  /**
   * Callers pass array positions, so inserting or reordering entries changes what every later
   * index returns.
   */
  private static final String[] messages = {
    "Application server:", // (0)
    "DOMException: {0}", // (1)
    "ParserConfigurationException: {0}", // (2)
    "SAXException: {0}", // (3)
    "Servers", // (4)
    "Unable to find class in {0}", // (5)
  };
}

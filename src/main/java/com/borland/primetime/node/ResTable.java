/*
 * Supplies a fixed table of message strings as a string-array resource bundle, looked up by
 * position; the constructor hands the array to the inherited strings field.
 */
package com.borland.primetime.node;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends com.borland.primetime.util.StringArrayResourceBundle {
  /**
   * Each entry's index, noted beside it, is its lookup key, so inserting or reordering entries
   * shifts every later key.
   */
  private static final String[] messages = {
    "Additional Settings", // 0
    "All Files", // 1
    "Project {0} cannot be read", // 2
    "Project {0} cannot be written", // 3
    "GIF image", // 4
    "All JBuilder Files", // 5
    "All JBuilder Files", // 6
    "All JBuilder Projects", // 7
    "JPEG image", // 8
    "Name cannot be blank", // 9
    "PNG image", // 10
    "Text file", // 11
    "Unable to read project file ", // 12
    "{0} [type ''{1}'']", // 13
    "Untitled", // 14
  };

  public ResTable() {
    strings = messages;
  }

}

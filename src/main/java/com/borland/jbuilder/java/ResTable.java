package com.borland.jbuilder.java;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * Messages of the java package, read by position through ResourceMessages.
 */
public class ResTable extends StringArrayResourceBundle {
  private static final String[] contents = {
      "Could not read the whole file",
      "The file is open for writing",
      "The file is open for reading",
      "Tag {0} has no argument",
      "@param {0} names no parameter",
      "Parameter {0} has no @param tag",
      "@param {0} is documented twice",
      "Exception {0} has no @throws tag",
      "@return documents a method that returns void",
      "The return value has no @return tag",
      "@return is documented twice",
      "@throws {0} names no declared exception",
      "<unknown>",
      "Parameters:",
      "Returns:",
      "Throws:",
      "See Also:",
      "Since:",
      "Version:",
      "Author:",
      "Deprecated.",
      "Class",
      "Interface",
      "Package",
  };

  public ResTable() {
    strings = contents;
  }
}

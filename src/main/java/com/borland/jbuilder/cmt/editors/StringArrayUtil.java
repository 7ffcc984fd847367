package com.borland.jbuilder.cmt.editors;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Turns string arrays into the one-line display text of the editors ("a|b|c") and back.
 */
class StringArrayUtil {

  static final String SEPARATOR = "|";

  /**
   * The parts of text between any of the separator characters, trimmed; empty parts are left
   * out. A null text gives null.
   */
  static String[] arrayOfStrings(String text, String separators) {
    if (text == null)
      return null;
    ArrayList parts = new ArrayList();
    // Each character of separators is a delimiter. For example "a| b||" gives {"a", "b"}, and text
    // without parts gives an empty array.
    StringTokenizer tokenizer = new StringTokenizer(text, separators);
    while (tokenizer.hasMoreTokens()) {
      String part = tokenizer.nextToken().trim();
      if (part.length() > 0)
        parts.add(part);
    }
    return (String[]) parts.toArray(new String[parts.size()]);
  }

  /** The entries joined by "|"; a null array gives null and a null entry an empty part. */
  static String stringFromArray(String[] array) {
    if (array == null)
      return null;
    // Read back through arrayOfStrings, empty or blank entries are lost and the others come back
    // trimmed.
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < array.length; i++) {
      if (i > 0)
        buf.append(SEPARATOR);
      if (array[i] != null)
        buf.append(array[i]);
    }
    return buf.toString();
  }
}

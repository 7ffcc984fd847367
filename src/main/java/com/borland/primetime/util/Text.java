package com.borland.primetime.util;

/**
 * Helpers on plain text.
 */
public class Text
{
  /**
   * Gives s without any of its whitespace characters.
   */
  public static String removeAllWhitespaceFrom(String s) {
    if (s == null)
      return null;
    StringBuffer buf = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (!Character.isWhitespace(c))
        buf.append(c);
    }
    return buf.toString();
  }

  /**
   * Expands the tabs of a line to spaces, with tab stops every tabSize columns.
   */
  public static String replaceTabs(String s, int tabSize) {
    // Returned unchanged when there is no tab or tabSize is not positive.
    if (s == null || s.indexOf('\t') < 0 || tabSize <= 0)
      return s;
    StringBuffer buf = new StringBuffer(s.length() + tabSize * 4);
    int column = 0;
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\t') {
        // Pads to the next multiple of tabSize, always at least one space. With tabSize 4, "ab\tc"
        // gives "ab" plus two spaces plus "c".
        do {
          buf.append(' ');
          column++;
        } while (column % tabSize != 0);
      }
      else {
        buf.append(c);
        // A line break starts the column count again.
        column = (c == '\n' || c == '\r') ? 0 : column + 1;
      }
    }
    return buf.toString();
  }
}

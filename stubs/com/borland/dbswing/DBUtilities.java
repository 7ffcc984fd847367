// Stand-in for com.borland.dbswing.DBUtilities of the maker's dbSwing (data-aware Swing) library, which cannot be had:
// helpers for messages shown to the user.
package com.borland.dbswing;

public class DBUtilities {
  static final int WIDTH = 60;

  /** text broken into lines of at most about 60 characters, at spaces. */
  public static String getWrappedText(String text) {
    if (text == null) return null;
    StringBuffer sb = new StringBuffer();
    int line = 0;
    java.util.StringTokenizer t = new java.util.StringTokenizer(text, " \n", true);
    while (t.hasMoreTokens()) {
      String w = t.nextToken();
      if (w.equals("\n")) {
        sb.append('\n');
        line = 0;
      } else if (w.equals(" ")) {
        if (line > 0 && line < WIDTH) {
          sb.append(' ');
          line++;
        }
      } else {
        if (line > 0 && line + w.length() > WIDTH) {
          if (sb.charAt(sb.length() - 1) == ' ') sb.setLength(sb.length() - 1);
          sb.append('\n');
          line = 0;
        }
        sb.append(w);
        line += w.length();
      }
    }
    return sb.toString();
  }
}

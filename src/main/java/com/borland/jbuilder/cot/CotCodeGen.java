/*
 * Global, mutable layout settings for generated code, covering the line separator, brace
 * placement, tabs or spaces, and tab size, plus helpers that build indentation and empty brace
 * pairs from them. All state is static, so a change affects every later caller.
 */
package com.borland.jbuilder.cot;

import com.borland.primetime.util.FastStringBuffer;

public class CotCodeGen {
  static final String TAB_INDENT = "\t\t\t\t\t\t\t\t\t\t";

  static final String SPACE_INDENT = "                                        ";

  static String lineSeparator;

  static boolean braceOnSameLine;

  static boolean useTabs;

  static int tabSize = 2;

  /**
   * With the default settings, level 1 gives " {", a line separator, two spaces and "}". When the
   * brace is not on the same line, the opening brace first goes on its own indented line.
   */
  public static String getIndentedBraces(int level) {
    FastStringBuffer buffer = new FastStringBuffer();
    if (isBraceOnSameLine()) {
      buffer.append(" {" + lineSeparator);
    } else {
      buffer.append(lineSeparator + getIndentWhitespace(level) + "{" + lineSeparator);
    }

    buffer.append(getIndentWhitespace(level));
    buffer.append("}");
    return buffer.toString();
  }

  /**
   * Appends whole 10-tab or 40-space chunks, then a prefix of one more chunk. With spaces, tabSize
   * 2 and level 25, the 50 spaces are built as 40 plus 10. A negative level, or a negative
   * tabSize, makes substring throw.
   */
  public static String getIndentWhitespace(int level) {
    String prefix = "";
    String result;
    if (useTabs) {
      while (level >= "\t\t\t\t\t\t\t\t\t\t".length()) {
        prefix = prefix + "\t\t\t\t\t\t\t\t\t\t";
        level -= "\t\t\t\t\t\t\t\t\t\t".length();
      }

      result = prefix + "\t\t\t\t\t\t\t\t\t\t".substring(0, level);
    } else {
      int spaces;
      for (spaces = level * tabSize; spaces >= "                                        ".length(); spaces -= "                                        ".length()) {
        prefix = prefix + "                                        ";
      }

      result = prefix + "                                        ".substring(0, spaces);
    }

    return result;
  }

  public static void setBraceOnSameLine(boolean sameLine) {
    braceOnSameLine = sameLine;
  }

  public static boolean isBraceOnSameLine() {
    return braceOnSameLine;
  }

  public static void setUseTabs(boolean tabs) {
    useTabs = tabs;
  }

  public static boolean isUseTabs() {
    return useTabs;
  }

  public static void setTabSize(int size) {
    tabSize = size;
  }

  public static int getTabSize() {
    return tabSize;
  }

  static {
    lineSeparator = System.getProperty("line.separator", "\n");
    braceOnSameLine = true;
    useTabs = false;
  }
}

package com.borland.jbuilder.java;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Lays out a doc comment as source lines, "/**", " * text" and " *&#47;", each indented by the left
 * margin.
 */
public class JavaDocFormatter {
  private String text;
  private int leftMargin;

  /** The text of the comment, without the comment markers; lines are kept as they are. */
  public JavaDocFormatter(String text) {
    this.text = text;
  }

  public void setLeftMargin(int leftMargin) {
    this.leftMargin = leftMargin;
  }

  public String[] getLines() {
    StringBuffer margin = new StringBuffer();
    for (int i = 0; i < leftMargin; i++) {
      margin.append(' ');
    }
    ArrayList lines = new ArrayList();
    lines.add(margin + "/**");
    // Newlines come back as tokens, so two in a row reveal a blank line; null text gives only the
    // opening and closing lines.
    StringTokenizer st = new StringTokenizer(text != null ? text : "", "\n", true);
    boolean afterNewline = false;
    while (st.hasMoreTokens()) {
      String line = st.nextToken();
      if (line.equals("\n")) {
        // A newline right after another marks a blank line, written as a bare " *"; a single
        // newline only ends the line before it.
        if (afterNewline) {
          lines.add(margin + " *");
        }
        afterNewline = true;
        continue;
      }
      afterNewline = false;
      // Lines ending in CR LF lose the CR.
      if (line.endsWith("\r")) {
        line = line.substring(0, line.length() - 1);
      }
      lines.add(margin + " * " + line);
    }
    lines.add(margin + " */");
    return (String[])lines.toArray(new String[lines.size()]);
  }
}

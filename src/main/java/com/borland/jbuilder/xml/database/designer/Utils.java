/*
 * Converts between a newline-separated string and an array of lines: textToStringArray splits, and
 * stringArrayToText joins.
 */
package com.borland.jbuilder.xml.database.designer;

import com.borland.primetime.util.FastStringBuffer;

public class Utils {
/**
 * Makes two passes, first counting lines and then filling the array. A trailing newline adds no
 * empty last line. For example, "a\n\nb" gives ["a","","b"], "a\nb\n" gives ["a","b"], and ""
 * gives an empty array.
 */
public static final String[] textToStringArray(String text) {
    int length = text.length();
    int numLines = 0;
    int ch = 0;
    int lastCh = 0;

    while ((lastCh = text.indexOf('\n', ch)) != -1) {
      ch = lastCh + 1;
      numLines++;
    }
    // Last line does not contain a trailing newline
    if (ch < text.length()) {
      numLines++;
    }

    String lines[] = new String[numLines];
    ch = 0;
    lastCh = 0;
    int i = 0;
    while ((lastCh = text.indexOf('\n', ch)) != -1) {
      String line = text.substring(ch, lastCh);
      lines[i] = line;
      ch = lastCh + 1;
      i++;
    }
    if (ch < text.length()) {
      lines[i] = text.substring(ch);
    }

    return lines;
  }

  public static final String stringArrayToText(String a[]) {
    FastStringBuffer fsb = new FastStringBuffer("");

    if (a != null) {
      for (int i = 0; i < a.length; i++) {
        // Each element is followed by "\n", so ["a","b"] becomes "a\nb\n" and splits back to the
        // same array. A null element is written as "null", and a null array gives "".
        fsb.append(a[i] + "\n");
      }
    }

    return fsb.toString();
  }


}

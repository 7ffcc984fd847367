/*
 * Splits a JotSourceFile's out() text into LineInfo entries with their start offsets, records the
 * first line terminator it sees, and notes whether any quote character occurs. Lookups then map
 * character offsets back to lines by linear search.
 */
package com.borland.jbuilder.wizard.resource;

import com.borland.jbuilder.jot.JotSourceFile;

import java.util.Vector;

class SourceLines {
  private String lineTerminator;
  private boolean resourcible = false;

  /**
   * Returns the index of the last line starting at or before posn. For starts 0, 10 and 25, posn
   * 12 gives 1.
   */
  public int getLineNumber(int posn) {
    for (int i = 0; i < lineInfo.length; i++) {
      if (lineInfo[i].startPos > posn) {
        return (i - 1);
      }
    }
    return (lineInfo.length - 1);
  }

  public String getLineTerminator() {
    return lineTerminator;
  }

  /**
   * Despite its parameter name, it compares against character offsets and returns the start of the
   * last line starting at or before the argument: for starts 0, 10 and 25, an argument of 12 gives
   * 10.
   */
  public int getLineStartPos(int lineNumber) {
    int lastPos = 0;
    for (int i = 0; i < lineInfo.length; i++) {
      if (lineInfo[i].startPos > lineNumber) {
        return (lastPos);
      }
      lastPos = lineInfo[i].startPos;
    }
    return (lastPos);
  }

  public boolean isResourcible() {
    return resourcible;
  }

  private LineInfo[] lineInfo;

  public LineInfo[] getLineInfo() {
    return lineInfo;
  }

  String detectLineTerminator(char[] cbuf) {
    // Only the first terminator counts, and text with none yields an empty string.
    String lineTerminator = "";
    for (int i = 0; i < cbuf.length; i++) {
      if (cbuf[i] == '\r') {
        if (i < cbuf.length - 1 && cbuf[i + 1] == '\n') {
          lineTerminator = "\r\n";
        }
        else {
          lineTerminator = "\r";
        }
        break;
      }
      else if (cbuf[i] == '\n') {
        lineTerminator = "\n";
        break;
      }
    }
    return lineTerminator;
  }

  public SourceLines(JotSourceFile leaf) {
    Vector lines = new Vector();
    char[] cbuf = leaf.out().toCharArray();
    lineTerminator = detectLineTerminator(cbuf);

    StringBuffer currentLine = new StringBuffer();
    int lineStart = 0;

    for (int i = 0; i < cbuf.length; i++) {
      if (!resourcible &&
          (cbuf[i] == '"' || cbuf[i] == '\'')) {
        resourcible = true;
      }
      if (cbuf[i] == '\r') {
        // A \r\n pair ends one line, and a lone \r or \n also ends a line; for "ab\r\ncd" the
        // lines are "ab" at 0 and "cd" at 4.
        if (i < cbuf.length - 1 && cbuf[i + 1] == '\n') {
          i++;
        }
        lines.add(new LineInfo(lineStart,
                               (currentLine.length() == 0) ? "" : currentLine.
                               toString()));
        currentLine.setLength(0);
        lineStart = i + 1;
        continue;
      }
      else if (cbuf[i] == '\n') {
        lines.add(new LineInfo(lineStart,
                               (currentLine.length() == 0) ? "" : currentLine.
                               toString()));
        currentLine.setLength(0);
        lineStart = i + 1;
        continue;
      }
      currentLine.append(cbuf[i]);
    }
    // A last line without a terminator is kept. Text ending in a terminator adds no empty final
    // line, and empty text gives an empty array.
    if (currentLine.length() != 0) {
      lines.add(new LineInfo(lineStart, currentLine.toString()));
    }
    lineInfo = (LineInfo[]) lines.toArray(new LineInfo[lines.size()]);
  }
}

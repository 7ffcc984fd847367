/*
 * Pulls string and character literals one at a time out of Java source text, using a four-state
 * scanner that skips comments and keeps its mode in state and its place in position between calls.
 * Each getNextConstant call returns the next literal's body, or null when the text runs out. It
 * records in singleChar whether the literal was quoted with ' and in resourced whether the code
 * before it ends with the given prefix. Literals right after .getBundle( or .getStringResource(
 * are passed over.
 */
package com.borland.jbuilder.wizard.resource;

import com.borland.jbuilder.jot.JotMarker;

class JavaStringScanner {
  int state;

  public String getNextConstant(String constantPrefix) {
    StringBuffer string = new StringBuffer();
    char lastChar = '"';
    boolean complete = false;
    int len = source.length();
    resourced = false;
    int i;
    // Scanning resumes at position + 1, and position starts at -1 so the first call begins at
    // index 0. state carries over, so a call that ran out of text inside a comment continues in
    // comment mode.
    for (i = this.position + 1; i < len && !complete; i++) {
      char c = source.charAt(i);
      switch (state) {
        case STATE_CODE:
          if (c == '"' || c == '\'') {
            lastChar = c;
            state = STATE_STRING;
            stringStart = i;
          }
          else if (c == '/' && i != len - 1) {
            char c2 = source.charAt(i + 1);
            if (c2 == '/') {
              state = STATE_LINE_COMMENT;
            }
            else if (c2 == '*') {
              state = STATE_BLOCK_COMMENT;
            }
          }
          break;

        case STATE_STRING:
          if (c == '\\') {
            // Escapes are kept as written, backslash plus the next character, so \" inside a
            // literal neither ends it nor loses its backslash.
            c = source.charAt(++i);
            string.append('\\');
            string.append(c);
          }
          else if (c == lastChar) {
            complete = true;
            state = STATE_CODE;
          }
          else {
            string.append(c);
          }
          break;

        case STATE_LINE_COMMENT:
          if (c == '\n' || c == '\r') {
            state = STATE_CODE;
          }
          break;

        case STATE_BLOCK_COMMENT:
          if (c == '*' && i != len - 1) {
            if (source.charAt(i + 1) == '/') {
              state = STATE_CODE;
            }
          }
          break;
      }
    }
    // When the closing quote is at index k, the loop still increments i, so position becomes k +
    // 1.
    position = i;
    if (complete) {
      if (constantPrefix != null) {
        StringBuffer prefix = new StringBuffer();
        // Joins every character before the literal, dropping those Character.isSpaceChar accepts,
        // so res . getBundle ( and res.getBundle( compare the same.
        for (int j = 0; j < stringStart; j++) {
          char c = source.charAt(j);
          if (!Character.isSpaceChar(c)) {
            prefix.append(c);
          }
        }
        String prefixText = prefix.toString();
        // don't resource
        if (prefixText.endsWith(".getBundle(")) {
          // Skips this literal by scanning on to the next one; each skipped literal adds one level
          // of recursion.
          return getNextConstant(constantPrefix);
        }
        else if (prefixText.endsWith(".getStringResource(")) {
          return getNextConstant(constantPrefix);
        }
        else if (prefixText.endsWith(constantPrefix)) {
          resourced = true;
          // drop through and return the contents
        }
      }
      if (lastChar == '\'') {
        singleChar = true;
      }
      else {
        singleChar = false;
      }
      return string.toString();
    }
    else {
      return null;
    }
  }

  /**
   * The copy shares source and marker and copies the position fields, but starts in STATE_CODE
   * with resourced false.
   */
  public Object clone() {
    JavaStringScanner clone = new JavaStringScanner(source, marker);
    clone.stringStart = stringStart;
    clone.position = position;
    clone.singleChar = singleChar;
    return clone;
  }

  int stringStart = -1;
  private static final int STATE_BLOCK_COMMENT = 3;
  private static final int STATE_LINE_COMMENT = 2;
  private static final int STATE_STRING = 1;
  private static final int STATE_CODE = 0;
  private boolean singleChar;
  private boolean resourced;

  public boolean isResourced() {
    return resourced;
  }

  public boolean isSingleChar() {
    return singleChar;
  }

  JotMarker marker;
  int position = -1;
  String source = null;

  public JavaStringScanner(String source, JotMarker marker) {
    super();
    this.source = source;
    this.marker = marker;
  }
}

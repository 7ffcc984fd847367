package com.borland.jbuilder.jot.src;

import com.borland.jbuilder.jot.JotParseException;

class SrcScanner extends SourceNode {
  char current;
  int position;

  final void expect(char c1, char c2) throws JotParseException {
    // This only checks current and does not advance.
    if (current != c1 && current != c2) throw new JotParseException("OldSrcElement.expect()");
  }

  final void loadCurrent() {
    current = position < endPosition ? chars[position] : '\uffff';
  }

  /**
   * Unlike loadCurrent, this consumes the character and leaves position one past it.
   */
  final void advance() {
    current = position < endPosition ? chars[position] : '\uffff';
    ++position;
  }

  static final boolean isWhitespace(int c) {
    return c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f';
  }

  /**
   * Returns true if c appears before the end of the line, e.g. a rest of line "int a,\n" with ','
   * gives true. The newline itself is consumed as well.
   */
  boolean skipLineContaining(char c) {
    boolean foundComma = false;
    // look for separator
    while (current != '\uffff' && current != '\n') {
      if (current == c) foundComma = true;
      advance();
    }
    // pass over EOL character
    if (current != '\uffff')
      advance();
    return foundComma;
  }

  SrcScanner(int tag, SrcSimpleElement parent, String text) {
    super(tag, parent, text);
  }

  SrcScanner(int tag, SrcSimpleElement parent, char[] chars, int startPosition, int endPosition) {
    super(tag, parent, chars, startPosition, endPosition);
  }

}

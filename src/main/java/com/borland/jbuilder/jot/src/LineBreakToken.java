/*
 * Element for a whitespace run between tokens that can report and strip a newline.
 */
package com.borland.jbuilder.jot.src;

class LineBreakToken extends SrcSimpleElement {

  /**
   * Deletes only the first '\n' in the text, leaving any later newlines and any '\r' before it;
   * when there is none it returns false and leaves the node unmodified.
   */
  boolean removeLineBreak() {
    // Find a line break
    String x = getText();
    int pos = x.indexOf('\n');
    if (pos != -1) {
      // Remove it
      StringBuffer fsb = new StringBuffer(x);
      fsb.deleteCharAt(pos);
      setChars(fsb.toString());
      markModified();
      return true;
    }
    return false;
  }

  boolean hasLineBreak() {
    String x = getText();
    int pos = x.indexOf('\n');
    return pos != -1;
  }

  LineBreakToken(SrcSimpleElement parent, String text) {
    super(60, parent, text);
  }

  LineBreakToken(SrcSimpleElement parent, char[] chars, int offset, int length) {
    super(60, parent, chars, offset, length);
  }
}

package com.borland.jbuilder.java;

import java.io.CharArrayWriter;

public class HtmlBuffer {

  private CharArrayWriter out;
  private int textLength;
  private int column;
  private int position;
  private char[] chars;
  private int maxWidth;
  private StringBuffer buffer;

  /**
   * Copies the HTML, inserting "<br>\n" after a word that takes the column past maxWidth outside
   * <pre>.
   */
  private void wrapText() {
    String tag;
    int start;
    boolean inPre = false;
    // chars has one extra slot past textLength, so reading ahead at the end stays in bounds.
    char chr = chars[0];
    while(position < textLength) {
      switch(chr) {
        case ' ':
          out.write(chr);
          ++column;
          chr = chars[++position];
          break;
        case '&':
          out.write(chr);
          chr = chars[++position];
          // An entity like "&amp;" counts as one column.
          while(chr != ';' && position < textLength) {
            out.write(chr);
            chr = chars[++position];
          }
          ++column;
          break;
        case '<':
          out.write(chr);
          chr = chars[++position];
          start = position;
          while(chr != '>' && position < textLength) {
            out.write(chr);
            chr = chars[++position];
          }
          tag = (new String(chars, start, position - start)).toLowerCase();
          if("dd".equals(tag)) {
            // A <dd> starts an indented line, counted as column 4.
            column = 4;
          }
          else if("br".equals(tag) || "h1".equals(tag) || "/h1".equals(tag) ||
              "h2".equals(tag) || "/h2".equals(tag) || "h3".equals(tag) ||
              "/h3".equals(tag) || "li".equals(tag) || "dt".equals(tag) ||
              "hr".equals(tag) || "p".equals(tag)) {
            column = 0;
          }
          else if("pre".equals(tag)) {
            inPre = true;
          }
          else if("/pre".equals(tag)) {
            inPre = false;
            column = 0;
          }
          break;
        case '\n':
        case '\r':
          out.write(chr);
          chr = chars[++position];
          if(inPre)
            column = 0;
          break;
        default:
          out.write(chr);
          ++column;
          chr = chars[++position];
          while((chr != ' ') && (chr != '<') && (chr != '\n') &&
                (chr != '\r') && (position < textLength)) {
            out.write(chr);
            ++column;
            chr = chars[++position];
          }
          if(!inPre && column > maxWidth) {
            // line break: "<br>\n"
            out.write('<');
            out.write('b');
            out.write('r');
            out.write('>');
            out.write('\n');
            column = 0;
          }
          break;
      }
    }
  }

  public String toString() {
    if(maxWidth < 0) {
      return buffer.toString();
    }
    else {
      textLength = buffer.length();
      // The extra slot lets wrapText look one character past the end.
      chars = new char[textLength + 1];
      buffer.getChars(0, textLength, chars, 0);
      out = new CharArrayWriter(textLength);
      wrapText();
      return out.toString();
    }
  }

  public int length() {
    return buffer.length();
  }

  public void append(char c) {
    buffer.append(c);
  }

  public void append(Object o) {
    buffer.append(o);
  }

  public HtmlBuffer(int maxWidth) {
    buffer = new StringBuffer();
    position = 0;
    column = 0;
    this.maxWidth = maxWidth; // if negative, then don't wrap text at all
  }

}

/*
 * Declares the events an HTML parser reports while reading a page: errors, text, and tag starts
 * and ends, with line and column positions.
 */
package com.borland.jbuilder.node.html;

import java.util.ArrayList;

public interface HTMLParserCallBack {
  public void reportError(String err, int line, int col);

  public void endText(String text);

  public void startText(String text, int line, int col);

  public void endHTMLTag(String tag, boolean err, int line, int col);

  public void startHTMLTag(String tag, ArrayList attrs, int line, int col);

}

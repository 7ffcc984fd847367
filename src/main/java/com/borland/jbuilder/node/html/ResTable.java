/*
 * Supplies this package's English messages as a string array resource bundle looked up by
 * position, so each entry's index is its key.
 */
package com.borland.jbuilder.node.html;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle
{
  /**
   * Entry order must stay fixed because callers pass indexes, e.g. 5 labels the generated JSP
   * class node.
   */
  private static final String[] MESSAGES = {
    "Browse Import Symbol", // 0
    "Browse Package Symbol", // 1
    "Errors", // 2
    "HTML Errors", // 3
    "Java Errors", // 4
	"Jsp declarations", // 5
    "Unclosed comment tag.", // 6
    "Unmatched <APPLET> tag.", // 7
    "Unmatched </SERVLET> Tag.", // 8
    "Unmatched {0} Tag.", // 9
    "Unmatched <SELECT> tag", // 10
	"Unmatched <SERVLET> tag.", // 11
    "Unmatched <TABLE> tag.", // 12
    "Unmatched Tag, Found <{0}> Expecting <{1}>", // 13
    "Unmatched <TEXTAREA> tag.", // 14
    "root", // 15
    "Unmatched </APPLET> Tag.", // 16
    "Unmatched </SELECT> Tag.", // 17
    "Unmatched </TEXTAREA> Tag.", // 18
    "Unmatched <FORM> Tag.", // 19
  };

  public ResTable() {
    strings = MESSAGES;
  }
}

/*
 * Stand-in for com.ibm.xml.parser.ErrorListener of IBM's XML for Java parser, which can't be had:
 * the callback through which the XML toolkit's DTD parsers report each error.
 */
package com.ibm.xml.parser;

public interface ErrorListener
{
  /** Reports one error at the given line and column; the return value is ignored by callers. */
  int error(String fileName, int lineNo, int charOffset, Object key, String msg);
}

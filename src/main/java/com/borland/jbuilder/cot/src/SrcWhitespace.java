/*
 * Holds a run of whitespace text inside a parsed element. It can report whether that run contains
 * a line break, and its toString shows the class name, the text between bars and the modified
 * flag.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.jot.JotNames;

public
class SrcWhitespace
  extends SrcElement
{
  boolean
  containsNewline()
  {
    return getText().indexOf('\n') != -1;
  }

  public String
  toString()
  {
    return JotNames.getShortClassName(getClass().getName()) +
           " |" + getCharText() + "| " +
           (modified ? "modified" : "!modified");
  }

  SrcWhitespace(SrcElement p, String t)
  {
    super(p, t);
  }

  SrcWhitespace(SrcElement p, String t, int offset, int length)
  {
    super(p, t, offset, length);
  }
}

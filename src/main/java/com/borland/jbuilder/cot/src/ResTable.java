/*
 * Supplies the indexed parse messages that ResStrings hands out by number. Placeholders such as
 * {0} and {1} take the token or keyword that the message reports.
 */
package com.borland.jbuilder.cot.src;

import com.borland.primetime.util.StringArrayResourceBundle;

public
class ResTable
  extends StringArrayResourceBundle
{
  /**
   * Entries are addressed by array position, so inserting or reordering one shifts every later
   * index that callers pass to ResStrings.getString.
   */
  private final static String[] MESSAGES =
  {
  /*  0 */ "Bad parameter syntax",
  /*  1 */ "',' or ')' expected",
  /*  2 */ "''{0}'' expected",
  /*  3 */ "''{0}'' or ''{1}'' expected",
  /*  4 */ "[Internal]: ''{0}'' expected",
  /*  5 */ "Extra chars past end of comment",
  /*  6 */ "Modules can only be nested within other modules",
  /*  7 */ "Invalid hint value",
  /*  8 */ "Invalid start of comment",
  /*  9 */ "Missing argument mode",
  /* 10 */ "Missing argument name",
  /* 11 */ "Missing argument type",
  /* 12 */ "Missing '}'",
  /* 13 */ "Missing ')'",
  /* 14 */ "Missing ';'",
  /* 15 */ "Interfaces can only be defined in modules.",
  /* 16 */ "Valuetypes can only be defined in modules.",
  /* 17 */ "Unexpected end of file",
  /* 18 */ "''{0}'' unexpected",
  /* 19 */ "[Internal]: ''{0}'' unexpected",
  /* 20 */ "Marker needs to be one of the elements of this object:",
  /* 21 */ "Unterminated comment",
  /* 22 */ "Unterminated string"
  };

  public
  ResTable()
  {
    // The inherited strings array is what the bundle serves, so assigning it here is how the
    // messages become visible.
    strings = MESSAGES;
  }
}

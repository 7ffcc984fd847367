/*
 * Message patterns for the jot source package, looked up by position in the array.
 */
package com.borland.jbuilder.jot.src;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle
{
  /**
   * Entries are read by index, so inserting one shifts every later index; index 2 takes a message
   * and a line number.
   */
  private static final String[] messages = {
    "At least one parameter required",
    "Bad text for tag -- no \"@\"",
    "{0} at line {1}",
    "Invalid start of comment",
    "Parameter required",
  };

  public ResTable() {
    strings = messages;
  }
}

/*
 * Supplies the string table for ResourceStrings, where index 0 is the message thrown when a
 * handler is started twice.
 */
package com.borland.primetime.runtime.io;

public class ResTable extends com.borland.primetime.util.StringArrayResourceBundle {
  
  private static final String[] messages = {
      "Each ProcessIOHandler can only be started once",
  };
  
  public ResTable() {
    super();
    strings = messages;
  }
}

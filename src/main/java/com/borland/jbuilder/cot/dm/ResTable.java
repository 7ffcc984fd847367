/*
 * Supplies the package's messages as a resource bundle indexed by position. ErrorMessages reads
 * them by number, so getMessage(1) returns the second entry.
 */
package com.borland.jbuilder.cot.dm;

import com.borland.primetime.util.StringArrayResourceBundle;

/** 
 * This class holds the resource table for localizing strings.
 */
public class ResTable extends StringArrayResourceBundle {

  private static final String[] messages = {
    "Cannot load DataExpress library.  Please check your project properties.",
    "COT cannot modify Java source files.",
    "Please build the project before opening this file."
  };

  public ResTable() {
    super();
    strings = messages;
  }

}

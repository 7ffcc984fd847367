/*
 * Holds the writer package's single error message, at index 0.
 */
package com.borland.jbuilder.enterprise.ejb.emt.cls.writer;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable
    extends StringArrayResourceBundle
{
  private static final String[] messages =
  {
    /*0*/  "Invalid bean type"
  };

  public ResTable()
  {
    // Base bundle lookups read this array.
    strings = messages;
  }
}

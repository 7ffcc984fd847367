/*
 * English error messages for the reader package, each numbered by its array position.
 */
package com.borland.jbuilder.enterprise.ejb.emt.cls.reader;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable
    extends StringArrayResourceBundle
{
  private static final String[] messages =
  {
    /*0*/  "cannot use EjbFileList with class reader"
    /*1*/, "EjbParser was not instantiated."
    /*2*/, "unknown bean type"
  };

  public ResTable()
  {
    // Lookups by index read this array.
    strings = messages;
  }
}

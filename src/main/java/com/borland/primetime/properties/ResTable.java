package com.borland.primetime.properties;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * String table.<br>
 * Entries are looked up by index, so the order is important here.
 */


public class ResTable extends StringArrayResourceBundle
{

  /**
   * Messages looks entries up by position, e.g. getMessage(9) gives "Validation Error". Inserting
   * a line shifts every later index. The doubled quotes give one literal quote in MessageFormat.
   */
  static final private String entries[] =
  {
      "Edit global IDE options",
      "IDE Options...",
      "o",
      "IDE Options",
      "Properties for Selected Nodes",
      "Properties for ''{0}''",
      "Properties...",
      "Edit node properties",
      "Reset",
      "Validation Error",
  };

  public ResTable()
  {
    strings = entries;
  }
}

/*
 * Stand-in for EnumCmpVersion of the maker's descriptor API (com.borland.enterprise.xml.api.enum_), which can't
 * be had: the cmp-version of an entity bean, by the text the descriptor holds.
 */
package com.borland.enterprise.xml.api.enum_;

import com.borland.enterprise.util.Enum;

public class EnumCmpVersion extends Enum
{
  public static final EnumCmpVersion ONE_X = new EnumCmpVersion(0, "1.x");
  public static final EnumCmpVersion TWO_X = new EnumCmpVersion(1, "2.x");

  private EnumCmpVersion(int value, String text)
  {
    super(value, text);
  }
}

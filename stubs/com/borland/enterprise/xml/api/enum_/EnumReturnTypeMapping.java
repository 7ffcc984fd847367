/*
 * Stand-in for EnumReturnTypeMapping of the maker's descriptor API (com.borland.enterprise.xml.api.enum_), which can't
 * be had: the result-type-mapping of a query; DEFAULT, without text, leaves the element out, by the text the descriptor holds.
 */
package com.borland.enterprise.xml.api.enum_;

import com.borland.enterprise.util.Enum;

public class EnumReturnTypeMapping extends Enum
{
  public static final EnumReturnTypeMapping DEFAULT = new EnumReturnTypeMapping(0, null);
  public static final EnumReturnTypeMapping LOCAL = new EnumReturnTypeMapping(1, "Local");
  public static final EnumReturnTypeMapping REMOTE = new EnumReturnTypeMapping(2, "Remote");

  private EnumReturnTypeMapping(int value, String text)
  {
    super(value, text);
  }
}

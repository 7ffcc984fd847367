/*
 * Stand-in for EnumMultiplicity of the maker's descriptor API (com.borland.enterprise.xml.api.enum_), which can't
 * be had: the multiplicity of a relationship role, by the text the descriptor holds.
 */
package com.borland.enterprise.xml.api.enum_;

import com.borland.enterprise.util.Enum;

public class EnumMultiplicity extends Enum
{
  public static final EnumMultiplicity ONE = new EnumMultiplicity(0, "One");
  public static final EnumMultiplicity MANY = new EnumMultiplicity(1, "Many");

  private EnumMultiplicity(int value, String text)
  {
    super(value, text);
  }
}

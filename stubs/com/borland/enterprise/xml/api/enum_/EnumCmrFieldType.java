/*
 * Stand-in for EnumCmrFieldType of the maker's descriptor API (com.borland.enterprise.xml.api.enum_), which can't
 * be had: the cmr-field-type of a relationship role; NONE, without text, stands for no type, by the text the descriptor holds.
 */
package com.borland.enterprise.xml.api.enum_;

import com.borland.enterprise.util.Enum;

public class EnumCmrFieldType extends Enum
{
  public static final EnumCmrFieldType NONE = new EnumCmrFieldType(0, null);
  public static final EnumCmrFieldType COLLECTION = new EnumCmrFieldType(1, "java.util.Collection");
  public static final EnumCmrFieldType SET = new EnumCmrFieldType(2, "java.util.Set");

  private EnumCmrFieldType(int value, String text)
  {
    super(value, text);
  }
}

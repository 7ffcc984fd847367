/*
 * Stand-in for EnumSessionType of the maker's descriptor API (com.borland.enterprise.xml.api.enum_), which can't
 * be had: the session-type of a session bean, by the text the descriptor holds.
 */
package com.borland.enterprise.xml.api.enum_;

import com.borland.enterprise.util.Enum;

public class EnumSessionType extends Enum
{
  public static final EnumSessionType STATEFUL = new EnumSessionType(0, "Stateful");
  public static final EnumSessionType STATELESS = new EnumSessionType(1, "Stateless");

  private EnumSessionType(int value, String text)
  {
    super(value, text);
  }
}

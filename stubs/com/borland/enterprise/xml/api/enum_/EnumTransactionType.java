/*
 * Stand-in for EnumTransactionType of the maker's descriptor API (com.borland.enterprise.xml.api.enum_), which can't
 * be had: the transaction-type of a session or message-driven bean, by the text the descriptor holds.
 */
package com.borland.enterprise.xml.api.enum_;

import com.borland.enterprise.util.Enum;

public class EnumTransactionType extends Enum
{
  public static final EnumTransactionType BEAN = new EnumTransactionType(0, "Bean");
  public static final EnumTransactionType CONTAINER = new EnumTransactionType(1, "Container");

  private EnumTransactionType(int value, String text)
  {
    super(value, text);
  }
}

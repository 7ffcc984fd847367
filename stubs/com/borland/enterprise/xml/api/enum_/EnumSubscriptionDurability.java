/*
 * Stand-in for EnumSubscriptionDurability of the maker's descriptor API (com.borland.enterprise.xml.api.enum_), which can't
 * be had: the subscription-durability of a message-driven bean, by the text the descriptor holds.
 */
package com.borland.enterprise.xml.api.enum_;

import com.borland.enterprise.util.Enum;

public class EnumSubscriptionDurability extends Enum
{
  public static final EnumSubscriptionDurability DURABLE = new EnumSubscriptionDurability(0, "Durable");
  public static final EnumSubscriptionDurability NONDURABLE = new EnumSubscriptionDurability(1, "NonDurable");

  private EnumSubscriptionDurability(int value, String text)
  {
    super(value, text);
  }
}

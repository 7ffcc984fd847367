/*
 * Stand-in for EnumAcknowledgeMode of the maker's descriptor API (com.borland.enterprise.xml.api.enum_), which can't
 * be had: the acknowledge-mode of a message-driven bean, by the text the descriptor holds.
 */
package com.borland.enterprise.xml.api.enum_;

import com.borland.enterprise.util.Enum;

public class EnumAcknowledgeMode extends Enum
{
  public static final EnumAcknowledgeMode AUTO_ACKNOWLEDGE = new EnumAcknowledgeMode(0, "Auto-acknowledge");
  public static final EnumAcknowledgeMode DUPS_OK_ACKNOWLEDGE = new EnumAcknowledgeMode(1, "Dups-ok-acknowledge");

  private EnumAcknowledgeMode(int value, String text)
  {
    super(value, text);
  }
}

/*
 * Stand-in for EnumDestinationType of the maker's descriptor API (com.borland.enterprise.xml.api.enum_), which can't
 * be had: the destination-type of a message-driven bean, by the text the descriptor holds.
 */
package com.borland.enterprise.xml.api.enum_;

import com.borland.enterprise.util.Enum;

public class EnumDestinationType extends Enum
{
  public static final EnumDestinationType QUEUE = new EnumDestinationType(0, "javax.jms.Queue");
  public static final EnumDestinationType TOPIC = new EnumDestinationType(1, "javax.jms.Topic");

  private EnumDestinationType(int value, String text)
  {
    super(value, text);
  }
}

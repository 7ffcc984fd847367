/*
 * Stand-in for EnumPersistenceType of the maker's descriptor API (com.borland.enterprise.xml.api.enum_), which can't
 * be had: the persistence-type of an entity bean, by the text the descriptor holds.
 */
package com.borland.enterprise.xml.api.enum_;

import com.borland.enterprise.util.Enum;

public class EnumPersistenceType extends Enum
{
  public static final EnumPersistenceType BEAN = new EnumPersistenceType(0, "Bean");
  public static final EnumPersistenceType CONTAINER = new EnumPersistenceType(1, "Container");

  private EnumPersistenceType(int value, String text)
  {
    super(value, text);
  }
}

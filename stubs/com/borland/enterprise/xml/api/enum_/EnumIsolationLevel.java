/*
 * Stand-in for EnumIsolationLevel of the maker's descriptor API (com.borland.enterprise.xml.api.enum_), which can't
 * be had: the isolation level of a datasource, by the text the descriptor holds.
 */
package com.borland.enterprise.xml.api.enum_;

import com.borland.enterprise.util.Enum;

public class EnumIsolationLevel extends Enum
{
  public static final EnumIsolationLevel TRANSACTION_NONE = new EnumIsolationLevel(0, "TRANSACTION_NONE");
  public static final EnumIsolationLevel TRANSACTION_READ_UNCOMMITTED = new EnumIsolationLevel(1, "TRANSACTION_READ_UNCOMMITTED");
  public static final EnumIsolationLevel TRANSACTION_READ_COMMITTED = new EnumIsolationLevel(2, "TRANSACTION_READ_COMMITTED");
  public static final EnumIsolationLevel TRANSACTION_REPEATABLE_READ = new EnumIsolationLevel(3, "TRANSACTION_REPEATABLE_READ");
  public static final EnumIsolationLevel TRANSACTION_SERIALIZABLE = new EnumIsolationLevel(4, "TRANSACTION_SERIALIZABLE");

  private EnumIsolationLevel(int value, String text)
  {
    super(value, text);
  }
}

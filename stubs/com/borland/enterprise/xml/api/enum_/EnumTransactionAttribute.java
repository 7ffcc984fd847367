/*
 * Stand-in for EnumTransactionAttribute of the maker's descriptor API (com.borland.enterprise.xml.api.enum_), which can't
 * be had: the trans-attribute of a container transaction, by the text the descriptor holds.
 */
package com.borland.enterprise.xml.api.enum_;

import com.borland.enterprise.util.Enum;

public class EnumTransactionAttribute extends Enum
{
  public static final EnumTransactionAttribute NOT_SUPPORTED = new EnumTransactionAttribute(0, "NotSupported");
  public static final EnumTransactionAttribute SUPPORTS = new EnumTransactionAttribute(1, "Supports");
  public static final EnumTransactionAttribute REQUIRED = new EnumTransactionAttribute(2, "Required");
  public static final EnumTransactionAttribute REQUIRES_NEW = new EnumTransactionAttribute(3, "RequiresNew");
  public static final EnumTransactionAttribute MANDATORY = new EnumTransactionAttribute(4, "Mandatory");
  public static final EnumTransactionAttribute NEVER = new EnumTransactionAttribute(5, "Never");

  private EnumTransactionAttribute(int value, String text)
  {
    super(value, text);
  }
}

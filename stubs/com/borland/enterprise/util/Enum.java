/*
 * Stand-in for Enum of the maker's enterprise library (com.borland.enterprise.util), which can't
 * be had: the base of the descriptor enumerations. Each constant is registered with its class so
 * that the text read from a descriptor maps back to the one constant.
 */
package com.borland.enterprise.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Enum implements IEnum
{
  private static final Map constants = new HashMap();

  private final int value;
  private final String text;

  protected Enum(int value, String text)
  {
    this.value = value;
    this.text = text;
    synchronized (constants) {
      List list = (List) constants.get(getClass());
      if (list == null)
        constants.put(getClass(), list = new ArrayList());
      list.add(this);
    }
  }

  public int getValue()
  {
    return value;
  }

  public String getText()
  {
    return text;
  }

  public String toString()
  {
    return text;
  }

  /**
   * The constant of that class whose text is the given one (case ignored), or null. A null text
   * gives the constant that has no text, where the class has one.
   */
  public static Enum fromText(Class enumClass, String text)
  {
    try {
      Class.forName(enumClass.getName(), true, enumClass.getClassLoader());
    }
    catch (ClassNotFoundException ex) {
      return null;
    }
    synchronized (constants) {
      List list = (List) constants.get(enumClass);
      if (list != null) {
        for (Iterator i = list.iterator(); i.hasNext(); ) {
          Enum e = (Enum) i.next();
          if (text == null ? e.text == null : e.text != null && e.text.equalsIgnoreCase(text.trim()))
            return e;
        }
      }
    }
    return null;
  }
}

/*
 * Pairs a model object with a name and a value string whose meaning depends on the constructor. A
 * type identifier gives its own name twice, an argument the name of its type, and a hint its
 * escaped value. A member given with a number stores that number as decimal text. A member alone
 * stores its type name, and a type stores a null value.
 */
package com.borland.jbuilder.template.engine;

import com.borland.jbuilder.cot.CotArgument;
import com.borland.jbuilder.cot.CotHint;
import com.borland.jbuilder.cot.CotMember;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.CotTypeIdentifier;

public class CotObjectInterface
{
  private Object object;
  private String value;
  private String name;

  public String getValue()
  {
    return value;
  }

  public String getName()
  {
    return name;
  }

  public Object getObject()
  {
    return object;
  }

  public CotObjectInterface(CotTypeIdentifier tid)
  {
   object = tid;
   name   = tid.getName();
   value  = tid.getName();
  }

  public CotObjectInterface(CotArgument tref)
  {
    object = tref;
    name   = tref.getName();
    value  = tref.getType().getName();
  }

  public CotObjectInterface(CotHint h)
  {
    object = h;
    name   = h.getName();
    value  = h.getEscapedValue();
  }

  public CotObjectInterface(CotMember m, int n)
  {
    object = m;
    name   = m.getName();
    value  = String.valueOf(n);
  }

  /**
   * A member with no type gets a null value instead of failing on getName.
   */
  public CotObjectInterface(CotMember m)
  {
    object = m;
    name   = m.getName();
    if (m.getType() != null)
    {
      value = m.getType().getName();
    }
    else
    {
      value = null;
    }
  }

  public CotObjectInterface(CotType tref)
  {
    object = tref;
    name = tref.getName();
    value = null;
  }
}

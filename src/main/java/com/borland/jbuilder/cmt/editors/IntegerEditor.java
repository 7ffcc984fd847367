/*
 * Integer editor whose Java initializer wraps the text, e.g. new Integer(5).
 */
package com.borland.jbuilder.cmt.editors;

public class IntegerEditor extends I_Editor
{


  public IntegerEditor ()
  {
  }

  public String getJavaInitializationString ()
  {
    return "new Integer(" + getAsText() + ")";
  }

}

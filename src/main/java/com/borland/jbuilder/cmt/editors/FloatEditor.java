package com.borland.jbuilder.cmt.editors;

/**
 * A PropertyEditor for Floats that generates a Float constructor call.
 */
public class FloatEditor extends F_Editor {

  /**
   * A null value yields the text "new Float(null)".
   */
  public String getJavaInitializationString() {
    return "new Float(" + getAsText() + ")";
  }
}

package com.borland.jbuilder.cmt.editors;

/**
 * A PropertyEditor for Doubles that generates a Double constructor call.
 */
public class DoubleEditor extends D_Editor {

  /**
   * A null value yields the text "new Double(null)".
   */
  public String getJavaInitializationString() {
    return "new Double(" + getAsText() + ")";
  }
}

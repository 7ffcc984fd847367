/*
 * Parses the hint text as a decimal int, or returns null with no hint.
 */
package com.borland.jbuilder.cot.dm.accessors;

class IntAccessor extends PropertyAccessor {
  public Object getHintValue() {
    String hintText = (String) super.getHintValue();
    // Non-numeric text makes the Integer constructor throw NumberFormatException.
    return (hintText != null) ? new Integer(hintText) : null;
  }
}

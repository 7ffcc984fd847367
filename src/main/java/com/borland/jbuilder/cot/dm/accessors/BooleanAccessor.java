/*
 * Turns the stored hint text into a Boolean by parsing it, or returns null when there is no hint.
 */
package com.borland.jbuilder.cot.dm.accessors;

class BooleanAccessor extends PropertyAccessor {
  public Object getHintValue() {
    String hintText = (String) super.getHintValue();
    // new Boolean(String) yields TRUE only for "true", ignoring case; any other text, such as
    // "yes", gives FALSE.
    return (hintText != null) ? new Boolean(hintText) : null;
  }
}

package com.borland.jbuilder.cot.dm.accessors;

class BooleanAccessor extends PropertyAccessor {
  public Object getHintValue() {
    String s = (String) super.getHintValue();
    // Any text other than "true", ignoring case, parses as false.
    return (s != null) ? new Boolean(s) : null;
  }
}

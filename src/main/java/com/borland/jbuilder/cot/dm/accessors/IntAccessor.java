package com.borland.jbuilder.cot.dm.accessors;

class IntAccessor extends PropertyAccessor {
  public Object getHintValue() {
    String s = (String) super.getHintValue();
    // A malformed hint throws NumberFormatException to the caller.
    return (s != null) ? new Integer(s) : null;
  }
}

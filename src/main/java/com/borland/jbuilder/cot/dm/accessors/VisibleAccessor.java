package com.borland.jbuilder.cot.dm.accessors;

class VisibleAccessor extends BooleanAccessor {
  public Object getHintValue() {
    //1 for true, 0 for false, -1 when there is no hint
    Boolean bool = (Boolean) super.getHintValue();
    if (bool != null) {
      // Maps the hint onto 1 or 0, with -1 meaning no hint.
      return new Integer(bool.booleanValue() ? 1 : 0);
    }
    else
      return new Integer( -1);
  }

  public void addHintValue(Object value) {
    if (value instanceof Integer) {
      Integer intgr = (Integer) value;
      switch (intgr.intValue()) {
        // A 1 stores "true" and a 0 stores "false".
        // Values other than 0 and 1 add nothing.
        case 1:
          super.addHintValue(Boolean.TRUE);
          //NOTE: does not fall through: the second case is not executed
          break;
        case 0:
          super.addHintValue(Boolean.FALSE);
      }
    }
  }
}

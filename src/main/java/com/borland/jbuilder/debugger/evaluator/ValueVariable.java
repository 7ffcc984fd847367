/*
 * A DummyVariable named sName that wraps a given JDI Value.
 */
package com.borland.jbuilder.debugger.evaluator;

import com.sun.jdi.Value;

class ValueVariable extends DummyVariable {
  public ValueVariable(String sName, Value value) {
    super(sName, value);
  }
}

package com.borland.jbuilder.debugger;

import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

/**
 * The com.sun.jdi.Value instance used to encapsulate an error message.
 */
public class ErrorValue implements Value {
  private String message;

  public String toString() {
    // Angle brackets mark the text as an error, not a value.
    return "<" + message + '>';
  }

  // com.sun.jdi.Mirror methods
  public VirtualMachine virtualMachine() {
    // Has no backing VM; callers must handle null here and from type().
    return null;
  }

  // com.sun.jdi.Value methods
  public Type type() {
    return null;
  }

  public ErrorValue(String message) {
    this.message = message;
  }
}

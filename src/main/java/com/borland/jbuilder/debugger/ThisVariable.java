/*
 * Wraps the receiver of one stack frame as a read-only Variable, fetching it from the frame anew
 * on each read.
 */
package com.borland.jbuilder.debugger;

import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.StackFrame;
import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

/**
 * 'this' is special. Can't set it, can only get it, always same type,
 * always same name.
 */
public class ThisVariable implements Variable {
  private StackFrame frame;

  public ThisVariable(StackFrame frame) {
    this.frame = frame;
  }

  public VirtualMachine virtualMachine() {
    return frame.virtualMachine();
  }

  public Value getValue() {
    try {
      return frame.thisObject();
    }
    catch (InvalidStackFrameException ex) {
      // The frame turns invalid once its thread resumes, so a stale frame yields an error value
      // instead of an exception.
      return new ErrorValue(DebugResources.getResourceString(405));
    }
    catch (Exception ex) {
      return new ErrorValue(ex.toString());
    }
  }

  public String setValue(Value value) {
    // Assignment is always refused; callers treat a non-null result as the failure text.
    return "The value of 'this' cannot be changed";
  }

  public Type getType() {
    return getValue().type();
  }

  public String getDescription() {
    return "this";
  }

  public String getKind() {
    return DebugResources.getResourceString(404);
  }

}

/*
 * Variable backed by one local slot in a thread's stack frame. Reads and writes go through the
 * cached StackFrame, and when one fails the frame is fetched again from the thread at the same
 * depth and the call is tried once more. A frame invalidated by resuming the thread can therefore
 * still be used after the thread suspends again. Errors on the second try come back as an
 * ErrorValue or a message string instead of exceptions.
 */
package com.borland.jbuilder.debugger;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

/**
 * <p>Title: Stack Frame Variable</p>
 * <p>Represents a local variable or method parameter in a stack frame</p>
 */
public class StackFrameVariable
  implements Variable
{
  private LocalVariable localVariable;
  private StackFrame stackFrame;
  private int frameDepth;
  private ThreadReference thread;

  // --- Variable Interface ---

  /**
   * virtualMachine
   *
   * @return VirtualMachine
   */
  public VirtualMachine virtualMachine()
  {
    VirtualMachine result = stackFrame.virtualMachine();
    // A null result triggers one refresh from the thread before the machine is read again.
    if (result == null)
    {
      refreshStackFrame();
      result = stackFrame.virtualMachine();
    }
    return result;
  }

  /**
   * getValue
   *
   * @return Value
   */
  public Value getValue()
  {
    // The loop runs at most twice: the first failure refreshes the frame, and the second returns
    // an ErrorValue, for example a fixed message when the frame is invalid both times.
    boolean first = true;
    while (true) {
      try {
        return stackFrame.getValue(localVariable);
      }
      catch (IllegalArgumentException ex) {
        if (!first)
          return new ErrorValue(DebugResources.getResourceString(237));
      }
      catch (InvalidStackFrameException ex) {
        if (!first)
          return new ErrorValue(DebugResources.getResourceString(240));
      }
      catch (Exception ex) {
        if (!first)
          return new ErrorValue(ex.toString());
      }
      refreshStackFrame();
      first = false;
    }
  }

  /**
   * setValue
   *
   * @param newValue Value
   * @return String
   */
  public String setValue(Value newValue)
  {
    // Returns null on success and an error message otherwise, using the same single retry as
    // getValue.
    boolean first = true;
    while (true) {
      try {
        stackFrame.setValue(localVariable, newValue);
        return null;
      }
      catch (IllegalArgumentException ex) {
        if (!first)
          return DebugResources.getResourceString(237);
      }
      catch (InvalidStackFrameException ex) {
        if (!first)
          return DebugResources.getResourceString(240);
      }
      catch (InvalidTypeException ex) {
        if (!first)
          return DebugResources.getResourceString(251);
      }
      catch (Exception ex) {
        if (!first)
          return ex.toString();
      }
      refreshStackFrame();
      first = false;
    }
  }

  /**
   * getType
   *
   * @return Type
   */
  public Type getType()
  {
    try {
      return this.localVariable.type();
    }
    catch (ClassNotLoadedException ex) {
      // Null when the variable's type is not yet loaded in the target machine.
      return null;
    }
  }

  /**
   * getDescription
   *
   * @return String
   */
  public String getDescription()
  {
    return localVariable.name() + ": " + localVariable.typeName();
  }

  public String getKind()
  {
    return DebugResources.getResourceString(252);
  }

  private void refreshStackFrame()
  {
    try {
      // Any failure is swallowed and the old frame is kept, so the retry fails again and reports
      // its error.
      stackFrame = thread.frame(frameDepth); // can not "refresh" sort of stack frame, so get the whole thing
    }
    catch (Exception ex) {
    }
  }

  public StackFrameVariable(StackFrame stackFrame,
                            int frameDepth, LocalVariable localVariable)
  {
    this.stackFrame = stackFrame;
    this.frameDepth = frameDepth;
    this.localVariable = localVariable;
    // The thread is kept so that the frame can be fetched again after the original one is
    // invalidated.
    this.thread = stackFrame.thread();
  }
}

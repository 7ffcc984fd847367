/*
 * Exposes one field of one specific object as a Variable. Reads and writes go through the owning
 * ObjectReference, and JDI failures are turned into ErrorValue results or message strings instead
 * of being thrown.
 */
package com.borland.jbuilder.debugger;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.Field;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

/**
 * Adapter for com.sun.jdi.Field
 *
 */

public class FieldVariable implements Variable {
  private Field field;
  private ObjectReference owner;

  public FieldVariable(ObjectReference owner, Field field) {
    this.owner = owner;
    this.field = field;
  }

  /**
   * @return the field
   */
  public Field getField() {
      return field;
  }

  /**
   * A collected owner yields an ErrorValue with message 225; any other exception yields an
   * ErrorValue holding the exception text.
   */
  public Value getValue() {
    try {
      return owner.getValue(field);
    }
    catch (ObjectCollectedException ee) {
      return new ErrorValue(DebugResources.getResourceString(225));
    }
    catch (Exception ex) {
      return new ErrorValue(ex.toString());
    }
  }

  /**
   * Returns null on success and an error message otherwise; a type mismatch maps to message 212.
   */
  public String setValue(Value newValue) {
    try {
      owner.setValue(field, newValue);
      return null;
    }
    catch (ObjectCollectedException ee) {
      return DebugResources.getResourceString(225);
    }
    catch (InvalidTypeException ee) {
      return DebugResources.getResourceString(212);
    }
    catch (Exception ex) {
      return ex.toString();
    }
  }

  /**
   * Returns null when the field's type has not yet been loaded in the target.
   */
  public Type getType() {
    try {
      return field.type();
    }
    catch (ClassNotLoadedException cnle) {
      return null;
    }
  }

  public String getDescription() {
    return field.name() + ": " + field.typeName();
  }

  public String getKind() {
    return DebugResources.getResourceString(211);
  }

  public VirtualMachine virtualMachine() {
    return owner.virtualMachine();
  }

}

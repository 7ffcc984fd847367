/*
 * Exposes one static field of a debuggee type as a Variable, reading and writing it through JDI's
 * ReferenceType and ClassType calls. Reads never throw: failures come back as an ErrorValue
 * carrying a message, while writes return null on success or a resource message saying why the
 * value was rejected.
 */
package com.borland.jbuilder.debugger;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.VMMismatchException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

public class StaticFieldVariable implements Variable {

  private ReferenceType referenceType;
  private Field field = null;

  public StaticFieldVariable(ReferenceType rt, Field f) {
    this.referenceType = rt;
    this.field = f;
  }

  public VirtualMachine virtualMachine() {
    return referenceType.virtualMachine();
  }

  public Value getValue() {
    try {
      // JDI reads static fields straight from the type, so no object or thread is needed.
      return referenceType.getValue(field);
    }
    catch (ObjectCollectedException ex) {
      return new ErrorValue(DebugResources.getResourceString(224));
    }
    catch (Exception ex) {
      return new ErrorValue(ex.toString());
    }
  }

  public String setValue(Value value) {
    try {
      // Only ClassType offers a setter for static fields; other reference types are refused with
      // the same message used for an illegal argument.
      if (referenceType instanceof ClassType) {
        ( (ClassType) referenceType).setValue(field, value);
        return null;
      }
      else {
        return DebugResources.getResourceString(220);
      }
    }
    catch (IllegalArgumentException ile) {
      return DebugResources.getResourceString(220);
    }
    catch (ClassNotLoadedException clnl) {
      return DebugResources.getResourceString(115);
    }
    catch (InvalidTypeException it) {
      return DebugResources.getResourceString(212);
    }
    catch (ObjectCollectedException ex) {
      return DebugResources.getResourceString(226);
    }
    catch (VMMismatchException ex) {
      return DebugResources.getResourceString(92);
    }
  }

  public Type getType() {
    try {
      return field.type();
    }
    catch (ClassNotLoadedException ex) {
      // Null means the field's type is not yet loaded in the target VM, so callers must cope with
      // a missing type.
      return null;
    }
  }

  public String getDescription() {
    return field.name() + ": " + field.typeName();
  }

  public String getKind() {
    return DebugResources.getResourceString(381);
  }

  public Field getField() {
    return field;
  }

}

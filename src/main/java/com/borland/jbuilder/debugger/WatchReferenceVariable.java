/*
 * Variable that wraps one ObjectReference, used for reference watches. virtualMachine, getType and
 * getDescription all read from the wrapped reference. WatchTreeModel keeps these variables cached
 * across markDirty.
 */
package com.borland.jbuilder.debugger;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

public class WatchReferenceVariable implements Variable {
  private ObjectReference reference;

  public VirtualMachine virtualMachine() {
    return this.reference.virtualMachine();
  }

  public Value getValue() {
    return this.reference;
  }

  /**
   * Only an ObjectReference is accepted: success returns null, and any other value returns a
   * resource error string and leaves the reference unchanged.
   */
  public String setValue(Value value) {
    if (value instanceof ObjectReference) {
      this.reference = (ObjectReference)value;
      return null;
    } else {
      return DebugResources.getResourceString(331);
    }
  }

  public Type getType() {
    return this.reference.type();
  }

  public String getDescription() {
    return DebugResources.getResourceString(287) + this.reference.type().name();
  }

  /**
   * Chooses the kind text by reference type: array, then class object, otherwise a plain object.
   */
  public String getKind() {
    if (this.reference instanceof ArrayReference) {
      return DebugResources.getResourceString(44);
    } else {
      return this.reference instanceof ClassObjectReference ? DebugResources.getResourceString(118) : DebugResources.getResourceString(272);
    }
  }

  public WatchReferenceVariable(ObjectReference ref) {
    super();
    this.reference = ref;
  }
}

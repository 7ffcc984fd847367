/*
 * Debugger variable that pairs a JDI value with a reference type picked by a cast. It reports that
 * type instead of the value's runtime type, and its description is the type's name. setValue
 * changes nothing and returns a formatted message naming the variable. Its kind comes from the
 * same message as DummyVariable's.
 */
package com.borland.jbuilder.debugger.evaluator;

import com.borland.jbuilder.debugger.Variable;
import com.borland.primetime.util.Strings;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

public class CastObjectVariable implements Variable {
    private Value value;
    private ReferenceType referenceType;

    public CastObjectVariable(Value value, ReferenceType ref) {
        this.value = value;
        referenceType = ref;
    }

    public Value getValue() {
        return value;
    }

    public Type getType() {
        return referenceType != null ? referenceType : null;
    }

    public String getDescription() {
        return referenceType.name();
    }

    public String getKind() {
        return ResourceMessages.getMessage(8);
    }

    public String setValue(Value newValue) {
        return Strings.format(ResourceMessages.getMessage(11), getDescription());
    }

    public VirtualMachine virtualMachine() {
        // In JDI a null reference is a Java null, so it has no virtual machine to report.
        return value != null ? value.virtualMachine() : null;
    }

    public ReferenceType getReferenceType() {
        return referenceType;
    }
}

/*
 * Debugger variable holding only a description and a JDI value. Its type and virtual machine come
 * from the value. The description can be replaced after construction. setValue changes nothing and
 * returns a formatted message naming the description.
 */
package com.borland.jbuilder.debugger.evaluator;

import com.borland.jbuilder.debugger.Variable;
import com.borland.primetime.util.Strings;
import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

public class DummyVariable implements Variable {
    private Value value;
    private String desc;

    public DummyVariable(String _desc, Value _value) {
        // A null description becomes the text "null" at construction; setDescription does not
        // apply this rule.
        desc = _desc == null ? "null" : _desc;
        value = _value;
    }

    public Value getValue() {
        return value;
    }

    public Type getType() {
        // A JDI null reference is a Java null and has no type, so null is returned.
        return value != null ? value.type() : null;
    }

    public String getDescription() {
        return desc;
    }

    public String getKind() {
        return ResourceMessages.getMessage(8);
    }

    public String setValue(Value newValue) {
        return Strings.format(ResourceMessages.getMessage(11), desc);
    }

    public VirtualMachine virtualMachine() {
        return value != null ? value.virtualMachine() : null;
    }

    public void setDescription(String description) {
        this.desc = description;
    }
}

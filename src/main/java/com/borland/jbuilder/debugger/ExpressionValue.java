/*
 * JDI Value that only carries display text for toString; virtualMachine and type return null, so
 * callers must not rely on either.
 */
package com.borland.jbuilder.debugger;

import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

public class ExpressionValue implements Value {
    private String text;

    public String toString() {
        return text;
    }

    public ExpressionValue(String text) {
        this.text = text;
    }

    public VirtualMachine virtualMachine() {
        return null;
    }

    public Type type() {
        return null;
    }
}

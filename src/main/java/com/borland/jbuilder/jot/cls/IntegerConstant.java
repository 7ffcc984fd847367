/*
 * Holds an int constant from a class file. It widens the value for the long, float and double
 * getters and narrows it with Java casts for the smaller types; getBoolean is unsupported.
 */
package com.borland.jbuilder.jot.cls;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotPrimitiveClass;

class IntegerConstant extends ConstantValueAttribute {

    public boolean isPrimitive() {
        return true;
    }

    public String toString() {
        // No suffix is added, unlike LongConstant's L.
        return Integer.toString(value);
    }

    public double getDouble() {
        return value;
    }

    public float getFloat() {
        return value;
    }

    public long getLong() {
        return value;
    }

    public int getInt() {
        return value;
    }

    public short getShort() {
        return (short)value;
    }

    public byte getByte() {
        // Narrowing keeps only the low bits: 300 gives byte 44, and -1 gives char 65535.
        return (byte)value;
    }

    public char getChar() {
        return (char)value;
    }

    public boolean getBoolean() {
        throw new IllegalArgumentException();
    }

    public Object get() {
        return new Integer(value);
    }

    public JotClass getType() {
        return JotPrimitiveClass.intType;
    }

    public String getText() {
        return String.valueOf(value);
    }

    static IntegerConstant of(int i) {
        return new IntegerConstant(i);
    }

    IntegerConstant(int i) {
        this.value = i;
    }

    private int value;

}

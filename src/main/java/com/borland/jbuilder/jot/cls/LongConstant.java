/*
 * Holds a long constant from a class file and converts it to the other numeric types with Java
 * cast rules; getBoolean is unsupported.
 */
package com.borland.jbuilder.jot.cls;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotPrimitiveClass;

class LongConstant extends ConstantValueAttribute {

    public boolean isPrimitive() {
        return true;
    }

    public String toString() {
        // The L suffix makes the text a valid long literal in Java source.
        return Long.toString(value) + "L";
    }

    public double getDouble() {
        return value;
    }

    public float getFloat() {
        // Large values may lose precision when converted to float.
        return value;
    }

    public long getLong() {
        return value;
    }

    public int getInt() {
        // Only the low 32 bits survive: 4294967297L gives 1, and the short, byte and char getters
        // narrow from that int.
        return ((int)value);
    }

    public short getShort() {
        return (short)((int)value);
    }

    public byte getByte() {
        return (byte)((int)value);
    }

    public char getChar() {
        return (char)((int)value);
    }

    public boolean getBoolean() {
        throw new IllegalArgumentException();
    }

    public Object get() {
        return new Long(value);
    }

    public JotClass getType() {
        return JotPrimitiveClass.longType;
    }

    public String getText() {
        return String.valueOf(value);
    }

    static LongConstant of(long lng) {
        return new LongConstant(lng);
    }

    LongConstant(long lng) {
        this.value = lng;
    }

    private long value;

}

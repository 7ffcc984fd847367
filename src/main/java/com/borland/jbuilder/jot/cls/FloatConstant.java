/*
 * Holds a float constant from a class file and converts it to the other primitive types with Java
 * cast rules. toString produces Java source text for the value, while getText gives the plain
 * decimal form.
 */
package com.borland.jbuilder.jot.cls;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotPrimitiveClass;

class FloatConstant extends ConstantValueAttribute {

    public boolean isPrimitive() {
        return true;
    }

    public String toString() {
        // Infinities and NaN have no literal form, so they are written as division expressions;
        // NaN needs isNaN because NaN never equals itself.
        if (value == Float.POSITIVE_INFINITY) {
            return "1.0f / 0.0f";
        }
        else if (value == Float.NEGATIVE_INFINITY) {
            return "-1.0f / 0.0f";
        }
        else if (Float.isNaN(value)) {
            return "0.0f / 0.0f";
        }
        else if (value == Float.MAX_VALUE) {
            return "intBitsToFloat(0x7f7fffff)";
        }
        else if (value == Float.MIN_VALUE) {
            return "intBitsToFloat(0x1)";
        }
        else {
            return Float.toString(value) + "f";
        }
    }

    public double getDouble() {
        return value;
    }

    public float getFloat() {
        return value;
    }

    public long getLong() {
        return ((long)value);
    }

    public int getInt() {
        return ((int)value);
    }

    public short getShort() {
        // Narrowing goes through int first: 70000.5f becomes 70000, then short 4464.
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
        return new Float(value);
    }

    public JotClass getType() {
        return JotPrimitiveClass.floatType;
    }

    public String getText() {
        return String.valueOf(value);
    }

    static FloatConstant of(float f) {
        return new FloatConstant(f);
    }

    FloatConstant(float f) {
        this.value = f;
    }

    private float value;

}

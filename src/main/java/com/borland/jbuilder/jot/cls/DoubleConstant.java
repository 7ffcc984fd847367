/*
 * Double constant taken from a class file; the narrowing getters apply plain Java casts, and
 * toString writes Java source text that evaluates back to the same value, including the special
 * values.
 */
package com.borland.jbuilder.jot.cls;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotPrimitiveClass;

class DoubleConstant extends ConstantValueAttribute
{

  private double value;

  public boolean isPrimitive() {
    return true;
  }

  static DoubleConstant forValue(double d) {
    return new DoubleConstant(d);
  }

  public double getDouble() {
    return value;
  }

  public float getFloat() {
    return (float)value;
  }

  public long getLong() {
    // Casts truncate toward zero and saturate at the target range, so 3.9 gives 3 and -3.9 gives
    // -3.
    return (long)value;
  }

  public int getInt() {
    return (int)value;
  }

  /**
   * short, byte and char go through int first: 1e10 saturates to 0x7fffffff, and keeping its low
   * 16 bits gives (short) -1.
   */
  public short getShort() {
    return (short)(int)value;
  }

  public byte getByte() {
    return (byte)(int)value;
  }

  public char getChar() {
    return (char)(int)value;
  }

  /**
   * A double has no boolean reading, so this always throws.
   */
  public boolean getBoolean() {
    throw new IllegalArgumentException();
  }

  public Object get() {
    return new Double(value);
  }

  public JotClass getType() {
    return JotPrimitiveClass.doubleType;
  }

  public String getText() {
    return String.valueOf(value);
  }

  /**
   * Double.toString would print Infinity or NaN, which are not Java literals, so those cases are
   * written as expressions instead.
   */
  public String toString() {
		if (value == Double.POSITIVE_INFINITY)
			return "1.0 / 0.0";
		if (value == Double.NEGATIVE_INFINITY)
			return "-1.0 / 0.0";
		if (value == Double.MAX_VALUE)
			return "longBitsToDouble(0x7fefffffffffffffL)";
		if (value == Double.MIN_VALUE)
			return "longBitsToDouble(0x1L)";
		if (Double.isNaN(value))
			return "0.0d / 0.0";
    return Double.toString(value);
  }

  DoubleConstant(double d) {
    value = d;
  }
}

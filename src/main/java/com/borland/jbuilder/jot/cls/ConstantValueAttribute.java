package com.borland.jbuilder.jot.cls;

import com.borland.jbuilder.jot.JotValue;

/**
 * The value of a field as the class file gives it: a ConstantValue entry of the constant pool,
 * or the default value of a field without one. Such a value is read-only and has no place in a
 * source text.
 */
abstract class ConstantValueAttribute extends ConstantPoolEntry implements JotValue {

  /**
   * Not primitive here; DefaultFieldValue overrides this to check its field's type.
   */
  public boolean isPrimitive() {
    return false;
  }

  public void set(Object o) {
    // Every setter throws, since a value read from a class file cannot be changed.
    throw new IllegalArgumentException();
  }

  public void setDouble(double d) {
    throw new IllegalArgumentException();
  }

  public void setFloat(float f) {
    throw new IllegalArgumentException();
  }

  public void setLong(long l) {
    throw new IllegalArgumentException();
  }

  public void setInt(int i) {
    throw new IllegalArgumentException();
  }

  public void setShort(short s) {
    throw new IllegalArgumentException();
  }

  public void setChar(char c) {
    throw new IllegalArgumentException();
  }

  public void setByte(byte b) {
    throw new IllegalArgumentException();
  }

  public void setBoolean(boolean b) {
    throw new IllegalArgumentException();
  }

  public Object getUserData(Object key) {
    // There is no user data store: addUserData drops what it gets, so this is always null.
    return null;
  }

  public void addUserData(Object key, Object data) {
  }

  public int getStartPosition() {
    // Both positions are -1 because the value has no source text.
    return -1;
  }

  public int getEndPosition() {
    return -1;
  }
}

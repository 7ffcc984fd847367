/*
 * A marker holding a value, primitive or not, along with its class and text. The value can be read
 * and written as an Object, or through a setter and getter pair for each Java primitive type.
 */
package com.borland.jbuilder.jot;

public interface JotValue extends JotMarker {
  boolean isPrimitive();
  JotClass getType();
  public String getText();
  public void set(Object o);
  public Object get();
  public void setDouble(double d);
  public double getDouble();
  public void setFloat(float f);
  public float getFloat();
  public void setLong(long l);
  public long getLong();
  public void setInt(int i);
  public int getInt();
  public void setShort(short s);
  public short getShort();
  public void setChar(char c);
  public char getChar();
  public void setByte(byte b);
  public byte getByte();
  public void setBoolean(boolean b);
  public boolean getBoolean();
}

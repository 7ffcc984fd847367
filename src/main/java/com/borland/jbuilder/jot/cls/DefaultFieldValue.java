package com.borland.jbuilder.jot.cls;

import com.borland.jbuilder.jot.JotClass;

/**
 * The value of a field that has no constant value in its class file: the default value of the
 * field's type, zero, false or null.
 */
class DefaultFieldValue extends ConstantValueAttribute {
  private ClsFieldInfo field;

  private String typeName() {
    return field.getType().getName();
  }

  /**
   * A type that does not resolve to a class counts as not primitive.
   */
  public boolean isPrimitive() {
    JotClass type = getType();
    return type != null && type.isPrimitive();
  }

  public JotClass getType() {
    return field.getType().getJotClass();
  }

  /**
   * Boxes the zero of a primitive type; any other type name, a class or an array, gives null.
   */
  public Object get() {
    String type = typeName();
    if (type.equals("boolean")) {
      return Boolean.FALSE;
    }
    if (type.equals("char")) {
      return new Character((char)0);
    }
    if (type.equals("byte")) {
      return new Byte((byte)0);
    }
    if (type.equals("short")) {
      return new Short((short)0);
    }
    if (type.equals("int")) {
      return new Integer(0);
    }
    if (type.equals("long")) {
      return new Long(0);
    }
    if (type.equals("float")) {
      return new Float(0);
    }
    if (type.equals("double")) {
      return new Double(0);
    }
    return null;
  }

  /**
   * The default as Java source writes it: "false", "'\0'", "0L", "0.0f" or "0.0"; "0" for byte,
   * short and int; "null" for every other type.
   */
  public String getText() {
    String type = typeName();
    if (type.equals("boolean")) {
      return "false";
    }
    if (type.equals("char")) {
      return "'\\0'";
    }
    if (type.equals("long")) {
      return "0L";
    }
    if (type.equals("float")) {
      return "0.0f";
    }
    if (type.equals("double")) {
      return "0.0";
    }
    return type.equals("byte") || type.equals("short") || type.equals("int") ? "0" : "null";
  }

  public String toString() {
    return getText();
  }

  /**
   * The getters return zero or false whatever the field's type, as the default of every primitive
   * is zero.
   */
  public double getDouble() {
    return 0;
  }

  public float getFloat() {
    return 0;
  }

  public long getLong() {
    return 0;
  }

  public int getInt() {
    return 0;
  }

  public short getShort() {
    return 0;
  }

  public char getChar() {
    return 0;
  }

  public byte getByte() {
    return 0;
  }

  public boolean getBoolean() {
    return false;
  }

  DefaultFieldValue(ClsFieldInfo field) {
    this.field = field;
  }
}

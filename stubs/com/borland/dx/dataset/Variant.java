// Stand-in for com.borland.dx.dataset.Variant of the maker's DataExpress library (com.borland.dx),
// which cannot be had: a typed value, and the data type codes of columns.
package com.borland.dx.dataset;

import java.math.BigDecimal;

public class Variant implements Cloneable, java.io.Serializable {
  public static final int UNASSIGNED_NULL = 0;
  public static final int ASSIGNED_NULL = 1;
  public static final int BYTE = 2;
  public static final int SHORT = 3;
  public static final int INT = 4;
  public static final int LONG = 5;
  public static final int FLOAT = 6;
  public static final int DOUBLE = 7;
  public static final int BIGDECIMAL = 10;
  public static final int BOOLEAN = 11;
  public static final int INPUTSTREAM = 12;
  public static final int DATE = 13;
  public static final int TIME = 14;
  public static final int TIMESTAMP = 15;
  public static final int STRING = 16;
  public static final int OBJECT = 17;
  public static final int BYTE_ARRAY = 18;

  static final String[] names = {
    "UNASSIGNED_NULL", "ASSIGNED_NULL", "BYTE", "SHORT", "INT", "LONG", "FLOAT", "DOUBLE", null,
    null, "BIGDECIMAL", "BOOLEAN", "INPUTSTREAM", "DATE", "TIME", "TIMESTAMP", "STRING", "OBJECT",
    "BYTE_ARRAY",
  };

  /** The name of a type code, such as "STRING" for STRING. */
  public static String typeName(int type) {
    return type >= 0 && type < names.length && names[type] != null ? names[type] : "UNASSIGNED_NULL";
  }

  /** The type code of a name given by typeName, or UNASSIGNED_NULL. */
  public static int typeId(String name) {
    for (int i = 0; i < names.length; i++)
      if (names[i] != null && names[i].equalsIgnoreCase(name)) return i;
    return UNASSIGNED_NULL;
  }

  /** The type code that holds values of a Java class. */
  public static int typeOf(Class c) {
    if (c == String.class) return STRING;
    if (c == Integer.class || c == int.class) return INT;
    if (c == Boolean.class || c == boolean.class) return BOOLEAN;
    if (c == Short.class || c == short.class) return SHORT;
    if (c == Byte.class || c == byte.class) return BYTE;
    if (c == Long.class || c == long.class) return LONG;
    if (c == Float.class || c == float.class) return FLOAT;
    if (c == Double.class || c == double.class) return DOUBLE;
    if (c == BigDecimal.class) return BIGDECIMAL;
    if (c == java.sql.Date.class) return DATE;
    if (c == java.sql.Time.class) return TIME;
    if (c == java.sql.Timestamp.class) return TIMESTAMP;
    if (c == byte[].class) return BYTE_ARRAY;
    if (c != null && java.io.InputStream.class.isAssignableFrom(c)) return INPUTSTREAM;
    return OBJECT;
  }

  /** A value converted to the Java class of a type code; null stays null. */
  public static Object convert(Object value, int type) {
    if (value == null) return null;
    try {
      switch (type) {
        case STRING: return value.toString();
        case BOOLEAN:
          return value instanceof Boolean ? value : Boolean.valueOf(value.toString().trim());
        case BYTE: return value instanceof Number ? (Object) Byte.valueOf(((Number) value).byteValue()) : Byte.valueOf(value.toString().trim());
        case SHORT: return value instanceof Number ? (Object) Short.valueOf(((Number) value).shortValue()) : Short.valueOf(value.toString().trim());
        case INT: return value instanceof Number ? (Object) Integer.valueOf(((Number) value).intValue()) : Integer.valueOf(value.toString().trim());
        case LONG: return value instanceof Number ? (Object) Long.valueOf(((Number) value).longValue()) : Long.valueOf(value.toString().trim());
        case FLOAT: return value instanceof Number ? (Object) Float.valueOf(((Number) value).floatValue()) : Float.valueOf(value.toString().trim());
        case DOUBLE: return value instanceof Number ? (Object) Double.valueOf(((Number) value).doubleValue()) : Double.valueOf(value.toString().trim());
        case BIGDECIMAL: return value instanceof BigDecimal ? value : new BigDecimal(value.toString().trim());
        case DATE: return value instanceof java.sql.Date ? value : value instanceof java.util.Date ? new java.sql.Date(((java.util.Date) value).getTime()) : java.sql.Date.valueOf(value.toString().trim());
        case TIME: return value instanceof java.sql.Time ? value : value instanceof java.util.Date ? new java.sql.Time(((java.util.Date) value).getTime()) : java.sql.Time.valueOf(value.toString().trim());
        case TIMESTAMP: return value instanceof java.sql.Timestamp ? value : value instanceof java.util.Date ? new java.sql.Timestamp(((java.util.Date) value).getTime()) : java.sql.Timestamp.valueOf(value.toString().trim());
        default: return value;
      }
    }
    catch (IllegalArgumentException ex) {
      throw new DataSetException(value + " is no " + typeName(type));
    }
  }

  private int type = UNASSIGNED_NULL;
  private Object value;

  public Variant() {
  }

  public Variant(int type) {
    this.type = type;
  }

  public int getType() { return type; }

  public boolean isNull() { return value == null; }

  public Object getAsObject() { return value; }

  public void setAsObject(Object value, int type) {
    this.type = value == null ? ASSIGNED_NULL : type;
    this.value = convert(value, type);
  }

  public void setAssignedNull() {
    type = ASSIGNED_NULL;
    value = null;
  }

  public void setUnassignedNull() {
    type = UNASSIGNED_NULL;
    value = null;
  }

  public String getString() { return value == null ? "" : value.toString(); }
  public void setString(String s) { setAsObject(s, STRING); }
  public boolean getBoolean() { return value != null && ((Boolean) convert(value, BOOLEAN)).booleanValue(); }
  public void setBoolean(boolean b) { setAsObject(Boolean.valueOf(b), BOOLEAN); }
  public int getInt() { return value == null ? 0 : ((Integer) convert(value, INT)).intValue(); }
  public void setInt(int i) { setAsObject(Integer.valueOf(i), INT); }
  public Object getObject() { return value; }
  public void setObject(Object o) { setAsObject(o, OBJECT); }

  public Object clone() {
    Variant v = new Variant(type);
    v.value = value;
    return v;
  }

  public boolean equals(Object o) {
    if (!(o instanceof Variant)) return false;
    Object other = ((Variant) o).value;
    return value == null ? other == null : value.equals(other);
  }

  public int hashCode() {
    return value == null ? 0 : value.hashCode();
  }

  public String toString() {
    return getString();
  }
}

/*
 * Describes an entity bean's primary key as parallel lists of field types and names plus an
 * optional key class name, and builds the Java statement that reads the key from entityContext. A
 * single field whose key class (or, with none, field type) is a Java primitive is a primitive key,
 * unboxed through its wrapper. More than one field, or a key class differing from the only field
 * type, makes a wrapped key. The primitive-to-wrapper table is static and built by the first
 * instance.
 */
package com.borland.jbuilder.wizard.ejb;

import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.wizard.entitymodeler.RelationalColumnInfo;

import java.util.Hashtable;
import java.util.Vector;

public class PrimaryKeyDesc {
  protected static final String entContGetPrimKey = "entityContext.getPrimaryKey()";
  private static Hashtable primitiveMap = null;

  /**
   * Entries may be plain type names or RelationalColumnInfo, which getFieldType resolves to the
   * related table's remote class name; indexes match fieldNames.
   */
  private Vector /*of String or RelationalColumnInfo*/ fieldTypes; //type may be String or RelationalColumnInfo
  private Vector /*of String*/ fieldNames;
  private String className = null;

  public PrimaryKeyDesc() {
    fieldTypes = new Vector();
    fieldNames = new Vector();
    initPrimitiveMap();
  }

  private boolean isPrimitiveType(String type) {
    return (primitiveMap.get(type.trim()) != null);
  }

  private void initPrimitiveMap() {
    if (primitiveMap == null) {
      primitiveMap = new Hashtable();
      primitiveMap.put("boolean", "Boolean");
      primitiveMap.put("char", "Character");
      primitiveMap.put("byte", "Byte");
      primitiveMap.put("short", "Short");
      primitiveMap.put("int", "Integer");
      primitiveMap.put("long", "Long");
      primitiveMap.put("float", "Float");
      primitiveMap.put("double", "Double");
    }
  }

  /**
   * Examples: one int field "id" with includeType gives "Integer id = ((Integer)
   * entityContext.getPrimaryKey()).intValue()". A wrapped key of class "a.OrderPK" gives "OrderPK
   * key = (OrderPK) entityContext.getPrimaryKey()", always with its type. One String field "name"
   * gives "String name = (String) entityContext.getPrimaryKey()" when includeType is set.
   */
  public String getPrimaryKeyFromEntityContext(boolean includeType) {
    String src = "";
    String primitiveType;
    String wrappedType;
    if (isPrimitiveKey()) {
      primitiveType = getFieldType(0);
      wrappedType = getPrimitiveMap().get(primitiveType).toString();

      if (includeType) {
        src += wrappedType + " ";
      }
      src += getFieldName(0) + " = " + "((" + wrappedType + ") " + entContGetPrimKey + ")." +
          primitiveType + "Value()";
    }
    else {
      if (isWrappedPK()) {
        src += JotNames.getShortClassName(getPrimaryKeyClassName()) + " " + "key";
      }
      else {
        if (includeType) {
          src += JotNames.getShortClassName(getPrimaryKeyClassName()) + " ";
        }
        src += getFieldName(0);
      }

      src += " = " +
          "(" + JotNames.getShortClassName(getPrimaryKeyClassName()) + ")" +
          " " + entContGetPrimKey;
    }
    return src;
  }

  public Hashtable getPrimitiveMap() {
    return primitiveMap;
  }

  /**
   * Returns true for an empty key, since the loop never runs.
   */
  public boolean isAllFieldsShortAndOrInt() {
    for (int i = 0; i < getKeySize(); ++i) {
      if (!getFieldType(i).equals("int") && !getFieldType(i).equals("short") ) {
        return false;
      }
    }
    return true;
  }

  public void clearKeys() {
    fieldTypes.removeAllElements();
    fieldNames.removeAllElements();

    return;
  }

  /**
   * Unlike clearKeys, also drops the key class name.
   */
  public void reset()
  {
    className = null;
    clearKeys();
  }

  public String getFieldName(int index) {
    return fieldNames.elementAt(index).toString();
  }

  /**
   * Example: "java.lang.String" becomes "String"; a name without a dot is returned as is.
   */
  public String getFieldTypeNoPackage(int index){
    String name = getFieldType(index);
    int p = name.lastIndexOf('.');
    if ( p != -1 ){
      name = name.substring(p+1);
    }

    return name;
  }

  public String getFieldType(int index) {
    Object fieldType =  fieldTypes.elementAt(index);
    if (fieldType instanceof RelationalColumnInfo) {
        return ((RelationalColumnInfo)fieldType).getOtherTableModel().getRemoteClassName();
    }
    return fieldType.toString();
  }

  public int getKeySize() {
    return fieldTypes.size();
  }

  /**
   * Any key size other than one, zero included, is wrapped; with one field it is wrapped only when
   * a class name is set and differs, e.g. class "OrderPK" over field "int".
   */
  public boolean isWrappedPK()
  {

    if ((getKeySize() == 1))
    {
      return (getClassName() != null) && !(getClassName().equals(getFieldType(0)));
    }
    else
    {
      return true;
    }
  }


  /**
   * With no class name the field type decides; with one, only the class name is checked. Example:
   * field "int" and null class name gives true.
   */
  public boolean isPrimitiveKey()
  {
    boolean result = false;

    if ((getKeySize() == 1))
    {
      if ((getClassName() == null) || (getClassName().length() == 0))
      {
        result = isPrimitiveType(getFieldType(0));
      }
      else
      {
        if (isPrimitiveType(getClassName()))
        {
          result = true;
        }
      }
    }

    return result;
  }

  /**
   * Rejects only a single-field key whose class name is a primitive other than the field type,
   * e.g. class "int" over field "long".
   */
  public boolean isLegalClassName()
  {
    if (getKeySize() == 1)
    {
      if ( (getClassName() == null) || (getClassName().length() == 0))
      {
        return true;
      }
      else
      {
        if ((isPrimitiveType(getClassName()) && (!getClassName().equals(getFieldType(0)))))
        {
          return false;
        }
        else
        {
          return true;
        }

      }
    }
    else
    {
      return true;
    }
  }

  /**
   * Both lists grow together so index i names and types the same field; duplicates are not
   * checked.
   */
  public void addKey(Object fieldType, String name) {
    this.fieldTypes.addElement(fieldType);
    this.fieldNames.addElement(name);
    return;
  }

  /**
   * Falls back to the first field type, which throws when no key fields exist and no class name is
   * set.
   */
  public String getPrimaryKeyClassName() {
    return (className == null)? getFieldType(0) : className;
  }

  public String getClassName() {
    return className;
  }

  public void setClassName(String className) {
    this.className = className;
  }
}

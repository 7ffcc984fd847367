/*
 * Describes one field read from a compiled class, as a JotField. It keeps the declaring class, the
 * simple name, a type resolved from its descriptor text, the modifier bits and a constant value.
 * All three name queries answer with that simple name, and source positions are -1 because there
 * is no source text.
 */
package com.borland.jbuilder.jot.cls;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotField;
import com.borland.jbuilder.jot.JotType;
import com.borland.jbuilder.jot.JotValue;
import com.borland.jbuilder.jot.UserDataCollector;

final class ClsFieldInfo implements JotField
{

  /**
   * Package-visible, like name, so other classes in this package can read or set it directly.
   */
  ClsClass declaringClass;
  String name;
  private ClsIdentifier type;
  private int modifiers;
  private ConstantValueAttribute value;
  /**
   * User data store; each add replaces the array with the one UserDataCollector returns, starting
   * from null.
   */
  private Object[] userData;

  public String getFullName() {
    return getName();
  }

  public String getMemberName() {
    return getName();
  }

  public String getObjectName() {
    return getName();
  }

  public Object getUserData(Object key) {
    return UserDataCollector.retrieve(userData, key);
  }

  public void addUserData(Object key, Object data) {
    userData = UserDataCollector.add(userData, key, data);
  }

  public int getEndPosition() {
    return -1;
  }

  public int getStartPosition() {
    return -1;
  }

  public String toString() {
    return "ClsField[name=" + name + ",type=" + type + ",modifiers=" + modifiers + ",value=" + value + "]";
  }

  public JotValue getValue(Object node) {
    return value;
  }

  public JotClass getDeclaringClass() {
    return declaringClass;
  }

  public int getModifiers() {
    return modifiers;
  }

  public JotType getType() {
    return type;
  }

  public String getName() {
    return name;
  }

  /**
   * Type text is resolved against the declaring class. A field with no ConstantValue attribute
   * gets a DefaultFieldValue bound to this field, so value is never null and getValue always has
   * something to return.
   */
  ClsFieldInfo(ClsClass cc, Name aname, String atype, int amodifiers, ConstantValueAttribute v) throws ClsFileError {
    declaringClass = cc;
    name = aname.toString();
    type = new ClsIdentifier(atype, cc);
    modifiers = amodifiers;
    value = v != null ? v : new DefaultFieldValue(this);
  }
}

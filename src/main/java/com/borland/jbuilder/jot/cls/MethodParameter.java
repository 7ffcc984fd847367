/*
 * Parameter of a method read from a compiled class: only its type is known, so the name is null,
 * the modifiers 0 and the positions -1. User data is kept through UserDataCollector as in the
 * other nodes.
 */
package com.borland.jbuilder.jot.cls;

import com.borland.jbuilder.jot.JotParameter;
import com.borland.jbuilder.jot.JotType;
import com.borland.jbuilder.jot.UserDataCollector;

class MethodParameter implements JotParameter
{

  private ClsIdentifier type;
  private Object[] userData;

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

  public int getModifiers() {
    return 0;
  }

  public String getName() {
    return null;
  }

  public JotType getType() {
    return type;
  }

  MethodParameter(ClsIdentifier id) {
    type = id;
  }
}

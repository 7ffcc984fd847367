/*
 * Lets arbitrary user data be attached to a model element and retrieved by key.
 */
package com.borland.jbuilder.cot;

public interface CotElement {
  Object getUserData(Object key);

  void addUserData(Object key, Object value);
}

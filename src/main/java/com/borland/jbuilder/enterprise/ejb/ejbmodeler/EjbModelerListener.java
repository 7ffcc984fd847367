/*
 * Callback fired when modeler view options or module data change.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler;

public interface EjbModelerListener {
  public void viewOptionChanged(Object changedObject);
}

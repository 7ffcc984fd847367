/*
 * Reports whether the app server API is present by trying to load one of its classes by name.
 */
package com.borland.jbuilder.enterprise.ejb;

public class EjbEnablement {
  public EjbEnablement() {
  }

  public static boolean isBorlandAppServerPresent() {
    boolean present = true;
    try {
      Class.forName("com.borland.enterprise.xml.api.IEjbJar");
    } catch (ClassNotFoundException ex) {
      present = false;
    }
    return present;
  }
}

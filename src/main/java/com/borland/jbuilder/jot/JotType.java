/*
 * Names a type and links it to its class model and class source.
 */
package com.borland.jbuilder.jot;

public interface JotType {
  public JotClassSource getJotClassSource();
  public JotClass getJotClass();
  public void setName(String n) throws IllegalAccessException;
  public String getFullName();
  public String getName();
}

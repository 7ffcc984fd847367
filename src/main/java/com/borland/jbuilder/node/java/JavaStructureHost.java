/*
 * Receives a nested outline: newElement opens a child of the current element, and endElement
 * closes it.
 */
package com.borland.jbuilder.node.java;

public abstract interface JavaStructureHost
    extends JavaStructureConstants {
  public abstract void newElement(JavaStructureElement paramJavaStructureElement);

  public abstract void endElement();
}

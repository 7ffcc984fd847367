/*
 * Selection access and printing for a UML diagram; UmlNodeViewer implements it against its current
 * root pane.
 */
package com.borland.jbuilder.uml;

import com.borland.jbuilder.uml.model.UmlObject;

public interface UmlDelegation {

  public com.borland.jbuilder.uml.model.UmlObject getSelection();

  public void select(int classIndex, UmlObject umlObject);

  public void print();
}

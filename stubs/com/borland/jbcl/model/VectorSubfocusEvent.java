// Stand-in for com.borland.jbcl.model.VectorSubfocusEvent of the maker's com.borland.jbcl library,
// which cannot be had: the index a view's selection moves to.
package com.borland.jbcl.model;

public class VectorSubfocusEvent extends java.util.EventObject {
  private int location;

  public VectorSubfocusEvent(Object source, int location) {
    super(source);
    this.location = location;
  }

  public int getLocation() {
    return location;
  }
}

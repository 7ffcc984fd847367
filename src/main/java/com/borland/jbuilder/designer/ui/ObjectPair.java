/*
 * Pairs two objects; equals holds only when both the first and second values are equal by their
 * own equals methods.
 */
package com.borland.jbuilder.designer.ui;

class ObjectPair {
  public boolean equals(Object o) {
    return o instanceof ObjectPair &&
        this.first.equals(((ObjectPair) o).first) &&
        this.second.equals(((ObjectPair) o).second);}

  Object first, second;
  public ObjectPair(Object first, Object second) {this.first = first; this.second = second;}
}

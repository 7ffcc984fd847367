/*
 * A lookup key made of a name and a subcomponent, where null in either part on either side matches
 * anything.
 */
package com.borland.jbuilder.cmt.jb;

import com.borland.jbuilder.cmt.CmtSubcomponent;

class SubcomponentKey {
  CmtSubcomponent subcomponent;

  String name;

  public boolean equals(Object other) {
    // Names compare with equals and subcomponents by identity, so ("b", null) equals ("b", s) for
    // any s.
    return other instanceof SubcomponentKey && (this.name == null || ((SubcomponentKey) other).name == null || ((SubcomponentKey) other).name.equals(this.name)) && (this.subcomponent == null || ((SubcomponentKey) other).subcomponent == null || ((SubcomponentKey) other).subcomponent == this.subcomponent);
  }

  public int hashCode() {
    return (this.name != null ? this.name.hashCode() : 0) + (this.subcomponent != null ? this.subcomponent.hashCode() : 0);
  }

  SubcomponentKey(String name, CmtSubcomponent subcomponent) {
    this.name = name;
    this.subcomponent = subcomponent;
  }
}

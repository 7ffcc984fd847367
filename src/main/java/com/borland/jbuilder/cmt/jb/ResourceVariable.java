/*
 * Pairs a JbResource with the name of the variable that holds it.
 */
package com.borland.jbuilder.cmt.jb;

class ResourceVariable {
  public JbResource resource;
  public String varName;
  ResourceVariable(JbResource jbRes, String varName) {
    this.resource = jbRes;
    this.varName = varName;
  }
}

/*
 * Matches reads and writes of exactly one local variable, by symbol identity.
 */
package com.borland.jbuilder.java.filter;

import com.borland.compiler.symtab.Obj;

public class LocalVarFilter extends AbstractVarFilter {

  protected boolean fieldMatches(Obj obj) {
    return localObj == obj;
  }

  public LocalVarFilter(Obj obj) {
    localObj = obj;
  }

  private Obj localObj;
}

/*
 * Accepts an element only when its getKind() equals the kind given at construction.
 */
package com.borland.jbuilder.jot.src;

class KindMatcher implements SrcFilter {
  final int kind;

  public boolean execute(Object obj) {
    return ((SrcSimpleElement) obj).getKind() == kind;
  }

  KindMatcher(int kindmask) {
    kind = kindmask;
  }
}

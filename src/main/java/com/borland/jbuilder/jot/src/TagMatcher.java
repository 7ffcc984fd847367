/*
 * Accepts an element only when its tag field equals the tag given at construction.
 */
package com.borland.jbuilder.jot.src;

class TagMatcher implements SrcFilter {
  final int tag;

  public boolean execute(Object obj) {
    return ((SrcSimpleElement) obj).tag == tag;
  }

  TagMatcher(int tagmask) {
    tag = tagmask;
  }

}

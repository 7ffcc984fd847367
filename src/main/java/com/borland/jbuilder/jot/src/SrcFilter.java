/*
 * A predicate deciding whether an object passes, used to select child nodes.
 */
package com.borland.jbuilder.jot.src;

interface SrcFilter {
  boolean execute(Object o);
}

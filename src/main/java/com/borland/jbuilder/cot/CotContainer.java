/*
 * Something that looks up the types it declares, by name or all at once.
 */
package com.borland.jbuilder.cot;

public interface CotContainer {
  CotType getDeclaredType(String name);

  CotType[] getDeclaredTypes();
}

package com.borland.compiler.interfaces;

/**
 * Pairs one referenced symbol with the positions where it is used. lines() can hold several
 * positions.
 */
public interface JavaRef {

  /** The positions at which the referenced symbol is referenced.
   */
   int[]   lines();

  /** The referenced symbol.
   */
   JavaSym symbol();
}

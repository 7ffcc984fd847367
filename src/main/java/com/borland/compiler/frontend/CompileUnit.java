/*
 * Pairs a TopLevel tree with a boolean flag, both set by the constructor.
 */
package com.borland.compiler.frontend;

class CompileUnit {
  CompileUnit(TopLevel topLevel, boolean isFlagged) {
    this.tree = topLevel;
    this.isFlagged = isFlagged;
  }

  boolean isFlagged;

  TopLevel tree;
}

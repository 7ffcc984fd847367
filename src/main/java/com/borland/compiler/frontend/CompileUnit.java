package com.borland.compiler.frontend;

/**
 * Pairs a top-level tree with a flag fixed at construction.
 */
class CompileUnit {
  CompileUnit(TopLevel topLevel, boolean isFlagged) {
    this.topLevel = topLevel;
    this.isFlagged = isFlagged;
  }

  boolean isFlagged;

  TopLevel topLevel;
}

package com.borland.compiler.frontend;

/*
 *  Class Loop - a statement that a break or continue can target:
 *  loops, switches and labelled statements.
 */
class Loop extends AST {
  boolean isLabelled;
  BranchChain savedState; 

  BranchChain breakState;
  /**
   * Both saved states start null and the statement starts unlabelled.
   */
  Loop(int tag, int pos) {
    super(tag, pos);
    savedState = null;
    isLabelled = false;
    breakState = null;
  }
}

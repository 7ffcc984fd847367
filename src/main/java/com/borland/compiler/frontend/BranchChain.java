package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Bits;

//
//  Class BranchChain - saved code generator state (pc, stack depth and
//      variable sets), linked to an enclosing one.
//
class BranchChain {
  int pc;
  Bits varsIn;
  Bits varsOut;

  BranchChain next;
  int stackDepth;
  static int instanceCounter = 0;

  //
  // BranchChain constructor - takes the current code generator state
  //
  BranchChain() {
    // Records the current pc, with the current stack depth and variable sets, and no
    // enclosing chain.
    this(TypeCodes.currentPc(),
         null,
         TypeCodes.getStackDepth(),
         TypeCodes.copyInVars(),
         TypeCodes.copyOutVars());
  }

  //
  // BranchChain constructor
  //
  BranchChain(int modeCode,
              BranchChain enclosing,
              int depthLevel,
              Bits in,
              Bits out) {
        this.pc = modeCode;
    this.next = enclosing;
    this.stackDepth = depthLevel;
    this.varsIn = in;
    this.varsOut = out;
  }
}

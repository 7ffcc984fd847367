package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Bits;

//
//  Class BranchChain - saved code generator state (pc, stack depth and
//      variable sets), linked to an enclosing one.
//
class BranchChain {
  int modeCode;
  Bits maskBits;
  Bits flagBits;

  BranchChain enclosing;
  int depthLevel;
  static int instanceCounter = 0;

  //
  // BranchChain constructor - takes the current code generator state
  //
  BranchChain() {
    // Records the current pc as modeCode, with the current stack depth and variable sets, and no
    // enclosing chain.
    this(CodeGenerator2.currentPc(),
         null,
         CodeGenerator2.getStackDepth(),
         CodeGenerator2.copyInVars(),
         CodeGenerator2.copyOutVars());
  }

  //
  // BranchChain constructor
  //
  BranchChain(int modeCode,
              BranchChain enclosing,
              int depthLevel,
              Bits in,
              Bits out) {
    // The in set is stored as maskBits and the out set as flagBits.
    this.modeCode = modeCode;
    this.enclosing = enclosing;
    this.depthLevel = depthLevel;
    this.maskBits = in;
    this.flagBits = out;
  }
}

package com.borland.compiler.frontend;

import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.Name;

//
// Class Jump - a break or continue statement.
//

class Jump extends AST {
  //
  // The pendingExits field lists the try and synchronized
  // statements that the jump leaves.
  //
  PendingExitNode pendingExits;

  //
  // Method Contract: Find the target of the jump by searching the Env
  //  chain: the labelled statement named 'label', or without a label
  //  the innermost loop (or switch, for a break), and return it.
  //  Try and synchronized statements passed on the way are added to
  //  'pendingExits'. Reports an error and returns null when there is
  //  no target or the jump would leave a method.
  //
  Loop findJumpTarget(Env env, Name label) {
    Loop target = null;
    Env cur = env;
    boolean methodBoundaryFlag = false;

    // Each try or synchronized statement passed is pushed on the front, so the list head is the
    // outermost one and the innermost sits at the tail.
    if (label != null) { // There is a label argument
      while (cur != null &&
	     !(cur.tree.tag == TagCodes.LABELLED &&
	       ((Labelled) cur.tree).label.equals(label))) {
	if (cur.tree.tag == TagCodes.TRY || cur.tree.tag == TagCodes.SYNCHRON)
	  pendingExits = new PendingExitNode(cur.tree, pendingExits);
	// Check for a method boundary;
	else if (cur.tree.tag == TagCodes.FUNDEF) methodBoundaryFlag = true;
	cur = cur.parent;
      }

      // The loop stops only at null or at the matching label, so a null cur means the label is not
      // in scope.
      if (cur == null || cur.tree.tag != TagCodes.LABELLED) {
	Report.error(pos, CompilerErrors.undefLabel, label);
      } else if (methodBoundaryFlag) {
	Report.error(pos, CompilerErrors.controlTransferOutOfMethod);
      } else target = (Loop) cur.tree;
      
    } else { // No label argument, innermost loop or switch
      while (cur != null &&
	     cur.tree.tag != TagCodes.FORLOOP &&
	     cur.tree.tag != TagCodes.WHILELOOP &&
	     cur.tree.tag != TagCodes.DOLOOP &&
	     !(tag == TagCodes.BREAK && cur.tree.tag == TagCodes.SWITCH)) {
	if (cur.tree.tag == TagCodes.TRY || cur.tree.tag == TagCodes.SYNCHRON)
	  pendingExits = new PendingExitNode(cur.tree, pendingExits);
	// Check for a method boundary;
	else if (cur.tree.tag == TagCodes.FUNDEF) methodBoundaryFlag = true;

	cur = cur.parent;
      }

      // Exits already recorded stay in pendingExits when an error is reported.
      if (cur == null) {
	if (tag == TagCodes.BREAK) Report.error(pos, CompilerErrors.breakOutside);
	else Report.error(pos, CompilerErrors.continueOutside);
      } else if (methodBoundaryFlag) {
	Report.error(pos, CompilerErrors.controlTransferOutOfMethod);

      } else target = (Loop) cur.tree;
    }
    return target;
  }

  //
  // Method contract: Generate finallys on the chain
  //
  void unwindExits(PendingExitNode mark) {
    if (mark != null) {
      // Recursing first runs the finally code from the innermost statement outward. Every node,
      // including those from synchronized statements, must be a Try.
      unwindExits(mark.next);
      ((Try) mark.node).genFinallyEntry();
    }
  }

  //
  // Method contract: Generate finallys on the current chain
  //
  void unwindAll() {
    unwindExits(pendingExits);
  }

  Jump(int tag, int pos) {
    super(tag, pos);
  }
}

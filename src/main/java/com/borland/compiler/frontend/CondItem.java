package com.borland.compiler.frontend;

import com.borland.compiler.symtab.CompilerError;
import com.borland.compiler.symtab.Typ;

class CondItem extends Item {
    /** The item's condition. The opcode is an opcode that
     *  generates a single two-way jump.
     */
    int opcode;

    /** If this is a conditional item, the chain of true jumps.
     */
    BranchChain trueJumps;

    /** If this is a conditional item, the chain of false jumps.
     */
    BranchChain falseJumps;

    // Public Methods........................................................


    /** Negate the condition. 
     */
    CondItem negate() {
        // Keeps both jump chains unchanged; only the final test is inverted.
        return CondItem.create(TypeCodes.negateJump(opcode), trueJumps, falseJumps);
    }

    /** Return the true-jump chain, extended by a jump on the negated
     *  condition.
    */
    BranchChain trueChain() {
        // The true chain jumps when the final condition fails, since control falls into the false
        // path otherwise.
        return TypeCodes.mergeJumps(trueJumps, TypeCodes.emitJump(TypeCodes.negateJump(opcode)));
    }

    BranchChain falseChain() {
        return TypeCodes.mergeJumps(falseJumps, TypeCodes.emitJump(opcode));
    }

    /** Convert item to condition.
     */
    @Override
    CondItem toCondition() {
        return this;
    }

    /** Duplicate item on top of the stack.
     */
    @Override
    void dup(Typ t, int upoff) {
        throw new CompilerError("stash");
    }

    /** Pop the item off the stack.
     */
    @Override
    void pop(Typ t) {
        load(t);
        Item.stackItem.pop(t);
    }

    /** Duplicate the item on the stack.
     */
    @Override
    void dup2(Typ t) {
        load(t);
        Item.stackItem.dup2(t);
    }

    /** Generate code to load this item on the stack
     */
    @Override
    void load(Typ t) {
        BranchChain merge = null;
        BranchChain tjumps = trueChain();
        // Opcode 168 with no false jumps is the constant-false condition, which never falls into
        // the push-1 path, so that code is skipped.
        if (falseJumps != null || opcode != 168) {
            TypeCodes.resolveJump(falseJumps);
            // False jumps land here and push 1, then jump over the push-0 block to the merge
            // point.
            TypeCodes.emitOpAuto(4);
            merge = TypeCodes.emitJump(167);
        }
        // True-chain targets push 0, matching the inverted jump from trueChain.
        if (tjumps != null) {
            TypeCodes.resolveJump(tjumps);
            TypeCodes.emitOpAuto(3);
        }
        TypeCodes.resolveJump(merge);
    }

    static void noop() {}

    // Static Methods........................................................

      /** Create condition item of opcode c with empty truejumps/falsejumps.
     */
    static CondItem ofOpcode(int c) {
        return create(c, null, null);
    }

    /**
     * The fj argument is stored as falseJumps and tj as trueJumps.
     */
    static CondItem create(int opcode, BranchChain fj, BranchChain tj) {
        CondItem cond = new CondItem();
        cond.opcode = opcode;
        cond.falseJumps = fj;
        cond.trueJumps = tj;
        return cond;
    }

    // Constructors..........................................................

    CondItem() {
        // Kind 12 marks a condition item; the dup and pop paths of Item reject tag 12.
        super(12);
    }

}

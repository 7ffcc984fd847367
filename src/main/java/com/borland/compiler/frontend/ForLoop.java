/*
 * Models a for statement as a syntax node holding the init statements e1, an optional condition
 * e2, the step expressions e3 and a body. attribute checks these parts in a scope duplicated from
 * the enclosing one, and getMode classifies the loop and may report an unreachable body. generate
 * emits the init code once, then the condition at a recorded start address, then the body, the
 * steps and a backward goto to that address.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Bits;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.Predef;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Typ;

/**
 * For statement (ForLoop statement)
 */
public class ForLoop extends Loop {
    public Env forEnv;

    public AST body;
    public AST[] e3;
    public AST e2;
    public AST[] e1;

    ForLoop(int pos, ASTS initStats, AST e2,
            ASTS stepStats, AST body) {
        super(pos, 12);
        // The init and step lists are shrunk into arrays, which generate and attribute walk by
        // index.
        this.e1 = initStats.shrink();
        this.e2 = e2;
        this.e3 = stepStats.shrink();
        this.body = body;
    }

    void print(int indent) {
        Report.printText("for (");
        AST.printList(e1);
        Report.printText("; ");
        if (e2 != null) {
            e2.show();
        }
        Report.printText("; ");
        AST.printList(e3);
        Report.printText(") ");
        body.show();
    }

    public void visit(Visitor v) {
        v._case(this);
    }

    Item generate() {
        int prevNextLocalAdr = TypeCodes.nextLocalAdr();
        if (e1.length > 0) {
            TypeCodes.markLine(e1[0].pos);
        }
        for (int i = 0; i < e1.length; i++) {
            e1[i].genLoad();
        }
        // The condition code begins here, so the backward jump below re-evaluates it on every
        // iteration.
        int startAdr = TypeCodes.currentPc();
        Bits excVars = TypeCodes.swapExcVars();
        CondItem condItem;
        if (e2 != null) {
            TypeCodes.markLine(e2.pos);
            condItem = e2.generate().toCondition();
        } else {
            TypeCodes.markLine(pos);
            // 167: goto
            condItem = CondItem.ofOpcode(167);
        }
        breakState = condItem.trueChain();
        // The body, steps and backward jump are emitted only when the condition item has false
        // jumps or its opcode is not 168; otherwise only the break chain is resolved.
        if (condItem.falseJumps != null || condItem.opcode != 168) {
            TypeCodes.resolveJump(condItem.falseJumps);
            body.genLoad();
            TypeCodes.resolveJump(savedState);
            if (e3.length > 0) TypeCodes.markLine(e3[0].pos);
            for (int i = 0; i < e3.length; i++)
                e3[i].genLoad();
            TypeCodes.markLine(pos);
            // markLine(pos) ties the backward goto to the line of the for statement itself.
            TypeCodes.patchJump(TypeCodes.emitJump(167), startAdr);
        }
        TypeCodes.resolveJump(breakState);
        TypeCodes.setExcVars(excVars);
        // Releasing locals back to the address saved on entry frees variables declared in e1.
        TypeCodes.releaseLocals(prevNextLocalAdr);
        return Item.voidItem;
    }

    int getMode() {
        if ((e2 != null) && e2.typ.isFalse()) {
            if (body.isSimple()) {
                Report.error(body.pos, CompilerErrors.unreachableStatement);
            }
        } else {
            body.getMode();
        }
        // A labelled loop, or one whose condition is present but not constant true, yields
        // modeValue; for example an unlabelled for(;;) has no e2 and yields modeType.
        if (this.isLabelled ) return AST.modeValue;
        if ((e2 != null) && !e2.typ.isTrue()) {
            return AST.modeValue;
        } else {
            return AST.modeType;
        }
    }

    Typ attribute(Env env, int mode, Typ pt) {
        // create new environment
        forEnv = new Env(env, env.tree, env.scope.duplicate());
        for (int i = 0; i < e1.length; i++) {
            e1[i].attribute(forEnv, 20, Predef.anyTyp);
        }
        if (e2 != null) {
            e2.attribute(forEnv, 20, Proj.cur.booleanTyp);
        }
        // the loop itself is the tree of its environment
        forEnv.tree = this;
        for (int i = 0; i < e3.length; i++) {
            e3[i].attribute(forEnv, 20, Predef.anyTyp);

            // rewrite the increment/decrement tags of the step expressions
            if (e3[i].tag == 77) {
                // Tag 77 becomes 75 and 78 becomes 76; FlowAnalysis treats all four tags alike as
                // assigning their operand.
                e3[i].tag = 75;
            } else if (e3[i].tag == 78) {
                e3[i].tag = 76;
            }

        }
        this.typ = body.attribute(forEnv, 20, pt);
        forEnv.scope.leave();
        return this.typ;
    }

}

/*
 * Represents a return statement in the syntax tree. attribute must run first: it walks the
 * environment chain up to the enclosing method, records that method in funDef and the blocks
 * crossed in pendingExits, and checks the returned value against the expected type. generate then
 * uses that state to emit the value, run the exit code of the pending blocks through unwindAll,
 * and emit a typed JVM return.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.FunTyp;
import com.borland.compiler.symtab.Predef;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Typ;

/**
 * A tree node for return statements
 *
 */
public class Return extends Jump {

    /** The expression returned, or null, if none
     */
    public AST expr;

    /**
     * The pendingExits method definition.
     */
    FunDef funDef;

    /**
     * Prints "return" followed by the expression, if one exists; the precedence argument is not
     * used.
     */
    void print(int prec) {
        Report.printText("return ");
        if (expr != null) expr.show();
    }

    public void visit(Visitor v) {
        v._case(this);
    }

    Return(int pos, AST expr) {
        super(pos, 13);
        this.expr = expr;
    }

    Return(int pos, AST expr, Typ typ) {
        this(pos, expr);
        this.typ = typ;
    }

    Item generate() {
        TypeCodes.markLine(pos);
        funDef.emitFinalStores();
        if (expr != null) {
            Typ returnType = ((FunTyp)funDef.obj.typ).restyp;
            Item result;
            // In expression-evaluation mode, local slot 1 is loaded as an Object, the value is
            // pushed after it, and an eval method chosen by the value's type is invoked; its
            // result stays on the stack as the returned value.
            if ( Proj.cur.switches.evalExpr ) {
                LocalItem.create(expr.pos, 1).load(Proj.cur.objectTyp);
                expr.generate().load(expr.typ);
                Item.stackItem.select(expr.pos, EvalCallEmitter.findEvalMethod(expr.typ, expr.pos)).invoke();
                result = Item.stackItem;
            } else {
                // Otherwise the value is converted from its own type to the method's declared
                // result type.
                result = expr.generate().coerce(expr.typ, returnType);
            }
            // If blocks must be exited, the value is stored in a freshly allocated local so it
            // survives the unwinding code and is reloaded afterwards.
            if (pendingExits != null) {
                // keep the value in a local while the pendingExits blocks are exited
                result.load(returnType);
                result = LocalItem.create(pos, TypeCodes.allocLocal(returnType));
                result.store(returnType);
            }
            unwindAll();
            result.load(returnType);
            // 172 is the JVM ireturn opcode, and adding the type code selects ireturn, lreturn,
            // freturn, dreturn or areturn, so typecode must give offsets 0 to 4; 177 below is the
            // plain void return.
            TypeCodes.emitOpAuto(172 + TypeCodes.typecode(returnType));
        } else {
            unwindAll();
            TypeCodes.emitOpAuto(177);
        }
        return Item.voidItem;
    }

    int getMode() {
        return AST.modeVoid;
    }

    Typ attribute(Env env, int mode, Typ pt) {
        // Reset on each attribution so a rerun does not keep stale pendingExits blocks.
        pendingExits = null;
        Env tempEnv = env;
        // Walks outward to the pendingExits method (tag 65), collecting tag 18 and 20 blocks
        // innermost first for finalizer generation.
        while (tempEnv != null && tempEnv.tree.tag != 65) {
            if (tempEnv.tree.tag == 18 || tempEnv.tree.tag == 20) {
                pendingExits = new PendingExitNode(tempEnv.tree, pendingExits);
            }
            tempEnv = tempEnv.parent;
        }
        Env enclosingMethodEnv = tempEnv;
        if (enclosingMethodEnv != null) {
            funDef = (FunDef)enclosingMethodEnv.tree;
            // A void method accepts only a bare return, while a non-void method requires a value,
            // which is attributed in mode 20 against the declared result type pt.
            if (pt.tag == 12 /* VOID */) {
                if (expr == null) {
                   typ = pt;
                } else {
                   Report.error(expr.pos, CompilerErrors.returnFromVoid);
                   typ = Predef.errTyp;
                }
            }
            else {
                if (expr == null) {
                   Report.error(pos, CompilerErrors.missingReturnValue);
                   typ = Predef.errTyp;
                }
               else {
                   typ = expr.attribute(env, 20, pt);
                }
            }
        }
        else {
            // Reached when the walk runs out of environments without meeting a tag 65 node.
            Report.error(pos, CompilerErrors.returnFromStatic);
            typ = Predef.errTyp;
        }
        return typ;
    }
}

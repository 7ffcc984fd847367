/*
 * Emits field accesses and method calls for one member symbol. load and store pick their
 * instruction from bit 8 of sym's modifiers and follow it with the short that putObject returns
 * for sym. Items come from of or withFlags, which set kind 7 for a VarObj and 8 otherwise. store
 * and load require kind 7, which is what makes their VarObj casts hold.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.FunTyp;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Typ;
import com.borland.compiler.symtab.VarObj;

// class file member access. On the stack, a MemberItem looks like
//
//   [owner] [args]... // args and owner are optional
//
// where owner is present only for non-static fields and methods,
// and args are present only for methods.

class MemberItem extends Item {

    int base;
    Obj sym; // the symbol of the accessed member.
    int flags; // various flags.

    static final int FLAG_SPILL = 4,
                     FLAG_SELF_TARGET = 2,
                     FLAG_SUPER = 1; // if invokespecial should be issued for invoke().

    static void noop() { }

    /**
     * Only when FLAG_SPILL and bit 0x10 are set does the field's adr get marked uninitialized, and
     * its pair with base is skipped first when FLAG_SELF_TARGET is set. The count passed covers
     * the value plus the owner below it, so a two-slot value passes -3 for an instance field and
     * -2 for a static one.
     */
    void store(Typ typ) {
        Basic.ensure(kind == 7, "itm383");
        if ((flags & FLAG_SPILL) != 0) {
            if ((sym.modifiers & 0x10) != 0) {
                int adr = ((VarObj)sym).adr;
                if ((flags & FLAG_SELF_TARGET) != 0)
                    TypeCodes.skipPair(base, adr);
                TypeCodes.markUninit(adr);
            }
        }
        if ((sym.modifiers & 8) == 0) {
            TypeCodes.emitInstruction(181, -TypeCodes.typeSlotWidth(typ) - 1);
        } else {
            TypeCodes.emitInstruction(179, -TypeCodes.typeSlotWidth(typ));
        }
        TypeCodes.emitShort(TypeCodes.putObject(sym));
    }

    void load(Typ typ) {
        Basic.ensure(kind == 7, "itm372");
        if ((flags & FLAG_SELF_TARGET) != 0 && (sym.modifiers & 0x10) != 0)
            TypeCodes.discardPair(base, ((VarObj)sym).adr);
        if ((sym.modifiers & 8) == 0) {
            TypeCodes.emitInstruction(180, TypeCodes.typeSlotWidth(typ)-1);
        } else {
            TypeCodes.emitInstruction(178, TypeCodes.typeSlotWidth(typ));
        }
        TypeCodes.emitShort(TypeCodes.putObject(sym));
    }

    /**
     * Only instance members delegate to stackItem, since only they have an owner on the stack.
     */
    void dup(Typ typ, int n) {
        if ((sym.modifiers & 8) == 0) {
            Item.stackItem.dup(Proj.cur.intTyp, n);
        } else {
            super.dup(Proj.cur.intTyp, n);
        }
    }

    void dup2(Typ typ) {
        if ((sym.modifiers & 8) == 0) {
            TypeCodes.emitOpAuto(89);
        }
    }

    /**
     * Static members have no owner on the stack, so nothing is emitted for them.
     */
    void pop(Typ typ) {
        if ((sym.modifiers & 8) == 0) {
            TypeCodes.emitOpAuto(87);
        }
    }

    /**
     * nres is the result width minus the argument slots. For example, two one-slot arguments and a
     * one-slot result give -1, and non-static forms subtract one more for the owner. The interface
     * form also writes nargs + 1 and a zero byte.
     */
    void invoke() {
        FunTyp typ = (FunTyp)sym.typ;
        int nargs = TypeCodes.argSlots(typ.argtyps);
        int nres = TypeCodes.typeSlotWidth(typ.restyp) - nargs;
        if ((sym.modifiers & 8) != 0) {
            TypeCodes.emitInstruction(184, nres);
            TypeCodes.emitShort(TypeCodes.putObject(sym));
        } else if ((sym.owner.modifiers & 0x200) != 0) {
            TypeCodes.emitInstruction(185, nres-1);
            TypeCodes.emitShort(TypeCodes.putObject(sym));
            TypeCodes.emitByte(nargs+1);
            TypeCodes.emitByte(0);
        } else if ((flags & FLAG_SUPER) != 0 ||
            (sym.modifiers & 2) != 0 ||
            sym.name.equals(Basic.initS)) {
            TypeCodes.emitInstruction(183, nres-1);
            TypeCodes.emitShort(TypeCodes.putObject(sym));
        } else {
            TypeCodes.emitInstruction(182, nres-1);
            TypeCodes.emitShort(TypeCodes.putObject(sym));
        }
    }

    static MemberItem of(int base, Obj sym) {
        return withFlags(base, sym, 0);
    }

    static MemberItem withFlags(int base, Obj sym, int flags) {
        MemberItem item = new MemberItem();
        item.kind = sym instanceof VarObj ? 7 : 8;
        item.base = base;
        item.sym = sym;
        item.flags = flags;
        return item;
    }

    MemberItem() { super(7); }
}

/*
 * Checks and compiles switch statements. attribute must run first: it reports duplicate,
 * non-constant or ill-typed labels and any second default, and it stores each label's int value in
 * its case. generate uses those values to choose between tableswitch and lookupswitch. It emits
 * the table with -1 placeholders and backpatches the offsets as each case's code is placed.
 * hasDefault, set by attribute, feeds getMode.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.Bits;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Typ;
import com.borland.compiler.util.Hashtable;

/** Switch statement.
 */
public class Switch extends Loop {
    public AST sel;
    public Case[] cases;

    Switch(int pos, AST sel, ASTS cases) {
	super(pos, 21);
	this.sel = sel;
	this.cases = new Case[cases.length];
	cases.copyTo(this.cases);
    }

    void print(int indent) {
	Report.printText("switch (");
	sel.show();
	Report.printText(") {\n");
	for (int i = 0; i < cases.length; i++)
	    cases[i].show();
	IndentPrinter.printIndent();
	Report.printText("}");
    }

    public void visit(Visitor v) {
	v._case(this);
    }
    Item generate() {
	TypeCodes.markLine(pos);
	// With no cases, the selector is still evaluated and its int popped; a lone default case runs
	// its body with no switch instruction.
	if (cases.length == 0) {
	    sel.genStore();
	    Item.stackItem.pop(Proj.cur.intTyp);
	} else if (cases.length == 1 && cases[0].pat == null) {
	    sel.genLoad();
	    cases[0].genLoad();
	    TypeCodes.resolveJump(breakState);
	} else {
	    sel.genStore();
	    int lo = Integer.MAX_VALUE;
	    int hi = Integer.MIN_VALUE;
	    int nlabs = 0;
	    int[] labels = new int[cases.length];
	    int[] adrs = null;
	    int defaultIndex = -1;
	    for (int i = 0; i < cases.length; i++) {
		if (cases[i].pat != null) {
		    int val = cases[i].value;
		    labels[i] = val;
		    if (val < lo) lo = val;
		    if (hi < val) hi = val;
		    nlabs++;
		} else {
		    Basic.ensure(defaultIndex == -1, "sts793");
		    defaultIndex = i;
		}
	    }
	    int opcode;
	    // Compares a size cost for a table with one for key/offset pairs, in long so that hi-lo+1
	    // cannot overflow. Labels 1,2,3 give 4+3+9=16 against 3+6+9=18, so tableswitch; labels 1
	    // and 100 give 113 against 13, so lookupswitch.
	    if (4 + ((long)hi - lo + 1) + 3 * 3L <=
		3L + 2 * nlabs + 3L * nlabs) {
		opcode = 170; // tableswitch
	    } else {
		opcode = 171; // lookupswitch
	    }
	    if (TypeCodes.alive) {
		Bits initInits = TypeCodes.copyInVars();
		Bits initUninits = TypeCodes.copyOutVars();
		int startPc = TypeCodes.currentPc();
		TypeCodes.emitOpAuto(opcode);
		TypeCodes.alignCode( 4 );
		int tabadr = TypeCodes.currentPc();
		// tabadr holds the default offset. For a table, lo and hi follow at +4 and +8 and value
		// v's slot is tabadr + 4*(v-lo+3). For lookup, the count follows and pair i sits at tabadr
		// + 8*(i+1).
		TypeCodes.emitInt(-1);
		if (opcode == 170) {
		    TypeCodes.emitInt(lo);
		    TypeCodes.emitInt(hi);
		    for (int i = lo; i <= hi; i++) {
			TypeCodes.emitInt(-1);
		    }
		} else {
		    TypeCodes.emitInt(nlabs);
		    for (int i = 0; i < nlabs; i++) {
			TypeCodes.emitInt(-1);
			TypeCodes.emitInt(-1);
		    }
		    adrs = new int[cases.length];
		}
		TypeCodes.markDead();
		int firstAdr = TypeCodes.nextLocalAdr();
		for (int i = 0; i < cases.length; i++) {
		    if (cases[i].pat != null) {
			if (opcode == 170) {
			    // Offsets are relative to startPc, the pc of the switch opcode itself.
			    TypeCodes.writeInt(tabadr + 4 * (cases[i].value - lo + 3),
				TypeCodes.currentPc() - startPc);
			} else {
			    adrs[i] = TypeCodes.currentPc() - startPc;
			}
		    } else {
			TypeCodes.writeInt(tabadr, TypeCodes.currentPc() - startPc);
		    }
		    // Each case starts from the variable state merged from the switch entry and the
		    // fall-through from the previous case.
		    initInits.orSet(TypeCodes.copyInVars());
		    initUninits.orSet(TypeCodes.copyOutVars());
		    TypeCodes.restoreState(0, initInits, initUninits);
		    cases[i].genLoad();
		    int nextFreeAddress = TypeCodes.nextLocalAdr();
		    // Locals allocated by earlier cases are added to initInits before the next case is
		    // generated.
		    for (int adr = firstAdr; adr < nextFreeAddress; adr++) {
			initInits.incl(adr);
		    }
		}
		TypeCodes.resolveJump(breakState);
		// A default slot still at -1 means there is no default case, so unmatched values jump past
		// the last case.
		if (TypeCodes.readInt(tabadr) == -1) {
		    // there was no default case.
		    TypeCodes.writeInt(tabadr, TypeCodes.currentPc() - startPc);
		    TypeCodes.restoreState(0, initInits, initUninits);
		}
		if (opcode == 170) {
		    int defaultPc = TypeCodes.readInt(tabadr);
		    for (int i = lo; i <= hi; i++) {
			// Table values with no case of their own go to the default offset.
			if (TypeCodes.readInt(tabadr + 4 * (i - lo + 3)) == -1) {
			    TypeCodes.writeInt(tabadr + 4 * (i - lo + 3), defaultPc);
			}
		    }
		} else {
		    if (defaultIndex >= 0) {
			// Shifting past the default's index leaves the nlabs labelled cases in the first
			// slots. The sort keeps each offset paired with its label, because lookupswitch keys
			// must be ascending.
			for (int i = defaultIndex + 1; i < cases.length; i++) {
			    labels[i - 1] = labels[i];
			    adrs[i - 1] = adrs[i];
			}
		    }
		    Basic.sort(labels, adrs, 0, nlabs - 1);
		    for (int i = 0; i < nlabs; i++) {
			int adr = tabadr + 8 * (i + 1);
			TypeCodes.writeInt(adr, labels[i]);
			TypeCodes.writeInt(adr + 4, adrs[i]);
		    }
		}
	    }
	}
	return Item.voidItem;
    }

    int getMode() {
	int res = AST.modeValue;
	for (int i = 0; i < cases.length; i++)
	    res = cases[i].getMode();
	if (isLabelled || !hasDefault)
	    res = AST.modeValue;
	return res;
    }

    boolean hasDefault = false;

    Typ attribute(Env env, int mode, Typ pt) {
	Typ seltype = sel.attribute(env, 20,
	    Proj.cur.intTyp);
	// Cases share a duplicated scope that is left after the last case, so their declarations are
	// dropped with it.
	Env env1 = new Env(env, this, env.scope.duplicate());
	typ = pt;
	Hashtable labels = new Hashtable();
	hasDefault = false;
	for (int i = 0; i < cases.length; i++) {
	    typ = Attr.unifyNumericTypes(cases[i].pos, typ,
		cases[i].attribute(env1, 20,
		    pt));
	    AST pat = cases[i].pat;
	    if (pat != null) {
		if (pat.typ.tag != 0)  {
		    if (!(pat.typ.assignable(seltype)))
			Report.error(cases[i].pos,
			    CompilerErrors.incompatibleTypes,
			    pat.typ.toString(),
			    seltype.toString());
		    if (pat.typ.isConstant()) {
			Integer TIME = new Integer(
			    pat.typ.constValue().intValue());
			// Labels are keyed by int value, so case 'a' and case 97 collide and the second is
			// reported as a duplicate.
			if (labels.get(TIME) == null) {
			    labels.put(TIME, TIME);
			    cases[i].value = TIME;
			} else {
			    Report.error(pat.pos,
				CompilerErrors.duplicateCase);
			}
		    } else {
			Report.error(pat.pos,
			    CompilerErrors.constantRequired);
		    }
		}
	    } else {
		if (!hasDefault) {
		    hasDefault = true;
		} else {
		    Report.error(cases[i].pos,
			CompilerErrors.duplicateDefault);
		}
	    }
	}
	env1.scope.leave();
	return typ;
    }

}

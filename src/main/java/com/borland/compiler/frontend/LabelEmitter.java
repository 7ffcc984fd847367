package com.borland.compiler.frontend;

import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Typ;

class LabelEmitter extends Item {

	int slot;
	int pc;

	void increment(int k) {
		Code.discardPair(pc, slot);
		// The length check keeps slots beyond Code.localVars from being indexed, and only entries
		// with bit 0x10 set get skipPair.
		if (slot < Code.localVars.length
			&& Code.localVars[slot] != null
			&& (Code.localVars[slot].modifiers & 0x10) != 0) {
			Code.skipPair(pc, slot);
		}
		int r = Code.regOf(slot);
		Code.emitOpWide(opc_iinc, r);
		// a wide iinc takes a two-byte increment
		if (r > 255)
			Code.emitShort(k);
		else
			Code.emitByte(k & 0xff);
	}

	void store(Typ type) {
		int r = Code.regOf(slot);
		// Registers 0 to 3 use the one-byte short forms, four per type: typecode 1 with r 2 gives
		// opc_istore_0 + 6.
		if (r <= 3)
			Code.emitOpAuto(opc_istore_0 + Code.typecode(type) * 4 + r);
		else
			Code.emitOpWide(opc_istore + Code.typecode(type), r);
		if (slot < Code.localVars.length
			&& Code.localVars[slot] != null
			&& (Code.localVars[slot].modifiers & 0x10) != 0) {
			Code.skipPair(pc, slot);
		}
		Code.markUninit(slot);
	}

	Item select(int ots, Obj sym) {
		// Only members with bit 8 set discard the pending pair before selection.
		if ((sym.modifiers & 8) != 0) {
			Code.discardPair(pc, slot);
		}
		return super.select(ots, sym);
	}

	void load(Typ type) {
		Code.discardPair(pc, slot);
		int r = Code.regOf(slot);
		if (r <= 3)
			Code.emitOpAuto(opc_iload_0 + Code.typecode(type) * 4 + r);
		else
			Code.emitOpWide(opc_iload + Code.typecode(type), r);
	}

	static LabelEmitter createChecked(int apos, int slot) {
		// Under evalExpr an error is reported, but an item is still returned so the caller can go
		// on.
		if (Proj.cur.switches.evalExpr)
			Report.error(apos, CompilerErrors.cannotEvaluate);
		return create(apos, slot);
	}

	static LabelEmitter createNamed(int apos, int slot, Name id) {
		if (Proj.cur.switches.evalExpr)
			return ThisItem.create(apos, id);
		else
			return create(apos, slot);
	}

	static void noop() {
		/* nothing to do */
	}

	static LabelEmitter create(int apos, int slot) {
		LabelEmitter r = new LabelEmitter();
		r.pc = apos;
		r.slot = slot;
		return r;
	}

	LabelEmitter() {
		super(5);
	}
}

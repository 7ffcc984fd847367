/*
 * Emits bytecode that reads, writes or increments a local variable held in a slot, and keeps
 * TypeCodes' per-slot pair bookkeeping in step with each access. Each instance stores a slot and
 * the position it was made at; create builds one, while createChecked and createNamed first
 * consult the evalExpr switch. load and increment call discardPair before emitting, store calls
 * markUninit afterward, and store and increment call skipPair for slots whose localVars entry has
 * bit 0x10 set.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.ByteCodeTags;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Typ;

class LocalItem extends Item {

	int slot;
	/**
	 * Set from the creator's apos and passed with slot to the pair calls.
	 */
	int pc;

	void increment(int k) {
		TypeCodes.discardPair(pc, slot);
		// The length check keeps slots beyond TypeCodes.localVars from being indexed, and only entries
		// with bit 0x10 set get skipPair.
		if (slot < TypeCodes.localVars.length
			&& TypeCodes.localVars[slot] != null
			&& (TypeCodes.localVars[slot].modifiers & 0x10) != 0) {
			TypeCodes.skipPair(pc, slot);
		}
		// When r is at most 255, k is written as one byte through k & 0xff, so k = -1 is emitted
		// as 0xff.
		int r = TypeCodes.regOf(slot);
		TypeCodes.emitOpWide(ByteCodeTags.iinc, r);
		// a wide iinc takes a two-byte increment
		if (r > 255)
			TypeCodes.emitShort(k);
		else
			TypeCodes.emitByte(k & 0xff);
	}

	void store(Typ type) {
		int r = TypeCodes.regOf(slot);
		// Registers 0 to 3 use the short opcode istore_0 + typecode * 4 + r, so typecode 1 in
		// register 2 gives istore_0 + 6; higher registers use istore + typecode with an explicit
		// register.
		if (r <= 3)
			TypeCodes.emitOpAuto(ByteCodeTags.istore_0 + TypeCodes.typecode(type) * 4 + r);
		else
			TypeCodes.emitOpWide(ByteCodeTags.istore + TypeCodes.typecode(type), r);
		if (slot < TypeCodes.localVars.length
			&& TypeCodes.localVars[slot] != null
			&& (TypeCodes.localVars[slot].modifiers & 0x10) != 0) {
			TypeCodes.skipPair(pc, slot);
		}
		TypeCodes.markUninit(slot);
	}

	Item select(int ots, Obj sym) {
		// The pair for this slot is discarded only when bit 8 of the selected symbol's modifiers
		// is set, before the inherited selection runs.
		if ((sym.modifiers & 8) != 0) {
			TypeCodes.discardPair(pc, slot);
		}
		return super.select(ots, sym);
	}

	void load(Typ type) {
		TypeCodes.discardPair(pc, slot);
		int r = TypeCodes.regOf(slot);
		// Uses the same short-form rule as store, built on iload_0 and iload.
		if (r <= 3)
			TypeCodes.emitOpAuto(ByteCodeTags.iload_0 + TypeCodes.typecode(type) * 4 + r);
		else
			TypeCodes.emitOpWide(ByteCodeTags.iload + TypeCodes.typecode(type), r);
	}

	static LocalItem createChecked(int apos, int slot) {
		// An error is reported, but an item is still returned so the caller can go on.
		if (Proj.cur.switches.evalExpr)
			Report.error(apos, CompilerErrors.cannotEvaluate);
		return create(apos, slot);
	}

	static LocalItem createNamed(int apos, int slot, Name id) {
		// With evalExpr on, a ThisItem built from the name is returned and the slot is ignored.
		if (Proj.cur.switches.evalExpr)
			return ThisItem.create(apos, id);
		else
			return create(apos, slot);
	}

	static void noop() {
		/* nothing to do */
	}

	static LocalItem create(int apos, int slot) {
		LocalItem r = new LocalItem();
		r.pc = apos;
		r.slot = slot;
		return r;
	}

	LocalItem() {
		super(5);
	}
}

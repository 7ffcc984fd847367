/*
 * Emits bytecode into the Code object of one method at a time and tracks the state that goes with
 * it: operand stack depth, reachability, pending jump chains, local slot allocation and debug live
 * ranges of locals. All state is static, so startCode must run before any emit call for a method,
 * and createPool must run before putObject or putType. Opcodes normally pass through
 * emitInstruction, which uses the stackEffect table to update stackDepth and max_stack and clears
 * alive after an opcode that ends reachable code. Jumps are kept as BranchChain lists whose
 * offsets patchJump writes once the target is known, restoring stack depth and variable sets at
 * that target. The varsIn and varsOut bit sets follow markInit and markUninit, and with debug info
 * their changes open and close the ranges passed to addLocalVarRange.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.storage.Position;
import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.Bits;
import com.borland.compiler.symtab.Code;
import com.borland.compiler.symtab.CompilerError;
import com.borland.compiler.symtab.FunObj;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Pool;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Typ;
import com.borland.compiler.symtab.VarObj;

class TypeCodes implements Constants {
	static Code code;
	static VarObj[] localVars;
	/**
	 * Per local address, the pc where its current debug range began, or -1 when no range is open;
	 * localEnd holds a pending end pc, or -1. Both grow together with localVars in registerVar.
	 */
	static int[] localStart = new int[64];
	static int[] localEnd = new int[64];
	private static Bits varsIn;
	private static Bits varsOut;
	static Env env;
	static int curPos;
	static Pool constPool;
	private static int stackDepth;
	static boolean unreachable;
	static boolean alive;
	/**
	 * Cleared only by emitJump in non-fat code; any currentPc call or patch sets it, so patchJump
	 * drops a trailing goto only if nothing may have recorded a pc since that goto was written.
	 */
	private static boolean emittedSinceMark;
	private static Bits finalVars = null;
	// stack depth change per opcode; values <= -1000 end the reachable code
	private static int[] stackEffect = new int[203];
	/**
	 * Holds the pc of the last emitted opcode 167, 169, 191 or 172 to 177, and MAX_VALUE
	 * otherwise; emitJump tests jumpLimit < code.cp to see whether such an opcode was the last one
	 * written.
	 */
	static int jumpLimit = Integer.MAX_VALUE;
	static BranchChain pendingJumps;
	static final int JSR = 168;

	static Code startCode(Obj m, boolean needLines, boolean needXrefs) {
		code = new Code(m, needLines, needXrefs);
		varsIn = new Bits();
		varsOut = new Bits();
		TypeCodes.alive = true;
		TypeCodes.unreachable = false;
		TypeCodes.stackDepth = 0;
		localVars = new VarObj[64];
		pendingJumps = null;
		jumpLimit = Integer.MAX_VALUE;
		return code;
	}

	static Pool createPool() {
		constPool = new Pool();
		return constPool;
	}

	/**
	 * Ends any open debug range at the current pc, records it only if it is non-empty, and resets
	 * both slots to -1. Locals whose owner has kind 2, and addresses outside localVars, are
	 * ignored.
	 */
	static void closeLocalVar(int adr) {
		if (!(adr < 0 || adr >= localVars.length || localVars[adr] == null || localVars[adr].owner.kind == 2 || localStart[adr] < 0)) {
			if (localEnd[adr] < 0)
				localEnd[adr] = currentPc();
			if (localStart[adr] < localEnd[adr])
				code.addLocalVarRange(localVars[adr], localStart[adr], localEnd[adr]);
			localStart[adr] = -1;
			localEnd[adr] = -1;
		}
	}

	/**
	 * Opens a debug range for each address set in oldVarsIn but not in newVarsIn. Bit j of word i
	 * is address (i << 5) + j, so bit 3 of word 1 is address 35; when the low eight bits are zero
	 * the scan skips them in one step.
	 */
	static void startLocals(Bits oldVarsIn, Bits newVarsIn) {
		int[] o = oldVarsIn.bits;
		int[] n = newVarsIn.bits;
		int i = 0;
		while (i < o.length) {
			int b = o[i];
			if (i < n.length)
				b &= ~n[i];
			int j = 0;
			while (b != 0) {
				if ((b & 255) == 0) {
					b >>>= 8;
					j += 8;
				}
				if ((b & 1) != 0)
					openLocalVar((i << 5) + j);
				b >>>= 1;
				j++;
			}
			i++;
		}
	}

	/**
	 * Same bit walk as startLocals, but each address present in oldVarsIn and absent from
	 * newVarsIn is marked dead instead of opened.
	 */
	static void endLocals(Bits oldVarsIn, Bits newVarsIn) {
		int[] o = oldVarsIn.bits;
		int[] n = newVarsIn.bits;
		int i = 0;
		while (i < o.length) {
			int b = o[i];
			if (i < n.length)
				b &= ~n[i];
			int j = 0;
			while (b != 0) {
				if ((b & 255) == 0) {
					b >>>= 8;
					j += 8;
				}
				if ((b & 1) != 0)
					markLocalDead((i << 5) + j);
				b >>>= 1;
				j++;
			}
			i++;
		}
	}

	/**
	 * If the local was marked dead at an earlier pc, that range is flushed and a new one starts
	 * here; if it was marked dead at this very pc, the end is cleared so the range just continues.
	 * A local with no range starts one now.
	 */
	static void openLocalVar(int adr) {
		if (adr < 0 || adr >= localVars.length || localVars[adr] == null || localVars[adr].owner.kind == 2)
			return;
		if (localEnd[adr] >= 0) {
			if (localEnd[adr] < currentPc()) {
				code.addLocalVarRange(localVars[adr], localStart[adr], localEnd[adr]);
				localStart[adr] = currentPc();
			}
			localEnd[adr] = -1;
		} else if (localStart[adr] < 0)
			localStart[adr] = currentPc();
	}

	static void markLocalDead(int adr) {
		if (!(adr < 0 || adr >= localVars.length || localVars[adr] == null || localVars[adr].owner.kind == 2 || localStart[adr] < 0)) {
			// A range that would start and end at the same pc is dropped rather than kept as
			// empty.
			if (localStart[adr] == currentPc())
				localStart[adr] = -1;
			else
				localEnd[adr] = currentPc();
		}
	}

	static void resolveJumps(BranchChain chain) {
		// curPos >>> 10 is the same line value that addLine and markLine pass to the Code object.
		resolveJumpsTo(chain, curPos >>> 10);
	}

	static void resolveJumpsTo(BranchChain chain, int line) {
		while (chain != null) {
			code.fixLineNumber(chain.pc, line);
			chain = chain.next;
		}
	}

	// merges two chains, keeping them ordered by descending pc
	static BranchChain mergeJumps(BranchChain c1, BranchChain c2) {
		if (c2 == null)
			return c1;
		if (c1 == null)
			return c2;
		// The chain with the larger pc becomes the head, and the rest is merged recursively, so
		// each node is rebuilt and neither input chain is changed.
		if (c1.pc < c2.pc)
			return new BranchChain(c2.pc, mergeJumps(c1, c2.next), c2.stackDepth, c2.varsIn, c2.varsOut);
		else
			return new BranchChain(c1.pc, mergeJumps(c2, c1.next), c1.stackDepth, c1.varsIn, c1.varsOut);
	}

	static boolean isPending(BranchChain c) {
		for (BranchChain l = pendingJumps; l != null; l = l.next)
			if (c == l)
				return true;
		return false;
	}

	/**
	 * Patches the chain to the current pc and then keeps it in pendingJumps, where emitInstruction
	 * can later adjust its line numbers or discard it.
	 */
	static void resolveJump(BranchChain c) {
		patchJump(c, code.cp);
		pendingJumps = mergeJumps(c, pendingJumps);
	}

	static void patchJump(BranchChain c, int dest) {
		if (c == null)
			return;
		// A chain that is pendingJumps itself or one of its tails empties pendingJumps, since
		// those jumps are being retargeted now.
		if (isPending(c))
			pendingJumps = null;
		// A backward jump is allowed only with an empty operand stack.
		Basic.ensure(dest > c.pc || stackDepth == 0, "gen666");
		// A target beyond the current pc is clamped to it.
		if (dest > code.cp)
			dest = code.cp;
		// a goto to the directly following instruction is dropped
		if (readByte(c.pc) == 167 && c.pc + 3 == dest && dest == code.cp && !emittedSinceMark) {
			code.cp -= 3;
			dest -= 3;
		} else if (code.fatCode) {
			writeInt(c.pc + 1, dest - c.pc);
		} else if (dest - c.pc < -32768 || dest - c.pc > 32767) {
			code.fatCode = true;
		} else {
			writeShort(c.pc + 1, dest - c.pc);
		}
		emittedSinceMark = true;
		// Patches the rest of the chain to the same target, so every jump in it lands at dest.
		patchJump(c.next, dest);
		// Landing at the current pc makes code reachable again with the stack depth saved in the
		// chain, and the chain's variable sets are OR-ed into the current ones.
		if (code.cp == dest) {
			alive = true;
			stackDepth = c.stackDepth;
			endLocals(c.varsIn, varsIn);
			varsIn.orSet(c.varsIn);
			varsOut.orSet(c.varsOut);
		}
	}

	static BranchChain emitJump(int opc) {
		if (opc == 168)
			return null;
		if (alive) {
			// When the instruction just emitted already ends reachable code, no second goto is
			// written: the pending chain is handed back for patching instead and code is marked
			// dead.
			if (opc == 167 && jumpLimit < code.cp) {
				BranchChain chain0 = pendingJumps;
				markDead();
				pendingJumps = null;
				return chain0;
			}
			// The chain records the stack depth after the jump, for example one less than the
			// current depth for a conditional whose table entry is -1. Only a goto links to the
			// pending jumps, so they are patched together with it.
			BranchChain chain1 = new BranchChain(code.cp, opc == 167 ? pendingJumps : null, stackDepth + stackEffect[opc], copyInVars(), copyOutVars());
			emitJumpOp(chain1, opc);
			emittedSinceMark = code.fatCode;
			if (opc == 167)
				markDead();
			return chain1;
		} else
			return null;
	}

	static void emitJumpOp(BranchChain c, int opc) {
		if (code.fatCode) {
			// In fat code, opcodes 167 and 168 become 200 and 201, which take a four-byte offset.
			if (opc == 167 || opc == 168) {
				emitOpWord(opc + 33, 0);
			} else {
				// negated conditional jump over an unconditional goto
				emitOpShort(negateJump(opc), 8);
				// The skip offset 8 covers the three bytes of the conditional plus the five of
				// this jump, and c.pc is moved onto this jump so that patching writes its
				// four-byte offset at c.pc + 1.
				emitOpWord(200, 0);
				c.pc += 3;
			}
		} else
			emitOpShort(opc, 0);
	}

	static int negateJump(int opc) {
		switch (opc) {
		case 198: return 199;
		case 199: return 198;
		// Pairs each odd opcode with the next even one: for 153, (154 ^ 1) - 1 gives 154, and for
		// 154, (155 ^ 1) - 1 gives 153. Opcodes 198 and 199 are paired explicitly.
		default: return ((opc + 1) ^ 1) - 1;
		}
	}

	static void emitBoolConst(int b) {
		if (b == 0)
			emitOpAuto(2);
		else {
			// Only 0 and 1 are valid here; any other value fails this check.
			Basic.ensure(b == 1, "gen608");
			emitOpAuto(9);
			emitOpAuto(10);
			emitOpAuto(101);
		}
	}

	/**
	 * Maps type codes 0 to 3 to base values 3, 9, 11 and 14 and adds one, so type code 2 gives 12;
	 * any other code throws.
	 */
	static int arrayTypeOffset(int tc) {
		return arrayTypeBase(tc) + 1;
	}

	static int arrayTypeBase(int tc) {
		switch (tc) {
		case 0: return 3;
		case 1: return 9;
		case 2: return 11;
		case 3: return 14;
		default: throw new CompilerError("zero");
		}
	}

	/**
	 * Sums slot widths, so one argument with tag 6 and one with tag 7 take 1 + 2 = 3 slots.
	 */
	static int argSlots(Typ[] argtypes) {
		int s = 0;
		for (int i = 0; i < argtypes.length; i++)
			s += typeSlotWidth(argtypes[i]);
		return s;
	}

	/**
	 * Tag 12 takes no slot, tags 7 and 9 take two, and all others take one.
	 */
	static int typeSlotWidth(Typ type) {
		switch (type.tag) {
		case 12: return 0;
		case 7:
		case 9: return 2;
		default: return 1;
		}
	}

	public static int typecode(Typ t) {
		return normalizeTypecode(longTypecode(t));
	}

	/**
	 * Folds long codes 5, 6 and 7 into 0, so a type with tag 2 gets long code 5 and typecode 0.
	 */
	static int normalizeTypecode(int tc) {
		switch (tc) {
		case 5:
		case 6:
		case 7: return 0;
		default: return tc;
		}
	}

	public static int longTypecode(Typ t) {
		switch (t.tag) {
		case 0: return 4;
		case 2: return 5;
		case 4: return 6;
		case 5: return 7;
		case 6: return 0;
		case 7: return 1;
		case 8: return 2;
		case 9: return 3;
		case 10: return 5;
		case 11: return 4;
		case 13: return 4;
		case 15: return 4;
		case 18: return 5;
		default: throw new CompilerError("typecode");
		}
	}

	static int putObject(Obj o) {
		int i = constPool.put(o);
		// Adds the source line for the pool entry only when line numbers are being generated.
		if (Proj.cur.switches.genLineNumbers)
			constPool.addLine(i, Position.line(curPos));
		return i;
	}

	static int putTypeAt(Typ t, int pos) {
		// For types with tag 11 the pool stores the type's obj rather than the type.
		int i = t.tag == 11 ? constPool.put(t.obj) : constPool.put(t);
		if (Proj.cur.switches.genLineNumbers)
			constPool.addLine(i, Position.line(pos));
		return i;
	}

	static int putType(Typ t) {
		return putTypeAt(t, curPos);
	}

	static void skipPair(int dummy0, int dummy1) {
	}

	static void discardPair(int dummy0, int dummy1) {
	}

	/**
	 * Removes the address from varsIn and adds it to varsOut. With debug info, its debug range is
	 * opened.
	 */
	static void markUninit(int adr) {
		if (alive) {
			varsIn.excl(adr);
			if (Proj.cur.switches.debugInfo)
				openLocalVar(adr);
			varsOut.incl(adr);
		}
	}

	/**
	 * The reverse of markUninit: the address joins varsIn, leaves varsOut, and with debug info its
	 * range is marked dead.
	 */
	static void markInit(int adr) {
		if (alive) {
			varsIn.incl(adr);
			if (Proj.cur.switches.debugInfo)
				markLocalDead(adr);
			varsOut.excl(adr);
		}
	}

	static void addLine(int pos) {
		code.addLineNumber(code.cp, pos >>> 10);
	}

	static void dupLine() {
		code.dupLineNumber(code.cp);
	}

	static void markLine(int pos) {
		if (alive) {
			curPos = pos;
			// A new line may only start with an empty operand stack.
			Basic.ensure(stackDepth == 0, "gen435 at " + Position.toString(pos));
			code.addLineNumber(code.cp, pos >>> 10);
		}
	}

	/**
	 * Closes the debug ranges of every address from nextLocal0 upward and frees registers back to
	 * the one mapped to nextLocal0.
	 */
	static void releaseLocals(int nextLocal0) {
		if (nextLocal0 < code.nextadr) {
			if (Proj.cur.switches.debugInfo)
				for (int i = nextLocal0; i < code.nextadr; i++)
					closeLocalVar(i);
			code.nextreg = regOf(nextLocal0);
		}
	}

	// two-slot locals are stored negated in the address map
	static int regOf(int adr) {
		int reg = code.adrmap[adr];
		if (reg < 0)
			reg = -reg;
		return reg;
	}

	static int nextLocalAdr() {
		return code.nextadr;
	}

	static void declareVar(VarObj v) {
		// Takes the next local address and registers it for debug tracking.
		v.adr = code.nextadr++;
		registerVar(v);
	}

	static void declareFinalVar(VarObj v) {
		registerVar(v);
		// Adds the address to finalVars only when modifier bit 16 is set and a set is installed
		// through setExcVars or swapExcVars.
		if ((v.modifiers & 16) != 0 && finalVars != null)
			finalVars.incl(v.adr);
	}

	private static void registerVar(VarObj v) {
		// Doubles all three arrays until the address fits; address 130 with length 64 grows them
		// to 128 and then 256.
		while (v.adr >= localVars.length) {
			VarObj[] v1 = new VarObj[localVars.length * 2];
			int[] s1 = new int[localVars.length * 2];
			int[] e1 = new int[localVars.length * 2];
			System.arraycopy(localVars, 0, v1, 0, localVars.length);
			System.arraycopy(localStart, 0, s1, 0, localVars.length);
			System.arraycopy(localEnd, 0, e1, 0, localVars.length);
			localVars = v1;
			localStart = s1;
			localEnd = e1;
		}
		localVars[v.adr] = v;
		localStart[v.adr] = -1;
		localEnd[v.adr] = -1;
	}

	static void resetRegs() {
		code.nextreg = code.max_locals;
	}

	/**
	 * Returns a new address and maps it to the next free register, growing max_locals and adrmap
	 * as needed. With nextreg at 3 and a two-slot type, adrmap gets -3, nextreg becomes 5 and
	 * max_locals rises to at least 5.
	 */
	static int allocLocal(Typ type) {
		int result = code.nextadr++;
		int width = typeSlotWidth(type);
		int nr = code.nextreg;
		code.nextreg = nr + width;
		if (code.nextreg > code.max_locals)
			code.max_locals = code.nextreg;
		while (result >= code.adrmap.length) {
			int[] a1 = new int[code.adrmap.length * 2];
			System.arraycopy(code.adrmap, 0, a1, 0, code.adrmap.length);
			code.adrmap = a1;
		}
		if (width == 2)
			code.adrmap[result] = -nr;
		else
			code.adrmap[result] = nr;
		return result;
	}

	/**
	 * Empty protected ranges are not recorded.
	 */
	static void addCatchRange(int startPc, int endPc, int handlerPc, int catchType) {
		if (startPc != endPc)
			code.addCatch(startPc, endPc, handlerPc, catchType);
	}

	static void setExcVars(Bits vars) {
		finalVars = vars;
	}

	/**
	 * Returns the current set and installs a fresh empty one.
	 */
	static Bits swapExcVars() {
		Bits newlist = finalVars;
		finalVars = new Bits();
		jumpLimit = Integer.MAX_VALUE;
		return newlist;
	}

	/**
	 * With debug info, ranges are ended for addresses that are in stateBits but not in varsIn, and
	 * started for those that are in varsIn but not in stateBits, before the saved sets are copied
	 * back.
	 */
	static void restoreState(int state0, Bits stateBits, Bits usedBits) {
		setStackDepth(state0);
		if (Proj.cur.switches.debugInfo) {
			endLocals(stateBits, varsIn);
			startLocals(varsIn, stateBits);
		}
		varsIn = stateBits.dup();
		varsOut = usedBits.dup();
	}

	static void setStackDepth(int depth) {
		// If code is still reachable, the new depth must equal the current depth.
		Basic.ensure(!alive || stackDepth == depth, "gen309");
		stackDepth = depth;
		alive = true;
		jumpLimit = Integer.MAX_VALUE;
		if (stackDepth > code.max_stack)
			code.max_stack = stackDepth;
	}

	static void markDead() {
		alive = false;
		// With debug info, every address still in varsIn gets its range opened before both sets
		// are cleared.
		if (Proj.cur.switches.debugInfo)
			startLocals(varsIn, new Bits());
		varsIn.clear();
		varsOut.clear();
	}

	static void alignCode(int alignment) {
		if (alive)
			while (code.cp % alignment != 0)
				emitByte(0);
	}

	/**
	 * Reads four bytes big-endian, so bytes 0, 0, 1 and 2 give 258.
	 */
	static int readInt(int adr) {
		return readByte(adr) << 24
				| readByte(adr + 1) << 16
				| readByte(adr + 2) << 8
				| readByte(adr + 3);
	}

	static int readByte(int adr) {
		return code.code[adr] & 255;
	}

	static void writeInt(int adr, int i) {
		writeByte(adr, i >> 24 & 255);
		writeByte(adr + 1, i >> 16 & 255);
		writeByte(adr + 2, i >> 8 & 255);
		writeByte(adr + 3, i & 255);
	}

	/**
	 * Writes the low 16 bits big-endian; -5 becomes 0xFF, 0xFB.
	 */
	static void writeShort(int adr, int i) {
		writeByte(adr, i >> 8 & 255);
		writeByte(adr + 1, i & 255);
	}

	static void writeByte(int adr, int b) {
		code.code[adr] = (byte)b;
	}

	static void emitOpWord(int opc, int i) {
		emitOpAuto(opc);
		emitInt(i);
	}

	static void emitOpShort(int opc, int arg) {
		emitOpAuto(opc);
		emitShort(arg);
	}

	// uses the wide prefix for arguments that do not fit in a byte
	static void emitOpWide(int opc, int arg) {
		// An argument of 300 emits byte 196, the opcode and then 0x01, 0x2C.
		if (arg > 255) {
			emitByte(196);
			emitOpShort(opc, arg);
		} else
			emitOpByte(opc, arg);
	}

	static void emitOpByte(int opc, int arg) {
		emitOpAuto(opc);
		emitByte(arg);
	}

	static void emitOpAuto(int opc) {
		emitInstruction(opc, stackEffect[opc]);
	}

	static void emitInstruction(int opc, int stacksize) {
		if (alive) {
			// Any opcode outside 172 to 177 discards the pending chain. Those six opcodes instead
			// give each pending opcode-167 jump the current line number while consuming the chain.
			if (opc < 172 || opc > 177) {
				pendingJumps = null;
			} else {
				while (pendingJumps != null) {
					if (readByte(pendingJumps.pc) == 167)
						code.fixLineNumber(pendingJumps.pc, curPos >>> 10);
					pendingJumps = pendingJumps.next;
				}
			}
			jumpLimit = opc == 167 || opc == 169 || opc == 191 || opc >= 172 && opc <= 177 ? code.cp : Integer.MAX_VALUE;
			emitByte(opc);
			// An effect of -1000 - k means exactly k values must be on the stack; for example
			// -1001 needs a depth of 1. Code is then dead.
			if (stacksize <= -1000) {
				Basic.ensure(stackDepth + 1000 + stacksize == 0, "gen200");
				markDead();
			} else {
				stackDepth += stacksize;
				if (stackDepth > code.max_stack)
					code.max_stack = stackDepth;
				Basic.ensure(stackDepth >= 0, "gen205");
			}
		}
	}

	static void emitInt(int i) {
		emitByte(i >> 24 & 255);
		emitByte(i >> 16 & 255);
		emitByte(i >> 8 & 255);
		emitByte(i & 255);
	}

	static void emitShort(int i) {
		int b0 = i >> 8 & 255;
		int b1 = i & 255;
		if (alive) {
			// When fewer than two bytes remain in the buffer, addCode appends each byte; otherwise
			// they are stored in place.
			if (code.cp + 2 > code.code.length) {
				code.addCode((byte)b0);
				code.addCode((byte)b1);
			} else {
				code.code[code.cp++] = (byte)b0;
				code.code[code.cp++] = (byte)b1;
			}
		}
	}

	static void emitByte(int b) {
		// Only byte values 0 to 255 are accepted, even while code is dead.
		Basic.ensure(b >= 0 && b <= 255, "gen159");
		if (alive) {
			if (code.cp == code.code.length)
				code.addCode((byte)b);
			else
				code.code[code.cp++] = (byte)b;
		}
	}

	static Obj currentMethod() {
		Obj result = code.owner;
		// For an owner of kind 8, the FunObj's own owner is returned instead.
		if (result.kind == 8)
			result = ((FunObj)result).owner;
		return result;
	}

	static void updateVarState(Bits newVarsIn) {
		// Narrows varsIn to the intersection; with debug info, addresses that drop out get their
		// ranges opened.
		Bits oldVarsIn = varsIn.dup();
		varsIn.andSet(newVarsIn);
		if (Proj.cur.switches.debugInfo)
			startLocals(oldVarsIn, varsIn);
	}

	static Bits copyOutVars() {
		return varsOut.dup();
	}

	static Bits copyInVars() {
		return varsIn.dup();
	}

	static int getStackDepth() {
		return stackDepth;
	}

	static int currentPc() {
		// Reading the pc counts as a mark, so patchJump will not remove a goto that ends where
		// this pc may have been recorded.
		emittedSinceMark = true;
		return code.cp;
	}

	static {
		// Entries not assigned below stay 0, so those opcodes leave the stack depth unchanged.
		stackEffect[0] = 0;
		stackEffect[1] = 1;
		stackEffect[2] = 1;
		stackEffect[3] = 1;
		stackEffect[4] = 1;
		stackEffect[5] = 1;
		stackEffect[6] = 1;
		stackEffect[7] = 1;
		stackEffect[8] = 1;
		stackEffect[9] = 2;
		stackEffect[10] = 2;
		stackEffect[11] = 1;
		stackEffect[12] = 1;
		stackEffect[13] = 1;
		stackEffect[14] = 2;
		stackEffect[15] = 2;
		stackEffect[16] = 1;
		stackEffect[17] = 1;
		stackEffect[18] = 1;
		stackEffect[19] = 1;
		stackEffect[20] = 2;
		stackEffect[21] = 1;
		stackEffect[22] = 2;
		stackEffect[23] = 1;
		stackEffect[24] = 2;
		stackEffect[25] = 1;
		stackEffect[26] = 1;
		stackEffect[30] = 2;
		stackEffect[34] = 1;
		stackEffect[38] = 2;
		stackEffect[42] = 1;
		stackEffect[27] = 1;
		stackEffect[31] = 2;
		stackEffect[35] = 1;
		stackEffect[39] = 2;
		stackEffect[43] = 1;
		stackEffect[28] = 1;
		stackEffect[32] = 2;
		stackEffect[36] = 1;
		stackEffect[40] = 2;
		stackEffect[44] = 1;
		stackEffect[29] = 1;
		stackEffect[33] = 2;
		stackEffect[37] = 1;
		stackEffect[41] = 2;
		stackEffect[45] = 1;
		stackEffect[46] = -1;
		stackEffect[47] = 0;
		stackEffect[48] = -1;
		stackEffect[49] = 0;
		stackEffect[50] = -1;
		stackEffect[51] = -1;
		stackEffect[52] = -1;
		stackEffect[53] = -1;
		stackEffect[54] = -1;
		stackEffect[55] = -2;
		stackEffect[56] = -1;
		stackEffect[57] = -2;
		stackEffect[58] = -1;
		stackEffect[59] = -1;
		stackEffect[63] = -2;
		stackEffect[67] = -1;
		stackEffect[71] = -2;
		stackEffect[75] = -1;
		stackEffect[60] = -1;
		stackEffect[64] = -2;
		stackEffect[68] = -1;
		stackEffect[72] = -2;
		stackEffect[76] = -1;
		stackEffect[61] = -1;
		stackEffect[65] = -2;
		stackEffect[69] = -1;
		stackEffect[73] = -2;
		stackEffect[77] = -1;
		stackEffect[62] = -1;
		stackEffect[66] = -2;
		stackEffect[70] = -1;
		stackEffect[74] = -2;
		stackEffect[78] = -1;
		stackEffect[79] = -3;
		stackEffect[80] = -4;
		stackEffect[81] = -3;
		stackEffect[82] = -4;
		stackEffect[83] = -3;
		stackEffect[84] = -3;
		stackEffect[85] = -3;
		stackEffect[86] = -3;
		stackEffect[87] = -1;
		stackEffect[88] = -2;
		stackEffect[89] = 1;
		stackEffect[90] = 1;
		stackEffect[91] = 1;
		stackEffect[92] = 2;
		stackEffect[93] = 2;
		stackEffect[94] = 2;
		stackEffect[95] = 0;
		stackEffect[96] = -1;
		stackEffect[97] = -2;
		stackEffect[98] = -1;
		stackEffect[99] = -2;
		stackEffect[100] = -1;
		stackEffect[101] = -2;
		stackEffect[102] = -1;
		stackEffect[103] = -2;
		stackEffect[104] = -1;
		stackEffect[105] = -2;
		stackEffect[106] = -1;
		stackEffect[107] = -2;
		stackEffect[108] = -1;
		stackEffect[109] = -2;
		stackEffect[110] = -1;
		stackEffect[111] = -2;
		stackEffect[112] = -1;
		stackEffect[113] = -2;
		stackEffect[114] = -1;
		stackEffect[115] = -2;
		stackEffect[116] = 0;
		stackEffect[117] = 0;
		stackEffect[118] = 0;
		stackEffect[119] = 0;
		stackEffect[120] = -1;
		stackEffect[121] = -1;
		stackEffect[122] = -1;
		stackEffect[123] = -1;
		stackEffect[124] = -1;
		stackEffect[125] = -1;
		stackEffect[126] = -1;
		stackEffect[127] = -2;
		stackEffect[128] = -1;
		stackEffect[129] = -2;
		stackEffect[130] = -1;
		stackEffect[131] = -2;
		stackEffect[132] = 0;
		stackEffect[133] = 1;
		stackEffect[134] = 0;
		stackEffect[135] = 1;
		stackEffect[136] = -1;
		stackEffect[137] = -1;
		stackEffect[138] = 0;
		stackEffect[139] = 0;
		stackEffect[140] = 1;
		stackEffect[141] = 1;
		stackEffect[142] = -1;
		stackEffect[143] = 0;
		stackEffect[144] = -1;
		stackEffect[145] = 0;
		stackEffect[146] = 0;
		stackEffect[147] = 0;
		stackEffect[148] = -3;
		stackEffect[149] = -1;
		stackEffect[150] = -1;
		stackEffect[151] = -3;
		stackEffect[152] = -3;
		stackEffect[153] = -1;
		stackEffect[154] = -1;
		stackEffect[155] = -1;
		stackEffect[156] = -1;
		stackEffect[157] = -1;
		stackEffect[158] = -1;
		stackEffect[159] = -2;
		stackEffect[160] = -2;
		stackEffect[161] = -2;
		stackEffect[162] = -2;
		stackEffect[163] = -2;
		stackEffect[164] = -2;
		stackEffect[165] = -2;
		stackEffect[166] = -2;
		stackEffect[167] = 0;
		stackEffect[168] = 0;
		stackEffect[169] = 0;
		stackEffect[170] = -1;
		stackEffect[171] = -1;
		stackEffect[172] = -1001;
		stackEffect[173] = -1002;
		stackEffect[174] = -1001;
		stackEffect[175] = -1002;
		stackEffect[176] = -1001;
		stackEffect[177] = -1000;
		stackEffect[178] = -999;
		stackEffect[179] = -999;
		stackEffect[180] = -999;
		stackEffect[181] = -999;
		stackEffect[182] = -999;
		stackEffect[183] = -999;
		stackEffect[184] = -999;
		stackEffect[185] = -999;
		stackEffect[186] = 0;
		stackEffect[187] = 1;
		stackEffect[188] = 0;
		stackEffect[189] = 0;
		stackEffect[190] = 0;
		stackEffect[191] = -1001;
		stackEffect[192] = 0;
		stackEffect[193] = 0;
		stackEffect[194] = -1;
		stackEffect[195] = -1;
		stackEffect[196] = 0;
		stackEffect[197] = -999;
		stackEffect[198] = -1;
		stackEffect[199] = -1;
		stackEffect[200] = 0;
		stackEffect[201] = 0;
		stackEffect[202] = 0;
	}
}

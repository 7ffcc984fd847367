/*
 * Wraps each back-end entry point in CodeStubs: the wrapper makes the CodeStubs call first, then,
 * when Proj.cur.switches.printTree is set, writes a readable line to traceStream. Results are
 * printed in hex as "id = BE.name(args)", so a later call that takes that id as an argument can be
 * matched to the call that produced it. genSym stores each new symbol's UTF name in symbolNames,
 * and describeSymbol and lookupName read it back to add names to traces and VMT file names. When
 * checkVMT is set, three calls must come in order for one type id: genObjectType opens a VmtFile
 * entry, setSymbol names its file, and addVmt closes it and checks it against an existing ".vmt"
 * file. traceStream must be assigned before any traced call runs.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.CompilerError;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.util.Hashtable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

// Forwards calls to the back end and, when tree printing is on, traces each call.
class SymbolWriter implements CodeEmitter,Constants
{
	
	/**
	 * Shared sink for every trace line. Only endCompilation and genStartup flush it here, so those
	 * two calls mark the points where the trace output is pushed out in full.
	 */
	static PrintStream traceStream;
	
	/**
	 * Written with lineFeed after each name in writeVmtLine, so every VMT file line ends in CR LF
	 * whatever the host platform is.
	 */
	static final byte carriageReturn = 13;
	static final byte lineFeed = 10;

	/**
	 * Maps a type id, wrapped as an Integer, to its VmtFile. genObjectType fills it through
	 * openVmtFile, and setVmtFileName, writeVmtLine and closeVmtFile look the entry up by the same
	 * id. Nothing in this class removes entries.
	 */
	static Hashtable vmtFiles = new Hashtable();
	/**
	 * Maps each id returned by genSym to the raw UTF name bytes passed with it. describeSymbol,
	 * lookupName and the VMT file naming all read from it.
	 */
	static Hashtable symbolNames = new Hashtable();
	
    
	/**
	 * The argument is traced in decimal and the result in hex, because traceStatement formats the
	 * id. For example, an argument of 255 that yields 16 traces as "    10 = BE.genJNIRef(255)".
	 */
	static int genJniRef(int var0) { int var = CodeStubs.getWidth(var0);
		// This check repeats the one inside traceStatement. Testing it here as well skips building
		// the trace string when tracing is off, and every wrapper below follows the same pattern.
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.genJNIRef("+var0+")");
		return var;
	}
	static int genJavaLockType() { int var = CodeStubs.getBase();
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.genJavaLockType()");
		return var;
	}
        static int genJniType(int var0) { int var = CodeStubs.getHeight(var0);
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.genJNIType("+describeSymbol(var0)+")");
		return var;
	}
	static int toggleDebugOption(int var0) { int var = CodeStubs.getAddress(var0);
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.toggleDbgOption("+var0+")");
		return var;
	}
	static int toggleCompOption(int var0) { int var = CodeStubs.getConstant(var0);
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.toggleCompOption("+var0+")");
		return var;
	}
	static int genTempVar(int var0) { int var = CodeStubs.getIndex(var0);
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.genTempVar("+describeSymbol(var0)+")");
		return var;
	}
	/**
	 * bracketName turns the UTF bytes into "[name]". The offset var1 is printed in decimal next to
	 * it.
	 */
	static int getHelperFunction(byte[] var0,int var1) { int var = CodeStubs.readIntAt(var0,var1);
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.getHelperFunction("+bracketName(var0)+","+var1+")");
		return var;
	}
	/**
	 * The back end receives all five arguments, but the trace prints only the name, var2 and var3,
	 * so var1 and the array var4 never appear in the output.
	 */
	static void reflectClass(byte[] var0,int var1,int var2,int var3,int[] var4) {CodeStubs.copyBytesTo(var0,var1,var2,var3,var4);
		if( Proj.cur.switches.printTree==true )
			traceText("BE.reflectClass("+bracketName(var0)+","+var2 +","+describeSymbol(var3)+")");
	}
	/**
	 * The int that follows each byte array (var1, var3) is passed to CodeStubs but left out of the
	 * trace. Only the two names, var4, var5 and the symbol var6 are printed.
	 */
	static int reflectConstructor(byte[] var0,int var1,byte[] var2,int var3,int var4,int var5,int var6) { int var = CodeStubs.matchBytes7(var0,var1,var2,var3,var4,var5,var6);
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.reflectConstructor("+bracketName(var0)+", "+bracketName(var2)+", "+var4+","+var5+","+describeSymbol(var6)+")");
		return var;
	}
	/**
	 * Same pattern with three name buffers: their paired ints var1, var3, var5 and the value var6
	 * go to the back end but not into the trace line.
	 */
	static int reflectMethod(byte[] var0,int var1,byte[] var2,int var3,byte[] var4,int var5,int var6,int var7,int var8,int var9) { int var = CodeStubs.matchThreeBuffers(var0,var1,var2,var3,var4,var5,var6,var7,var8,var9);
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.reflectMethod("+bracketName(var0)+", "+bracketName(var2)+", "+bracketName(var4)+","+var7+","+var8+","+describeSymbol(var9)+")");
		return var;
	}
	static int reflectField(byte[] var0,int var1,byte[] var2,int var3,int var4,int var5,int var6,int var7) { int var = CodeStubs.matchBytes8(var0,var1,var2,var3,var4,var5,var6,var7);
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.reflectField("+bracketName(var0)+", "+bracketName(var2)+","+var5+","+var6+","+describeSymbol(var7)+")");
		return var;
	}
	/**
	 * Nothing comes back, so traceText is used. There is no "id =" prefix, and both arguments are
	 * shown as symbols.
	 */
	static void exportBaseClasses(int var0,int var1) {CodeStubs.setAddress(var0,var1);
		if( Proj.cur.switches.printTree==true )
			traceText("BE.exportBaseClasses("+describeSymbol(var0)+", "+describeSymbol(var1)+")");
	}
	static void makeImported(int var0) {CodeStubs.setBlock(var0);
		if( Proj.cur.switches.printTree==true )
			traceText("BE.makeImported("+describeSymbol(var0)+")");
	}
	static void makeImplemented(int var0,int var1) {CodeStubs.definePair(var0,var1);
		if( Proj.cur.switches.printTree==true )
			traceText("BE.makeImplemented("+describeSymbol(var0)+","+var1+")");
	}
	static void makeRoot(int var0) {CodeStubs.putPointer(var0);
		if( Proj.cur.switches.printTree==true )
			traceText("BE.makeRoot("+describeSymbol(var0)+")");
	}
	static void makeMain(int var0) {CodeStubs.setStackSize(var0);
		if( Proj.cur.switches.printTree==true )
			traceText("BE.makeMain("+describeSymbol(var0)+")");
	}
	/**
	 * The trace is written after the back end has finished with the four symbols.
	 */
	static void endCompilation(int var0,int var1,int var2,int var3) {CodeStubs.alignSlots(var0,var1,var2,var3);
		if( Proj.cur.switches.printTree==true )
	    {	traceText("BE.endCompilation("+describeSymbol(var0)+","+describeSymbol(var1)+","+describeSymbol(var2)+","+describeSymbol(var3)+")");
			// Flushing here makes sure the whole trace up to the end of compilation has left the
			// stream's buffer before control returns.
			traceStream.flush();
		 }
	}
	static void genStartup(int var0,int var1,int var2) {CodeStubs.defineLocal3(var0,var1,var2);
		if( Proj.cur.switches.printTree==true )
		{   traceText("BE.genStartup("+describeSymbol(var0)+","+describeSymbol(var1)+","+describeSymbol(var2)+")");
			// Startup generation also flushes, so the trace is complete up to this point even if a
			// later step never reaches endCompilation.
			traceStream.flush();
		}
	}
	static void genFunction(int var0,int var1,int var2,int var3) {CodeStubs.defineSlots(var0,var1,var2,var3);
		if( Proj.cur.switches.printTree==true )
			traceText("BE.genFunction("+describeSymbol(var0)+","+hexString(var1)+","+var2+","+var3+")");
	}
	static void beginUnit(int var0) {CodeStubs.putOffset(var0);
		if( Proj.cur.switches.printTree==true )
			traceText("BE.beginUnit("+describeSymbol(var0)+")");
	}
	static void beginCompilation(byte[] var0,byte[] var1,int var2,int var3,int var4) {CodeStubs.copyRange(var0,var1,var2,var3,var4);
		if( Proj.cur.switches.printTree==true )
			traceText("BE.beginCompilation("+Name.fromUTF(var0)+","+Name.fromUTF(var1)+","+var2+","+var3+","+var4+")");
	}
	static void setRight(int var0,int var1) {CodeStubs.setKind(var0,var1);
		if( Proj.cur.switches.printTree==true )
			traceText("BE.setRight("+var0+","+describeSymbol(var1)+")");
	}
	static void setLeft(int var0,int var1) {CodeStubs.setOffset(var0,var1);
		if( Proj.cur.switches.printTree==true )
			traceText("BE.setLeft("+var0+","+describeSymbol(var1)+")");
	}
	/**
	 * Both operands are printed in hex with no names, so they can be matched by eye against the
	 * "id =" results of the statement calls that produced them.
	 */
	static int stmtConcat(int var0,int var1) { int var = CodeStubs.getHash(var0,var1);
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.stmtConcat("+hexString(var0)+","+hexString(var1)+")");
		return var;
	}
	static void refLabel(int var0) {CodeStubs.defineLocal(var0);
		if( Proj.cur.switches.printTree==true )
			traceText("BE.refLabel("+var0+")");
	}
	static void setLabel(int var0,int var1) {CodeStubs.putPair(var0,var1);
		if( Proj.cur.switches.printTree==true )
			traceText("BE.setLabel("+var0+","+var1+")");
	}
	/**
	 * All four values are plain numbers. kindName is not applied here, so this call cannot fail on
	 * an unknown kind while tracing.
	 */
	static int genCaseLabel(int var0,int var1,int var2,int var3) { int var = CodeStubs.combineFlags(var0,var1,var2,var3);
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.genCaseLabel("+var0+","+var1+","+var2+","+var3+")");
		return var;
	}
	static int genCaseAlt(int var0,int var1,int var2) { int var = CodeStubs.buildEntry3(var0,var1,var2);
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.genCaseAlt("+var0+","+describeSymbol(var1)+","+var2+")");
		return var;
	}
	/**
	 * kindName(var0) throws CompilerError for any kind outside its switch. Because it runs only
	 * while printTree is on, an unknown kind fails with tracing on but passes silently with
	 * tracing off.
	 */
	static int genOnNode(int var0,int var1,int var2,int var3,int var4,int var5,int var6,int var7) { int var = CodeStubs.computeKey8(var0,var1,var2,var3,var4,var5,var6,var7);
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.genOnNode("+kindName(var0)+","+var1+","
				+describeSymbol(var2) +","+describeSymbol(var3) +","
				+describeSymbol(var4) +","+var5+","+var6+","+var7+")");
		return var;
	}
	/**
	 * Same layout as genOnNode with one more trailing number, var8. Kind, the three symbol
	 * operands, then the remaining numbers in decimal.
	 */
	static int genCaseNode(int var0,int var1,int var2,int var3,int var4,int var5,int var6,int var7,int var8) { int var = CodeStubs.computeKey9(var0,var1,var2,var3,var4,var5,var6,var7,var8);
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.genCaseNode("+kindName(var0)+","+var1+","
				+describeSymbol(var2) +","+describeSymbol(var3) +","
				+describeSymbol(var4) +","+var5+","+var6+","+var7+","+var8+")");
		return var;
	}
	/**
	 * Four operands, var2 to var5, are shown as symbols here, one more than in genOnNode. Only
	 * var6 stays a plain number.
	 */
	static int genCForNode(int var0,int var1,int var2,int var3,int var4,int var5,int var6) { int var = CodeStubs.computeKey7(var0,var1,var2,var3,var4,var5,var6);
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.genCForNode("+kindName(var0)+","+var1+","
				+describeSymbol(var2) +","+describeSymbol(var3) +","
				+describeSymbol(var4) +","+describeSymbol(var5) +","+var6+")");
		return var;
	}
	static int genLoopNode(int var0,int var1,int var2,int var3,int var4,int var5) { int var = CodeStubs.combineSix(var0,var1,var2,var3,var4,var5);
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.genLoopNode("+kindName(var0)+","+var1+","
				+describeSymbol(var2) +","+describeSymbol(var3) +","
				+describeSymbol(var4) +","+var5+")");
		return var;
	}
	/**
	 * The last argument is printed in raw hex rather than as a symbol, so no name lookup happens
	 * for it.
	 */
	static int genIfNode(int var0,int var1,int var2,int var3,int var4,int var5,int var6) { int var = CodeStubs.defineRange7(var0,var1,var2,var3,var4,var5,var6);
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.genIfNode("+kindName(var0)+","+var1+","
				+describeSymbol(var2) +","+describeSymbol(var3) +","
				+describeSymbol(var4) +","+var5+","+hexString(var6)+")");
		return var;
	}
	static int genStmtNode(int var0,int var1,int var2,int var3,int var4,int var5) { int var = CodeStubs.computeKey6(var0,var1,var2,var3,var4,var5);
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.genStmtNode("+kindName(var0)+","+var1+","
				+describeSymbol(var2) +","+describeSymbol(var3) +","
				+describeSymbol(var4) +","+var5+")");
		return var;
	}
	/**
	 * Unlike the plain wrappers, this one checks its arguments before the back end is called.
	 */
	static int genFldNode(int var0,int var1,int var2,int var3,int var4,int var5,int var6,int var7) {
		// var5 must be nonzero for every field node.
		Basic.ensure(var5!=0);
        // An NK_INDEX node also needs a nonzero var6. For other kinds var6 may be zero, and
        // describeSymbol then prints "0".
        if( var0 == NK_INDEX)
				Basic.ensure(var6!=0);
		int var = CodeStubs.buildEntry8(var0,var1,var2,var3,var4,var5,var6,var7);
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.genFldNode("+kindName(var0)+","+var1+","
				+describeSymbol(var2) +","+var3+","+var4+","+describeSymbol(var5)+","+describeSymbol(var6) +","+var7+")");
		return var;
	}
	static int genOpNode(int var0,int var1,int var2,int var3,int var4,int var5) {
		// var2 must be nonzero for every operator node.
		Basic.ensure(var2!=0);
		// var4 may be zero only for NK_ARRAY_CONSTRUCTOR. The message gives the kind, var2 and
		// var5 in decimal to identify the failing node.
		Basic.ensure(var4!=0 || var0==NK_ARRAY_CONSTRUCTOR, "bad opnode: "+var0+" " +var2+" "+var5);
		int var = CodeStubs.defineRange6(var0,var1,var2,var3,var4,var5);
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.genOpNode("+kindName(var0)+","+var1+","
				+describeSymbol(var2) +","+var3+","
				+describeSymbol(var4) +","+describeSymbol(var5)+")");
		return var;
	}
	static int genConstNode(int var0,int var1,int var2,int var3) { int var = CodeStubs.buildEntry4(var0,var1,var2,var3);
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.genConstNode("+kindName(var0)+","+var1+","+var2+","+var3+")");
		return var;
	}
	/**
	 * The name bytes are shown in brackets and the offset var1 in decimal.
	 */
	static int genClassRef(byte[] var0,int var1) { int var = CodeStubs.readShortAt(var0,var1);
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.genClassRef("+bracketName(var0)+","+var1+")");
		return var;
	}
	/**
	 * The first argument is printed as raw hex and the second as a symbol. addGlobalSymbol,
	 * addUsedUnit, setUnitSymbol and addLocalSymbol follow the same layout.
	 */
	static void setMainSymbol(int var0,int var1) {CodeStubs.setQuota(var0,var1);
		if( Proj.cur.switches.printTree==true )
			traceText("BE.setMainSymbol("+hexString(var0)+","+describeSymbol(var1)+")");
	}
	static void addGlobalSymbol(int var0,int var1) {CodeStubs.setIndex(var0,var1);
		if( Proj.cur.switches.printTree==true )
			traceText("BE.addGlobalSymbol("+hexString(var0)+","+describeSymbol(var1)+")");	
	}
	/**
	 * Both ids are checked to be nonzero before CodeStubs.setNextPair receives them. Each check
	 * has its own code string, so a failure shows which argument was zero.
	 */
	static void addUsedUnit(int var0,int var1) {Basic.ensure( var0!=0, "ngl703" );Basic.ensure( var1!=0, "ngl704" );CodeStubs.setNextPair(var0,var1);
		if( Proj.cur.switches.printTree==true )
			traceText("BE.addUsedUnit("+hexString(var0)+","+describeSymbol(var1)+")");
	}
	static void setUnitSymbol(int var0,int var1) {CodeStubs.storePair(var0,var1);
		if( Proj.cur.switches.printTree==true )
			traceText("BE.setUnitSymbol("+hexString(var0)+","+describeSymbol(var1)+")");	
	}
	static int genUnit() { int var = CodeStubs.getDepth();
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.genUnit()");
		return var;
	}
	static void addLocalSymbol(int var0,int var1) {CodeStubs.setMark(var0,var1);
		if( Proj.cur.switches.printTree==true )
			traceText("BE.addLocalSymbol("+hexString(var0)+","+describeSymbol(var1)+")");	
	}
	/**
	 * The first argument is printed as raw hex without a name lookup. The other two are decimal.
	 */
	static int genProcedureType(int var0,int var1,int var2) { int var = CodeStubs.computeKey3(var0,var1,var2);
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.genProcedureType("+hexString(var0)+","+var1+","+var2+")");
		return var;
	}
	/**
	 * A query with no trace. The same is true of slotSize, fieldOffset, arraySize, typeSize,
	 * symbolFlags, linkedNode, requireSymbol, requireNonZeroType and symbolObject, so these calls
	 * never show up in the trace output.
	 */
	static int resolveType(int var0) {return CodeStubs.getJump(var0);
	}
	static int instanceSize(int var0) { int var = CodeStubs.getSlot(var0);
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.instanceSize("+var0+")");
		return var;
	}
	static int vmt(int var0) { int var = CodeStubs.getFlags(var0);
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.VMT("+var0+")");
		return var;
	}
	/**
	 * The trace line is written before the VMT check, so the addVMT entry appears ahead of the
	 * "closing vmt file" console message.
	 */
	static void addVmt(int var0) {CodeStubs.setNext(var0);
		if( Proj.cur.switches.printTree==true )
			traceText("BE.addVMT("+hexString(var0)+")");
		// Closing needs the entry that genObjectType put into vmtFiles for this same id, and
		// setSymbol should already have given it a file name.
		if( Proj.cur.switches.checkVMT==true )
			closeVmtFile(var0);
	}
	static int newAddress(int var0,int var1) { int var = CodeStubs.getJumpPair(var0,var1);
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.newAdr("+hexString(var0)+","+var1+")");
		return var;
	}
	static int newSlot(int var0) { int var = CodeStubs.getKind(var0);
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.newSlot("+hexString(var0)+")");
		return var;
	}
	static int slotSize(int var0) {
		return CodeStubs.getUpper(var0);
	}
	static int fieldOffset(int var0) {
		return CodeStubs.getLine(var0);
	}
	static void addField(int var0,int var1) {CodeStubs.setFrame(var0,var1);
		if( Proj.cur.switches.printTree==true )
			traceText("BE.addField("+describeSymbol(var0)+","+describeSymbol(var1)+")");
	}
	static void setAncestor(int var0,int var1) {CodeStubs.setCount(var0,var1);
		if( Proj.cur.switches.printTree==true )
			traceText("BE.setAncestor("+describeSymbol(var0)+","+describeSymbol(var1)+")");
	}
	/**
	 * Returns the new object type's id. The same id later keys its VmtFile and is the argument
	 * expected by setSymbol and addVmt.
	 */
	static int genObjectType(int var0,int var1) { int var = CodeStubs.getGroup(var0,var1);
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.genObjectType("+describeSymbol(var0)+","+var1+")");
		// The VMT entry is opened only after the id exists, because the id itself is the vmtFiles
		// key.
		if( Proj.cur.switches.checkVMT==true )
			openVmtFile(var);
		return var;
	}
	static int genArrayType(int var0,int var1,int var2) { int var = CodeStubs.combineThree(var0,var1,var2);
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.genArrayType("+var0+","+var1+","+var2+")");
		return var;
	}
	static int genPointerType(int var0) { int var = CodeStubs.getValueSlot(var0);
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.genPointerType("+var0+")");
		return var;
	}
	static int genVoidType() { int var = CodeStubs.getDefault();
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.genVoidType()");
		return var;
	}
	static int genLStringType() { int var = CodeStubs.getCount();
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.genLStringType()");
		return var;
	}
	/**
	 * Both arguments are traced in decimal. The result is the hex id that later calls can pass as
	 * a type.
	 */
	static int genRealType(int var0,int var1) { int var = CodeStubs.getRange(var0,var1);
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.genRealType("+var0+","+var1+")");
		return var;
	}
	static int genOrdType(int var0,int var1,int var2,int var3,int var4,int var5) { int var = CodeStubs.buildEntry6(var0,var1,var2,var3,var4,var5);
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.genOrdType("+var0+","+var1+","+var2+","+var3+","+var4+","+var5+")");
		return var;
	}
	/**
	 * Checks that the type id is nonzero before asking the back end. There is no trace.
	 */
	static int requireNonZeroType(int var0) {Basic.ensure(var0!=0, "ngl515");
		return CodeStubs.getQualifier(var0);
	}
	/**
	 * var0 is used as a type id (the vmtFiles key) and var1 as a symbol id whose genSym name
	 * becomes the VMT file name.
	 */
	static void setSymbol(int var0,int var1) {CodeStubs.setEnd(var0,var1);
		if( Proj.cur.switches.printTree==true )
			traceText("BE.setSymbol("+describeSymbol(var0)+","+describeSymbol(var1)+")");
		// When var0 has no VMT entry, setVmtFileName names nothing but still prints the "creating
		// vmt file" message.
		if( Proj.cur.switches.checkVMT==true )
			setVmtFileName(var0,var1);
	}
	/**
	 * The characters are printed as a plain String with no brackets. var0 and var2 are decimal.
	 */
	static int genStringConst(int var0,char[] var1,int var2) { int var = CodeStubs.lookupChars(var0,var1,var2);
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.genStringConst("+var0+","+String.valueOf(var1)+","+var2+")");
		return var;
	}
	static int arraySize(int var0) {
		return CodeStubs.getExtra(var0);
	}
	static int typeSize(int var0) {
		return CodeStubs.getTag(var0);
	}
	static int symbolFlags(int var0) {
		return CodeStubs.getKey(var0);
	}
	/**
	 * Only the input is checked. A zero result from CodeStubs.getLength is returned unchanged.
	 */
	static int linkedNode(int var0) {Basic.ensure(var0 !=0, "ngl478"); 
		return CodeStubs.getLength(var0);
	}
	/**
	 * Both the input and the result must be nonzero. Each check has its own code, so a failure
	 * shows whether the caller or the back end gave the zero.
	 */
	static int requireSymbol(int var0) {Basic.ensure(var0 !=0, "ngl468"); 
		int var = CodeStubs.getCode(var0);
		Basic.ensure( var!=0, "ngl470" );
		return var;
	}
	static void addImportedSymbol(int var0,int var1) {CodeStubs.setLimit(var0,var1);
		if( Proj.cur.switches.printTree==true )
			traceText("BE.addImportedSymbol("+describeSymbol(var0)+","+describeSymbol(var1)+")");
	}
	/**
	 * Gives the Obj that the back end holds for an id. No check or trace.
	 */
	static Obj symbolObject(int var0) {
		return CodeStubs.getEntry(var0);
	}
	static int genSym(int var0,int var1,int var2,int var3,int var4,int var5,
					  Obj var6, byte[] var7,int var8) { int var = CodeStubs.computeSymbolKey(var0,var1,var2,var3,var4,var5,var6,var7,var8);
		// var6 is printed through string concatenation of the Obj, and var7 is decoded from UTF
		// for display.
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.genSym("+kindName(var0)+","+var1+","+var2+","+var3+","
				+hexString(var4) +","+describeSymbol(var5) +","+var6+","+ Name.fromUTF(var7)+","+var8+")");
		// The name is stored after the trace, so this call's own line cannot show the new name.
		// Every later describeSymbol or lookupName of this id can, and VMT file naming relies on
		// these entries.
		symbolNames.put(new Integer(var), var7);
		return var;
	}
	/**
	 * strictfp makes the double arithmetic inside this method follow strict IEEE 754 semantics.
	 */
	static strictfp int genDouble(double var0) { int var = CodeStubs.hashDouble(var0);
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.genDouble("+var0+")");
		return var;
	}
	static int genLong(long var0) { int var = CodeStubs.hashLong(var0);
		if( Proj.cur.switches.printTree==true )
			traceStatement(var,"BE.genLong("+var0+")");
		return var;
	}
	/**
	 * Only the back end is reset. symbolNames and vmtFiles are left as they are by this call.
	 */
	static void finishBackend() {CodeStubs.reset();}
    	
    /**
     * The result is formatted as four spaces, the id in hex, " = ", then the call text. For
     * example, id 418 from genUnit gives "    1a2 = BE.genUnit()".
     */
    static void traceStatement(int id,String expr) {
    	if( Proj.cur.switches.printTree == true ) {
			traceStream.println("    " + hexString(id)+" = "+expr);
    	}
    }

    /**
     * Used for calls that return nothing. It has the same four-space indent but no id.
     */
    static void traceText(String expr) {
    	if( Proj.cur.switches.printTree == true ) {
			traceStream.println("    " + expr);
    	}
    }


    /**
     * Maps both the SY_ symbol kinds and the NK_ node kinds to their constant names. Both families
     * share one switch, so their values must all differ, or the duplicate case labels stop the
     * class from compiling.
     */
    static String kindName(int kind) {
    	switch( kind ) {
    	case SY_VAR         	: return "SY_VAR";
    	case SY_PAR         	: return "SY_PAR";
    	case SY_VARPAR      	: return "SY_VARPAR";
    	case SY_RESPTR      	: return "SY_RESPTR";
    	case SY_ABSVAR      	: return "SY_ABSVAR";
    	case SY_THREADVAR   	: return "SY_THREADVAR";
    	case SY_CONST       	: return "SY_CONST";
    	case SY_VMT         	: return "SY_VMT";
    	case SY_STRUCTCONST 	: return "SY_STRUCTCONST";
    	case SY_PROC        	: return "SY_PROC";
    	case SY_FORWPROC    	: return "SY_FORWPROC";
    	case SY_EXTPROC     	: return "SY_EXTPROC";
    	case SY_STDPROC     	: return "SY_STDPROC";
    	case SY_FIELD       	: return "SY_FIELD";
    	case SY_METHOD      	: return "SY_METHOD";
    	case SY_CONSTRUCTOR 	: return "SY_CONSTRUCTOR";
    	case SY_DESTRUCTOR  	: return "SY_DESTRUCTOR";
    	case SY_PROPERTY    	: return "SY_PROPERTY";
    	case SY_TYPE		    : return "SY_TYPE";
    	case SY_LABEL       	: return "SY_LABEL";
    	case SY_UNIT        	: return "SY_UNIT";
    	case NK_NULL           	: return "NK_NULL";
    	case NK_CONST          	: return "NK_CONST";
    	case NK_FIELD          	: return "NK_FIELD";
    	case NK_INDIR          	: return "NK_INDIR";
    	case NK_PINDIR         	: return "NK_PINDIR";
    	case NK_INDEX          	: return "NK_INDEX";
    	case NK_ADR            	: return "NK_ADR";
    	case NK_ARG            	: return "NK_ARG";
    	case NK_ASG_ORDPTR     	: return "NK_ASG_ORDPTR";
    	case NK_ASG_REAL       	: return "NK_ASG_REAL";
    	case NK_ASG_STR        	: return "NK_ASG_STR";
    	case NK_ASG_STRUC      	: return "NK_ASG_STRUC";
    	case NK_ASG_LSTR       	: return "NK_ASG_LSTR";
    	case NK_ADD_ORDPTR     	: return "NK_ADD_ORDPTR";
    	case NK_SUB_ORDPTR     	: return "NK_SUB_ORDPTR";
    	case NK_MUL_ORD        	: return "NK_MUL_ORD";
    	case NK_DIV_ORD 	    	: return "NK_DIV_ORD";
    	case NK_MOD_ORD        	: return "NK_MOD_ORD";
    	case NK_AND_ORD        	: return "NK_AND_ORD";
    	case NK_OR_ORD            : return "NK_OR_ORD";
    	case NK_XOR_ORD           : return "NK_XOR_ORD";
    	case NK_SHL_ORD        	: return "NK_SHL_ORD";
    	case NK_SHR_ORD        	: return "NK_SHR_ORD";
    	case NK_ASG_ADD_ORDPTR 	: return "NK_ASG_ADD_ORDPTR";
    	case NK_ASG_SUB_ORDPTR 	: return "NK_ASG_SUB_ORDPTR";
    	case NK_ASG_MUL_ORD    	: return "NK_ASG_MUL_ORD";
    	case NK_ASG_DIV_ORD    	: return "NK_ASG_DIV_ORD";
    	case NK_ASG_MOD_ORD    	: return "NK_ASG_MOD_ORD";
    	case NK_ASG_AND_ORD    	: return "NK_ASG_AND_ORD";
    	case NK_ASG_OR_ORD     	: return "NK_ASG_OR_ORD";
    	case NK_ASG_XOR_ORD    	: return "NK_ASG_XOR_ORD";
    	case NK_ASG_SHL_ORD    	: return "NK_ASG_SHL_ORD";
    	case NK_ASG_SHR_ORD    	: return "NK_ASG_SHR_ORD";
    	case NK_PINC_ORDPTR    	: return "NK_PINC_ORDPTR";
    	case NK_PDEC_ORDPTR	   	: return "NK_PDEC_ORDPTR";
    	case NK_NEG_ORD        	: return "NK_NEG_ORD";
    	case NK_NOT_ORD        	: return "NK_NOT_ORD";
    	case NK_ODD_ORD        	: return "NK_ODD_ORD";
    	case NK_SWAP_ORD       	: return "NK_SWAP_ORD";
    	case NK_ASG_LONG       	: return "NK_ASG_LONG";
    	case NK_ADD_LONG       	: return "NK_ADD_LONG";
    	case NK_SUB_LONG       	: return "NK_SUB_LONG";
    	case NK_MUL_LONG       	: return "NK_MUL_LONG";
    	case NK_DIV_LONG       	: return "NK_DIV_LONG";
    	case NK_MOD_LONG       	: return "NK_MOD_LONG";
    	case NK_AND_LONG       	: return "NK_AND_LONG";
    	case NK_OR_LONG        	: return "NK_OR_LONG";
    	case NK_XOR_LONG       	: return "NK_XOR_LONG";
    	case NK_SHL_LONG       	: return "NK_SHL_LONG";
    	case NK_SHR_LONG       	: return "NK_SHR_LONG";
    	case NK_ASG_ADD_LONG   	: return "NK_ASG_ADD_LONG";
    	case NK_ASG_SUB_LONG   	: return "NK_ASG_SUB_LONG";
    	case NK_ASG_MUL_LONG   	: return "NK_ASG_MUL_LONG";
    	case NK_ASG_DIV_LONG   	: return "NK_ASG_DIV_LONG";
    	case NK_ASG_MOD_LONG   	: return "NK_ASG_MOD_LONG";
    	case NK_ASG_AND_LONG   	: return "NK_ASG_AND_LONG";
    	case NK_ASG_OR_LONG    	: return "NK_ASG_OR_LONG";
    	case NK_ASG_XOR_LONG   	: return "NK_ASG_XOR_LONG";
    	case NK_ASG_SHL_LONG   	: return "NK_ASG_SHL_LONG";
    	case NK_ASG_SHR_LONG   	: return "NK_ASG_SHR_LONG";
    	case NK_PINC_LONG      	: return "NK_PINC_LONG";
    	case NK_PDEC_LONG      	: return "NK_PDEC_LONG";
    	case NK_NEG_LONG       	: return "NK_NEG_LONG";
    	case NK_NOT_LONG       	: return "NK_NOT_LONG";
    	case NK_EQ_LONG        	: return "NK_EQ_LONG";
    	case NK_NE_LONG        	: return "NK_NE_LONG";
    	case NK_LT_LONG        	: return "NK_LT_LONG";
    	case NK_LE_LONG        	: return "NK_LE_LONG";
    	case NK_GT_LONG        	: return "NK_GT_LONG";
    	case NK_GE_LONG        	: return "NK_GE_LONG";
    	case NK_ADD_REAL       	: return "NK_ADD_REAL";
    	case NK_SUB_REAL       	: return "NK_SUB_REAL";
    	case NK_MUL_REAL       	: return "NK_MUL_REAL";
    	case NK_DIV_REAL       	: return "NK_DIV_REAL";
    	case NK_MOD_REAL       	: return "NK_MOD_REAL";
    	case NK_NEG_REAL       	: return "NK_NEG_REAL";
    	case NK_ASG_ADD_REAL   	: return "NK_ASG_ADD_REAL";
    	case NK_ASG_SUB_REAL   	: return "NK_ASG_SUB_REAL";
    	case NK_ASG_MUL_REAL   	: return "NK_ASG_MUL_REAL";
    	case NK_ASG_DIV_REAL   	: return "NK_ASG_DIV_REAL";
    	case NK_PINC_REAL      	: return "NK_PINC_REAL";
    	case NK_PDEC_REAL      	: return "NK_PDEC_REAL";
    	case NK_AND_BOOL       	: return "NK_AND_BOOL";
    	case NK_OR_BOOL        	: return "NK_OR_BOOL";
    	case NK_NOT_BOOL       	: return "NK_NOT_BOOL";
    	case NK_EQ_ORDPTR      	: return "NK_EQ_ORDPTR";
    	case NK_NE_ORDPTR      	: return "NK_NE_ORDPTR";
    	case NK_LT_ORDPTR      	: return "NK_LT_ORDPTR";
    	case NK_LE_ORDPTR      	: return "NK_LE_ORDPTR";
    	case NK_GT_ORDPTR      	: return "NK_GT_ORDPTR";
    	case NK_GE_ORDPTR      	: return "NK_GE_ORDPTR";
    	case NK_EQ_REAL        	: return "NK_EQ_REAL";
    	case NK_NE_REAL        	: return "NK_NE_REAL";
    	case NK_LT_REAL        	: return "NK_LT_REAL";
    	case NK_LE_REAL        	: return "NK_LE_REAL";
    	case NK_GT_REAL        	: return "NK_GT_REAL";
    	case NK_GE_REAL        	: return "NK_GE_REAL";
    	case NK_EQ_SET         	: return "NK_EQ_SET";
    	case NK_NE_SET         	: return "NK_NE_SET";
    	case NK_LE_SET         	: return "NK_LE_SET";
    	case NK_GE_SET         	: return "NK_GE_SET";
    	case NK_EQ_STRING      	: return "NK_EQ_STRING";
    	case NK_NE_STRING      	: return "NK_NE_STRING";
    	case NK_LT_STRING      	: return "NK_LT_STRING";
    	case NK_LE_STRING      	: return "NK_LE_STRING";
    	case NK_GT_STRING      	: return "NK_GT_STRING";
    	case NK_GE_STRING      	: return "NK_GE_STRING";
    	case NK_EQ_LSTRING     	: return "NK_EQ_LSTRING";
    	case NK_NE_LSTRING 	: return "NK_NE_LSTRING";
    	case NK_LT_LSTRING     	: return "NK_LT_LSTRING";
    	case NK_LE_LSTRING     	: return "NK_LE_LSTRING";
    	case NK_GT_LSTRING     	: return "NK_GT_LSTRING";
    	case NK_GE_LSTRING     	: return "NK_GE_LSTRING";
    	case NK_IN_SET         	: return "NK_IN_SET";
    	case NK_INTERSECT_SET  	: return "NK_INTERSECT_SET";
    	case NK_UNION_SET      	: return "NK_UNION_SET";
    	case NK_SUB_SET        	: return "NK_SUB_SET";
    	case NK_ELEM_SET       	: return "NK_ELEM_SET";
    	case NK_RANGE_SET      	: return "NK_RANGE_SET";
    	case NK_CONCAT_STR     	: return "NK_CONCAT_STR";
    	case NK_CONCAT_LSTR    	: return "NK_CONCAT_LSTR";
    	case NK_ADD_VARIANT    	: return "NK_ADD_VARIANT";
    	case NK_SUB_VARIANT    	: return "NK_SUB_VARIANT";
    	case NK_MUL_VARIANT    	: return "NK_MUL_VARIANT";
    	case NK_DIV_VARIANT    	: return "NK_DIV_VARIANT";
    	case NK_MOD_VARIANT    	: return "NK_MOD_VARIANT";
    	case NK_AND_VARIANT    	: return "NK_AND_VARIANT";
    	case NK_OR_VARIANT     	: return "NK_OR_VARIANT";
    	case NK_XOR_VARIANT    	: return "NK_XOR_VARIANT";
    	case NK_SHL_VARIANT    	: return "NK_SHL_VARIANT";
    	case NK_SHR_VARIANT    	: return "NK_SHR_VARIANT";
    	case NK_NEG_VARIANT    	: return "NK_NEG_VARIANT";
    	case NK_NOT_VARIANT    	: return "NK_NOT_VARIANT";
    	case NK_RDIV_VARIANT   	: return "NK_RDIV_VARIANT";
    	case NK_EQ_VARIANT     	: return "NK_EQ_VARIANT";
    	case NK_NE_VARIANT     	: return "NK_NE_VARIANT";
    	case NK_LT_VARIANT     	: return "NK_LT_VARIANT";
    	case NK_LE_VARIANT     	: return "NK_LE_VARIANT";
    	case NK_GT_VARIANT     	: return "NK_GT_VARIANT";
    	case NK_GE_VARIANT     	: return "NK_GE_VARIANT";
    	case NK_ASG_ADD_VARIANT	: return "NK_ASG_ADD_VARIANT";
    	case NK_ASG_SUB_VARIANT	: return "NK_ASG_SUB_VARIANT";
    	case NK_CALL_STD       	: return "NK_CALL_STD";
    	case NK_CALL           	: return "NK_CALL";
    	case NK_CAST           	: return "NK_CAST";
    	case NK_DROPVALUE 	    : return "NK_DROPVALUE";
    	case NK_IOTEST         	: return "NK_IOTEST";
    	case NK_STMTLIST       	: return "NK_STMTLIST";
    	case NK_IF             	: return "NK_IF";
    	case NK_IF_ELSE 	    	: return "NK_IF_ELSE";
    	case NK_WHILE          	: return "NK_WHILE";
    	case NK_REPEAT 			: return "NK_REPEAT";
    	case NK_CASE           	: return "NK_CASE";
    	case NK_FOR            	: return "NK_FOR";
    	case NK_GOTO           	: return "NK_GOTO";
    	case NK_LABEL          	: return "NK_LABEL";
    	case NK_CSE            	: return "NK_CSE";
    	case NK_NOP             : return "NK_NOP";
    	case NK_BOUNDS         	: return "NK_BOUNDS";
    	case NK_INCL_SET       	: return "NK_INCL_SET";
    	case NK_EXCL_SET       	: return "NK_EXCL_SET";
    	case NK_BREAK          	: return "NK_BREAK";
    	case NK_CONTINUE       	: return "NK_CONTINUE";
    	case NK_RETURN         	: return "NK_RETURN";
    	case NK_ASM            	: return "NK_ASM";
    	case NK_RAISE          	: return "NK_RAISE";
    	case NK_TRY_EXCEPT     	: return "NK_TRY_EXCEPT";
    	case NK_TRY_FINALLY    	: return "NK_TRY_FINALLY";
    	case NK_ON_LIST        	: return "NK_ON_LIST";
    	case NK_IS_CLASS       	: return "NK_IS_CLASS";
    	case NK_AS_CLASS      	: return "NK_AS_CLASS";
    	case NK_ARRAY_CONSTRUCTOR : return "NK_ARRAY_CONSTRUCTOR";
    	case NK_CFOR           	: return "NK_CFOR";
    	case NK_SEQ            	: return "NK_SEQ";
    	case NK_LSEQ           	: return "NK_LSEQ";
    	case NK_QUES           	: return "NK_QUES";
    	case NK_SCOPE          	: return "NK_SCOPE";
    	case NK_RET_INSTRUCTION	: return "NK_RET_INSTRUCTION";
    	case NK_ASM_JMP     	: return "NK_ASM_JMP";
    	case NK_UNDEFINED      	: return "NK_UNDEFINED";
    	}

    	// Any value not listed above ends here. This includes a symbol id passed by mistake where
    	// a kind was expected.
    	throw new CompilerError();
    }

	/**
	 * Finishes the VMT file for one type id. It closes the stream, then checks the result against
	 * an existing "<name>.vmt" file in the working directory, and finally renames the new file to
	 * that name.
	 */
	static void closeVmtFile(int vmt) {
		Integer key = new Integer(vmt);
		VmtFile vmtFile =(VmtFile)vmtFiles.get(key);

		try{
			// Opening the stream here when nothing was written creates the file, so an empty VMT
			// still produces a file that can be compared and renamed.
			if( vmtFile.stream==null )
				vmtFile.stream = new BufferedOutputStream( new FileOutputStream(vmtFile.file) );
			vmtFile.stream.close();
		} catch(java.io.IOException e){}

		
		// getName() drops any directory part, so the ".vmt" file is looked up in the current
		// working directory. A file named "TFoo" is checked against "TFoo.vmt".
		File vmt_ = new File(vmtFile.file.getName()+".vmt");

		System.out.println("closing vmt file: "+vmt_.getName());
		// if file exists compare file contents
		if(vmt_.exists()==true) {
			// The comparison is symmetric, so the order in which the two files are passed does not
			// change the result.
			if( sameFileContents(vmtFile.file, vmt_ ) == true ) {
				// if same delete old file
				vmt_.delete();
			}
			else {
				// A ".vmt" file with different contents stops the whole JVM with status -1, so no
				// output from the rest of the compilation is written.
				System.out.println("\n\n !!! PANIC: VMT CLASH !!! \n\n");
				System.exit(-1);
			}
		}

		// rename the current file to the .vmt name
		vmtFile.file.renameTo( new File(vmtFile.file.getName()+".vmt") );
	}

	/**
	 * Compares two files byte by byte. Files of different length fail before any byte is read:
	 * [1,2] against [1,2,3] returns false on the length check alone.
	 */
	static boolean sameFileContents(File oldVmt, File newVmt) {
		byte[] oldVmtBytes = readFileBytes(oldVmt);
		byte[] newVmtBytes = readFileBytes(newVmt);
		if( oldVmtBytes.length != newVmtBytes.length )
			return false;
		for(int i=0; i<oldVmtBytes.length; i++ ) {
			if( oldVmtBytes[i] != newVmtBytes[i] )
				return false;
		}
		return true;
	}

	/**
	 * The buffer is sized by available() and filled with a single read call. The method returns
	 * null instead of throwing when an IOException occurs.
	 */
	static byte[] readFileBytes(File file) {
		try {
			FileInputStream in = new FileInputStream(file);
			byte b[] = new byte[in.available()];
			in.read(b);
			in.close();
			return b;
		}
		catch(IOException e) {
			return null;
		}
	}

	/**
	 * Writes the genSym name of symbol var into the VMT file of type vmt, followed by CR LF. The
	 * stream is opened on first use, and IOExceptions are dropped without notice.
	 */
	static void writeVmtLine(int vmt,int var) {
		Integer vmtKey = new Integer(vmt);
		VmtFile vmtFile = (VmtFile)vmtFiles.get(vmtKey);
		try{
			if( vmtFile.stream==null )
				vmtFile.stream = new BufferedOutputStream( new FileOutputStream(vmtFile.file) );
			// lookupName supplies "???" for a symbol with no recorded name, so such a symbol still
			// produces a line.
			vmtFile.stream.write( lookupName(var).toUTF() );
			vmtFile.stream.write( carriageReturn );
			vmtFile.stream.write( lineFeed ); 
		} catch(java.io.IOException e){}
	}

	/**
	 * The file name comes from the genSym name of var, taken relative to the working directory. An
	 * unnamed symbol gives a file literally called "???".
	 */
	static void setVmtFileName(int vmt, int var) {
		Integer key = new Integer(vmt);
		VmtFile vmtFile =(VmtFile)vmtFiles.get(key);
		if( vmtFile != null )
			vmtFile.file = new File(lookupName(var).toString());
		System.out.println("creating vmt file: "+lookupName(var));
	}

	/**
	 * Creates the entry the first time an id is seen. Both file and stream are reset in either
	 * case, so a reused id starts with no file until setSymbol names it again.
	 */
	static void openVmtFile(int var) {
		Integer key = new Integer(var);
		VmtFile vmtFile =(VmtFile)vmtFiles.get(key);
		if( vmtFile == null ) {
			vmtFile = new VmtFile();
			vmtFiles.put(key, vmtFile);
		}
		vmtFile.file = null;
		vmtFile.stream = null;
		System.out.println("allocating vmt");
		return;
	}

	/**
	 * Converts stored UTF bytes back to a Name. An id that genSym never produced yields the
	 * placeholder "???" instead of null.
	 */
	static Name lookupName(int var) {
		byte[] name = (byte[])symbolNames.get(new Integer(var));
		if( name!=null ) {
			return Name.fromUTF(name);
		}
		return Name.fromString("???");
	}

	/**
	 * Wraps a UTF-encoded name in square brackets for trace output.
	 */
	static String bracketName(byte[] name) {
		return "["+Name.fromUTF(name)+"]";
	}

	/**
	 * Returns the hex id, followed by the recorded name in brackets when there is one. For
	 * example, 42 with name "Foo" gives "2a[Foo]", and 42 with no name gives "2a".
	 */
	static String describeSymbol(int var) {
		String varStr = Integer.toHexString(var);
		byte[] name = (byte[])symbolNames.get(new Integer(var));
		if( name!=null )
			varStr += "["+Name.fromUTF(name)+"]";
		return varStr;
	}

	/**
	 * Integer.toHexString prints the unsigned form, so negative ids show as eight hex digits: -1
	 * becomes "ffffffff".
	 */
	static String hexString(int i) {
		return Integer.toHexString(i);
	}

}

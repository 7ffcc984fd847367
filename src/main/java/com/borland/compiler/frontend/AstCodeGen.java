/*
 * Translates an attributed syntax tree for a class into the backend's node graph, which is built
 * through SymbolWriter and SymbolTransformer and passed around as int handles. transformClass is
 * the per-class entry: it opens a backend compilation, resets the per-class constant caches,
 * registers members and runtime bindings, translates each method, and then writes class, interface
 * and startup information. Statements go through transformStat, which threads a running statement
 * handle that stmtConcat extends. Expressions go through transformExpr with a required type, and
 * genCast or genStoreValue adapt the result to that type. An AttrContext chain carries the method
 * state (kind holds the receiver, stack collects locals, mode holds the class symbol) and the
 * targets that break and continue search for.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.interfaces.JavaName;
import com.borland.compiler.storage.Position;
import com.borland.compiler.symtab.ArrayTyp;
import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.ClassFile;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.CompilerError;
import com.borland.compiler.symtab.ConstTyp;
import com.borland.compiler.symtab.Forwardable;
import com.borland.compiler.symtab.FunObj;
import com.borland.compiler.symtab.FunTyp;
import com.borland.compiler.symtab.IntConst;
import com.borland.compiler.symtab.LinkedList;
import com.borland.compiler.symtab.LoadError;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.OperatorObj;
import com.borland.compiler.symtab.Predef;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.ScopeEntry;
import com.borland.compiler.symtab.Stack;
import com.borland.compiler.symtab.StringConst;
import com.borland.compiler.symtab.Typ;
import com.borland.compiler.symtab.VarObj;
import com.borland.compiler.util.Hashtable;
import com.borland.compiler.util.Vector;

import java.util.Enumeration;

/**
 * Every member is static, so translation state is held in the static fields below and in the
 * AttrContext objects passed down the calls.
 */
class AstCodeGen implements CodeEmitter, Constants {

    // Constants and statics

    static final Name emptyName = Name.fromString("");
    /**
     * Looked up in the String class by genStringValueOf to turn any operand of a string
     * concatenation into a String.
     */
    static Name valueOfName = Name.fromString("valueOf");
    /**
     * Looked up in the String class by genStringConcat to join two String values.
     */
    static Name concatName = Name.fromString("concat");

    /**
     * Helper that genTypeRef calls with a signature constant to get a type reference for tag 13
     * types, which have no class VMT.
     */
    static Name loadVmtName = Name.fromString("@__loadVMT");
    /**
     * Helper that stringConstant wraps around each use of a cached string constant.
     */
    static Name internStringName = Name.fromString("@__internStringConstant");

    /**
     * Both array types are built once, in initTypes.
     */
    static ArrayTyp byteArrayTyp;
    static ArrayTyp charArrayTyp;

    /**
     * Per-class caches that map a name to the backend handle already built for it. transformClass
     * replaces them with empty tables for each class, so a handle is never reused in another
     * compilation unit.
     */
    static Hashtable utf8Cache;
    static Hashtable stringConstCache;
    static Hashtable objectCache;

    /**
     * Guards initTypes so that the backend is finished and the array types are built only once.
     */
    static boolean initialized = false;
    static final boolean traceEnabled = false;
    static final boolean checkEnabled = false;

    // Binary op tables

    static final int[][] binopOpcodes = {
        {106, 0xffffffff, 0xffffffff}, {105, 0xffffffff, 0xffffffff}, {108, 86, 114}, {109, 87, 115},
        {110, 88, 116}, {112, 90, 118}, {111, 89, 117}, {113, 91, 119}, {41, 68, 0xffffffff},
        {42, 69, 0xffffffff}, {40, 67, 0xffffffff}, {43, 70, 0xffffffff}, {44, 71, 0xffffffff}, {44, 71, 0xffffffff},
        {35, 62, 92}, {36, 63, 93}, {37, 64, 94}, {38, 65, 95},
        {39, 66, 96}, {30, 61, 31}, {51, 78, 0xffffffff}, {52, 79, 0xffffffff},
        {50, 77, 0xffffffff}, {53, 80, 0xffffffff}, {54, 81, 0xffffffff}, {54, 81, 0xffffffff},
        {45, 72, 98}, {46, 73, 99}, {47, 74, 100}, {48, 75, 101},
        {49, 76, 0xffffffff}
    };
    /**
     * Rows of binopOpcodes are indexed by tag minus this base (tag 35 uses row 5). Columns come
     * from typeCodeIndex. Entries of 0xffffffff are -1 and fail the op >= 0 check in
     * genStoreValue. Row 19 (tag 49) is the plain store row, which the assignment,
     * synchronized-lock and array-initializer code also use.
     */
    static final int binopTagBase = 30;

    /**
     * Rows are indexed by unary tag minus unaryTagBase. genUnary uses rows 0 and 2 directly and
     * rows 3 to 6 for tags 75 to 78. Row 1 (tag 73) holds only -1 because tag 73 is emitted with
     * opcode 107 instead.
     */
    static final int[][] unaryOpcodes = {
        {57, 84, 97}, {0xffffffff, 0xffffffff, 0xffffffff}, {58, 85, 0xffffffff}, {45, 72, 98}, {45, 72, 98},
        {55, 82, 103}, {56, 83, 104}
    };
    static final int unaryTagBase = 72;

    // Helper function names. These are created once at startup.

    static Name aassignName;
    /**
     * These helper names are assigned once, in the static initializer at the end of the class, and
     * are resolved to backend functions by nameConstant.
     */
    static Name initClassName;
    static Name newName;
    static Name newArrayName;
    static Name anewArrayName;
    static Name multiArrayName;

    static Name monitorEnterName;
    static Name monitorExitName;
    static Name envName;
    static Name classSymName;
    static Name resolveJniSymName;
    static Name jniEnterName;
    static Name jniExitName;
    static Name registerClassName;

    // Statics used during code generation

    static int tempIndex;

    /* ---------------------------------------------------------------
    / Code generator
    /---------------------------------------------------------------*/

    static void initTypes() {
        // Later calls return at once, so the backend finish and the array-type construction happen
        // only on the first call.
        if(!initialized) {
            initialized = true;
            SymbolWriter.finishBackend();
            byteArrayTyp = ArrayTyp.make(Proj.cur.byteTyp);
            charArrayTyp = ArrayTyp.make(Proj.cur.charTyp);
        }
    }

    /* ---------------------------------------------------------------
    / Statement trees
    /---------------------------------------------------------------*/

    static int transformStat(AST ast, int pc, AttrContext ctx) {
        // A null statement adds nothing and returns the incoming handle unchanged, so callers can
        // pass optional parts (an else branch, a finally block or a body) without checking them
        // first.
        if(ast == null) {
            return pc;
        }
        // Each case casts the tree to the node class for its tag and hands over the running
        // handle. The handlers append their output to it and return the extended handle.
        switch(ast.tag) {
            case 16:
                pc = transformClass((ClassDef)ast, pc, ctx);
                break;

            case 3:
                pc = transformVarDef((VarDef)ast, pc, ctx);
                break;

            case 65:
                pc = transformMethod((FunDef)ast, pc, ctx);
                break;

            case 29:
                pc = transformTopLevel((TopLevel)ast, pc, ctx);
                break;

            case 17:
                pc = transformBlock((Block)ast, pc, ctx);
                break;

            case 9:
                pc = transformDo((DoLoop)ast, pc, ctx);
                break;

            case 11:
                pc = transformWhile((WhileLoop)ast, pc, ctx);
                break;

            case 12:
                pc = transformFor((ForLoop)ast, pc, ctx);
                break;

            case 18:
                pc = transformTry((Try)ast, pc, ctx);
                break;

            case 14:
                pc = transformThrow((Throw)ast, pc, ctx);
                break;

            case 20:
                pc = transformSynchronized((Synchronized)ast, pc, ctx);
                break;

            case 27:
                pc = transformExec((Exec)ast, pc, ctx);
                break;

            case 28:
                pc = transformIfStat((Conditional)ast, pc, ctx);
                break;

            case 13:
                pc = transformReturn((Return)ast, pc, ctx);
                break;

            case 15:
                pc = transformLabelled((Labelled)ast, pc, ctx);
                break;

            case 21:
                pc = transformSwitch((Switch)ast, pc, ctx);
                break;

            case 24:
                pc = transformContinue((Continue)ast, pc, ctx);
                break;

            case 23:
                pc = transformBreak((Break)ast, pc, ctx);
                break;

            // Tags 25 and 26 are accepted and produce no output, so the handle passes through
            // unchanged.
            case 25:
            case 26:
                break;

            // An unknown tag stops translation with a CompilerError instead of silently dropping
            // the statement.
            default:
                throw new CompilerError("transform " + ast.tag);
        }
        return pc;
    }

    /**
     * Builds one cell of a backend list: i is the head, whose symbol sets the cell's type, and j
     * is the tail, with 0 ending the list. A zero head fails the check. Lists are therefore built
     * from the last element backwards, for example emitSeq(a, emitSeq(b, 0)) for the list a, b.
     */
    static int emitSeq(int i, int j) {
        Basic.ensure(i != 0);
        return SymbolWriter.genOpNode(29, 16, SymbolWriter.requireSymbol(i), 0, i, j);
    }

    /**
     * Used for the initializer and update parts of a for loop. Those parts may mix local variable
     * definitions (tag 3), which go through transformStat, with bare expressions, which are
     * translated with voidTyp as the required type and appended as statements.
     */
    static int genStatsWithDefs(AST tree[], int pc, AttrContext ctx) {
        int i = 0;
        do {
            if(i >= tree.length) {
                break;
            }
            // Only variable definitions take the statement path, so that their locals are pushed
            // onto the method's stack and their initializers are turned into assignments.
            if(tree[i].tag == 3) {
                pc = transformStat(tree[i], pc, ctx);
            } else {
                int expr = transformExpr(tree[i], Proj.cur.voidTyp, ctx);
                pc = SymbolWriter.stmtConcat(pc, expr);
            }
            i++;
        } while(true);
        return pc;
    }

    static int genStats(AST tree[], int pc, AttrContext ctx) {
        // Appends the statements in order to the running handle pc and returns the extended
        // handle. An empty array returns pc as it came in.
        int i = 0;
        do {
            if(i >= tree.length) {
                break;
            }
            pc = transformStat(tree[i], pc, ctx);
            i++;
        } while(true);
        return pc;
    }

    /**
     * Loop bodies, branches and try bodies need a real node. A zero handle, which comes from an
     * empty block or a null tree, is replaced by a node with opcode 22.
     */
    static int nonNullOrNop(int stat) {
        if(stat == 0) {
            return SymbolWriter.genStmtNode(22, 0, SymbolTransformer.voidType, 0, 0, 0);
        } else {
            return stat;
        }
    }

    /**
     * Creates a fresh statement node that the switch and labelled-statement code use as a label
     * target: a case entry point or an exit point placed after the construct.
     */
    static int emitNop() {
        return SymbolWriter.genStmtNode(178, 0, SymbolTransformer.voidType, 0, 0, 0);
    }

    /**
     * Used by continue. The destination is the loop node itself, which transformWhile,
     * transformFor and transformDo store as the context pos.
     */
    static int emitJump(int dest, int pc, int line) {
        int jump = SymbolWriter.genStmtNode(185, 64, SymbolTransformer.voidType, dest, 0, line);
        return SymbolWriter.stmtConcat(pc, jump);
    }

    /**
     * Used by break to a label. The destination is a label symbol, which is marked as referenced
     * before the goto is built and is bound to a concrete node later by setLabel.
     */
    static int emitGoto(int dest, int pc, int line) {
        SymbolWriter.refLabel(dest);
        int goto_ = SymbolWriter.genStmtNode(177, 0, SymbolTransformer.voidType, dest, 0, line);
        return SymbolWriter.stmtConcat(pc, goto_);
    }

    /**
     * Despite its name, this serves only as a way to make a label symbol carrying the given name.
     * The switch and labelled-statement code store its handle in the context depth and bind it to
     * an exit node later.
     */
    static int emitUtf8Const(Name name) {
        return SymbolTransformer.addNamedSymbol(19, 32, 0, 0, 0, 0, null, name);
    }

    static int lineOf(AST tree) {
        // Fails with a check instead of returning a line when a tree has no source position. Every
        // statement node built here takes its line from this method.
        Basic.ensure(tree.pos > 0, "ttf40");
        return Position.line(tree.pos);
    }

    /**
     * Only class definitions (tag 16) are translated, each starting from an empty handle, because
     * transformClass produces a separate compilation unit. The incoming handle is returned
     * unchanged.
     */
    static int transformTopLevel(TopLevel topLevel, int pc, AttrContext ctx) {
        for(int i = 0; i < topLevel.defs.length; i++) {
            if(topLevel.defs[i].tag == 16) {
                transformStat(topLevel.defs[i], 0, ctx);
            }
        }

        return pc;
    }

    /**
     * One backend compilation unit per class. The order matters: the class symbol is created and
     * registered before any member refers to it, members are registered before the method bodies
     * that use them, and endCompilation comes last.
     */
    static int transformClass(ClassDef classdef, int i, AttrContext ctx) {
        ClassObj sym = (ClassObj)classdef.obj;
        Vector inner = new Vector();
        if(Proj.cur.switches.verbose) {
            System.out.println("------------------------------------------------------------");
            System.out.println("transforming class " + sym.name);
        }
        // The source path and the native output directory are passed as UTF byte arrays. Debug
        // information is requested as 1 or 0 from the debugInfo switch.
        SymbolWriter.beginCompilation(sym.sourcePath.toUTF(), Proj.cur.nativeOutdir.toUTF(), sym.sourcePath.len, 0, Proj.cur.switches.debugInfo ? 1 : 0);
        if(Proj.cur.switches.dumpNodes) {
            SymbolWriter.toggleDebugOption(69);
        }
        if(Proj.cur.switches.dumpAST) {
            SymbolWriter.toggleDebugOption(65);
        }
        if(Proj.cur.switches.dumpOPT) {
            SymbolWriter.toggleDebugOption(80);
        }
        if(Proj.cur.switches.dumpTC) {
            SymbolWriter.toggleDebugOption(84);
        }
        if(Proj.cur.switches.dumpCG) {
            SymbolWriter.toggleDebugOption(71);
        }
        if(Proj.cur.switches.optimize) {
            SymbolWriter.toggleCompOption(79);
        }
        if(Proj.cur.switches.outputAsm) {
            SymbolWriter.toggleCompOption(83);
        }
        // Basic types are set up and the three constant caches are made empty for each class,
        // because cached handles belong to the unit of the class that created them.
        SymbolTransformer.initBasicTypes();
        objectCache = new Hashtable();
        stringConstCache = new Hashtable();
        utf8Cache = new Hashtable();
        // The class context stores the class symbol in mode, which utf8Constant, stringConstant
        // and genVmtRef use when they register global symbols.
        AttrContext classContext = ctx.withResultKind(16);
        classContext.selfClass = sym;
        classContext.enclClass = sym;
        classContext.mode = SymbolTransformer.createClassSymbol(sym.typ);
        SymbolWriter.beginUnit(classContext.mode);
        // Forwards the class type to the backend object type, so later typeRef calls on this class
        // resolve to it.
        sym.typ.forwardTo(SymbolWriter.genObjectType(classContext.mode, SymbolTransformer.symbolFlags(sym)));
        objRef(sym, classContext);
        // Registers the class's own members as globals of the unit. Members with the static bit
        // (8) are added directly. Those whose type has tag 11 or 13 are also made roots. Methods
        // without that bit (kind 8) are added through their symbol flags, as methodForward does
        // for instance methods.
        for(ScopeEntry e = sym.locals.elems; e != null; e = e.sibling) {
            // complete() is called before the modifiers and forward handle are read, so members
            // that have not been filled in yet get their data first.
            Obj obj = e.obj.complete();
            if((obj.modifiers & 8) != 0) {
                SymbolWriter.addGlobalSymbol(classContext.mode, obj.forward);
                if(obj.typ.tag == 11 || obj.typ.tag == 13) {
                    SymbolWriter.makeRoot(obj.forward);
                }
            } else if(obj.kind == 8) {
                SymbolWriter.addGlobalSymbol(classContext.mode, SymbolWriter.symbolFlags(obj.forward));
            }
        }

        // Must run before any method body, so that the VMTs of the Class and String classes are
        // present in the unit.
        emitRuntimeBindings(classContext);
        int j = 0;
        do {
            if(j >= classdef.body.stats.length) {
                break;
            }
            AST tree = classdef.body.stats[j];
            // Only methods are translated here, in a context derived from the class context.
            // Nested class definitions are only collected, and each of their VMTs is referenced
            // for the class information.
            if(tree.tag == 65) {
                transformStat(tree, 0, classContext);
            } else if(tree.tag == 16) {
                Obj classsy = ((ClassDef)tree).obj;
                inner.addElement(classsy);
            }
            j++;
        } while(true);
        // innerrefs keeps the order in which the nested classes appear in the body.
        int innerrefs[] = new int[inner.size()];
        int id = 0;
        for(Enumeration e = inner.elements(); e.hasMoreElements();) {
            Obj innerclass = (ClassObj)e.nextElement();
            innerrefs[id++] = genTypeClassRef(innerclass.typ, classContext);
        }

        // Written after the methods are translated, since only then are the nested class
        // references available.
        writeClassInfo(sym, innerrefs);
        for(int k = 0; k < sym.interfaces.length; k++) {
            Obj iface = sym.interfaces[k];
            if(Proj.cur.switches.verbose) {
                System.out.println("interface[" + k + "]= " + iface);
            }
            int ifacesym = genTypeClassRef(iface.typ, classContext);
            SymbolWriter.makeImported(ifacesym);
        }

        // Classes without the 0x200 modifier bit get the full set of interfaces reachable from
        // them. addSuperInterfaces fills a table that maps each interface to an Integer, and that
        // Integer is passed on to makeImplemented together with the interface's type reference.
        if((sym.modifiers & 0x200) == 0) {
            Hashtable allbases = new Hashtable();
            SymbolTransformer.addSuperInterfaces(sym, sym, allbases);
            for(Enumeration e = allbases.keys(); e.hasMoreElements();) {
                Obj base = (ClassObj)e.nextElement();
                int ifacetyp = genTypeClassRef(base.typ, classContext);
                SymbolWriter.makeImplemented(ifacetyp, ((Integer)allbases.get(base)).intValue());
            }

        }
        // A class without a superclass passes 0 to endCompilation.
        int supertyp = 0;
        if(sym.superclass != null) {
            supertyp = genTypeClassRef(sym.superclass.typ, classContext);
        }
        // Emits the unit startup, which registers the class through the registerClass helper.
        // endCompilation then closes the unit with the class, its superclass reference and its
        // class initializer, and Forwardable.cleanup runs after the unit is finished.
        SymbolWriter.genStartup(sym.syunit, sym.typ.forward, nameConstant(registerClassName));
        SymbolWriter.endCompilation(classContext.mode, sym.typ.forward, supertyp, classdef.clinit.forward);
        Forwardable.cleanup();
        return i;
    }

    /**
     * Records the class signature, modifiers, enclosing class and nested class references for
     * reflection. A top-level class, which has no owner, passes 0 as the enclosing class.
     */
    static void writeClassInfo(ClassObj sym, int interfacetypes[]) {
        int enclosingclass = 0;
        byte sig[] = sym.typ.signature().toUTF();
        if(sym.owner != null) {
            enclosingclass = sym.owner.forward;
        }
        SymbolWriter.reflectClass(sig, sig.length, sym.modifiers, enclosingclass, interfacetypes);
    }

    /**
     * Translates one method. It declares the receiver and parameters, builds the body (or a JNI
     * wrapper), adds synchronization and constructor return handling, declares every local
     * collected on the context stack, and finally emits the function. The incoming handle i is
     * returned unchanged because the function is emitted separately.
     */
    static int transformMethod(FunDef fundef, int i, AttrContext ctx) {
        int lockvmt = 0;
        int exitvmt = 0;
        int lock = 0;
        if(Proj.cur.switches.verbose) {
            System.out.println("transforming " + fundef.obj);
            if(Proj.cur.switches.printTree) {
                SymbolWriter.traceStream.println("transforming " + fundef.obj);
            }
        }
        // objRef registers the method symbol before its local symbol list is started. The 0 added
        // here is the first entry of that list.
        int msy = objRef(fundef.obj, ctx);
        SymbolWriter.addLocalSymbol(SymbolWriter.requireSymbol(methodForward(fundef.obj)), 0);
        AttrContext methodContext = ctx.withResultKind(65);
        methodContext.stack = new Stack();
        methodContext.method = (FunObj)fundef.obj;
        int methodInfo;
        // Methods without the static bit get a synthetic receiver variable. Its handle becomes
        // methodContext.kind, which genSelf, genQualifier and genIdent use as the receiver. It is
        // pushed first, so it is declared before the parameters.
        if((fundef.mods & 8) == 0) {
            VarObj thisvar = new VarObj(0x200000, Basic.thisS, fundef.obj.owner.typ, fundef.obj);
            methodContext.kind = objRef(thisvar, methodContext);
            methodContext.stack.push(thisvar);
            methodInfo = emitMethodInfo(fundef.obj, SymbolWriter.linkedNode(msy), SymbolWriter.symbolFlags(msy));
        } else {
            Basic.ensure(fundef.name != Basic.initS);
            methodContext.kind = 0;
            // Static methods have no receiver (kind 0) and pass -8 as the reflection index.
            methodInfo = emitMethodInfo(fundef.obj, -8, msy);
        }
        for(int j = 0; j < fundef.params.length; j++) {
            methodContext.stack.push(fundef.params[j].obj);
        }

        int body = 0;
        int initexpr = 0;
        // Static methods start with a class-initialization check on the enclosing class, which is
        // prepended to the body or to the lock code below.
        if((fundef.mods & 8) != 0) {
            initexpr = genClassInitCheck(fundef, ctx.enclClass, ctx);
        }
        // With the 0x20 bit and the threadSafe switch, the monitor is the receiver for instance
        // methods and the class VMT for static ones. Both the enter and the exit use the same
        // value.
        if((fundef.obj.modifiers & 0x20) != 0 && Proj.cur.switches.threadSafe) {
            methodContext = methodContext.withResultKind(18);
            if((fundef.mods & 8) == 0) {
                lockvmt = methodContext.kind;
                exitvmt = methodContext.kind;
            } else {
                lockvmt = SymbolWriter.vmt(typeRef(ctx.enclClass.typ, ctx));
                exitvmt = SymbolWriter.vmt(typeRef(ctx.enclClass.typ, ctx));
            }
        }
        // With the 0x100 bit and the jni switch, the body is replaced by a generated JNI call.
        // methodInfo, the reflection id, selects the stub slot in emitJniStub.
        if((fundef.obj.modifiers & 0x100) != 0 && Proj.cur.switches.jni) {
            body = emitJniWrapper(fundef, methodInfo, lockvmt, exitvmt, lock, methodContext);
        } else {
            body = transformStat((AST)fundef.body, 0, methodContext);
            body = nonNullOrNop(body);
            // Synchronized bodies are wrapped by emitSyncBlock, which places the class-init check
            // before the monitor enter. Otherwise the check is simply prepended to the body.
            if((fundef.obj.modifiers & 0x20) != 0 && Proj.cur.switches.threadSafe) {
                body = emitSyncBlock(lockvmt, exitvmt, body, initexpr, methodContext);
            } else {
                body = SymbolWriter.stmtConcat(initexpr, body);
            }
        }
        // Constructors end with a return of the receiver, matching transformReturn. This way a
        // constructor call used by genNewObjectCall yields the new object.
        if(((FunObj) (fundef.obj)).isConstructor()) {
            body = SymbolWriter.stmtConcat(body, SymbolWriter.genStmtNode(186, 0, SymbolTransformer.voidType, methodContext.kind, 0, lineOf(fundef)));
        }
        // The stack now holds the receiver, the parameters and every local, catch variable and
        // temporary pushed while the body was translated. All of them are declared in the method's
        // local symbol list.
        for(LinkedList temp = methodContext.stack.elems; temp != null; temp = temp.tail) {
            SymbolWriter.addLocalSymbol(SymbolWriter.requireSymbol(methodForward(fundef.obj)), objRef((Obj)temp.head, methodContext));
        }

        // Without a body (abstract or native), both line bounds are the declaration line.
        // Otherwise they span from the opening to the closing of the body.
        int startpos = Position.line(fundef.pos);
        int endpos = Position.line(fundef.pos);
        if(fundef.body != null) {
            startpos = Position.line(fundef.body.pos);
            endpos = Position.line(fundef.body.endpos);
        }
        // Methods with the 0x400 bit get no function. Methods with the 0x100 bit get one only when
        // the jni switch is on, because only then was a wrapper body built.
        if((fundef.obj.modifiers & 0x400) == 0) {
            if((fundef.obj.modifiers & 0x100) == 0 || Proj.cur.switches.jni) {
                SymbolWriter.genFunction(methodForward(fundef.obj), body, startpos, endpos);
            }
        }
        if(Proj.cur.switches.verbose) {
            System.out.println("transformed " + fundef.obj);
            if(Proj.cur.switches.printTree) {
                SymbolWriter.traceStream.println("transformed " + fundef.obj);
            }
        }
        return i;
    }

    /**
     * Registers reflection data for a method or constructor from its signature and exception
     * signature. Constructors are recognised by the init name and carry no name or result type
     * code. The returned id is used by the JNI stub as its slot index.
     */
    static int emitMethodInfo(Obj obj, int index, int fsy) {
        byte sig[] = obj.typ.signature().toUTF();
        byte excsig[] = ClassFile.exnSig(obj.typ).toUTF();
        int id = 0;
        if(obj.name != Basic.initS) {
            byte name[] = obj.name.toUTF();
            id = SymbolWriter.reflectMethod(sig, sig.length, excsig, excsig.length, name, name.length, ((FunTyp)obj.typ).restyp.typecode(), obj.modifiers, index, fsy);
        } else {
            id = SymbolWriter.reflectConstructor(sig, sig.length, excsig, excsig.length, obj.modifiers, index, fsy);
        }
        return id;
    }

    // Instance methods are referenced through their symbol flags, static ones directly.
    static int methodForward(Obj obj) {
        int forward = obj.forward;
        if(obj instanceof FunObj && (obj.modifiers & 8) == 0) {
            forward = SymbolWriter.symbolFlags(forward);
        }
        return forward;
    }

    /**
     * When threadSafe is on, the body is wrapped in node 190 with the monitor exit as the second
     * part. transformTry uses the same construction for finally, so the exit runs however the body
     * is left. The lock prefix and the monitor enter come first. When threadSafe is off, only the
     * prefix is prepended.
     */
    static int emitSyncBlock(int lockvmt, int exitvmt, int body, int lock, AttrContext ctx) {
        if(Proj.cur.switches.threadSafe) {
            int synclock = newSyncLocal(ctx);
            int entered = SymbolWriter.stmtConcat(lock, emitMonitorEnter(lockvmt, synclock));
            int unlock = emitMonitorExit(exitvmt, synclock);
            // A new lock local is created for each synchronized region, so nested regions do not
            // share their state.
            int temp = SymbolWriter.stmtConcat(entered, SymbolWriter.genStmtNode(190, 0, SymbolTransformer.voidType, body, unlock, 0));
            return temp;
        } else {
            return SymbolWriter.stmtConcat(lock, body);
        }
    }

    /**
     * A statement that calls the monitorexit helper with two arguments: the object or VMT that was
     * locked and node 28 built over the lock local. It mirrors emitMonitorEnter argument for
     * argument.
     */
    static int emitMonitorExit(int exitvmt, int synclock) {
        return SymbolWriter.genStmtNode(166, 0, SymbolTransformer.voidType, nameConstant(monitorExitName), emitSeq(exitvmt, emitSeq(SymbolWriter.genOpNode(28, 16, SymbolTransformer.nullType, 0, synclock, 0), 0)), 0);
    }

    /**
     * The counterpart of emitMonitorExit, which passes the same two arguments to the monitorenter
     * helper.
     */
    static int emitMonitorEnter(int lockvmt, int synclock) {
        return SymbolWriter.genStmtNode(166, 0, SymbolTransformer.voidType, nameConstant(monitorEnterName), emitSeq(lockvmt, emitSeq(SymbolWriter.genOpNode(28, 16, SymbolTransformer.nullType, 0, synclock, 0), 0)), 0);
    }

    /**
     * The local is declared in the current method's symbol list straight away, not through the
     * context stack.
     */
    static int newSyncLocal(AttrContext ctx) {
        int synclocal = SymbolWriter.genTempVar(SymbolWriter.genJavaLockType());
        SymbolWriter.addLocalSymbol(SymbolWriter.requireSymbol(ctx.method.forward), synclocal);
        return synclocal;
    }

    /**
     * Only locals owned by a method (owner kind 8) are pushed, so transformMethod declares them.
     * objRef creates the symbol even when there is no initializer.
     */
    static int transformVarDef(VarDef vardef, int i, AttrContext ctx) {
        if(vardef.obj.owner.kind == 8) {
            ctx.stack.push(vardef.obj);
        }
        objRef(vardef.obj, ctx);
        // An initializer is translated as an assignment statement. A definition without one adds
        // nothing to the handle.
        if(vardef.init != null) {
            i = transformStat(vardef.toAssignment(), i, ctx);
        }
        return i;
    }

    /**
     * Reads the function slot at offset 36 * (index + 1) from the JNI reference (index 2 gives
     * offset 108). The slot is passed to the resolveJNISym helper, and the result is cast (167) to
     * the JNI function type in header.
     */
    static int emitJniStub(int index, int header) {
        int fnArg = SymbolWriter.genJniRef(index);
        int fnAddr = SymbolWriter.genFldNode(24, 16, SymbolTransformer.nullType, 0, 36 * (index + 1), fnArg, 0, 0);
        int fnArgs = SymbolWriter.genOpNode(28, 16, SymbolTransformer.nullType, 0, fnAddr, 0);
        int resolve = nameConstant(resolveJniSymName);
        fnArgs = SymbolWriter.genOpNode(166, 16, SymbolTransformer.nullType, 0, resolve, emitSeq(fnArgs, 0));
        fnArgs = SymbolWriter.genOpNode(167, 16, header, 0, fnArgs, 0);
        return fnArgs;
    }

    /**
     * Builds the JNI function type from the method symbol and declares its implicit locals in it:
     * $CLASS for static methods only, and $ENV for all.
     */
    static int declareImplicitLocals(FunDef fundef, AttrContext ctx) {
        int symblock = SymbolWriter.genJniType(SymbolWriter.requireSymbol(objRef(fundef.obj, ctx)));
        if((fundef.mods & 8) != 0) {
            int classvar = SymbolTransformer.addNamedSymbol(1, 2, 1, 0, SymbolTransformer.nullType, 0, null, classSymName);
            SymbolWriter.addLocalSymbol(symblock, classvar);
        }
        int envvar = SymbolTransformer.addNamedSymbol(1, 2, 1, 0, SymbolTransformer.nullType, 0, null, envName);
        SymbolWriter.addLocalSymbol(symblock, envvar);
        return symblock;
    }

    /**
     * Calls the native implementation through its JNI stub with the argument list: the JNIEnter
     * result, then the class reference (static) or the receiver, then the parameters. The JNIExit
     * call, and the monitor exit for synchronized methods, run in the second part of a node 190,
     * like a finally block.
     */
    static int emitJniWrapper(FunDef fundef, int i, int lockvmt, int exitvmt, int lock, AttrContext ctx) {
        int synclock = 0;
        if((fundef.obj.modifiers & 0x20) != 0 && Proj.cur.switches.threadSafe) {
            synclock = newSyncLocal(ctx);
            lock = SymbolWriter.stmtConcat(lock, emitMonitorEnter(lockvmt, synclock));
        }
        int extNode = emitJniStub(i, declareImplicitLocals(fundef, ctx));
        int params = 0;
        // Parameters are linked from the last one backwards, because emitSeq puts each new element
        // at the front of the list.
        for(int paramIdx = fundef.params.length - 1; paramIdx >= 0; paramIdx--) {
            int param = objRef(fundef.params[paramIdx].obj, ctx);
            params = emitSeq(param, params);
        }

        // The receiver is prepended after the parameters, and the JNIEnter call after that, so it
        // ends up first in the list.
        if((fundef.mods & 8) != 0) {
            int clazz = genTypeRef(ctx.enclClass.typ, ctx);
            params = emitSeq(clazz, params);
        } else {
            int selfArg = ctx.kind;
            params = emitSeq(selfArg, params);
        }
        int jniEnter = SymbolWriter.genOpNode(166, 16, SymbolTransformer.nullType, 0, nameConstant(jniEnterName), 0);
        params = emitSeq(jniEnter, params);
        Typ restyp = ((FunTyp)fundef.obj.typ).restyp;
        int apply = 0;
        // A void result calls the stub as a statement. Any other result types the call node with
        // the result type and returns it through node 186.
        if(restyp == Proj.cur.voidTyp) {
            apply = SymbolWriter.genStmtNode(166, 0, SymbolTransformer.voidType, extNode, params, lineOf(fundef));
        } else {
            params = SymbolWriter.genOpNode(166, 16, typeRef(restyp, ctx), 3, extNode, params);
            apply = SymbolWriter.genStmtNode(186, 0, SymbolTransformer.voidType, params, 0, 0);
        }
        int jniExit = SymbolWriter.genStmtNode(166, 0, SymbolTransformer.voidType, nameConstant(jniExitName), 0, 0);
        if((fundef.obj.modifiers & 0x20) != 0 && Proj.cur.switches.threadSafe) {
            int extra = emitMonitorExit(exitvmt, synclock);
            jniExit = SymbolWriter.stmtConcat(jniExit, extra);
        }
        // The lock prefix, which is 0 when there is no synchronization, is placed before the
        // wrapped call.
        i = SymbolWriter.genStmtNode(190, 0, SymbolTransformer.voidType, apply, jniExit, 0);
        i = SymbolWriter.stmtConcat(lock, i);
        return i;
    }

    /**
     * The block gets its own context (result kind 17), and its statements are built from an empty
     * handle before being appended as one unit.
     */
    static int transformBlock(Block block, int i, AttrContext ctx) {
        AttrContext blockContext = ctx.withResultKind(17);
        int stats = genStats(block.stats, 0, blockContext);
        return SymbolWriter.stmtConcat(i, stats);
    }

    /**
     * The loop node is created with an empty body so that its handle can be stored as the context
     * pos with kind 11. Break and continue inside the body need that handle. setRight then
     * attaches the body.
     */
    static int transformWhile(WhileLoop while_, int i, AttrContext ctx) {
        int loop = SymbolWriter.genLoopNode(173, 0, SymbolTransformer.voidType, genCondition(while_.cond, ctx), 0, lineOf(while_));
        AttrContext bodyContext = ctx.withPos(loop, 11);
        int body = transformStat(while_.body, 0, bodyContext);
        body = nonNullOrNop(body);
        SymbolWriter.setRight(loop, body);
        return SymbolWriter.stmtConcat(i, loop);
    }

    /**
     * Each catch clause becomes a node 191 that links to the clause after it. Going from the last
     * clause to the first leaves the chain in source order. The catch variable is pushed on the
     * method stack so it is declared as a local, and its class VMT is referenced before the
     * handler is built.
     */
    static int transformTry(Try try_, int i, AttrContext ctx) {
        int sparePC = 0;
        for(int k = try_.catchers.length - 1; k >= 0; k--) {
            AttrContext catchContext = ctx.withResultKind(66);
            Obj catchVar = try_.catchers[k].params[0].obj;
            ctx.stack.push(catchVar);
            genTypeClassRef(catchVar.typ, ctx);
            int pc0 = transformStat((AST)try_.catchers[k].body, 0, catchContext);
            sparePC = SymbolWriter.genOnNode(191, 0, SymbolTransformer.voidType, nonNullOrNop(pc0), sparePC, lineOf(try_.catchers[k].body), typeRef(catchVar.typ, ctx), objRef(catchVar, ctx));
        }

        // Translated before the body, in block context. A missing finally gives 0, and then no
        // node 190 is added.
        int finallyTranslated = transformStat(try_.finalizer, 0, ctx.withResultKind(17));
        int body = transformStat(try_.body, 0, ctx.withResultKind(18));
        body = nonNullOrNop(body);
        // Catch clauses wrap the body in node 189, and a finally block wraps that result in node
        // 190. This gives try-catch-finally the shape finally(catch(body)).
        if(sparePC != 0) {
            body = SymbolWriter.genStmtNode(189, 0, SymbolTransformer.voidType, body, sparePC, lineOf(try_));
        }
        if(finallyTranslated != 0) {
            body = SymbolWriter.genStmtNode(190, 0, SymbolTransformer.voidType, body, finallyTranslated, lineOf(try_));
        }
        i = SymbolWriter.stmtConcat(i, body);
        return i;
    }

    /**
     * The thrown expression is translated with Throwable as the required type, and its node is
     * thrown as a statement with opcode 188.
     */
    static int transformThrow(Throw throw_, int i, AttrContext ctx) {
        int expr = transformExpr(throw_.expr, Proj.cur.throwableTyp, ctx);
        return SymbolWriter.stmtConcat(i, SymbolWriter.genStmtNode(188, 0, SymbolTransformer.voidType, expr, 0, lineOf(throw_)));
    }

    /**
     * Evaluates the lock expression once into a temporary declared in the method. Both the enter
     * and the exit use that temporary, so an expression with side effects is not evaluated twice.
     */
    static int transformSynchronized(Synchronized synchronized_, int i, AttrContext ctx) {
        int locktyp = typeRef(synchronized_.lock.typ, ctx);
        int locktemp = SymbolWriter.genTempVar(locktyp);
        SymbolWriter.addLocalSymbol(SymbolWriter.requireSymbol(ctx.method.forward), locktemp);
        int lockval = transformExpr(synchronized_.lock, synchronized_.lock.typ, ctx);
        // The store opcode comes from row 19 (the plain-store row) in the column for the lock's
        // type code.
        int lockstore = SymbolWriter.genStmtNode(binopOpcodes[19][typeCodeIndex(TypeCodes.typecode(synchronized_.lock.typ))], 0, SymbolTransformer.voidType, locktemp, lockval, lineOf(synchronized_));
        int lockvmt = locktemp;
        int exitvmt = locktemp;
        int body = transformStat(synchronized_.body, 0, ctx);
        body = nonNullOrNop(body);
        // The incoming handle and the lock store are passed as the prefix, so they come before the
        // monitor enter.
        body = emitSyncBlock(lockvmt, exitvmt, body, SymbolWriter.stmtConcat(i, lockstore), ctx);
        return body;
    }

    /**
     * Builds a switch in one pass over the cases, then sorts the values for the case table.
     * Consecutive case labels without statements share one label node. For 'case 3: case 1: s;
     * default: t', values 3 and 1 both map to the same nop, and after sorting the values are 1 and
     * 3.
     */
    static int transformSwitch(Switch switch_, int i, AttrContext ctx) {
        int casenodes[] = new int[switch_.cases.length];
        int casevals[] = new int[switch_.cases.length];
        int defaultcase = 0;
        int caselabel = 0;
        int casebody = 0;
        int casevalues = 0;
        AttrContext casecontext = ctx.withResultKind(21);
        // casecontext.depth holds the break label. transformBreak jumps to it, and it is bound to
        // the exit nop once all bodies are built.
        casecontext.depth = emitUtf8Const(emptyName);
        SymbolWriter.refLabel(casecontext.depth);
        for(int k = 0; k < switch_.cases.length; k++) {
            // A new label nop is started only after the previous case had statements. Empty cases
            // fall through to the same label, which then becomes their entry point.
            if(caselabel == 0) {
                caselabel = emitNop();
                casebody = SymbolWriter.stmtConcat(casebody, caselabel);
            }
            SymbolWriter.refLabel(caselabel);
            // A null pattern marks the default case. It keeps the shared label and gets an extra
            // label symbol bound to it.
            if(switch_.cases[k].pat == null) {
                defaultcase = caselabel;
                int l = emitUtf8Const(emptyName);
                SymbolWriter.refLabel(l);
                SymbolWriter.setLabel(l, defaultcase);
            } else {
                casenodes[casevalues] = caselabel;
                casevals[casevalues] = ((IntConst)switch_.cases[k].pat.typ).intValue();
                casevalues++;
            }
            // Statements are appended after the label into one shared body, so control falls
            // through into the next case. Resetting caselabel makes the next case start a new
            // label.
            if(switch_.cases[k].stats.length != 0) {
                casebody = genStats(switch_.cases[k].stats, casebody, casecontext);
                caselabel = 0;
            }
        }

        int casealtnodes[] = new int[casevalues];
        int altcasenodes = 0;
        // Builds the alternatives from the last value to the first, each with its own label symbol
        // bound to its case node. casealtnodes[k] records the alternative for entry k.
        for(int k = casevalues - 1; k >= 0; k--) {
            int l = emitUtf8Const(emptyName);
            SymbolWriter.refLabel(l);
            SymbolWriter.setLabel(l, casenodes[k]);
            altcasenodes = SymbolWriter.genCaseAlt(altcasenodes, casenodes[k], l);
            casealtnodes[k] = altcasenodes;
        }

        // Sorts the case values in ascending order, keeping each alternative paired with its
        // value. A single value needs no sort.
        if(casevalues > 1) {
            Basic.sort(casevals, casealtnodes, 0, casevalues - 1);
        }
        int casenode = 0;
        // Chains the case labels from the highest sorted value down, so the chain starts at the
        // lowest value. Each label covers exactly one value, since the low and high bounds are the
        // same.
        for(int k = casevalues - 1; k >= 0; k--) {
            casenode = SymbolWriter.genCaseLabel(casenode, casevals[k], casevals[k], casealtnodes[k]);
        }

        // The exit nop is appended after the switch. Both break and, when there is no default
        // case, an unmatched selector land on it.
        int exitlabel = emitNop();
        SymbolWriter.setLabel(casecontext.depth, exitlabel);
        if(defaultcase == 0) {
            defaultcase = exitlabel;
        }
        int sel = transformExpr(switch_.sel, Proj.cur.intTyp, ctx);
        // The selector is translated as an int and wrapped in node 180, the same wrapper
        // genCondition puts on conditions.
        sel = SymbolWriter.genStmtNode(180, 0, SymbolTransformer.intType, sel, 0, lineOf(switch_.sel));
        int temp = SymbolWriter.genCaseNode(175, 0, SymbolTransformer.voidType, sel, defaultcase, lineOf(switch_), casenode, altcasenodes, casebody);
        temp = SymbolWriter.stmtConcat(i, temp);
        temp = SymbolWriter.stmtConcat(temp, exitlabel);
        return temp;
    }

    /**
     * In a constructor any returned expression is ignored and the receiver is returned, matching
     * the return added at the end of constructors. Otherwise the expression is translated with the
     * method's result type. A return without a value gives 0.
     */
    static int transformReturn(Return ret, int i, AttrContext ctx) {
        AttrContext methodContext = ctx;
        int expr = 0;
        if(methodContext.method.isConstructor()) {
            expr = methodContext.kind;
        } else {
            Typ restyp = ((FunTyp)methodContext.method.typ).restyp;
            expr = transformExpr(ret.expr, restyp, ctx);
        }
        return SymbolWriter.stmtConcat(i, SymbolWriter.genStmtNode(186, 0, SymbolTransformer.voidType, expr, 0, lineOf(ret)));
    }

    /**
     * Stores the label name so break and continue can find this context. depth holds a label
     * symbol that is bound to a nop placed right after the statement.
     */
    static int transformLabelled(Labelled labelled, int i, AttrContext ctx) {
        AttrContext labelledContext = ctx.withResultKind(15);
        labelledContext.name = labelled.label;
        labelledContext.depth = emitUtf8Const(labelled.label);
        i = transformStat(labelled.stat, i, labelledContext);
        int exitLabel = emitNop();
        SymbolWriter.setLabel(labelledContext.depth, exitLabel);
        return SymbolWriter.stmtConcat(i, exitLabel);
    }

    /**
     * The initializer is emitted before the loop. The condition (an empty one is constant true)
     * and the update, replaced by a nop when empty, are built into the loop node. The body is
     * attached afterwards, so that it can refer to the loop through the context pos with kind 12.
     */
    static int transformFor(ForLoop forLoop, int i, AttrContext ctx) {
        i = genStatsWithDefs(forLoop.e1, i, ctx);
        AttrContext forContext = ctx;
        int loop = SymbolWriter.genCForNode(195, 0, SymbolTransformer.voidType, genCondition(forLoop.e2, forContext), 0, nonNullOrNop(genStatsWithDefs(forLoop.e3, 0, ctx)), lineOf(forLoop));
        forContext = forContext.withPos(loop, 12);
        int body = transformStat(forLoop.body, 0, forContext);
        body = nonNullOrNop(body);
        SymbolWriter.setRight(loop, body);
        return SymbolWriter.stmtConcat(i, loop);
    }

    static int transformExec(Exec exec, int i, AttrContext ctx) {
        int expr = transformExpr(exec.expr, Proj.cur.voidTyp, ctx);
        return SymbolWriter.stmtConcat(i, expr);
    }

    /**
     * The condition is wrapped in node 107, the opcode genUnary uses for tag 73, and then in node
     * 180. The loop node gets context kind 9 for its body.
     */
    static int transformDo(DoLoop do_, int i, AttrContext ctx) {
        int cond = transformExpr(do_.cond, Proj.cur.booleanTyp, ctx);
        cond = SymbolWriter.genOpNode(107, 16, SymbolTransformer.booleanType, 0, cond, 0);
        cond = SymbolWriter.genStmtNode(180, 0, SymbolTransformer.booleanType, cond, 0, lineOf(do_.cond));
        int loop = SymbolWriter.genLoopNode(174, 0, SymbolTransformer.voidType, cond, 0, lineOf(do_));
        AttrContext doContext = ctx.withPos(loop, 9);
        int body = transformStat(do_.body, 0, doContext);
        body = nonNullOrNop(body);
        SymbolWriter.setRight(loop, body);
        return SymbolWriter.stmtConcat(i, loop);
    }

    /**
     * With an else part the node uses tag 172, without one 171. An empty then or else part is
     * replaced by a nop.
     */
    static int transformIfStat(Conditional if_, int i, AttrContext ctx) {
        int cond = genCondition(if_.cond, ctx);
        int thenpart = transformStat(if_.thenpart, 0, ctx.withResultKind(28));
        thenpart = nonNullOrNop(thenpart);
        int elsepart = if_.elsepart == null ? 0 : nonNullOrNop(transformStat(if_.elsepart, 0, ctx.withResultKind(28)));
        int tag = if_.elsepart != null ? 172 : 171;
        int ifstat = SymbolWriter.genIfNode(tag, 0, SymbolTransformer.voidType, cond, thenpart, lineOf(if_), elsepart);
        return SymbolWriter.stmtConcat(i, ifstat);
    }

    /**
     * Continue only targets loop contexts (kinds 9, 11 and 12, set by withPos in the three loop
     * transforms) and jumps to the loop node kept in pos.
     */
    static int transformContinue(Continue cont, int i, AttrContext ctx) {
        AttrContext target = ctx;
        if(cont.label != null) {
            // the context just inside the labelled one is the loop to continue
            AttrContext inner = null;
            for(; target.name != cont.label; target = target.outer) {
                inner = target;
            }
            // The context just inside the label has to be one of the three loop kinds.
            Basic.ensure(inner.resultKind == 12 || inner.resultKind == 9 || inner.resultKind == 11, "ttf750");
            return emitJump(inner.pos, i, lineOf(cont));
        }
        // An unlabelled continue walks outward to the nearest loop context, passing any switch,
        // block or other context on the way.
        while(true) {
            switch(target.resultKind) {
                case 9:
                case 11:
                case 12:
                    return emitJump(target.pos, i, lineOf(cont));
                default:
                    target = target.outer;
            }
        }
    }

    /**
     * A labelled break jumps to the label symbol that transformLabelled bound to the nop after the
     * statement. An unlabelled break walks outward to the nearest loop or switch.
     */
    static int transformBreak(Break brk, int i, AttrContext ctx) {
        AttrContext target = ctx;
        if(brk.label != null) {
            for(; target.name != brk.label; target = target.outer) {
            }
            return emitGoto(target.depth, i, lineOf(brk));
        }
        while(true) {
            switch(target.resultKind) {
                case 9:
                case 11:
                case 12:
                    // Breaking out of a loop uses node 184, which targets the loop node itself
                    // instead of a label.
                    return SymbolWriter.stmtConcat(i, SymbolWriter.genStmtNode(184, 32, SymbolTransformer.voidType, target.pos, 0, lineOf(brk)));
                // Inside a switch, break jumps to the switch's exit label kept in depth.
                case 21:
                    return emitGoto(target.depth, i, lineOf(brk));
                default:
                    target = target.outer;
            }
        }
    }

    /**
     * Returns 0 for a null expression, which stands for a missing optional part such as a return
     * value. Every handler sets the node's sideEffects, which its parent uses to combine bits and
     * detect conflicts. Bit 1 marks field and receiver reads, 4 marks method locals, calls carry
     * 3, and propagateSideEffects adds 2 or 8 when a value is written.
     */
    static int transformExpr(AST expr, Typ typ, AttrContext ctx) {
        if(expr == null) {
            return 0;
        }
        int result = 0;
        switch(expr.tag) {
            case 5:
                result = genApply((Apply)expr, typ, ctx);
                break;

            case 1:
                result = genIdent((Ident)expr, typ, ctx);
                break;

            case 2:
                result = genSelect((Select)expr, typ, ctx);
                break;

            case 80:
            case 81:
                result = genSelf((Self)expr, typ, ctx);
                break;

            case 90:
            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
                result = genLiteral((Literal)expr, typ, ctx);
                break;

            case 10:
                result = genAggregate((Aggregate)expr, typ, ctx);
                break;

            case 61:
            case 62:
                result = genTypeOp((Typeop)expr, typ, ctx);
                break;

            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
                result = genBinop((Binop)expr, typ, ctx);
                break;

            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
                result = genUnary((Unop)expr, typ, ctx);
                break;

            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
                result = genAssignop((Assignop)expr, typ, ctx);
                break;

            case 6:
                result = genArrayAccess((Subscript)expr, typ, ctx);
                break;

            case 7:
                result = genNewClass((NewClass)expr, typ, ctx);
                break;

            case 8:
                result = genNewArray((NewArray)expr, typ, ctx);
                break;

            case 4:
                result = genConditionalExpr((Conditional)expr, typ, ctx);
                break;

            default:
                throw new CompilerError("transform " + expr.tag);
        }
        return result;
    }

    /**
     * The callee comes from the constructor of a Self node (this(...) or super(...)) or from the
     * resolved identifier. Arguments are translated against the callee's parameter types.
     */
    static int genApply(Apply apply, Typ typ, AttrContext ctx) {
        AST fn = apply.fn;
        Obj method = fn instanceof Self ? ((Self)fn).constructor : ((IdRef)fn).obj;
        Basic.ensure(method.kind == 8, "ttf310");
        int args = genArgs(apply.args, method.typ.argTyps(), 0, ctx);
        int result = objRef(method, ctx);
        // Instance calls get a receiver prepended to the argument list. A zero qualifier (this, or
        // a type or Self tag 81 prefix) falls back to the current receiver and a direct,
        // non-virtual symbol reference. Callees that return false from callVirtual also get a
        // direct reference.
        if((method.modifiers & 8) == 0) {
            int basobj = genQualifier(fn, method.owner.typ, ctx);
            if(basobj == 0) {
                basobj = ctx.kind;
                result = genSymbolRef(method, ctx);
            } else if(!((FunObj) (method)).callVirtual()) {
                result = genSymbolRef(method, ctx);
            }
            args = emitSeq(basobj, args);
        }
        if(Proj.cur.switches.verbose) {
            System.out.println("calling " + method.toString() + " of " + method.owner + " (" + Integer.toHexString(result) + ")");
        }
        // The call adds bits 1 and 2 (a call may read and write fields) to those of the callee
        // expression and the arguments.
        apply.sideEffects = 3 | apply.fn.sideEffects | sideEffectsOf(apply.args);
        int typ1 = genStoreValue(166, apply, result, args, apply.sideEffects, typ, ctx);
        return typ1;
    }

    /**
     * Returns 0 when the class cannot be loaded, instead of passing the LoadError on.
     */
    static int genClassByName(String name, AttrContext ctx) {
        try {
            ClassObj csym = Proj.cur.classfile.load(Name.fromString(name));
            return genVmtRef(csym, ctx);
        } catch(LoadError _ex) {
            return 0;
        }
    }

    /**
     * Returns the symbol through its flags. A member owned by another class is also added to the
     * owning unit's imports.
     */
    static int genSymbolRef(Obj obj, AttrContext ctx) {
        int symbol = SymbolWriter.symbolFlags(obj.forward);
        if(obj.owner != ctx.enclClass) {
            if(Proj.cur.switches.verbose) {
                System.out.println("importing " + obj.name + " from " + obj.owner.name);
            }
            SymbolWriter.addImportedSymbol(((ClassObj)obj.owner).syunit, symbol);
        }
        return symbol;
    }

    /**
     * Gives the receiver for an instance member access. Unqualified names and Self nodes use the
     * current receiver. For a select, the qualifying expression is translated, with its type
     * object referenced first when it carries the 0x200 bit.
     */
    static int genQualifier(AST tree, Typ typ, AttrContext ctx) {
        int result = 0;
        switch(tree.tag) {
            case 1:
            case 80:
            case 81:
                result = ctx.kind;
                break;

            case 2:
                AST baobj = ((Select)tree).struc;
                // A qualifier that is Self tag 81, or a name resolving to kind 2 (the owner kind
                // genIdent casts to ClassObj), gives 0. genApply reads 0 as a request for the
                // current receiver with a non-virtual call.
                if(baobj.tag == 81 || (baobj.tag == 1 || baobj.tag == 2) && ((IdRef)baobj).obj.kind == 2) {
                    return 0;
                }
                if(Proj.cur.switches.verbose) {
                    System.out.println("base " + baobj.typ.obj);
                }
                if((baobj.typ.obj.modifiers & 0x200) != 0) {
                    objRef(baobj.typ.obj, ctx);
                }
                result = transformExpr(baobj, Predef.anyTyp, ctx);
                break;

            default:
                throw new CompilerError();
        }
        return result;
    }

    /**
     * Bitwise OR of the bits already stored on each argument. An empty array gives 0.
     */
    static int sideEffectsOf(AST args[]) {
        int sideeffects = 0;
        for(int i = 0; i < args.length; i++) {
            sideeffects |= args[i].sideEffects;
        }

        return sideeffects;
    }

    /**
     * Translates args[i..] from left to right and links them in order. The recursion depth equals
     * the argument count. The parameter type array has to be at least as long as args.
     */
    static int genArgs(AST args[], Typ parameterTypes[], int i, AttrContext ctx) {
        if(i < args.length) {
            int arg = transformExpr(args[i], parameterTypes[i], ctx);
            return emitSeq(arg, genArgs(args, parameterTypes, i + 1, ctx));
        } else {
            return 0;
        }
    }

    /**
     * Allocates the array into a method-local temporary. The allocation is joined with the element
     * stores through node 196, the same way genIdent joins a class initialization with the value.
     * The whole expression yields the temporary. Primitive element types (tag below 11) use the
     * newarray helper with a type code, others the anewarray helper with a type reference.
     */
    static int genAggregate(Aggregate aggregate, Typ typ, AttrContext ctx) {
        int result = 0;
        AST initializer[] = aggregate.elems;
        Typ elemtyp = aggregate.typ.elemTyp();
        int arraytemp = SymbolWriter.genTempVar(typeRef(typ, ctx));
        SymbolWriter.addLocalSymbol(SymbolWriter.requireSymbol(ctx.method.forward), arraytemp);
        Name newop = elemtyp.tag < 11 ? newArrayName : anewArrayName;
        int typref = elemtyp.tag < 11 ? genIntConst(NewArray.arrayTypeCode(elemtyp.tag())) : genTypeRef(elemtyp, ctx);
        // With no elements the temporary alone is the result. Otherwise the result pairs the
        // element stores with it.
        if(initializer.length > 0) {
            int init = genArrayInit(aggregate, 0, initializer.length, arraytemp, typ, ctx, 0);
            result = genStoreValue(196, aggregate, init, arraytemp, aggregate.sideEffects, typ, ctx);
        } else {
            result = arraytemp;
        }
        // The allocation call gets the type operand and the element count. Node 30 assigns its
        // result into the temporary.
        int arg = genStoreValue(166, aggregate, nameConstant(newop), emitSeq(typref, emitSeq(genIntConst(initializer.length), 0)), 0, typ, ctx);
        arg = SymbolWriter.genOpNode(30, 16, SymbolTransformer.voidType, 8, arraytemp, arg);
        return genStoreValue(196, aggregate, arg, result, aggregate.sideEffects, typ, ctx);
    }

    static int genIntConst(int value) {
        return SymbolWriter.genConstNode(23, 4, SymbolTransformer.intType, value);
    }

    /**
     * Splits the range [start, stop) in half and joins the halves with node 196, keeping the tree
     * depth logarithmic. For 5 elements the splits are [0,2) and [2,5), then [0,1), [1,2), [2,3)
     * and [3,5). depth is passed down but not read.
     */
    static int genArrayInit(Aggregate aggregate, int start, int stop, int arraytemp, Typ typ, AttrContext ctx, int depth) {
        if(stop - start > 1) {
            int split = start + (stop - start) / 2;
            int lefthalf = genArrayInit(aggregate, start, split, arraytemp, typ, ctx, depth + 1);
            int righthalf = genArrayInit(aggregate, split, stop, arraytemp, typ, ctx, depth + 1);
            lefthalf = SymbolWriter.genOpNode(196, 16, typeRef(typ, ctx), aggregate.sideEffects, lefthalf, righthalf);
            return lefthalf;
        }
        int result = 0;
        Typ elemtyp = aggregate.typ.elemTyp();
        int headerSize = 16;
        // Boolean elements are translated and stored as the array boolean type, matching
        // genArrayAccess and the boolean-array check in genStoreValue.
        Typ actualTyp = elemtyp == Proj.cur.booleanTyp ? Proj.cur.arrayBooleanTyp : elemtyp;
        int base = arraytemp;
        int index = start;
        int rsy = transformExpr(aggregate.elems[index], actualTyp, ctx);
        aggregate.sideEffects |= aggregate.elems[index].sideEffects;
        // Stores one element at byte offset headerSize + index * typeBit(elemtyp). With a typeBit
        // of 4, index 3 lands at 16 + 12 = 28. The element's side effects were added to the
        // aggregate before this store, so later joins see them.
        result = SymbolWriter.genOpNode(binopOpcodes[19][typeCodeIndex(TypeCodes.typecode(elemtyp))], 16, SymbolTransformer.voidType, aggregate.elems[index].sideEffects,
                SymbolWriter.genFldNode(25, 16, typeRef(actualTyp, ctx), 0, headerSize + index * SymbolTransformer.typeBit(elemtyp), base, 0, 0), rsy);
        return result;
    }

    /**
     * Translates every argument against the same type, linking them from the last one backwards so
     * the list keeps source order. genMultiNewArray uses it for the dimensions.
     */
    static int genArgsSame(AST args[], Typ typ, AttrContext ctx) {
        int result = 0;
        for(int i = args.length - 1; i >= 0; i--) {
            int arg = transformExpr(args[i], typ, ctx);
            result = emitSeq(arg, result);
        }

        return result;
    }

    /**
     * Caches the VMT symbol on the class object. A class of type tag 11 other than the current
     * class gets a named import symbol ('.' plus its link name) that is imported from its own
     * unit. The current class uses the VMT of its own type, which is registered as a global of
     * this unit.
     */
    static int genVmtRef(ClassObj csy, AttrContext ctx) {
        if(Proj.cur.switches.verbose) {
            System.out.println("loading VMT of " + csy);
        }
        objRef(csy, ctx);
        // owner -1 marks the named symbol as external. For local VMTs owner stays 0 but is not
        // used.
        boolean externalImport = csy.typ.tag == 11 && csy != ctx.enclClass;
        int owner = 0;
        if(externalImport) {
            owner = -1;
        }
        // A non-zero vmtsy means the VMT was already set up, so later references return it without
        // creating a symbol again.
        if(csy.vmtsy == 0) {
            if(externalImport) {
                csy.vmtsy = SymbolTransformer.addNamedSymbol(7, 96, owner, 0, SymbolWriter.requireSymbol(SymbolWriter.vmt(typeRef(csy.typ, ctx))), 0, null, Name.fromString(".").append(csy.linkName(true)));
            } else {
                csy.vmtsy = SymbolWriter.vmt(typeRef(csy.typ, ctx));
            }
            if(externalImport) {
                SymbolWriter.addImportedSymbol(csy.syunit, csy.vmtsy);
            } else {
                SymbolWriter.addGlobalSymbol(ctx.mode, csy.vmtsy);
            }
        }
        Basic.ensure(SymbolWriter.requireSymbol(csy.vmtsy) != 0, "ttf210");
        return csy.vmtsy;
    }

    /**
     * Reaches the class VMT through the type's class object.
     */
    static int genTypeClassRef(Typ typ, AttrContext ctx) {
        return genVmtRef(typ.obj, ctx);
    }

    /**
     * Identifiers become a constant (folded), a zero constant for type tag 15, nothing for a class
     * name, a field of the receiver, a local, or a static field. Sources from another class are
     * preceded by class initialization. genCast then adapts the result to the required type.
     */
    static int genIdent(Ident ident, Typ requiredType, AttrContext ctx) {
        Basic.ensure(ident.obj.kind == 4, "ttf455");
        int result = 0;
        // Constants are folded at translation time and never read a variable.
        if(ident.typ.isConstant()) {
            result = genConstant((ConstTyp)ident.typ, requiredType, ctx);
        } else if(ident.typ.tag == 15) {
            result = SymbolWriter.genConstNode(23, 4, requiredType != Predef.anyTyp ? typeRef(requiredType, ctx) : SymbolTransformer.nullType, 0);
        } else {
            // A name that denotes a class (kind 2) evaluates to nothing. genQualifier and genApply
            // handle type-qualified uses.
            if(ident.obj.kind == 2) {
                return 0;
            }
            // Non-static fields of a class are read as a field of the current receiver at the
            // field's symbol-flag offset, with side-effect bit 1.
            if(ident.obj.owner.kind == 2 && (ident.obj.modifiers & 8) == 0) {
                ident.sideEffects = 1;
                result = SymbolWriter.genFldNode(25, 16, typeRef(ident.typ, ctx), ident.sideEffects, SymbolWriter.symbolFlags(objRef(ident.obj, ctx)), ctx.kind, 0, 0);
            } else {
                result = objRef(ident.obj, ctx);
                if(ident.obj.owner.kind == 8) {
                    ident.sideEffects = 4;
                } else {
                    Basic.ensure(ident.obj.owner.kind == 2 && (ident.obj.modifiers & 8) != 0);
                    ident.sideEffects = 1;
                    // A static field of another class is joined with an initClass call through
                    // node 196, so the owner is initialized before it is read.
                    if(ident.obj.owner != ctx.enclClass) {
                        int enc = genClassInitRef(ident, (ClassObj)ident.obj.owner, ctx);
                        result = genStoreValue(196, ident, enc, result, ident.sideEffects, ident.typ, ctx);
                    }
                }
            }
        }
        return genCast(result, ident.sideEffects, ident.typ, requiredType, ctx);
    }

    /**
     * Builds an initClass helper call on the class's type reference and wraps it as statement 168.
     * transformMethod places it at the start of static methods.
     */
    static int genClassInitCheck(AST ast, ClassObj csy, AttrContext ctx) {
        int result = genTypeRef(csy.typ, ctx);
        result = SymbolWriter.genOpNode(166, 16, SymbolTransformer.voidType, 3, nameConstant(initClassName), emitSeq(result, 0));
        result = SymbolWriter.genStmtNode(168, 0, SymbolTransformer.voidType, result, 0, lineOf(ast));
        return result;
    }

    /**
     * Same call as genClassInitCheck, but left as an expression node so it can be joined with a
     * value through node 196.
     */
    static int genClassInitRef(AST ast, ClassObj csy, AttrContext ctx) {
        int result = genTypeRef(csy.typ, ctx);
        result = SymbolWriter.genOpNode(166, 16, SymbolTransformer.voidType, 3, nameConstant(initClassName), emitSeq(result, 0));
        return result;
    }

    /**
     * Member selection. '.class' is turned into a class literal tree, which is translated only
     * when its type has tag 11 and otherwise gives 0. Static fields are handled as in genIdent.
     * Instance fields are read from the translated qualifier.
     */
    static int genSelect(Select select, Typ requiredType, AttrContext ctx) {
        Basic.ensure(select.obj.kind == 4, "ttf554");
        int result = 0;
        if(select.name == Basic.classS) {
            AST clstree = Select.classLiteral(select.pos, select.struc.typ);
            if(clstree.typ.tag == 11) {
                result = transformExpr(clstree, requiredType, ctx);
            }
            return result;
        }
        // Folded constants ignore the qualifier completely, so it is not evaluated.
        if(select.typ.isConstant()) {
            result = genConstant((ConstTyp)select.typ, requiredType, ctx);
        } else {
            if(select.obj.kind == 2) {
                return 0;
            }
            // The static bit makes the qualifier unnecessary. Only the field symbol, plus class
            // initialization for a foreign owner, is emitted.
            if((select.obj.modifiers & 8) != 0) {
                select.sideEffects = 1;
                result = objRef(select.obj, ctx);
                if(select.obj.owner != ctx.enclClass) {
                    int enc = genClassInitRef(select, (ClassObj)select.obj.owner, ctx);
                    result = genStoreValue(196, select, enc, result, select.sideEffects, select.typ, ctx);
                }
            } else {
                int field = 0;
                // When the qualifier's type has tag 13, offset 8 is used instead of a field
                // symbol.
                if(select.struc.typ.tag == 13) {
                    field = 8;
                } else {
                    int id = objRef(select.obj, ctx);
                    field = SymbolWriter.symbolFlags(id);
                }
                select.sideEffects = 1;
                result = SymbolWriter.genFldNode(25, 16, typeRef(select.typ, ctx), select.sideEffects, field, transformExpr(select.struc, Predef.anyTyp, ctx), 0, 0);
            }
        }
        return genCast(result, select.sideEffects, select.typ, requiredType, ctx);
    }

    /**
     * Self yields the current receiver. Bit 1 is set so that conflict checks treat it like a field
     * access.
     */
    static int genSelf(Self self, Typ requiredType, AttrContext ctx) {
        self.sideEffects = 1;
        return genCast(ctx.kind, self.sideEffects, self.typ, requiredType, ctx);
    }

    /**
     * The constant is built directly at the required type by genConstant. genCast then returns
     * early because the literal's type is constant.
     */
    static int genLiteral(Literal value, Typ requiredType, AttrContext ctx) {
        return genCast(genConstant((ConstTyp)value.typ, requiredType, ctx), 0, value.typ, requiredType, ctx);
    }

    /**
     * Type operations on two tags. A target that is not a reference type (tags 11 and 13) is a
     * value conversion done by genCast. A reference target uses node 192 for tag 61 and node 193
     * for tag 62, with the target type reference as the second operand.
     */
    static int genTypeOp(Typeop tree, Typ requiredType, AttrContext ctx) {
        int result = 0;
        int op;
        if(tree.dcltyp.typ.tag != 11 && tree.dcltyp.typ.tag != 13) {
            result = transformExpr(tree.expr, tree.dcltyp.typ, ctx);
            tree.sideEffects = tree.expr.sideEffects;
            return genCast(result, tree.sideEffects, tree.typ, requiredType, ctx);
        }
        result = transformExpr(tree.expr, Predef.anyTyp, ctx);
        tree.sideEffects = tree.expr.sideEffects;
        // Under unsafeOpts, tag 62 emits no node and only adapts the operand to the required type.
        if(tree.tag == 61) {
            op = 192;
        } else if(Proj.cur.switches.unsafeOpts) {
            return genCast(result, tree.sideEffects, tree.expr.typ, requiredType, ctx);
        } else {
            op = 193;
        }
        typeRef(tree.dcltyp.typ, ctx);
        result = genStoreValue(op, tree, result, genTypeRef(tree.dcltyp.typ, ctx), tree.sideEffects, requiredType, ctx);
        return result;
    }

    /**
     * Builds a constant of the column's representation from an int. Column 0 returns the int
     * itself, 1 builds a long, 2 a double. For example, (1, -1) gives genLong(-1L). Any other
     * column fails.
     */
    static strictfp int convertConstant(int cc, int d) {
        switch(cc) {
            default:
                break;

            case 0:
                return d;

            case 1:
                return SymbolWriter.genLong((long)d);

            case 2:
                return SymbolWriter.genDouble((double)d);
        }
        throw new CompilerError();
    }

    /**
     * Constant conditions are folded. Otherwise both branches are translated at the expression's
     * type, paired as a list, and joined with the condition under node 198.
     */
    static int genConditionalExpr(Conditional condexpr, Typ requiredType, AttrContext ctx) {
        if(condexpr.typ.isConstant()) {
            return genConstant((ConstTyp)condexpr.typ, requiredType, ctx);
        }
        int cond = transformExpr(condexpr.cond, Proj.cur.booleanTyp, ctx);
        int thenpart = transformExpr(condexpr.thenpart, condexpr.typ, ctx);
        int elsepart = transformExpr(condexpr.elsepart, condexpr.typ, ctx);
        condexpr.sideEffects = condexpr.cond.sideEffects | condexpr.thenpart.sideEffects | condexpr.elsepart.sideEffects;
        elsepart = emitSeq(thenpart, elsepart);
        int result = genStoreValue(198, condexpr, cond, elsepart, condexpr.sideEffects, requiredType, ctx);
        return result;
    }

    /**
     * Tag 71 only converts. Tags 72 and 74 use rows 0 and 2 of unaryOpcodes, and tag 73 uses
     * opcode 107. Tags 75 to 78 write their operand, combining it with a constant through rows 3
     * to 6.
     */
    static int genUnary(Unop unop, Typ requiredType, AttrContext ctx) {
        if(unop.typ.isConstant()) {
            return genConstant((ConstTyp)unop.typ, requiredType, ctx);
        }
        int result = transformExpr(unop.operand, unop.typ, ctx);
        int cc = TypeCodes.typecode(unop.typ);
        unop.sideEffects = unop.operand.sideEffects;
        // From here on cc is a column index (0, 1 or 2) rather than a type code, which is the form
        // that convertConstant expects.
        cc = typeCodeIndex(cc);
        switch(unop.tag) {
            case 71:
                return genCast(result, unop.sideEffects, unop.typ, requiredType, ctx);

            case 72:
                return genStoreValue(unaryOpcodes[0][cc], unop, result, 0, unop.sideEffects, requiredType, ctx);

            case 73:
                return genStoreValue(107, unop, result, 0, unop.sideEffects, requiredType, ctx);

            case 74:
                return genStoreValue(unaryOpcodes[2][cc], unop, result, 0, unop.sideEffects, requiredType, ctx);

            // Tag 75 uses +1 and tag 76 uses -1, converted to the operand's column. A long operand
            // (type code 1) with tag 76 gives genLong(-1) and uses row 4, column 1. The operand is
            // marked as written.
            case 75:
            case 76:
                unop.sideEffects = propagateSideEffects(unop.sideEffects);
                int one = SymbolWriter.genConstNode(23, 4, typeRef(unop.typ, ctx), convertConstant(cc, unop.tag != 75 ? -1 : 1));
                result = genStoreValue(unaryOpcodes[unop.tag - 72][cc], unop, result, one, unop.sideEffects, requiredType, ctx);
                return result;

            // Tags 77 and 78 use the constant 1 with rows 5 and 6.
            case 77:
            case 78:
                unop.sideEffects = propagateSideEffects(unop.sideEffects);
                int ten = SymbolWriter.genConstNode(23, 4, typeRef(unop.typ, ctx), convertConstant(cc, 1));
                result = genStoreValue(unaryOpcodes[unop.tag - 72][cc], unop, result, ten, unop.sideEffects, requiredType, ctx);
                return result;
        }
        throw new CompilerError("bad tag: " + unop.tag);
    }

    /**
     * Binary operators. String concatenation (operator opcode 256) goes through String.valueOf and
     * concat. Other operators translate both operands and pick an opcode by tag and the wider type
     * code.
     */
    static int genBinop(Binop binop, Typ requiredType, AttrContext ctx) {
        if(binop.typ.isConstant()) {
            return genConstant((ConstTyp)binop.typ, requiredType, ctx);
        }
        int result = 0;
        if(((OperatorObj) (binop.operator)).opcode == 256) {
            int leftval = genStringValueOf(binop.left, ctx);
            int rightval = genStringValueOf(binop.right, ctx);
            result = genStringConcat(leftval, rightval, binop.typ, ctx);
            binop.sideEffects = binop.left.sideEffects | binop.right.sideEffects;
            return genCast(result, binop.sideEffects, binop.typ, requiredType, ctx);
        }
        Typ argTypes[] = binop.operator.typ.argTyps();
        int left = transformExpr(binop.left, argTypes[0], ctx);
        Typ rtyp = argTypes[1];
        // For tags 41, 42 and 43 the right operand is translated as int, whatever the declared
        // parameter type is.
        if(binop.tag == 41 || binop.tag == 42 || binop.tag == 43) {
            rtyp = Proj.cur.intTyp;
        }
        int right = transformExpr(binop.right, rtyp, ctx);
        int lcc = TypeCodes.typecode(binop.left.typ);
        int rcc = TypeCodes.typecode(rtyp);
        // Uses the larger type code of the two sides. A left code of 1 with a right code of 2
        // gives 2, which typeCodeIndex maps to column 2.
        int cc = lcc < rcc ? rcc : lcc;
        int typ = typeRef(binop.typ, ctx);
        // The node for tag 43 is typed with intMaxType or longMaxType, chosen by whether the
        // result tag is at most 6. genStoreValue does the same for tag 55.
        if(binop.tag == 43) {
            if(binop.typ.tag <= 6) {
                typ = SymbolTransformer.intMaxType;
            } else {
                typ = SymbolTransformer.longMaxType;
            }
        }
        binop.sideEffects = binop.left.sideEffects | binop.right.sideEffects;
        // Tag 35 reads row 5. A -1 entry reaching genOpNode is not caught here.
        int opcode = binopOpcodes[binop.tag - 30][typeCodeIndex(cc)];
        result = SymbolWriter.genOpNode(opcode, 16, typ, binop.sideEffects, left, right);
        return genCast(result, binop.sideEffects, binop.typ, requiredType, ctx);
    }

    /**
     * Concatenation looks up String.concat for the result type and calls it with both String
     * operands.
     */
    static int genStringConcat(int leftval, int rightval, Typ resultType, AttrContext ctx) {
        Obj concatobj = Attr.findIn(Proj.cur.stringClass, concatName, resultType);
        int args = emitSeq(leftval, emitSeq(rightval, 0));
        int result = SymbolWriter.genOpNode(166, 16, typeRef(Proj.cur.stringTyp, ctx), 0, objRef(concatobj, ctx), args);
        return result;
    }

    /**
     * When the operand is the null type it is looked up as Object.
     */
    static int genStringValueOf(AST tree, AttrContext ctx) {
        Typ argTyp = tree.typ != Proj.cur.nullTyp ? tree.typ : Proj.cur.objectTyp;
        Obj methodobj = Attr.findIn(Proj.cur.stringClass, valueOfName, argTyp);
        int args = genArgs(new AST[] {
            tree
        }, methodobj.typ.argTyps(), 0, ctx);
        // The call adds bits 1 and 2 to the operand's own side effects, like any other call.
        int result = SymbolWriter.genOpNode(166, 16, typeRef(Proj.cur.stringTyp, ctx), 3 | tree.sideEffects, objRef(methodobj, ctx), args);
        return result;
    }

    /**
     * Stores the second node into the first using store row 19 in column tc, marked with
     * local-write bit 8. The store is then joined with value through node 196, so the value is the
     * result.
     */
    static int genArrayStore(int array, int index, int tc, int value, int sideEffects, AST ast, Typ requiredType, AttrContext ctx) {
        typeRef(ast.typ, ctx);
        int tempstore = genStoreValue(binopOpcodes[19][tc], ast, array, index, 8, requiredType, ctx);
        int result = genStoreValue(196, ast, tempstore, value, sideEffects | 8, requiredType, ctx);
        return result;
    }

    /**
     * Handles plain assignment (tag 49), string compound assignment, and the other compound
     * operators. The target is translated as an address-like operand with anyTyp and marked as
     * written through propagateSideEffects.
     */
    static int genAssignop(Assignop assign, Typ requiredType, AttrContext ctx) {
        // Assignments to constants or to a type-tag-15 target give 0 and emit nothing.
        if(assign.tag == 49) {
            if(assign.left.typ.isConstant() || assign.left.typ.tag == 15) {
                return 0;
            }
            int lhs = transformExpr(assign.left, Predef.anyTyp, ctx);
            int rhs = transformExpr(assign.right, assign.typ, ctx);
            assign.sideEffects = propagateSideEffects(assign.left.sideEffects) | assign.right.sideEffects;
            // Unless unsafeOpts is on, storing a reference into an array element goes through the
            // aassign helper with the array's type size, index and value, instead of a direct
            // store.
            if(!Proj.cur.switches.unsafeOpts && assign.typ.tag == 11 && assign.left.tag == 6) {
                int size = SymbolWriter.typeSize(lhs);
                int index = SymbolWriter.arraySize(lhs);
                int result = genStoreValue(166, assign, nameConstant(aassignName), emitSeq(size, emitSeq(index, emitSeq(rhs, 0))), assign.sideEffects, requiredType, ctx);
                return result;
            }
            int tc = typeCodeIndex(TypeCodes.typecode(assign.typ));
            int result = genStoreValue(binopOpcodes[19][tc], assign, lhs, rhs, assign.sideEffects, requiredType, ctx);
            return result;
        }
        // The left side is translated twice: once as the store target and once as the String value
        // that is concatenated with String.valueOf of the right side.
        if(((OperatorObj) (assign.operator)).opcode == 256) {
            int lhs = transformExpr(assign.left, Predef.anyTyp, ctx);
            int rhs = genStringValueOf(assign.right, ctx);
            assign.sideEffects = propagateSideEffects(assign.left.sideEffects) | assign.right.sideEffects;
            int tc = typeCodeIndex(TypeCodes.typecode(assign.typ));
            int stringvalof = genStringValueOf(assign.left, ctx);
            int strcat = genStringConcat(stringvalof, rhs, assign.typ, ctx);
            int result = genStoreValue(binopOpcodes[19][tc], assign, lhs, strcat, assign.sideEffects, requiredType, ctx);
            return result;
        }
        Typ rtyp = assign.typ;
        // Tags 53, 54 and 55 translate the right operand as int, like tags 41 to 43 in genBinop.
        // Their rows (23 to 25) mirror rows 11 to 13.
        if(assign.tag == 53 || assign.tag == 54 || assign.tag == 55) {
            rtyp = Proj.cur.intTyp;
        }
        int lhs = transformExpr(assign.left, Predef.anyTyp, ctx);
        int lhse = assign.left.sideEffects;
        int rhs = transformExpr(assign.right, rtyp, ctx);
        int rhse = assign.right.sideEffects;
        assign.sideEffects = propagateSideEffects(lhse) | rhse;
        // Without a conflict, the compound opcode is used directly: tag 50 reads row 20. For
        // example, a local target (bits 4) with a constant right side (0) does not conflict.
        if(!sideEffectsConflict(lhse, rhse)) {
            int tc = typeCodeIndex(TypeCodes.typecode(assign.typ));
            int result = genStoreValue(binopOpcodes[assign.tag - 30][tc], assign, lhs, rhs, assign.sideEffects, requiredType, ctx);
            return result;
        }
        // Both sides interfere: evaluate the target address once into a temporary.
        Typ pointerTyp = assign.left.typ;
        int typ = typeRef(pointerTyp, ctx);
        int type = SymbolWriter.genPointerType(typ);
        int temp1 = SymbolWriter.genTempVar(type);
        SymbolWriter.addLocalSymbol(SymbolWriter.requireSymbol(ctx.method.forward), temp1);
        // temp1 holds node 28 over the target, typed as a pointer. lhstmp and tmpinit each read
        // through temp1, one as the store target and one as the current value.
        lhs = SymbolWriter.genOpNode(28, 16, type, lhse, lhs, 0);
        int temp2 = SymbolWriter.genTempVar(typ);
        SymbolWriter.addLocalSymbol(SymbolWriter.requireSymbol(ctx.method.forward), temp2);
        int lhstmp = SymbolWriter.genFldNode(25, 16, typ, 4, 0, temp1, 0, 0);
        int tmpinit = SymbolWriter.genFldNode(25, 16, typ, 4, 0, temp1, 0, 0);
        int tc2 = TypeCodes.typecode(assign.typ);
        // Tag minus 42 maps a compound assignment to its binary row: tag 50 uses row 8, the row of
        // tag 38. The result combines temp2 (the old value) with the right side.
        int op = binopOpcodes[assign.tag - 30 - 12][typeCodeIndex(tc2)];
        int assignment = SymbolWriter.genOpNode(op, 16, typ, rhse | 4, temp2, rhs);
        // The nodes are nested so that temp1 gets the target, temp2 gets the current value through
        // temp1, and the combined value is then stored back through temp1. The target expression
        // is evaluated once, before the right side.
        assignment = genStoreValue(binopOpcodes[19][typeCodeIndex(TypeCodes.typecode(assign.typ))], assign, lhstmp, assignment, assign.sideEffects, requiredType, ctx);
        int tmpassign = genArrayStore(temp2, tmpinit, typeCodeIndex(TypeCodes.typecode(assign.left.typ)), assignment, 4, assign, requiredType, ctx);
        int result = genArrayStore(temp1, lhs, 0, tmpassign, assign.sideEffects, assign, requiredType, ctx);
        return result;
    }

    /**
     * Bits 4 and 8 concern method locals and bits 1 and 2 concern fields. A side with bit 8
     * conflicts with any local bit on the other side, and a side with bit 2 conflicts with any
     * field bit. For example, lhs 1 against rhs 3 (a call) conflicts because rhs has bit 2.
     */
    static boolean sideEffectsConflict(int lhs, int rhs) {
        if((lhs & 8) != 0 && (rhs & 0xc) != 0) {
            return true;
        }
        if((rhs & 8) != 0 && (lhs & 0xc) != 0) {
            return true;
        }
        if((lhs & 2) != 0 && (rhs & 3) != 0) {
            return true;
        }
        if((rhs & 2) != 0 && (lhs & 3) != 0) {
            return true;
        }
        return false;
    }

    static boolean sideEffectsConflict(AST lhs, AST rhs) {
        return sideEffectsConflict(lhs.sideEffects, rhs.sideEffects);
    }

    /**
     * A value that is written gains a write bit next to its read bit: 1 adds 2 and 4 adds 8. For
     * example, 5 becomes 15.
     */
    static int propagateSideEffects(int sideeffects) {
        if((sideeffects & 1) != 0) {
            sideeffects |= 2;
        }
        if((sideeffects & 4) != 0) {
            sideeffects |= 8;
        }
        return sideeffects;
    }

    /**
     * The array is translated first, then the index. The element is read with node 27 through a
     * field node typed from the array type's field offset. Boolean elements are read as the array
     * boolean type, so genCast converts them from there.
     */
    static int genArrayAccess(Subscript subscript, Typ requiredType, AttrContext ctx) {
        AST array = subscript.struc;
        AST index = subscript.index;
        int arraysym = typeRef(array.typ, ctx);
        int arrayval = transformExpr(array, Predef.anyTyp, ctx);
        int indexval = transformExpr(index, Proj.cur.intTyp, ctx);
        int typ = typeRef(subscript.typ, ctx);
        int kind = SymbolTransformer.typeKind(subscript.typ);
        int accesskind = 16;
        Typ elemtyp = subscript.typ;
        if(typ == SymbolTransformer.booleanType) {
            typ = SymbolTransformer.booleanArrayType;
            elemtyp = Proj.cur.arrayBooleanTyp;
        }
        subscript.sideEffects = array.sideEffects | index.sideEffects;
        // Unless unsafeOpts is on, reads of elements whose type has tag 11 wrap the index in node
        // 181.
        if(!Proj.cur.switches.unsafeOpts && subscript.typ.tag == 11) {
            indexval = SymbolWriter.genOpNode(181, 16, SymbolTransformer.intType, subscript.index.sideEffects, indexval, 0);
        }
        arrayval = SymbolWriter.genFldNode(25, 16, SymbolWriter.requireSymbol(SymbolWriter.fieldOffset(arraysym)), 0, 0, arrayval, 0, 0);
        arrayval = SymbolWriter.genFldNode(27, 16, typ, subscript.sideEffects, accesskind, arrayval, indexval, kind);
        return genCast(arrayval, subscript.sideEffects, elemtyp, requiredType, ctx);
    }

    /**
     * More than one dimension uses the multi-dimensional helper. Otherwise the single helper gets
     * the element type.
     */
    static int genNewArray(NewArray newarray, Typ requiredType, AttrContext ctx) {
        newarray.typ.elemTyp().tag();
        if(newarray.dims.length > 1) {
            return genMultiNewArray(newarray, requiredType, ctx);
        } else {
            return genSingleNewArray(newarray, newarray.typ.elemTyp(), requiredType, ctx);
        }
    }

    /**
     * The helper receives the array type reference, the number of dimensions and the translated
     * dimension sizes, in that order.
     */
    static int genMultiNewArray(NewArray newarray, Typ requiredType, AttrContext ctx) {
        genTypeClassRef(newarray.typ, ctx);
        int arg = emitSeq(genTypeRef(newarray.typ, ctx), emitSeq(genIntConst(newarray.dims.length), genArgsSame(newarray.dims, Proj.cur.intTyp, ctx)));
        newarray.sideEffects = sideEffectsOf(newarray.dims);
        int result = genStoreValue(166, newarray, nameConstant(multiArrayName), arg, newarray.sideEffects, requiredType, ctx);
        return result;
    }

    /**
     * Reference elements (tags 11 and 13) use anewarray with a type reference. Others use newarray
     * with the type code from NewArray.arrayTypeCode. The length is then translated as int.
     */
    static int genSingleNewArray(NewArray newarray, Typ elemtyp, Typ resultType, AttrContext ctx) {
        Name funcname;
        int arg;
        int result;
        if(elemtyp.tag == 11 || elemtyp.tag == 13) {
            funcname = anewArrayName;
            arg = genTypeRef(elemtyp, ctx);
        } else {
            funcname = newArrayName;
            arg = genIntConst(NewArray.arrayTypeCode(elemtyp.tag()));
        }
        arg = emitSeq(arg, emitSeq(transformExpr(newarray.dims[0], Proj.cur.intTyp, ctx), 0));
        newarray.sideEffects = newarray.dims[0].sideEffects;
        result = genStoreValue(166, newarray, nameConstant(funcname), arg, newarray.sideEffects, resultType, ctx);
        return result;
    }

    /**
     * Allocates through the new helper and then calls the constructor with the new object as first
     * argument. The constructor returns its receiver, so the whole expression yields the object.
     */
    static int genNewClass(NewClass newclass, Typ requiredType, AttrContext ctx) {
        int self = genNewInstance(newclass.typ, ctx);
        return genNewObjectCall(newclass, self, requiredType, ctx);
    }

    static int genNewObjectCall(NewClass newclass, int self, Typ requiredType, AttrContext ctx) {
        objRef(newclass.constructor, ctx);
        int result = emitSeq(self, genArgs(newclass.args, newclass.constructor.typ.argTyps(), 0, ctx));
        newclass.sideEffects = 3 | sideEffectsOf(newclass.args);
        result = genStoreValue(166, newclass, genSymbolRef(newclass.constructor, ctx), result, newclass.sideEffects, requiredType, ctx);
        return result;
    }

    /**
     * The new helper gets the type reference of the class, and its node is typed with the class's
     * backend type.
     */
    static int genNewInstance(Typ typ, AttrContext ctx) {
        int typref = genTypeRef(typ, ctx);
        return SymbolWriter.genOpNode(166, 16, typeRef(typ, ctx), 0, nameConstant(newName), emitSeq(typref, 0));
    }

    /**
     * Class types use their VMT. Tag 13 types load one at run time from their signature through
     * the loadVMT helper. Any other tag fails.
     */
    static int genTypeRef(Typ typ, AttrContext ctx) {
        if(typ.tag == 11) {
            return genTypeClassRef(typ, ctx);
        }
        if(typ.tag == 13) {
            int sigref = utf8Constant(typ.signature(), ctx);
            return SymbolWriter.genOpNode(166, 16, SymbolTransformer.nullType, 0, nameConstant(loadVmtName), emitSeq(sigref, 0));
        } else {
            throw new CompilerError("bad tag: " + typ.tag);
        }
    }

    /**
     * Resolves a runtime helper by the UTF bytes of its name.
     */
    static int nameConstant(Name name) {
        byte nameBuf[] = name.toUTF();
        return SymbolWriter.getHelperFunction(nameBuf, nameBuf.length);
    }

    /**
     * One class-reference symbol is built per name and class unit, registered as a global, and
     * cached. Every use wraps the cached handle in a new node 28.
     */
    static int utf8Constant(JavaName name, AttrContext ctx) {
        int result = 0;
        Object val = utf8Cache.get(name);
        if(val == null) {
            byte nameBuf[] = name.toUTF();
            result = SymbolWriter.genClassRef(nameBuf, nameBuf.length);
            SymbolWriter.addGlobalSymbol(ctx.mode, result);
            utf8Cache.put(name, new Integer(result));
        } else {
            result = ((Integer)val).intValue();
        }
        result = SymbolWriter.genOpNode(28, 16, SymbolTransformer.nullType, 0, result, 0);
        return result;
    }

    /**
     * The character data is built once per class unit and cached. Every use emits a new call to
     * the intern helper on it, typed as String.
     */
    static int stringConstant(JavaName name, AttrContext ctx) {
        int result = 0;
        Object val = stringConstCache.get(name);
        if(val == null) {
            char nameBuf[] = name.toString().toCharArray();
            result = SymbolWriter.genStringConst(0, nameBuf, nameBuf.length);
            SymbolWriter.addGlobalSymbol(ctx.mode, result);
            stringConstCache.put(name, new Integer(result));
        } else {
            result = ((Integer)val).intValue();
        }
        result = SymbolWriter.genOpNode(166, 16, typeRef(Proj.cur.stringTyp, ctx), 0, nameConstant(internStringName), emitSeq(result, 0));
        return result;
    }

    /**
     * String constants of type tag 11 become interned string references. Other constants are
     * converted to the required type's tag and emitted as constant nodes already of that type, so
     * they need no later cast.
     */
    static int genConstant(ConstTyp ctyp, Typ requiredType, AttrContext ctx) {
        if(ctyp.tag == 11 && (ctyp instanceof StringConst)) {
            return stringConstant(Name.fromString(((StringConst)ctyp).value), ctx);
        } else {
            return SymbolWriter.genConstNode(23, 4, typeRef(requiredType, ctx), SymbolTransformer.constantValue(ctyp.constValue(requiredType.tag)));
        }
    }

    /**
     * Conversion is only emitted between different primitive tags. Targets with tag 19 or a tag
     * above 10, equal tags and constant sources come back unchanged.
     */
    static int genCast(int result, int sideeffects, Typ fromtyp, Typ totyp, AttrContext ctx) {
        if(totyp.tag == 19) {
            return result;
        }
        if(totyp.tag > 10) {
            return result;
        }
        if(fromtyp.tag == totyp.tag) {
            return result;
        }
        if(fromtyp.isConstant()) {
            return result;
        }
        // A source tag below 6 converted to tag 7 goes through int first, which gives two nested
        // 167 nodes.
        if(totyp.tag == 7 && fromtyp.tag < 6) {
            result = genCast(result, sideeffects, fromtyp, Proj.cur.intTyp, ctx);
        }
        if(totyp.tag == 13) {
            warn("implementation restriction: cannot cast to array, replacing with noop");
        } else {
            result = SymbolWriter.genOpNode(167, 16, typeRef(totyp, ctx), sideeffects, result, 0);
        }
        return result;
    }

    /**
     * Builds either a statement or an expression from an operator and two operands. A -1 opcode
     * from the tables fails the first check. When the target is a boolean array element and the
     * value is not, the value is converted with node 167. This conversion reads the right side of
     * an Assignop, so it is meant for that case.
     */
    static int genStoreValue(int op, AST assign, int lhs, int rhs, int sideEffects, Typ requiredType, AttrContext ctx) {
        Basic.ensure(op >= 0);
        if(SymbolWriter.requireSymbol(lhs) == SymbolTransformer.booleanArrayType && SymbolWriter.requireSymbol(rhs) != SymbolTransformer.booleanArrayType) {
            rhs = SymbolWriter.genOpNode(167, 16, SymbolTransformer.booleanArrayType, ((Assignop)assign).right.sideEffects, rhs, 0);
        }
        int typ = 0;
        // Tag 55 is typed with intMaxType or longMaxType by result tag, as genBinop does for tag
        // 43.
        if(assign.tag == 55) {
            if(assign.typ.tag <= 6) {
                typ = SymbolTransformer.intMaxType;
            } else {
                typ = SymbolTransformer.longMaxType;
            }
        } else {
            typ = typeRef(assign.typ, ctx);
        }
        // A required type with tag 12 asks for a statement. A call of opcode 166 whose type tag is
        // 7 to 9 is kept as an expression and wrapped in statement 168. Other operators become
        // statements with the opcode itself. Any other required type gives an expression node
        // passed through genCast.
        if(requiredType != null && requiredType.tag == 12) {
            if(op == 166 && assign.typ.tag >= 7 && assign.typ.tag <= 9) {
                int result = SymbolWriter.genOpNode(op, 16, SymbolTransformer.voidType, sideEffects, lhs, rhs);
                result = SymbolWriter.genStmtNode(168, 0, SymbolTransformer.voidType, result, 0, lineOf(assign));
                return result;
            } else {
                int result = SymbolWriter.genStmtNode(op, 0, SymbolTransformer.voidType, lhs, rhs, lineOf(assign));
                return result;
            }
        } else {
            int result = SymbolWriter.genOpNode(op, 16, typ, sideEffects, lhs, rhs);
            return genCast(result, assign.sideEffects, assign.typ, requiredType, ctx);
        }
    }

    /**
     * A missing condition, as in a for loop without one, becomes the boolean constant 1. Both
     * forms are wrapped in node 180.
     */
    static int genCondition(AST cond, AttrContext ctx) {
        if(cond == null) {
            int one = SymbolWriter.genConstNode(23, 4, SymbolTransformer.booleanType, 1);
            return SymbolWriter.genStmtNode(180, 0, SymbolTransformer.booleanType, one, 0, 0);
        } else {
            int condsy = transformExpr(cond, Proj.cur.booleanTyp, ctx);
            return SymbolWriter.genStmtNode(180, 0, SymbolTransformer.booleanType, condsy, 0, lineOf(cond));
        }
    }

    /**
     * Maps type codes to the three opcode-table columns: 0 and 4 to column 0, 1 to column 1, 2 and
     * 3 to column 2. Any other code fails.
     */
    static int typeCodeIndex(int cc) {
        switch(cc) {
            case 1:
                return 1;

            case 2:
            case 3:
                return 2;

            case 0:
            case 4:
                return 0;
        }
        throw new CompilerError();
    }

    /**
     * Thin wrappers that delegate type and symbol translation to SymbolTransformer, so the rest of
     * the class has a single entry point for each.
     */
    static int typeRef(Typ typ, AttrContext ctx) {
        return SymbolTransformer.transformType(typ, ctx);
    }

    static int objRef(Obj obj, AttrContext ctx) {
        return SymbolTransformer.transformSymbol(obj, ctx);
    }

    static void warn(String message) {
        System.out.println("warning: " + message);
    }

    /**
     * Looks up the VMTs of the Class and String classes, which also registers them in the unit,
     * checks that both exist, and exports them as the runtime base classes.
     */
    private static void emitRuntimeBindings(AttrContext ctx) {
        int loaderSy = genVmtRef(Proj.cur.classClass, ctx);
        Basic.ensure(loaderSy != 0);
        int loaderCtx = genVmtRef(Proj.cur.stringClass, ctx);
        Basic.ensure(loaderCtx != 0);
        SymbolWriter.exportBaseClasses(loaderSy, loaderCtx);
    }

    static {
        // The helper names resolved by nameConstant are set here once, when the class is loaded,
        // before any translation runs.
        aassignName = Name.fromString("@__aassign");
        initClassName = Name.fromString("@__initClass");
        newName = Name.fromString("@__new");
        newArrayName = Name.fromString("@__newarray");
        anewArrayName = Name.fromString("@__anewarray");
        multiArrayName = Name.fromString("___multianewarray");
        monitorEnterName = Name.fromString("@__monitorenter");
        monitorExitName = Name.fromString("@__monitorexit");
        envName = Name.fromString("$ENV");
        classSymName = Name.fromString("$CLASS");
        resolveJniSymName = Name.fromString("@__resolveJNISym");
        jniEnterName = Name.fromString("@__JNIEnter");
        jniExitName = Name.fromString("@__JNIExit");
        registerClassName = Name.fromString("@__registerClass");
    }
}

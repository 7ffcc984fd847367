/*
 * Turns a parsed class or interface declaration into a compiled class through a fixed order of
 * phases. preAttrib creates the ClassObj, its member scope and environment, and registers the
 * definition in classDefs. enterFields, reached directly or through completeHierarchy, resolves
 * supertypes and enters members, removing the entry from classDefs once done. attribute then
 * checks the body, and generate rewrites the body into methods only and writes the class file.
 * headerScope marks a header still being resolved, so a class met again during its own supertype
 * resolution is reported as cyclic.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.storage.PlainFile;
import com.borland.compiler.symtab.ArrayTyp;
import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.CompilerError;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.Forwardable;
import com.borland.compiler.symtab.FunObj;
import com.borland.compiler.symtab.FunTyp;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Predef;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Scope;
import com.borland.compiler.symtab.ScopeEntry;
import com.borland.compiler.symtab.Typ;
import com.borland.compiler.symtab.TypSet;
import com.borland.compiler.util.Hashtable;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

public
class ClassDef extends Def {
    // class definitions whose fields have not been entered yet, keyed by class object
    static Hashtable classDefs = new Hashtable();

    /**
     * Created in attribute; normalizeBody gives it a body and enters it into the class scope.
     */
    FunObj clinit;	// synthetic method object for initialising static data.
    /**
     * Set to a new scope while enterFields resolves supertypes, so meeting a non-null value there
     * means cyclic inheritance; attribute resets it to null when done.
     */
    Scope headerScope = null;

    /** The body of the class.
     */
    public Block body;

    /** the classs' superclass and implemented interfaces.
     */
    public AST[] implementing;

    /**
     * Null when no superclass is written; enterFields then uses the object class unless the class
     * is the root.
     */
    public AST extending;

    public Name flatname; // explicit flat name, used instead of the full name when set

    void print(int indent) {
	// The 0x200 bit prints the declaration as an interface, whose supertypes follow "extends" and
	// whose modifier list omits that bit.
	if ((mods & 0x200) != 0) {
	    System.out.print(Obj.modNames(mods & ~0x200));
	    System.out.print("interface " + name);
	    if (implementing.length > 0) {
		System.out.print(" extends ");
		AST.printList(implementing);
	    }
	} else {
	    System.out.print(Obj.modNames(mods));
	    System.out.print("class " + name);
	    if (extending != null) {
		System.out.print(" extends ");
		extending.show();
	    }
	    if (implementing.length > 0) {
		System.out.print(" implements ");
		AST.printList(implementing);
	    }
	}
	System.out.print(" ");
	body.show();
    }

    public void visit(Visitor v) {
	v._case(this);
    }

    public Name fullName() {
	return obj.fullName();
    }

 
    Storage openClassFile(Storage qdir, ClassObj clazz) throws IOException {
	// With no output directory the file goes beside the source file, named from the short flat
	// name; otherwise package subdirectories are made under qdir.
	if (qdir == null) {
	    // next to the source file
	    String fname = Basic.shortName(clazz.flatname) + ".class";
	    String parentName = localEnv.toplevel.source.getParent();
	    if (parentName == null) {
		return new PlainFile(new File(fname));
	    } else {
		return new PlainFile(new File(parentName, fname));
	    }
	} else {
	    return createClassFileAt(qdir, clazz.flatname.toString());
	}
    }

    /**
     * Create a file for a (binary) class in directory qdir,
     * creating a subdirectory for each package part of fullname.
     */
    static Storage createClassFileAt(Storage qdir, String fullname) throws IOException {
	// Each dot-separated part before the last becomes a directory, e.g. "a.b.C" creates "a", then
	// "b", then the file "C.class"; an empty part such as in "a..C" is skipped because dot equals
	// start.
	int start = 0;
	int dot = fullname.indexOf('.');
	// The loop ends when indexOf returns -1, which is always below start.
	while (dot >= start) {
	    if (dot > start) {
		qdir = qdir.createDir(fullname.substring(start, dot));
	    }
	    start = dot+1;
	    dot = fullname.indexOf('.',start);
	}
	return qdir.create(fullname.substring(start) + ".class");
    }

    Item generate(Storage qdir) {
	ClassObj clazz = (ClassObj)obj;
	clazz.pool = TypeCodes.createPool();
	// The error count taken here lets the class file be written only when normalising and code
	// generation add no new errors.
	int nerrors = Report.log.nerrors();
	normalizeBody();
	// Code generation reads the class environment from this static, so it must be set before
	// genLoad and cleared afterwards.
	TypeCodes.env = localEnv;
	for (int i = 0; i < body.stats.length; i++) {
	    body.stats[i].genLoad();
	}
	TypeCodes.env = null;
	if (nerrors == Report.log.nerrors()) try {
	    // The native header is written before the class file; the switch picks between the JNI and
	    // BNI forms.
	    if (Proj.cur.switches.genInclude) {
    		String hname = clazz.linkName(true) + ".h";
		PlainFile hf = new PlainFile(new File(Proj.cur.nativeOutdir.toString(),hname));
		if (hf == null) {
		    throw new IOException("cannot create include file");
		} else if (Proj.cur.switches.jni) {
		    Proj.cur.classfile.genJNIInclude(clazz, hf);
		} else {
		    Proj.cur.classfile.genBNIInclude(clazz, hf);
		}
	    }
	    Storage sf = openClassFile(qdir, clazz);
	    if (sf == null) {
		throw new IOException("cannot create output file");
	    } else {
	        // The 0x800 bit is dropped from the modifiers written to the class file.
	        Proj.cur.classfile.writeClass(clazz, mods & ~0x800, sf); 
		Proj.cur.classfile.outClassNotify(sf, clazz, localEnv.toplevel.source);
	    }
	    Forwardable.cleanup();
	} catch (IOException ex) {
	    // A write failure is reported as a missing directory only when qdir exists but is not a
	    // directory.
	    if (qdir == null || qdir.isDirectory()) {
		Report.error(pos, CompilerErrors.writeError, obj, ex); 
	    } else {
		Report.error(pos, CompilerErrors.missingDirectory, qdir);
	    }
	}
	// For cross-references, the type of each member and each supertype is recorded at its position
	// and the pool is kept; without the switch the pool is released.
	if (Proj.cur.switches.genXref) {
	    for (ScopeEntry sc = clazz.locals.elems;
		 sc != null;
		 sc = sc.sibling) {
		TypeCodes.putTypeAt(sc.obj.typ, sc.obj.pos);
	    }
	    if (extending != null) {
		TypeCodes.putTypeAt(clazz.superclass.typ, clazz.pos);
	    }
	    for (int i = 0; i < clazz.interfaces.length; i++) {
		TypeCodes.putTypeAt(clazz.interfaces[i].typ, clazz.pos);
	    }
	    clazz.pool.seen = null;
	} else {
	    clazz.pool = null;
	}
	// Static code-generation state is cleared so that the next class starts empty.
	TypeCodes.constPool = null;
	TypeCodes.localVars = null;
	TypeCodes.env = null;
	TypeCodes.code = null;
	return Item.voidItem;
    }

    ///
    /// Normalize the class body.
    /// <ul>
    /// <li> Insert instance field initialisations and instance blocks into
    /// the constructor bodies.
    /// <li> Separate methods and fields from initialisation blocks.
    /// Enter static field initialisations and static blocks
    /// into a new static initialiser method (clinit).
    /// </ul>

    void normalizeBody() {
	ClassObj clazz = (ClassObj)obj;
	// Instance initialisers go to nonstatics, static ones to statics, and whatever stays a class
	// member goes to methods, which becomes the new body.
	ASTS nonstatics = ASTS.newList();
	ASTS statics = ASTS.newList();
	ASTS methods = ASTS.newList();
	for (int i = 0; i < body.stats.length; i++) {
	    AST t = body.stats[i];
	    switch (t.tag) {
	    case 3: {
		VarDef tv = (VarDef)t;
		// A field with an initialiser keeps its declaration but loses the initialiser, which
		// becomes an assignment statement; e.g. a static field with "= 3" leaves a bare
		// declaration plus an assignment in statics.
		if (tv.init != null) {
		    AST assign = tv.toAssignment();
		    tv.init = null;
		    if ((tv.obj.modifiers & 8) != 0) {
			statics.add(assign);
		    } else {
			nonstatics.add(assign);					 /*Move into constructors*/
		    }
		}
		methods.add(tv);
		break;
	    }
	    case 65:
		methods.add(t);
		break;
	    case 17: {
		Block tb = (Block)t;
		if ((tb.mods & 8) != 0) {
		    statics.add(t);
		} else {
		    nonstatics.add(t);
		}
		break;
	    }
	    default:
		// Any member other than a field, method or initialiser block reaches here and stops
		// compilation with an internal error.
		throw new CompilerError("normalize "+t.tag);
	    }
	}
	if (nonstatics.length != 0) {
	    AST[] initbody = nonstatics.shrink();
	    // The same shrunk array of instance initialisers is handed to every method definition, and
	    // FunDef decides where it goes.
	    for (int i = 0; i < body.stats.length; i++) {
		AST t = body.stats[i];
		if (t.tag == 65) {
		    FunDef fun = (FunDef)t;
		    fun.insertInitializers(initbody);
		}
	    }
	}
	// A static initialiser method is made when there is static code, or always under the nativ
	// switch, with an empty body given a lone return.
	if (statics.length > 0 || Proj.cur.switches.nativ) {
	    // The position of the first static initialiser is used, or the class body's position when
	    // there is none.
	    int pos = statics.length > 0 ? statics.elems[0].pos : body.pos;
	    FunDef clinitFn =
		new FunDef(pos
			   ,65
			   ,new Ident(0, clinit.name)
			   ,(clazz.modifiers & 0x800) == 0 ? 8 : 2056
			   ,null
			   ,ASTS.newList()
			   ,ASTS.newList()
			   ,new Block(pos
				      ,pos + 1
				      ,statics)
			   );
	    // A single explicit return replaces the empty statement list so the generated method still
	    // has a statement.
	    if (statics.length == 0) {
		Return ret = new Return(pos, null);
		ret.funDef = clinitFn;
		clinitFn.body.stats = new AST[1];
		clinitFn.body.stats[0] = ret;
	    }
	    clinitFn.obj = clinit;
	    clinitFn.typ = Proj.cur.voidTyp;
	    methods.add(clinitFn);
	    clazz.locals.enter(clinit);
	}
	body.stats = methods.shrink();
    }
    
    // Attributes the class body, entering the class first if that has
    // not happened yet.

    Typ attribute(Env env, int mode, Typ pt) {
	// Runs only for a valid definition that is not yet entered or whose header is still pending;
	// preAttrib and enterFields are called first when no environment exists.
	if (tag != 0 && (localEnv == null || headerScope != null)) {
	    if (localEnv == null) {
		preAttrib(env);
		enterFields(env);
	    }
	    ClassObj clazz = (ClassObj)obj;
	    if (!isErroneous(clazz)) {
		clinit = new FunObj((clazz.modifiers & 0x800) == 0 ? 8 : 2056,
				    Basic.clinitS,
				    FunTyp.make(new Typ[0],Proj.cur.voidTyp,null),
				    clazz);
		clinit.pos = body.pos;
		// For a class without the 0x600 bits, the 0x400 bit is set just for this search, because
		// findUnimplemented only looks into classes carrying one of those bits; the second XOR
		// clears it again.
		if ((clazz.modifiers & 0x600) == 0) {
		    clazz.modifiers ^= 0x400;
		    Obj unimplStub = findUnimplemented(clazz, clazz);
		    if (unimplStub != null) {
			Report.error(pos, CompilerErrors.shouldBeAbstract, clazz, unimplStub, unimplStub.location());
		    } 
		    clazz.modifiers ^= 0x400;
		}
		if ((clazz.modifiers & 0x200) == 0) {
		    checkInterfaceOverrides(clazz);
		}
		body.typ = Proj.cur.voidTyp;
		for (int i = 0; i < body.stats.length; i++) {
		    AST s = body.stats[i];

		    // Each member is attributed in the class environment with mode 20 and void expected
		    // type.
		    s.attribute(localEnv, 20,Proj.cur.voidTyp);
		    s.getMode();
		    // Members of a class whose owner kind is not 1, that is not an interface and lacks bit
		    // 8 may not be interfaces, static members other than constant-typed fields, or static
		    // blocks.
		    if (clazz.owner.kind != 1 && (clazz.modifiers & 0x200) == 0 && (mods & 8) == 0) { 
			if (s.tag == 16
				&& (((ClassDef)s).obj.modifiers & 0x200) != 0) {
			    Report.error(s.pos, CompilerErrors.innerCannotHaveInterfaces);
			} else if (s.tag == 3) {
			    VarDef sv = (VarDef)s;
			    if ((sv.mods & 8) != 0) {
				if (!sv.obj.typ.isConstant()) {
				    Report.error(s.pos, CompilerErrors.cannotBeStatic, sv.obj, clazz);
				}
			    }
			} else if (s instanceof Def && (((Def)s).mods & 8) != 0) {
			    Report.error(s.pos, CompilerErrors.cannotBeStatic, ((Def)s).obj, clazz);
			} else if (s instanceof Block && (((Block)s).mods & 8) != 0) {
			    Report.error(s.pos, CompilerErrors.innerCannotHaveStatics);
			}
		    } 	  
		}
		checkCyclicConstructors(body.stats);
		// Classes not owned by a kind 1 object make the whole top level need flow analysis.
		if (clazz.owner.kind != 1) {
		    env.toplevel.needsFlow = true;
		}
		headerScope = null;
	    }
	}
	// The result is always the expected type pt, also when attribution was skipped.
	this.typ = pt;
      
	return this.typ;
    }
    
    static void completeTopLevel(Name path) {
	TopLevel toplevel = (TopLevel)TopLevel.pending.get(path);
	if (toplevel != null) {
	    toplevel.completeImports();
	}
    }
    
    static void completeHierarchy(ClassObj clazz) {
	// Only classes still pending in classDefs are completed; the others return at once.
	ClassDef cdef = (ClassDef)classDefs.get(clazz);
	if (cdef != null) {
	    Obj owner = clazz.owner;
            if ((clazz.modifiers & 0x200) == 0) {
		// Interface owners are skipped so that the nearest enclosing class, if any, is completed
		// first.
		while (owner.kind == 2 && (owner.modifiers & 0x200) != 0) {
		    owner = owner.owner;
		}
		if (owner.kind == 2) {
		    completeHierarchy((ClassObj)owner);
		}
	    }
	    // Completing imports may itself enter this class, so classDefs is checked again before
	    // enterFields.
	    completeTopLevel(clazz.sourcePath);
	    if (classDefs.get(clazz) != null) {  // not done yet?
		cdef.enterFields(cdef.localEnv.parent);
	    }
	    if (classDefs.get(clazz) != null) {  // not done yet?
		cdef.enterFields(cdef.localEnv.parent);
	    }
	}
    }
    
    void enterFields(Env env) {
	// Runs once per class: the classDefs entry disappears in the finally block, so later calls do
	// nothing.
	if (tag != 0 && classDefs.get(obj) != null) {
	    Storage oldsrc = Report.useSource(localEnv.toplevel.source);
	    ClassObj clazz = (ClassObj)obj;
	    clazz.superclass = null;
	    clazz.interfaces = null;
	    // headerScope is already set only when this class is reached again while its own
	    // supertypes are being resolved; the header is then reset to the object class with no
	    // interfaces.
	    if (headerScope != null) {
		Report.error(pos, CompilerErrors.cyclicInheritance, obj);
		clazz.superclass = Proj.cur.objectClass;
		clazz.interfaces = new ClassObj[0];
		classDefs.remove(clazz);
	    } else {
		try {
		    headerScope = new Scope(null, null);
		    if (extending == null) {
			if (clazz.isRoot()) {
			    clazz.superclass = null;
			} else {
			    clazz.superclass = Proj.cur.objectClass;
			    completeHierarchy(clazz.superclass);
			}
		    } else {
			// Every class up the superclass chain is completed so that its members exist before
			// this class looks at them.
			ClassObj clsuper = attribSupertype(localEnv, extending, false);
			if (clazz.superclass == null) 
			    clazz.superclass = clsuper;
			while (clsuper != null) {
			    completeHierarchy(clsuper);
			    clsuper = clsuper.superclass;
			}
		    }
		    ClassObj[] supers = new ClassObj[implementing.length];
		    for (int i = 0; i < supers.length; i++) {
			ClassObj clintf = attribSupertype(localEnv, implementing[i], true);
			completeHierarchy(clintf);
			supers[i] = clintf;
			// Check that superinterfaces are compatible
			for (int j = 0; j < i; j++) {
			    if (clintf == supers[j] && clintf.typ.tag == 11) {
				Report.error(implementing[i].
					     pos, CompilerErrors.repeatedInheritance,
					     clintf);
				break;
			    } else {
				Obj incompatible = Attr.findClashingMethod(clintf,
				    							  supers[j]);
				if (incompatible != null) {
				    Report.error(implementing[i].pos, CompilerErrors.incompatibleIntf, incompatible, clintf, supers[j]);
				}
			    }
			}
		    }

		    // Supertypes are assigned only if nothing set them during the recursive completion
		    // above.
		    if (clazz.interfaces == null) clazz.interfaces = supers;

		    Attr.completeSupertypes(pos,clazz);

		    if ((clazz.modifiers & 0x200) == 0) {
			markInheritedFields(clazz);
		    }
		} finally {
		    // Removing the entry even on failure keeps a later completeHierarchy call from
		    // entering this class again.
		    classDefs.remove(clazz);
		}
		addDefaultConstructor();
		if (!isErroneous(clazz)) {
		    // Non-class members are entered before nested classes (tag 16), so a nested class
		    // finds its enclosing members already present.
		    for (int i = 0; i < body.stats.length; i++) {
			AST b = body.stats[i];
			if (b.tag != 16) {
			    b.enterFields(localEnv);
			}
		    }
		    for (int i = 0; i < body.stats.length; i++) {
			AST b = body.stats[i];
			if (b.tag == 16) {
			    b.enterFields(localEnv);
			}
		    }
		    // Only a class with the 0x400 bit that is not an interface gets stubs for interface
		    // methods it leaves open.
		    if ((clazz.modifiers & 0x400) != 0 && (clazz.modifiers & 0x200) == 0) {
			checkImplementations(clazz);
		    }
		    if (clazz.owner.kind == 1) {
			ScopeEntry sc = env.toplevel.packageScope.lookup(name,pos);
			if (sc.scope == env.toplevel.packageScope) {
			    Report.error(pos, CompilerErrors.clashWithImport, name, sc.obj);
			}
		    }
		}
	    }
	    Report.useSource(oldsrc);
	}
    }

    private boolean isErroneous(ClassObj clazz) {
	// True when the superclass or any interface has type tag 0; attribute and enterFields then
	// skip the member work.
	if ((clazz.superclass != null) && clazz.superclass.typ.tag == 0) return true;
	for (int j = 0; j < clazz.interfaces.length; j++) {
	    if (clazz.interfaces[j].typ.tag == 0) return true;
	}
	return false;
    }

    void checkCyclicConstructors(AST[] defs) {
	// Maps each constructor to the constructor of this class it delegates to, then runs the
	// tortoise-and-hare cycle search from each key; e.g. A to B and B to A: k1=A, k2=B, then k1=B,
	// k2=B, so B is reported.
	Hashtable h = null;
	for (int i = 0; i < defs.length; i++) {
	    if (defs[i].tag == 65) {
		FunDef method = (FunDef)defs[i];
		if (method.delegatedCtor != null && method.delegatedCtor.owner == obj) {
		    if (h == null) h = new Hashtable();
		    h.put(method.obj, method.delegatedCtor);
		}
	    }
	}
	if (h != null) {
	    Enumeration ks = h.keys();
	    while (ks.hasMoreElements()) {
		Object k = ks.nextElement();
		Object k1 = k;
		Object k2 = h.get(k1);
		while (k1 != k2 && k2 != null) {
		    k1 = h.get(k1);
		    k2 = h.get(k2);
		    if (k2 != null) {
			k2 = h.get(k2);
		    }
		}
		// A non-null k2 means the walk met itself instead of running off the chain; one report
		// ends the search.
		if (k2 != null) {
		    FunObj constr = (FunObj)k2;
		    Report.error(constr.pos, CompilerErrors.cyclicConstructors, constr);
		    break;
		}
	    }
	}
    }

    private void markInheritedFields(ClassObj clazz) {
	ClassObj clz = (ClassObj)obj;
	// For each kind 4 member of any direct or indirect interface, the first kind 4 entry with the
	// same name in the superclass scope gets the 0x2000000 bit.
	for (int i = 0; i < clazz.interfaces.length; i++) {
	    ClassObj intf = clazz.interfaces[i];
	    for (ScopeEntry sc = intf.locals.elems; sc != null; sc = sc.sibling) {
		sc.obj.complete(pos);
		if (sc.obj.kind == 4) {
		    ScopeEntry sc1 = clz.superclass.locals.lookup(sc.obj.name,pos);
		    while (sc1.scope != null && sc1.obj.kind != 4) {
			sc1 = sc1.next(pos);
		    }
		    if (sc1.scope != null) {
			sc1.obj.modifiers |= 0x2000000;
		    }
		}
	    }
	    markInheritedFields(intf);
	}
    }

    private void checkInterfaceOverrides(ClassObj clazz) {
	ClassObj clazzobj = (ClassObj)obj; 
	for (int i = 0; i < clazz.interfaces.length; i++) {
	    ClassObj intf = clazz.interfaces[i];
	    for (ScopeEntry sc = intf.locals.elems; sc != null; sc = sc.sibling) {
		sc.obj.complete(pos);
		// For each method of an interface, the first class member that overrides it is checked by
		// FunDef.checkOverride; superinterfaces are handled by the recursive call.
		if (sc.obj.kind == 8) {
		    ScopeEntry sc1 = clazzobj.locals.lookup(sc.obj.name,pos);
		    while (sc1.scope != null && (sc1.obj.kind != 8 ||
								 !((FunObj)sc1.obj.complete(pos)).overrides(sc.obj))) {
			sc1 = sc1.next(pos);
		    }
		    if (sc1.scope != null) {
			FunDef.checkOverride(pos, sc1.obj, sc.obj);
		    }
		}
	    }
	    checkInterfaceOverrides(intf);
	}
    }

    private void checkImplementations(ClassObj clazz) { 
	ClassObj clz = (ClassObj)obj;
	for (int i = 0; i < clazz.interfaces.length; i++) {
	    ClassObj iface = clazz.interfaces[i];
	    for (ScopeEntry sc = iface.locals.elems; sc != null; sc = sc.sibling) {
		// Static interface members are skipped; a non-static method with no overriding member gets
		// a stub, and one with a different result type is an error.
		if (sc.obj.kind == 8 && (sc.obj.modifiers & 8) == 0) {
		    sc.obj.complete(pos);
		    ScopeEntry sc1 = clz.locals.lookup(sc.obj.name,pos);
		    while (sc1.scope != null && (sc1.obj.kind != 8 ||
				!((FunObj)sc1.obj.complete(pos)).overrides(sc.obj))) {
			sc1 = sc1.next(pos);
		    }
		    if (sc1.scope == null) {
			addStubMethod((FunObj)sc.obj);
		    } else if (((FunTyp)sc1.obj.typ).restyp != ((FunTyp)sc.obj.typ).restyp) {
			Report.error(pos, CompilerErrors.differentReturnImplement, sc1.obj, sc1.obj.location(), sc.obj, sc.obj.location(), ((FunTyp)sc.obj.typ).restyp);
		    }
		}
	    }
	    checkImplementations(iface);
	}
    }

    private void addStubMethod(FunObj meth) {
	FunTyp methTyp = (FunTyp)meth.typ;
	ASTS params = ASTS.newList();
	for (int i = 0; i < methTyp.argtyps.length; i++) {
	    // Parameters are named x0, x1 and so on, with type trees rebuilt from the method's
	    // argument types.
	    params.add(new VarDef(pos, new Ident(pos, Name.fromString("x" + i)), 0, makeTypeTree(pos, methTyp.argtyps[i]), null));
	}
	ASTS thrown = ASTS.newList();
	for (TypSet x = methTyp.thrown; x != null; x = x.next) {
	    thrown.add(makeTypeTree(pos, x.typ));
	}
	Basic.ensure((meth.modifiers & 8) == 0, "dfs402");

        Basic.ensure(meth.name != Basic.clinitS, "dfs404");
		AST m = new FunDef(pos,
			65,
			new Ident(pos,
						  meth.name),
			1025,
			makeTypeTree(pos, methTyp.restyp),
			params,
			thrown,
			null);
	// The stub has no body and is entered at once, so later lookups in checkImplementations find
	// it.
	body.prepend(m);
	m.enterFields(localEnv);
    }

    static AST makeTypeTree(int pos, Typ type) {
	// Array types (tag 13) become nested Array trees around their element type; any other type
	// becomes its full name tree.
	switch (type.tag) {
	case 13:
	    return new Array(pos,makeTypeTree(pos, ((ArrayTyp)type).elemtyp));
	default:
	    return makeNameTree(pos,type.obj.fullName());
	}
    }

    static AST makeNameTree(int pos, Name nm) {
	// Splits at the last dot, e.g. "a.b.C" gives Select(Select(Ident a, b), C).
	int dotpos = nm.lastPos((byte)'.');
	if (dotpos >= 0) {
	    return new Select(pos,makeNameTree(pos, nm.subName(0,dotpos)), nm.subName(dotpos+1, nm.len));
	} else {
	    return new Ident(pos, nm);
	}
    }

    private void addDefaultConstructor() {
	// Interfaces never get one; a class with no init method in its body gets a no-argument one
	// with an empty block, keeping only the low three modifier bits of the class.
	if ((mods & 0x200) == 0 && !body.hasInitCall()) {
	    body.prepend(new FunDef(pos,
			      65,
			      new Ident(pos, Basic.initS),
			      obj.modifiers & 7,
			      null,
			      ASTS.newList(),
			      ASTS.newList(),
			      new Block(pos, pos, ASTS.newList())));
	}
    }

    static ClassObj attribSupertype(Env env,  AST supr, boolean wantIntf) {
	// The supertype is attributed in mode 2; only for type tag 11 are misuse errors checked, and
	// the else-if chain reports at most one of them.
	Typ superTyp = supr.attribute(env, 2, Predef.anyTyp);
	ClassObj cl = Attr.requireObjectType(supr.pos, superTyp).obj;
	if (cl.typ.tag == 11) {
	    if (!wantIntf && (cl.modifiers & 0x200) != 0) {
		Report.error(supr.pos, CompilerErrors.noInterfaceAllowed);
	    } else if (wantIntf && (cl.modifiers & 0x200) == 0) {
		Report.error(supr.pos, CompilerErrors.notInterface);
	    }else if ((cl.modifiers & 0x10) != 0) {
		Report.error(supr.pos, CompilerErrors.finalCannotBeInherited, cl);
	    }
	}
	return cl;
    }

    /**
     * create and enter class scope and info, and define local environment.
     * @param env the env enclosing the class defn
     */
    void preAttrib(Env env) {
	if (tag == 0) {
	    obj = Predef.errObj;
	} else {
	    ClassObj packge = env.toplevel.packge;
	    // The enclosing object is the package when there is no scope, else the owner of the
	    // current scope; the flat name is built from it.
	    Obj encl = env.scope == null ? (Obj)packge : env.scope.owner;
	    Name flatname = Obj.formFullName(name, encl);
	    ClassObj clazz = ClassObj.newClass(0, name == null ? Basic.shortName(flatname) : name, encl);
	    clazz.fullname = flatname;
	    if (this.flatname != null) {
		clazz.flatname = this.flatname;
	    } else
		clazz.flatname = flatname;
	    // Modifiers inside an interface get bits 1 and 8 added, and the allowed mask depends on
	    // whether the class is local or enclosed in a kind 2 object.
	    clazz.modifiers =
			mods = Attr.checkModifierMask(pos,
						  (encl.modifiers & 0x200) == 0 ? mods : mods | 1 | 8
						  ,clazz.isLocal() ? 3088 : encl.kind == 2 ? 3615 : 3601
						  ,true);
	    if (encl.kind == 2) {
		if ((clazz.modifiers & 0x200) != 0) clazz.modifiers |= 8;
		if ((encl.modifiers & 0x800) != 0) clazz.modifiers |= 0x800;
	    }
	    if (env.isStatic) {
		clazz.modifiers |= 8;
	    }
	    // An already registered class with the same flat name is reused, taking the new modifiers
	    // and owner, so existing references keep pointing at one object.
	    ClassObj prev = (ClassObj)Proj.cur.classes.get(clazz.flatname);
	    if (prev != null) {
		prev.modifiers = clazz.modifiers;
		prev.owner = clazz.owner;
		clazz = prev;
	    }
	    clazz.locals = new Scope(null, clazz);
	    clazz.pos = this.pos;
	    clazz.nextlocalnum = 1;
	    clazz.nextanonnum = 1;
	    clazz.sourceName = Name.fromString(env.toplevel.source.getName());
	    clazz.sourcePath = Name.fromString(env.toplevel.source.getPath());
	    if (!Proj.cur.switches.evalExpr) {
		if ((clazz.owner.kind == 1) && ((clazz.modifiers & 5) != 0)) {
		    Attr.checkClassFileName(pos,clazz, CompilerErrors.publicWrongFile);
		}
	    }
	    if (encl.kind != 1) {
		if (Attr.checkDuplicateDef(pos,clazz,env.scope)) {
		    env.scope.enter(clazz);
		    checkInnerName(clazz);
		}
	    } else if (env.scope.lookup(name,pos).scope == env.scope) {
		Report.error(pos, CompilerErrors.duplicateClass, clazz.name);
	    } else if (Proj.cur.compiled.get(clazz.flatname) != null) {
		Report.error(pos, CompilerErrors.duplicateClass, clazz.fullname);
	    } else {
		Proj.cur.compiled.put(clazz.flatname, clazz);
		env.scope.enter(clazz);
	    }
	    if (prev == null) {
		Proj.cur.classes.put(clazz.flatname, clazz);
	    }
	    // The class is made visible in its package scope through an import entry unless that scope
	    // already holds the name.
	    if (packge.locals.lookup(clazz.name,pos).scope != packge.locals) {
		packge.locals.enter(ClassObj.newImport(clazz.name,packge));
	    }
	    this.obj = clazz;
	    if (ident != null) {
		this.ident.obj = clazz;
	    }
	    localEnv = new Env(env, this, clazz.locals);
	    localEnv.enclClass = this;
	    localEnv.outer = env;
	    localEnv.isStatic = false;
	    localEnv.inInit = false;
	    // Members are pre-attributed in the new class environment before the class is registered
	    // in classDefs for enterFields.
	    for (int i = 0; i < body.stats.length; i++) {
		body.stats[i].preAttrib(localEnv);
	    }
	    classDefs.put(clazz, this);
	}
    }

    private void checkInnerName(ClassObj clazz) {
	// Walks every enclosing owner and reports the first kind 2 one sharing the class's name.
	for (Obj o = clazz.owner; o != null; o = o.owner) {
	    if (o.kind == 2 &&
		o.name == clazz.name) {
		Report.error(pos, CompilerErrors.innerNameClash, clazz.name);
		break;
	    }
	}
    }

    private Obj findUnimplemented(ClassObj root, ClassObj clazz) {
	Obj unimplementedStub = null;
	// Only classes with the 0x600 bits are searched: own members first, then the superclass, then
	// each interface, stopping at the first hit.
	if ((clazz.modifiers & 0x600) != 0) {
	    unimplementedStub = findUnimplementedIn(root, clazz.locals);
	    if (unimplementedStub == null && clazz.superclass != null) {
		unimplementedStub = findUnimplemented(root, clazz.superclass);
	    }
	    int i = 0;
	    while (unimplementedStub == null && i < clazz.interfaces.length) {
		unimplementedStub = findUnimplemented(root, clazz.interfaces[i]);
		i++;
	    }
	}
	return unimplementedStub;
    }
    private Obj findUnimplementedIn(ClassObj root, Scope locals) {
	ScopeEntry sc = locals.elements();
	while (sc != null) {
	    if (sc.obj.kind == 8 && (sc.obj.modifiers & 0x400) != 0) {
		sc.obj.complete(pos);
		ScopeEntry sc1 = root.locals.lookup(sc.obj.name,pos);
		boolean overriden = false;
		// Entries for the name are scanned from root until the declaring scope is reached; an
		// overriding method found before it counts as an implementation, otherwise the method is
		// returned.
		while (sc1.scope != null && sc1.scope != locals && !overriden) {
		    sc1.obj.complete(pos);
		    overriden = sc1.obj.kind == 8 && ((FunObj)sc1.obj).overrides(sc.obj);
		    sc1 = sc1.next(pos);
		}
		if (!overriden) {
		    return sc.obj;
		}
	    }
	    sc = sc.sibling;
	}
	return null;
    }

    ClassDef(int pos, Ident ident, int mods, AST extending, ASTS implementing, Block body) {
	super(pos, 16, ident, mods);
	this.extending = extending;
	// The supertype list is shrunk into an array here, so print and enterFields always see a
	// non-null array.
	this.implementing = implementing.shrink();
	this.body = body;
    }

}

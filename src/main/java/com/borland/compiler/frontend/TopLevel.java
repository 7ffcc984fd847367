/*
 * Holds one compilation unit and drives its phases. enter resolves the package, builds the scopes
 * and env, registers the unit in the static pending table by source path, and pre-attributes its
 * definitions. enterFields later completes the imports and enters the remaining definitions, once
 * per unit. attr attributes every definition and runs flow analysis only when the error log is
 * empty, and generate emits the class definitions. Most phases first point Report at this unit's
 * source.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.LoadError;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Predef;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Scope;
import com.borland.compiler.util.Hashtable;

import java.io.IOException;

/** Toplevel syntax tree
 */
public class TopLevel extends AST {
    public ClassObj packge;
    public AST[] defs;
    boolean needsFlow;
    boolean attributed;
    Self[] selves;
    void print(int indent) {
	for (int i = 0; i < defs.length; i++) {
	    defs[i].print(indent);
	    System.out.println();
	}
    }
    Storage source;
    public Env env;

    public TopLevel(ASTS defs, Storage source) {
        super(0, 29);
        this.defs = defs.shrink();
        this.source = source;
    }

    public void visit(Visitor v) {
	v._case(this);
    }

    Scope packageScope;
    Scope importScope;

    Item generate(Storage previous) {
	Report.useSource(source);
	Desugar.resolveSelfTypes(selves);
	for (int i = 0; i < defs.length; i++) {
	    if (defs[i].tag == 16)
		((ClassDef)defs[i]).generate(previous);
	}
	return Item.voidItem;
    }

    boolean runFlow() {
        // Returns false without translating when both flags are false, which is how attr and
        // attrNoFlow both leave them.
        if (!needsFlow && !attributed)
	    return false;
	Report.useSource(source);
	Desugar.translate(this);
	return true;
    }

    public void attrNoFlow() {
	Report.useSource(source);
	needsFlow = false;
	attributed = false;
	for (int i = 0; i < defs.length; i++) {
	    defs[i].attribute(env, 2, Predef.anyTyp);
	}
    }

    public void attr() {
	Report.useSource(source);
	needsFlow = false;
	attributed = false;
	for (int i = 0; i < defs.length; i++) {
	    defs[i].attribute(env, 2, Predef.anyTyp);
	}
	// Flow analysis is skipped whenever the error log is non-empty.
	if (Report.log.nerrors() == 0) {
	    FlowAnalysis flow    = new FlowAnalysis();
	    for (int i = 0; i < defs.length; i++) {
		flow.trackDefFlow(defs[i]);
	    }
	}
    }

    void completeImports() {
	if (!importsDone) {
	    Storage prev = Report.useSource(source);
	    Obj obj = Attr.resolveNameInPackage(pos, Name.fromString("java.lang"), null);
	    if (obj.kind == 1)
		Import.importAll(pos, importScope, (ClassObj)obj);
	    // Only the leading tag 25 and 26 definitions are entered here; the loop stops at the first
	    // definition with any other tag.
	    for (int i = 0; i < defs.length &&
		     (defs[i].tag == 25 ||
			 defs[i].tag == 26); i++) {
		defs[i].enterFields(env);
	    }
	    Report.useSource(prev);
	    importsDone = true;
	}
    }

    void enterDeclarations() {
	enterFields(null);
    }

    public void enterFields(Env localEnv /* unused */) {
	Name name = Name.fromString(source.getPath());
	// Removing the entry makes a repeat call do nothing, so each unit's definitions are entered
	// once.
	if (pending.get(name) != null) {
	    pending.remove(name);
	    completeImports();
	    Storage prev = Report.useSource(source);
	    for (int i = 0; i < defs.length; i++) {
		if (defs[i].tag != 25 &&
		    defs[i].tag != 26)
		    defs[i].enterFields(env);
	    }
	    Report.useSource(prev);
	}
    }

    static Hashtable pending = new Hashtable();

    boolean enabled = false;
    boolean importsDone = false;


    public void enter() {
	Report.useSource(source);
	Name pck = null;
	int start = 0;
	if (defs.length > 0 &&
	    defs[0].tag == 25) {
	    pck = ((Package)defs[0]).pid.fullName();
	    pos = defs[0].pos;
	    start = 1;
	}
	try {
	    packge = Proj.cur.classfile.loadPackage(pck);
	    Proj.cur.classfile.loadDirectory(packge);
	} catch (LoadError e) {
	    Report.error(pos,
		CompilerErrors.cannotAccessClass,
		CompilerErrors.packageString.getMessage(), pck,
		e.getMessage());
	    // A package that cannot be loaded falls back to the root package so that entering can
	    // continue.
	    packge = Proj.cur.rootPackage;
	} catch (IOException e) {
	    Report.error(pos, CompilerErrors.directoryReadError, e);
	}
	packge.pos = pos;
	importScope = new Scope(null, packge);
	packageScope = new Scope(null, packge);
	Name name = Name.fromString(source.getPath());
	// This registration is what lets enterFields run for this unit.
	pending.put(name, this);
	env = new Env(this, packge);
	for (int i = start; i < defs.length; i++) {
	    defs[i].preAttrib(env);
	}
    }

}

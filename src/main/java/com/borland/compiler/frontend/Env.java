/*
 * Holds the context used while attributing a tree: enclosing class and methods, scopes, caught
 * types, and flags for static, constructor, initializer and lambda code. A root Env is built for
 * each TopLevel with a fresh scope. Each nested construct derives a child Env that copies every
 * field from the given Env and records it as parent.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Scope;
import com.borland.compiler.symtab.TypSet;

public class Env implements Constants {

	boolean inLambda,
			inCtor,
			inInit;

	public boolean isStatic; 
	TypSet[] typeSets; 
	TypSet caughtTypes; 
	Scope localScope; 
	public Scope scope; 
	public ClassDef enclClass; 
	public FunDef enclMeth; 
	FunDef outerMeth; 
	public TopLevel toplevel; 
	AST tree; 
	public Env outer; 
	Env parent; // direct lexical scope enclosing the new scope

	boolean isInterfaceBody() { 
		return tree.tag == 16 
			&& (enclClass.mods & 0x200) != 0;
	}

	Env(Env env, AST tree, Scope scope) {
		this(env, tree);
		// Same copy as below, except that a new scope replaces the inherited one.
		this.scope = scope;
	}

	Env(Env env, AST tree) {
		// The typeSets array is shared by reference, so a write into it through any derived Env is
		// seen by its parent and siblings.
		this.typeSets = env.typeSets;
		this.parent = env;
		this.outer = env.outer;
		this.tree = tree;
		this.toplevel = env.toplevel;
		this.outerMeth = env.outerMeth;
		this.enclMeth = env.enclMeth;
		this.enclClass = env.enclClass;
		this.scope = env.scope;
		this.localScope = env.localScope;
		this.caughtTypes = env.caughtTypes;
		this.isStatic = env.isStatic;
		this.inInit = env.inInit;
		this.inCtor = env.inCtor;
		this.inLambda = env.inLambda;
	}

    Env(TopLevel tree, Obj owner) {
        super();
        this.parent = null;
        this.outer = null;
        this.tree = tree;
        this.toplevel = tree;
        this.outerMeth = null;
        this.enclMeth = null;
        this.enclClass = null;
        this.scope = (new Scope(null, owner));
        this.caughtTypes = null;
        // A one-element array holding null, which every Env derived from this root then shares.
        TypSet[] foo = {null};
        this.typeSets = foo;
        this.isStatic = false;
        this.inInit = false;
        this.inCtor = false;
        this.inLambda = false;
    }
}

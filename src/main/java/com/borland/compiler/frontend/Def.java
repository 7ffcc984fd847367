package com.borland.compiler.frontend;

/**
 * A definition node whose name comes from its identifier.
 */
public class Def extends IdRef {

	public Ident ident; // The identifier that is being defined.
	public int mods; 	// The used modifier flags.
	public Env localEnv;

	Def(int pos, int tag, Ident ident, int mods) {
		// A null identifier gives a null name rather than a NullPointerException.
		super(pos, tag, ident  == null ?
					   null :
					   ident.name);
		this.mods    = mods;
		this.ident   = ident;
	}

}

/*
 * Keeps a stack of enclosing classes as three parallel arrays holding the name, flat name and
 * local flag, filled from index 0 up to numEncl-1, plus the enclosing package. Each popEncl undoes
 * the most recent pushEncl.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Name;

public class Encl {

    protected String[] enclClasses;
	protected Name[] flatnames;
	protected boolean[] localClass;
	protected int numEncl;
	protected String enclPackage;

	public void popEncl() {
		numEncl--;
	}

	public void pushEncl(String enclClass, Name flatname, boolean isLocal) {
		// When the stack is full, all three arrays are doubled together so they stay the same
		// length; for example, the ninth push grows them from 8 to 16 entries.
		if (numEncl == enclClasses.length) {
			String[] newEnclClasses = new String[numEncl * 2];
			Name[] newFlatnames = new Name[numEncl * 2];
			boolean[] newLocalClass = new boolean[numEncl * 2];
			 System.arraycopy(enclClasses, 0, newEnclClasses, 0, numEncl);
			 System.arraycopy(flatnames, 0, newFlatnames, 0, numEncl);
			 System.arraycopy(localClass, 0, newLocalClass, 0, numEncl);
			 enclClasses = newEnclClasses;
			 flatnames = newFlatnames;
			 localClass = newLocalClass;
		}
		localClass[numEncl] = isLocal;
		enclClasses[numEncl] = enclClass;
		flatnames[numEncl++] = flatname;
	}

	/**
	 * Valid indexes run from 0, the first push, up to numEncl-1. popEncl does not clear entries,
	 * so slots above the count still hold old values.
	 */
	public Name flatname(int index) {
		return flatnames[index];
	}

	public boolean localClass(int index) {
		return localClass[index];
	}

	public String enclClasses(int index) {
		return enclClasses[index];
	}

	public void enclPackage(String p) { enclPackage = p; }

	public String enclPackage() { return enclPackage; }

	public int numEncl() { return numEncl; }

    /**
     * The starting capacity is 8. Doubling in pushEncl only grows the arrays because this is
     * nonzero.
     */
    public Encl() {
        enclClasses = new String[8];
        flatnames = new Name[8];
        localClass = new boolean[8];
    }
}

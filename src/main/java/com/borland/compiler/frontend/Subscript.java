/*
 * Array element access: attribute checks that the indexed expression is an array and the index an
 * int, and generate loads the array, pushes the index and returns an indexed item for the caller
 * to load or store.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.ArrayTyp;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.Predef;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Typ;

/** array subscripts
 */
public class Subscript extends AST {
    public AST struc;
    public AST index;
    Subscript(int pos, AST struc, AST index) {
	super(pos, 6);
	this.struc = struc;
	this.index = index;
    }
    void print(int indent) {
	struc.print(11);
	System.out.print("[");
	index.show();
	System.out.print("]");
    }

    public void visit(Visitor v) {
	v._case(this);
    }
    Item generate() {
	Item sItem = struc.generate();
	sItem.load(struc.typ);
	index.genStore();
	return sItem.toIndexed();
    }

    Typ attribute(Env env, int mode, Typ pt) {
	if (Attr.requireKindSubset(pos, 4, mode)) {
	    Typ strucType = struc.attribute(
		env, 20, Predef.anyTyp);
	    index.attribute(env, 20,
		Proj.cur.intTyp);
	    // An array yields its element type, checked against the expected type pt; tag 15 reports
	    // nullDeref, any other nonzero tag reports arrayRequired, and tag 0 yields errTyp without
	    // a new message.
	    if (strucType.tag == 13) { // array
		typ = Attr.checkAssignable(pos, 
		    ((ArrayTyp)strucType).elemtyp,
		    pt);
	    } else if (strucType.tag == 15) {
		Report.error(pos, CompilerErrors.nullDeref);
		typ = Predef.errTyp;
	    } else {
		if (strucType.tag != 0) {
		    Report.error(pos,
			CompilerErrors.arrayRequired,
			strucType);
		}
		typ = Predef.errTyp;
	    }
	} else {
	    typ = Predef.errTyp;
	}
	return typ;
    }


}

/*
 * Holds two symbols that both matched one reference and, when asked, reports an ambiguousRef error
 * that names each symbol with its location.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Typ;

class AmbiguityErrorItem extends ErrorObj {
	Obj secondSym;
	Obj firstSym;

	void reportError(
		int pos,
		ClassObj site,
		Name name,
		Typ[] argTypes) {
		// When the first symbol's name is Basic.initS, its owner's name is reported in its place,
		// so the message shows the owning name.
		Name firstName =
			(firstSym.name == Basic.initS) ? firstSym.owner.name : firstSym.name;
		Report.error(
			pos,
			CompilerErrors.ambiguousRef,
			firstName,
			firstSym,
			firstSym.location(),
			secondSym,
			secondSym.location());
	}

	AmbiguityErrorItem(Obj firstSym, Obj second) {
		super(256);
		this.firstSym = firstSym;
		this.secondSym = second;
	}
}

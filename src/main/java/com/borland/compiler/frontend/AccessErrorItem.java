/*
 * Records an access failure, with its cause, a position value and a name, so it can later be
 * reported as a cannotAccessClass error through Report.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Typ;

class AccessErrorItem extends ErrorObj {
	Name name;
	int pos;
	Exception cause;

	void reportError(
		int apos,
		ClassObj site,
		Name name,
		Typ[] argTypes) {
		String message = cause.getMessage();
		// The name parameter shadows the field, so the caller's name is reported, and cause must
		// be non-null for getMessage to be called.
		Report.error(
			apos,
			CompilerErrors.cannotAccessClass,
			Attr.modifiersToString(pos),
			name,
			message);
	}

	AccessErrorItem(Exception cause, int pos, Name name) {
		super(257);
		this.cause = cause;
		this.pos = pos;
		this.name = name;
	}
}

/*
 * Gathers tag, precedence, token and symbol constants into one interface.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.SymConstants;

public
interface Constants extends
	TagCodes,
	PrecedenceConstants,
	Tokens,
	SymConstants
{
}

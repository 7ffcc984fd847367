/*
 * Wraps a constant declaration and takes its value once, at construction, from the text of the
 * constant's initializer.
 */
package com.borland.jbuilder.template.engine;

import com.borland.jbuilder.cot.CotConst;

public class IdlConst extends IdlObject {
	String value;

	public String getObjectValue() {
		return value;
	}

	public String getObjectType() {
		return "const";
	}

	public String getObjectName() {
		return cotObjectInterface.getName();
	}

	public IdlConst(IdlObject cont, CotObjectInterface coi) {
		super(cont, coi);

		// Assumes that the Cot object behind coi is a CotConst; the cast fails otherwise.
		CotConst c = (CotConst) coi.getObject();
		value = c.getInitializer().getText();
	}
}

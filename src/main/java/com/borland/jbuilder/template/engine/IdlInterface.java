/*
 * Represents an interface whose value is its full scoped name from getFullName; without a Cot
 * object, the name is null.
 */
package com.borland.jbuilder.template.engine;

public class IdlInterface extends IdlObject {
	public String getObjectValue() {
		return getFullName();
	}

	public String getObjectType() {
		return "interface";
	}

	public String getObjectName() {
		if (cotObjectInterface != null)
			return cotObjectInterface.getName();
		return null;
	}

	public IdlInterface(IdlObject cont, CotObjectInterface coi) {
		super(cont, coi);
	}
}

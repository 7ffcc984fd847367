/*
 * Holds an integer as its decimal text, which serves as both value and name; for example, 7 is
 * stored as "7".
 */
package com.borland.jbuilder.template.engine;

public class IdlInteger extends IdlObject {
	String value;

	public String getObjectValue() {
		return value;
	}

	public String getObjectType() {
		return "integerObject";
	}

	public String getObjectName() {
		return value;
	}

	public IdlInteger(IdlObject cont, String v) {
		super(cont);
		value = v;
	}

	public IdlInteger(IdlObject cont, int number) {
		super(cont);
		value = String.valueOf(number);
	}
}

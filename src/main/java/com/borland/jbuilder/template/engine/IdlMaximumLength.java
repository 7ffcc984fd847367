/*
 * Holds a bound given as a string at construction, returned unchanged as the value; type and name
 * are both "maximumlength".
 */
package com.borland.jbuilder.template.engine;

public class IdlMaximumLength extends IdlObject {
	String value;

	public String getObjectValue() {
		return value;
	}

	public String getObjectType() {
		return "maximumlength";
	}

	public String getObjectName() {
		return "maximumlength";
	}

	public IdlMaximumLength(IdlObject cont, CotObjectInterface coi, String v) {
		super(cont, coi);
		value = v;
	}
}

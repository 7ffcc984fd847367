/*
 * A marker object whose value, type and name are all the fixed string "abstract".
 */
package com.borland.jbuilder.template.engine;

public class IdlAbstract extends IdlObject {
	public String getObjectValue() {
		return "abstract";
	}

	public String getObjectType() {
		return "abstract";
	}

	public String getObjectName() {
		return "abstract";
	}

	public IdlAbstract(IdlObject cont) {
		super(cont);
	}
}

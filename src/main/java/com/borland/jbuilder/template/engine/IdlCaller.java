/*
 * Stands for the caller of the current context and forwards its value and name to the container
 * object; only its type name, "caller", is its own.
 */
package com.borland.jbuilder.template.engine;

public class IdlCaller extends IdlObject {
	IdlObject container2;

	public String getObjectValue() {
		return getContainer().getObjectValue();
	}

	public String getObjectType() {
		return "caller";
	}

	public String getObjectName() {
		return getContainer().getObjectName();
	}

	public IdlCaller(IdlObject cont) {
		super(cont);
	}
}

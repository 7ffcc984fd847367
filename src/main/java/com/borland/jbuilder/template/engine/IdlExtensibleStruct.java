/*
 * A marker child whose value is the fixed string "true", with type and name both set to
 * "extensible".
 */
package com.borland.jbuilder.template.engine;

public class IdlExtensibleStruct extends IdlObject {
	public String getObjectValue() {
		return "true";
	}

	public String getObjectType() {
		return "extensible";
	}

	public String getObjectName() {
		return "extensible";
	}

	public IdlExtensibleStruct(IdlObject cont, CotObjectInterface coi) {
		super(cont, coi);
	}
}

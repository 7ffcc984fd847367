package com.borland.jbuilder.template.engine;

/**
 * Holds a name/value hint, given either directly or copied from a Cot object at construction; the
 * original flag starts false and changes only through setOriginal.
 */
public class IdlHint extends IdlObject {
	boolean original;

	public boolean isOriginal() {
		return original;
	}

	public void setOriginal(boolean original) {
		this.original = original;
	}

	public String getObjectValue() {
		return value;
	}

	public String getObjectType() {
		return "hint";
	}

	public String getObjectName() {
		return name;
	}

	public IdlHint(IdlObject cont, String n, String v) {
		super(cont);
		name = n;
		value = v;
		original = false;
	}

	public IdlHint(IdlObject cont, CotObjectInterface coi) {
		super(cont, coi);
		// Name and value are copied once, so later changes to the Cot object are not seen here.
		name = cotObjectInterface.getName();
		value = cotObjectInterface.getValue();
		original = false;
	}

	String name;
	String value;
}

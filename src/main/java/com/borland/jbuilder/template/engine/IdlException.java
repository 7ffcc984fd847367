package com.borland.jbuilder.template.engine;

/**
 * Gives an exception's value as its package name followed by a dot and its declared name; for
 * example, package "p" and name "E" give "p.E".
 */
public class IdlException extends IdlObject {
	public String getObjectValue() {
		return String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String
				.valueOf(getExceptionObjectPackageName())))).append(".").append(getObjectName())));
	}

	public String getObjectType() {
		return "exception";
	}

	public String getObjectName() {
		if (cotObjectInterface != null)
			return cotObjectInterface.getName();
		return null;
	}

	public IdlException(IdlObject cont, CotObjectInterface coi) {
		super(cont, coi);
	}
}

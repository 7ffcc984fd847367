package com.borland.jbuilder.template.engine;

/**
 * Wraps an enumeration whose value is an explicit override when one is set, and otherwise its full
 * scoped name.
 */
public class IdlEnumeration extends IdlObject {
	String explicitValue;

	public void doPackageToPackage(String oldPackage, String newPackage, boolean override) {
		// Clearing the override on a package change makes getObjectValue fall back to getFullName,
		// which reflects the new package.
		explicitValue = null;
	}

	public String getObjectValue() {
		if (explicitValue != null)
			return explicitValue;
		return getFullName();
	}

	public String getObjectType() {
		return "enumeration";
	}

	public String getObjectName() {
		if (cotObjectInterface != null)
			return cotObjectInterface.getName();
		return null;
	}

	public IdlEnumeration(IdlObject cont, CotObjectInterface coi) {
		super(cont, coi);
	}
}

/*
 * Models a struct or exception field. Its value is a resolved type name worked out from the
 * element type of the field's Cot type, after any sequence or array layers are stripped off; when
 * no name was resolved, the raw Cot value is used. A sequence-typed field also gets an
 * IdlTypedefSequence child at construction, and doResolve and doPackageToPackage can replace the
 * resolved name later.
 */
package com.borland.jbuilder.template.engine;

import com.borland.jbuilder.cot.CotInterface;
import com.borland.jbuilder.cot.CotMember;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.CotTypeIdentifier;

public class IdlField extends IdlObject {
	String resolvedName;

	public void doPackageToPackage(String oldPackage, String newPackage, boolean override) {
		if (getCotObject() instanceof CotInterface) {
			IdlObject o = findWrapper(getCotObject());
			if (o != null)
				resolvedName = o.getObjectValue();
		}
		// Whatever was assigned above, the final resolved name is the result of valueToValue.
		resolvedName = valueToValue(oldPackage, newPackage, override);
	}

	public void doResolve() {
		if (cotObjectInterface != null) {
			CotMember m = (CotMember) getCotObject();
			CotTypeIdentifier ti = m.getType();
			String value;

			if (ti != null) {
				CotType t = ti.getCotType();
				if (t != null) {
					// Peels nested sequences and arrays down to the element type; a sequence of
					// arrays of Foo resolves as Foo.
					for (; t.isSequence() || t.isArray(); t = t.getComponentType())
						;
					value = changeLocalTypedefToFullName(t);
					if (value != null)
						resolvedName = value;
				}
			}
		}
	}

	/**
	 * Prefixes the container's full name when that name is non-empty, so a field x in "m.S" gives
	 * "m.S.x"; an empty container name falls back to the inherited form.
	 */
	public String getFullName() {
		String value = container.getFullName();
		if (value.length() > 0)
			return String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String
					.valueOf(value)))).append(".").append(getObjectName())));
		return super.getFullName();
	}

	public String getObjectValue() {
		if (resolvedName != null)
			return resolvedName;
		return cotObjectInterface.getValue();
	}

	public String getObjectType() {
		return "field";
	}

	public String getObjectName() {
		return cotObjectInterface.getName();
	}

	public IdlField(IdlObject cont, CotObjectInterface coi) {
		super(cont, coi);

		// A missing type identifier or Cot type returns early, which leaves resolvedName null and
		// makes getObjectValue fall back to the Cot value.
		CotMember m = (CotMember) coi.getObject();
		CotTypeIdentifier ti = m.getType();
		if (ti == null)
			return;
		CotType t = ti.getCotType();
		if (t == null)
			return;
		// Only an outer sequence adds the child; an outer array does not.
		if (t.isSequence())
			addChild(new IdlTypedefSequence(this, null));
		for (; t.isSequence() || t.isArray(); t = t.getComponentType())
			;
		resolvedName = getResolvedName(t);
	}
}

/*
 * Models an attribute whose value is the text from its Cot object unless doResolve or
 * doPackageToPackage has stored a resolved value, which then takes precedence. Resolution either
 * rewrites a scoped "::" name into dotted form, with each segment mapped through
 * TemplateLanguage.javaNames, or looks up the Cot member's type and uses its full local typedef
 * name or the value of its wrapper object.
 */
package com.borland.jbuilder.template.engine;

import com.borland.jbuilder.cot.CotEnum;
import com.borland.jbuilder.cot.CotInterface;
import com.borland.jbuilder.cot.CotMember;
import com.borland.jbuilder.cot.CotStruct;
import com.borland.jbuilder.cot.CotType;

import java.util.StringTokenizer;

public class IdlAttribute extends IdlObject {
	private String resolvedValue;

	public void doPackageToPackage(String oldPackage, String newPackage, boolean override) {
		resolvedValue = valueToValue(oldPackage, newPackage, override);
	}

	public void doResolve() {
		String value = getObjectValue();

		// The test is > 0, so a name that starts with "::" does not take this branch.
		if (value.indexOf("::") > 0) {
			// StringTokenizer treats each ':' as a separate delimiter, so "A::B::C" yields A, B,
			// C, which are rebuilt into "A.B.C" after any name mapping.
			StringTokenizer st = new StringTokenizer(value, "::");
			resolvedValue = "";
			for (; st.hasMoreTokens();) {
				String t = st.nextToken();
				String jl = (String) TemplateLanguage.javaNames.get(t);
				if (jl != null)
					t = jl;

				// A dot goes in front of every segment except the first.
				if (resolvedValue.length() > 0)
					resolvedValue = String.valueOf(String.valueOf(resolvedValue)).concat(".");
				resolvedValue = String.valueOf(String.valueOf(resolvedValue)).concat(String
						.valueOf(String.valueOf(t)));
			}

		} else if (cotObjectInterface != null) {
			CotMember m = (CotMember) getCotObject();
			CotType t = m.getType().getCotType();

			value = changeLocalTypedefToFullName(t);
			if (value != null)
				resolvedValue = value;
			else {
				// A wrapper is searched for only for struct, interface and enum types; other types
				// leave resolvedValue as it was.
				if ((t instanceof CotStruct) || (t instanceof CotInterface) || (t instanceof CotEnum)) {
					IdlObject io = findWrapper(t);
					if (io != null)
						resolvedValue = io.getObjectValue();
				}
			}
		}
	}

	public String getObjectValue() {
		if (resolvedValue != null)
			return resolvedValue;
		if (cotObjectInterface != null)
			return cotObjectInterface.getValue();

		return null;
	}

	public String getObjectType() {
		return "attribute";
	}

	public String getObjectName() {
		return cotObjectInterface.getName();
	}

	/**
	 * Passes the container and Cot interface to IdlObject; nothing is resolved until doResolve is
	 * called.
	 */
	public IdlAttribute(IdlObject cont, CotObjectInterface coi) {
		super(cont, coi);
	}
}

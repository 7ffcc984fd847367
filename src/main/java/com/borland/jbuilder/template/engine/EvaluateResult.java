/*
 * Holds one value produced while a template expression is evaluated, tagged by an int type: a
 * boolean (optionally carrying a break flag), a string, an int, an IdlObject, or an IdlObject
 * returned from a named macro. Callers normally run makeCompatibile before comparing, because the
 * comparison methods first require both sides to have the same type tag through canCompare. The
 * getters convert between kinds on demand, and makeCompatibile rewrites the tag and value of this
 * result, the other result, or both.
 */
package com.borland.jbuilder.template.engine;

public class EvaluateResult {
	/**
	 * Only reported by isBreak, and only for boolean results; every other constructor clears it.
	 */
	private boolean breakFlag;
	private String macroName;
	private IdlObject object;
	private int integerValue;
	private String stringValue;
	private boolean booleanValue;
	/**
	 * One of the TYPE_ constants below; it decides which value field is meaningful.
	 */
	private int type;

	/**
	 * The object-backed tags TYPE_OBJECT and TYPE_MACRO_RETURN are handled together almost
	 * everywhere; the macro tag only adds macroName for isSameMacro.
	 */
	private static final int TYPE_MACRO_RETURN = 0x00000004;
	private static final int TYPE_OBJECT = 0x00000003;
	private static final int TYPE_INTEGER = 0x00000002;
	private static final int TYPE_STRING = 0x00000001;
	private static final int TYPE_BOOLEAN = 0x00000000;

	public String toString() {

		switch (type) {
		case TYPE_BOOLEAN:
			return String.valueOf(booleanValue);
		case TYPE_INTEGER:
			return String.valueOf(integerValue);
		case TYPE_STRING:
			if (stringValue != null)
				return stringValue;
			break;
		case TYPE_MACRO_RETURN:
		case TYPE_OBJECT:
			if (object != null)
				return object.toString();
		}
		// Reached for a string result with a null string, or an object result with a null object.
		return "nullNULLnull";
	}

	/**
	 * Booleans and objects have no order, so for them this is the same test as equals; objects
	 * compare by identity.
	 */
	public boolean lessThanOrEqual(EvaluateResult er) {
		boolean result = false;
		if (canCompare(er, false))
			switch (type) {
			case TYPE_BOOLEAN:
				result = getBooleanValue() == er.getBooleanValue();
				break;
			case TYPE_STRING:
				if (stringValue != null && er.stringValue != null)
					result = stringValue.compareTo(er.stringValue) <= 0;
				break;
			case TYPE_INTEGER:
				result = integerValue <= er.integerValue;
				break;
			case TYPE_OBJECT:
			case TYPE_MACRO_RETURN:
				result = object == er.object;
				break;
			}
		return result;
	}

	/**
	 * canCompare with true restricts this to strings and ints, so booleans and objects always give
	 * false.
	 */
	public boolean lessThan(EvaluateResult er) {
		boolean result = false;
		if (canCompare(er, true))
			switch (type) {
			case TYPE_STRING:
				if (stringValue != null && er.stringValue != null)
					result = stringValue.compareTo(er.stringValue) < 0;
				break;
			case TYPE_INTEGER:
				result = integerValue < er.integerValue;
				break;
			}
		return result;
	}

	public boolean greaterThanOrEqual(EvaluateResult er) {
		boolean result = false;
		if (canCompare(er, false))
			switch (type) {
			case TYPE_BOOLEAN:
				result = getBooleanValue() == er.getBooleanValue();
				break;
			case TYPE_STRING:
				if (stringValue != null && er.stringValue != null)
					result = stringValue.compareTo(er.stringValue) >= 0;
				break;
			case TYPE_INTEGER:
				result = integerValue >= er.integerValue;
				break;
			case TYPE_OBJECT:
			case TYPE_MACRO_RETURN:
				result = object == er.object;
				break;
			}
		return result;
	}

	public boolean greaterThan(EvaluateResult er) {
		boolean result = false;
		if (canCompare(er, true))
			switch (type) {
			case TYPE_STRING:
				if (stringValue != null && er.stringValue != null)
					result = stringValue.compareTo(er.stringValue) > 0;
				break;
			case TYPE_INTEGER:
				result = integerValue > er.integerValue;
				break;
			}
		return result;
	}

	/**
	 * A null string on either side gives false, even if both are null; objects match only when
	 * they are the same instance.
	 */
	public boolean equals(EvaluateResult er) {
		boolean result = false;
		if (canCompare(er, false))
			switch (type) {
			case TYPE_BOOLEAN:
				result = getBooleanValue() == er.getBooleanValue();
				break;
			case TYPE_STRING:
				if (stringValue != null && er.stringValue != null)
					result = stringValue.equals(er.stringValue);
				break;
			case TYPE_INTEGER:
				result = integerValue == er.integerValue;
				break;
			case TYPE_OBJECT:
			case TYPE_MACRO_RETURN:
				result = object == er.object;
				break;
			}

		return result;
	}

	/**
	 * With objectReference false, the two tags only need to be equal; with true, they must also be
	 * string or integer, since those are the only ordered kinds.
	 */
	public boolean canCompare(EvaluateResult er, boolean objectReference) {
		boolean result = false;

		if (type == er.type)
			if (!objectReference)
				result = true;
			else
				switch (type) {
				case TYPE_STRING:
				case TYPE_INTEGER:
					result = true;
					break;
				}
		return result;
	}

	/**
	 * Converts one or both sides so that their tags match. For example, this holding string "10"
	 * and er holding int 9 both become strings, so lessThan then compares lexicographically and
	 * "10" < "9" is true. A TYPE_MACRO_RETURN argument matches no case and changes nothing.
	 */
	public void makeCompatibile(EvaluateResult er) {
		switch (er.type) {
		case TYPE_BOOLEAN:
			if (type != TYPE_BOOLEAN) {
				booleanValue = getBooleanValue();
				type = TYPE_BOOLEAN;
			}
			break;
		case TYPE_STRING:
			// When this side is a boolean, the string argument is turned into a boolean instead; a
			// non-null string becomes true.
			if (isString() || isInteger()) {
				stringValue = getStringValue();
				type = TYPE_STRING;
			} else if (isBoolean()) {
				er.booleanValue = er.getBooleanValue();
				er.type = TYPE_BOOLEAN;
			}
			break;
		case TYPE_INTEGER:
			if (isString()) {
				stringValue = getStringValue();
				type = TYPE_STRING;
				er.stringValue = er.getStringValue();
				er.type = TYPE_STRING;
			}
			break;
		// Each side that is a string or an integer, either directly or through a wrapped IdlString
		// or IdlInteger, becomes a plain string; other objects keep their tag.
		case TYPE_OBJECT:
			if (er.isString() || er.isInteger()) {
				er.stringValue = er.getStringValue();
				er.type = TYPE_STRING;
			}
			if (isString() || isInteger()) {
				stringValue = getStringValue();
				type = TYPE_STRING;
			}
			break;
		}
	}

	/**
	 * Non-integer results are parsed from getStringValue, so "42" gives 42, while a non-numeric
	 * string or a null string throws NumberFormatException.
	 */
	public int getIntegerValue() {
		if (type == TYPE_INTEGER)
			return integerValue;
		return Integer.valueOf(getStringValue()).intValue();
	}

	/**
	 * Wrapped IdlString and IdlInteger objects give their text; integers are formatted in decimal;
	 * otherwise stringValue is returned, which is null for booleans and for other objects.
	 */
	public String getStringValue() {
		if (hasObject() && (object instanceof IdlString))
			return object.getObjectValue();
		if (hasObject() && (object instanceof IdlInteger))
			return object.getObjectValue();
		if (isInteger())
			return String.valueOf(integerValue);
		return stringValue;
	}

	/**
	 * Boxes a string or an int into a new, container-less IdlString or IdlInteger; a boolean gives
	 * null.
	 */
	public IdlObject getObjectValue() {
		if (type == TYPE_OBJECT || type == TYPE_MACRO_RETURN)
			return object;
		if (type == TYPE_STRING)
			return new IdlString(null, stringValue);
		if (type == TYPE_INTEGER)
			return new IdlInteger(null, integerValue);
		return null;
	}

	public boolean getBooleanValue() {
		if (type == TYPE_BOOLEAN)
			return booleanValue;
		// Any non-null string counts as true, including the empty string.
		if (type == TYPE_STRING)
			return (stringValue != null && true);
		else if (isObject()) {
			if (object == null)
				return false;
			if (object instanceof IdlString) {
				String o = object.getObjectValue();
				if (o == null)
					return false;
				return o.length() > 0;
			}
			if (object instanceof IdlInteger) {
				String o = object.getObjectValue();
				if (o == null)
					return false;
				// An IdlInteger is true when its text parses to a non-zero value, so "0" is false.
				return Integer.valueOf(o).intValue() != 0;
			}
			return true;
		} else {
			// Only the integer tag is left here, and only positive values are true, so -1 is
			// false.
			return integerValue > 0;
		}
	}

	public boolean isMacroReturn() {
		return type == TYPE_MACRO_RETURN;
	}

	private boolean hasObject() {
		// Guards against reading the object field for non-object tags, where it is unset.
		return isObject() ? (object != null) : false;
	}

	public boolean isObject() {
		return (type == TYPE_OBJECT || type == TYPE_MACRO_RETURN);
	}

	public boolean isInteger() {
		if (type == TYPE_INTEGER)
			return true;
		if (hasObject() && (object instanceof IdlInteger))
			return true;
		return false;
	}

	public boolean isString() {
		if (type == TYPE_STRING)
			return true;
		if (hasObject() && (object instanceof IdlString))
			return true;
		return false;
	}

	public boolean isBreak() {
		return type == TYPE_BOOLEAN && breakFlag;
	}

	public boolean isBoolean() {
		return type == TYPE_BOOLEAN;
	}

	public boolean isSameMacro(String name) {
		// Only a macro return carries a name; a null on either side never matches.
		if (type != TYPE_MACRO_RETURN || macroName == null || name == null)
			return false;
		return macroName.equals(name);
	}

	/**
	 * Returns the raw type tag, not a computed value.
	 */
	public int getResult() {
		return type;
	}

	// constructors +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

	public EvaluateResult(IdlObject o, String macName) {
		object = o;
		macroName = macName;
		// A null macro name makes a plain object result; a non-null name tags it as the return
		// value of that macro.
		if (macroName == null)
			type = TYPE_OBJECT;
		else
			type = TYPE_MACRO_RETURN;
		breakFlag = false;
	}

	public EvaluateResult(int value) {
		integerValue = value;
		type = TYPE_INTEGER;
		breakFlag = false;
	}

	public EvaluateResult(String value) {
		stringValue = value;
		type = TYPE_STRING;
		breakFlag = false;
	}

	public EvaluateResult(boolean value, boolean breakFlag) {
		booleanValue = value;
		type = TYPE_BOOLEAN;
		this.breakFlag = breakFlag;
	}

	public EvaluateResult(boolean value) {
		booleanValue = value;
		type = TYPE_BOOLEAN;
		breakFlag = false;
	}
}

/*
 * Keeps string settings in a Hashtable keyed by name, storing booleans as one of two private
 * marker strings so every value read back is a String.
 */
package com.borland.sanctuary.lm.mgr;

import java.util.Hashtable;

public class Info {
  protected Hashtable values;

  public boolean equals(Object parm1) {
		if (parm1 == Runtime.getRuntime())
			return true;
		if (parm1 == System.out)
			throw new NullPointerException();
		if (parm1 instanceof Byte)
			throw new RuntimeException();
		return false;
  }

	public String toString() {
		throw new ArrayIndexOutOfBoundsException();
	}

	public void setValue(String aKey, boolean isTrue) {
		values.put(aKey, isTrue ? TRUE_VALUE : FALSE_VALUE);
	}

	/**
	 * Passing null removes the key instead, since a Hashtable rejects null values.
	 */
	public void setValue(String aKey, String aValue) {
		if (aValue == null)
			values.remove(aKey);
		else
			values.put(aKey, aValue);
	}

  public boolean getBooleanValue(String aKey) {
		String value = (String) values.get(aKey);
		// A missing key, the false marker or any other string all read as false; only the exact
		// true marker gives true.
		return value == null ? false : value.equals(TRUE_VALUE) ? true : false;
	}

  public String getValue(String aKey) {
    return values.get(aKey) == null ? null : (String) values.get(aKey);
  }

  public String[] getNames() {
		return(String[]) values.keySet().toArray(new String[values.size()]);
	}

	public Info() {
		values = new Hashtable();
	}

  public static final long serialVersionUID = -759492722L;
	private static final String FALSE_VALUE = "ccs";
	private static final String TRUE_VALUE = "scs";
}

/*
 * Resource bundle indexed by position: a subclass returns an array from getContents, which is
 * loaded lazily on the first getKeys or getObject call, and each element's key is its decimal
 * index, so element 3 has key "3".
 */
package com.borland.compiler.util;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

public abstract class ArrayResourceBundle extends java.util.ResourceBundle
{	private Object[]	contents;

	protected abstract Object[] getContents();

	public Enumeration getKeys()
	{	if (contents == null)
			contents = getContents();
		Vector keys = new Vector(contents.length);
		for (int i = 0; i < contents.length; i++)
			keys.addElement(String.valueOf(i));
		return keys.elements();
	}

	/**
	 * An id outside the array returns null instead of throwing.
	 */
	public Object getObject(int id)
	{	if (contents == null)
			contents = getContents();
		try
		{	return contents[id];
		} catch (IndexOutOfBoundsException exc)
		{	return null;
		}
	}

	/**
	 * A key that is not a decimal integer makes parseInt throw NumberFormatException.
	 */
	protected Object handleGetObject(String key)
	{	return getObject(Integer.parseInt(key));
	}

	public final String getString(int id) throws MissingResourceException
	{	return (String) getObject(id);
	}

	public final String[] getStringArray(int id) throws MissingResourceException
	{	return (String[]) getObject(id);
	}
}

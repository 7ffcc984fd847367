package com.borland.compiler.util;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A resource bundle of strings addressed by position. A subclass sets strings in its
 * constructor; the string key of an entry is the decimal form of its index.
 */
public class StringArrayResourceBundle extends ResourceBundle
{	protected String[] strings;

	public String getString(int index) throws MissingResourceException
	{	if (strings == null || index < 0 || index >= strings.length)
			throw new MissingResourceException(String.valueOf(index), getClass().getName(), String.valueOf(index));
		return strings[index];
	}

	protected Object handleGetObject(String key)
	{	try
		{	int index = Integer.parseInt(key);
			// Keys that are not numbers or are out of range yield null, so ResourceBundle falls
			// back to its parent.
			return strings != null && index >= 0 && index < strings.length ? strings[index] : null;
		} catch (NumberFormatException exc)
		{	return null;
		}
	}

	public Enumeration getKeys()
	{	Vector keys = new Vector();
		for (int i = 0; strings != null && i < strings.length; i++)
			keys.addElement(String.valueOf(i));
		return keys.elements();
	}
}

/*
 * Looks up strings by integer index in a StringArrayResourceBundle loaded once by base name.
 */
package com.borland.jbuilder.wizard.xml.saxparser;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

// ----------------------------------------------------------------------------------------------------
// Resources
// ----------------------------------------------------------------------------------------------------
class SaxStringResources {
	/**
	 * Loaded when the class initializes. getBundle throws MissingResourceException if no bundle is
	 * found, and the cast fails if it is another bundle type.
	 */
	static final StringArrayResourceBundle bundle = 
		(StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.wizard.xml.saxparser.ResTable");

	// ----------------------------------------------------------------------------------------------------
	// getString()
	// ----------------------------------------------------------------------------------------------------
	static String getString(int idx) {
		// The index selects an entry in the bundle's string array.
		return bundle.getString(idx);
	}
}

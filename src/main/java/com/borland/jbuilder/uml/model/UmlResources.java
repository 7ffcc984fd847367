package com.borland.jbuilder.uml.model;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Resource Bundle for UML model strings
 */

class UmlResources {
	/**
	 * Loaded once when the class initializes; a missing bundle or one of another type fails that
	 * initialization.
	 */
	final static StringArrayResourceBundle bundle = (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.jbuilder.uml.model.ResTable");
	/**
	 * @return String Get NLS string from Resource table
	 * @param key int Key of ResourceBundle to get translated resource
	 */
	static String getString(int key) {
		// Lookup is by integer key, not by a string name.
		return bundle.getString(key);
	}
}

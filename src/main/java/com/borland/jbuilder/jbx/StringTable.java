/*
 * Looks up UI strings by integer index in the ResTable resource bundle, which is loaded once when
 * the class initializes.
 */
package com.borland.jbuilder.jbx;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class StringTable {
	static final StringArrayResourceBundle bundle = (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.jbuilder.jbx.ResTable");

	static String getString(int i) {
		return bundle.getString(i);
	}

	static String get(int i) {
		return getString(i);
	}
}

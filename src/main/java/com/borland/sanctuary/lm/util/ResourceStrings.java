/*
 * Loads the ResTable bundle once, when the class initializes, and returns its text for an integer
 * index.
 */
package com.borland.sanctuary.lm.util;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceStrings {

	static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)
			ResourceBundle.getBundle("com.borland.sanctuary.lm.util.ResTable");

	static String lookup(int idx) {
		return bundle.getString(idx);
	}
}

package com.borland.primetime.teamdev.ui;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Utility class to assist in getting localized strings from the resource bundle.
 */
class UiStrings {
	////// Constants and static values
	final static StringArrayResourceBundle bundle =
		(StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.primetime.teamdev.ui.ResTable");

	/**
	 * Looks up by position in the ResTable array. The bundle is loaded once, when the class is
	 * initialised.
	 */
	static String getString(int key)
	{
		return bundle.getString(key);
	}
}

/*
 * Looks up numbered strings in the ResTable bundle; InfoStore uses code 0 for its corrupt-file
 * error message.
 */
package com.borland.primetime.info;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class Messages {
	static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.primetime.info.ResTable");

	static String getMessage(int code) {
		return bundle.getString(code);
	}
}

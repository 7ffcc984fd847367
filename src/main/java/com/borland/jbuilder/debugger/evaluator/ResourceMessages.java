/*
 * Loads the evaluator ResTable bundle once, at class initialization, and returns its messages by
 * position.
 */
package com.borland.jbuilder.debugger.evaluator;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceMessages {
	static final StringArrayResourceBundle bundle =
		(StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.debugger.evaluator.ResTable");

	static String getMessage(int n) {
		return (bundle.getString(n));
	}
}

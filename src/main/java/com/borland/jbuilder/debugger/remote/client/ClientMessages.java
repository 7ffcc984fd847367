/*
 * Loads the client ResTable bundle once, at class initialization, and returns its messages by
 * position.
 */
package com.borland.jbuilder.debugger.remote.client;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ClientMessages {
	static final StringArrayResourceBundle bundle =
		(StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.debugger.remote.client.ResTable");

	static String getMessage(int n) {
		return (bundle.getString(n));
	}
}

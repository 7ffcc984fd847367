/*
 * Gives access by numeric index to the package's string-array resource bundle, which is loaded
 * once when the class initializes.
 */
package com.borland.primetime.vfs;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class VfsMessages {
	/**
	 * The cast requires the "ResTable" bundle to be a StringArrayResourceBundle, or class
	 * initialization fails.
	 */
	static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.primetime.vfs.ResTable");

	static String getMessage(int i) {
		return bundle.getString(i);
	}
}

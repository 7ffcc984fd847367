/*
 * Loads the writer ResTable bundle once at class initialization and returns its messages by
 * integer index.
 */
package com.borland.jbuilder.enterprise.ejb.emt.cls.writer;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Resources for this package.
 *
 */
class WriterResources {
	//	localized error message string repository
	static final StringArrayResourceBundle bundle = (StringArrayResourceBundle) ResourceBundle.getBundle ("com.borland.jbuilder" + '.' + "enterprise.ejb.emt" + '.' + "cls.writer" + '.' + "ResTable");

	static String getMessage(int key)
	{
		// ClsEmtWriter passes 0 here for an unrecognized bean type.
		return bundle.getString(key);
	}
}

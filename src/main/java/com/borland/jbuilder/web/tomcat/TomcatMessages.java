/*
 * Looks up localized strings by index in this package's ResTable string-array bundle, which is
 * loaded once when the class initializes.
 */
package com.borland.jbuilder.web.tomcat;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class TomcatMessages
{
	final static StringArrayResourceBundle bundle =
			(StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.web.tomcat.ResTable");

	static String getMessage(int id)
	{ return bundle.getString(id); }
}

/*
 * Looks up localized wizard strings by integer index in the ResTable string-array bundle, which is
 * loaded once when the class initializes.
 */
package com.borland.jbuilder.wizard.webstart;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class WebStartStrings{
	static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.wizard.webstart.ResTable");
	static String getString(int i){	
		return bundle.getString(i);
	}
}

/*
 * Looks up the wizard's display strings by numeric index in the ResTable bundle, which is loaded
 * once when the class initializes.
 */
package com.borland.jbuilder.wizard.resource;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResStrings {
    static final StringArrayResourceBundle resourceBundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.wizard.resource.ResTable");
	static String getResString(int index) {
		return resourceBundle.getString(index);	
	}	
}

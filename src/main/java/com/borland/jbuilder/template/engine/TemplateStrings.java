/*
 * Loads the ResTable bundle once at class initialization as a StringArrayResourceBundle and
 * returns its strings by integer id.
 */
package com.borland.jbuilder.template.engine;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class
TemplateStrings {

	final static StringArrayResourceBundle bundle =
				(StringArrayResourceBundle) ResourceBundle.
					getBundle("com.borland.jbuilder.template.engine.ResTable");

static String
getResourceString(int id) {

        return bundle.getString(id);
}

}

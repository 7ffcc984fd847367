/*
 * Loads the ResTable bundle once, when the class is initialized, and returns its messages by
 * index.
 */
package com.borland.jbuilder.cot.dm.accessors;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceStrings {
 static final StringArrayResourceBundle bundle =(StringArrayResourceBundle)
              ResourceBundle.getBundle("com.borland.jbuilder.cot.dm.accessors.ResTable");

 /**
  * An index past the end of the table throws.
  */
 static String getString(int i) {
	 return bundle.getString(i);
 }
}

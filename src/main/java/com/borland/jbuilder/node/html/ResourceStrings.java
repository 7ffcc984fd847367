/*
 * Loads the ResTable bundle once and returns its messages by integer index, e.g. 5 for the JSP
 * declarations label.
 */
package com.borland.jbuilder.node.html;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceStrings
{
	static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)
		ResourceBundle.getBundle( "com.borland.jbuilder.node.html.ResTable" );

	static String getString( int key )
  {
		return bundle.getString( key );
	} 
}

/*
 * Loads this package's ResTable bundle once as a string-array bundle and gives each message a
 * fixed array position; getString returns the entry at that position, and TypeCheck uses these
 * entries for dialog texts and titles.
 */
package com.borland.jbuilder.wizard.common;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceStrings
{
	/**
	 * The cast holds only if the loaded bundle is a StringArrayResourceBundle; otherwise class
	 * initialization fails.
	 */
	final static StringArrayResourceBundle bundle = (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.jbuilder.wizard.common.ResTable");

	final static int TYPECHECK_MESSAGE_DEFAULT_NOT_COMPATIBLE = 0;
	final static int WIZARD_TITLE_ERROR = 1;

	final static int WIZARD_TITLE_BEAN_PROPERTY_WIZARD = 2;
	final static int TYPECHECK_MESSAGE_TYPE_INCORRECT = 3;
	final static int TYPECHECK_MESSAGE_TYPES_ARE = 4;
	final static int TYPECHECK_MESSAGE_PROPERTY_NAME_INCORRECT = 6;
	final static int TYPECHECK_MESSAGE_PROPERTY_NAME_MISSING = 7;
	final static int TYPECHECK_MESSAGE_TYPE_MISSING = 8;
	final static int TYPECHECK_MESSAGE_VARIABLE_NAME_INCORRECT = 9;
	final static int TYPECHECK_MESSAGE_VARIABLE_NAME_IS_KEYWORD = 10;
	final static int TYPECHECK_MESSAGE_VARIABLE_NAME_MISSING = 11;

	static String getString(int index)
	{
		return bundle.getString(index);
	}
}

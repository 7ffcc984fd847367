/*
 * Supplies the weblogic package's eight English messages as a string-array bundle indexed by
 * position. The first message has a {0} placeholder.
 */
package com.borland.jbuilder.web.weblogic;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle
{
	private static final String[] messages =
	{	"{0} does not appear to contain WebLogic.",
		"The required lib/weblogic.jar file could not be found.",
		"The required license/WebLogicLicense.xml file could not be found.",
		"Try another?", "WebLogic 5.1 installation directory",
		"WebLogic 6.0 installation directory", "Where is WebLogic 5.1 installed?",
		"Where is WebLogic 6.0 installed?"	};

	public ResTable()
	{ strings = messages; }
}

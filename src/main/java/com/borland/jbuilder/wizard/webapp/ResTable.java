/*
 * Resource bundle whose texts come from a fixed array that the constructor hands to the
 * StringArrayResourceBundle base. The positions match the numbers passed to
 * WebAppResources.getText in this package, for example 20 "Exclude directories:" and 21 "X", so
 * inserting or removing an entry would shift every later text.
 */
package com.borland.jbuilder.wizard.webapp;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle
{
	/**
	 * A one-letter entry follows its label and supplies that label's mnemonic through charAt(0),
	 * as with 29 and 30. Entries containing "{0}" are filled by Strings.format, as the duplicate
	 * message at 31 is.
	 */
	private static final String[] messages =
	{
		"Add",
		"Add Directory",
		"Archive",
		"WAR",
		"Cannot Add",
		"Cannot Create New WebApp",
		"The classes and lib directories are always included.",
		"Project classes and resources in webapp",
		"Classes",
		"Specify the classes and resources to include in the webapp",
		"Choose what parts of the output path should be included in the webapp, and indicate any additional files that should be added.",
		"Content",
		"Their contents are controlled by the Classes and Dependencies property settings.",
		"Creates a context for a new web application",
		"Deployment descriptors",
		"Directories",
		"Directory:",
		"D",
		"Enter directory name or pattern",
		"Enter basic web application attributes",
		"Exclude directories:",
		"X",
		"File types included:",
		"T",
		"Generate WAR",
		"G",
		"Automatically archive web application after a successful build",
		"Include directory in WAR",
		"I",
		"Include regular content in WEB-INF and subdirectories",
		"W",
		"List already contains \"{0}\"",
		"Name:",
		"N",
		"Project already contains default webapp.",
		"Project already contains webapp named \"{0}\".",
		"Remove",
		"Root directory",
		"Select classes or packages to include in webapp",
		"Select resources to include in webapp",
		"Standard WEB-INF directory",
		"Web Application Context directory {0}",
		"Web Application deployment descriptors in {0}",
		"Choose a name for the new context and the directory that will serve as the context's document root.",
		"WebApp",
		"WAR:",
		"R",
		"Web Application Wizard",
		"Web Application",
		"W",
		"WEB-INF directory",
		"Include WEB-INF subdirectories:",
		"S",
		"Web"
	};


	public ResTable()
	{
		// The array is assigned as is to the inherited strings field.
		strings = messages;
	}
}

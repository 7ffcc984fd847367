/*
 * Message table for the make tool, loaded as a resource bundle by class name through ReasonCodes.
 * Callers fetch strings by array position, so the order of the messages is part of the contract:
 * getMessage(46) must stay the rebuild text, 28 Build Canceled, 47 the scanning line, and 29, 35,
 * 39, 48 and 50 the change reasons that check reports. Entries containing {0} or {1} are filled in
 * with Strings.format.
 */
package com.borland.javamaker;

import com.borland.compiler.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle 
{
	/**
	 * Inserting or removing an entry shifts every later index and silently changes the text
	 * callers print, so new entries belong at the end. ResourceBundle.getBundle finds this table
	 * by its fully qualified class name, so renaming or moving the class breaks ReasonCodes.
	 */
	private static final String messages[] =
	{
		"class list changed 2 (",
		"  checking {0}",
		"  parsing {0}",
		"  -g                        Generate all debugging info",
		"  -deprecation              Output source locations where deprecated APIs are used",
		"  -classpath <path>         Specify where to find user class files",
		"  -bootclasspath <path>     Override location of bootstrap class files",
		"  -extdirs <dirs>           Override location of installed extensions",
		"  -sourcepath <path>        Specify where to find input source files",
		"  -target <release>         Generate class files for specific VM version",
		"  -exclude <classname>      Exclude use of class from compile",
		"  -source <release>         Accept source files for specific Java version",
		"  -g:none                   Generate no debugging info",
		"  -g:{lines,vars,source}    Generate only some debugging info",
		"  -verbose                  Output messages about what the compiler is doing",
		"  -quiet                    Generate no messages",
		"  -nowarn                   Generate no warning messages",
		"  -obfuscate                Obfuscate private symbols",
		"  -encoding <encoding>      Specify character encoding used by source files",
		"  -d <directory>            Specify the output directory",
		"Example Make 2.0.004 for Java",
		"Usage: bmj [OPTIONS] {source.java} {[-s] {source.java} | -p {package} | -c {class}}",
		"  -rebuild                  Rebuild all class files",
		"  -nocompile                No compilation of class files",
		"  -nocheckstable            No checking of stable packages",
		"  -nomakestable             Only compile changed classes in a package",
		"  -sync                     Synchronize source and output directory",
		"Copyright (c) 1997-2001 Example Tools Inc. All Rights Reserved.",
		"Build Canceled",
		"class changed",
		"class list changed 1 (",
		"class not found: {0}",
		"class removed",
		"error",
		"errors",
		"import changed",
		"interface changed",
		"\n\nCompiler internal error.",
		"library changed",
		"member changed",
		"  {0} needs to be compiled, reason: {1}",
		"no class",
		"option {0} requires an argument",
		"Output Directory {0} is not writeable.",
		"package class changed",
		"package source changed",
		"rebuild",
		"  scanning {0}",
		"source changed",
		"Source {0} does not exist.",
		"source invalid",
		"Source version {0} is unknown to the compiler.",
		"superclass changed",
		"Target {0} is unknown to the compiler.",
		"[total {0}ms]",
		"unrecognized option: {0}",
		"used class changed",
		"used package changed",
		"valid options include:",
		"warning",
		"warnings",
	};

	public ResTable()
	{
		// The array is exposed through the inherited strings field, which the bundle's index
		// lookups read.
		this.strings = messages;
	}
}

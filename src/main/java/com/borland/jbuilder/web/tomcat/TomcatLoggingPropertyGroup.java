/*
 * Defines nine global settings in the "tomcat32" category: a log level, a console flag and a log
 * file path for each of three loggers (tomcat, servlet, jasper). It also supplies the property
 * page that edits them. getPageFactory builds a factory only for Tomcat 3.x or 4.0 setups, and
 * tells the page whether the setup is the 4.0 kind.
 */
package com.borland.jbuilder.web.tomcat;

import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

public class TomcatLoggingPropertyGroup implements PropertyGroup
{
	static final GlobalProperty jasperFile, servletFile, tomcatFile;
	static final GlobalBooleanProperty jasperConsole, servletConsole, tomcatConsole;
	static final GlobalProperty jasperLevel, servletLevel, tomcatLevel;

	/**
	 * The order runs from most to least severe, and the static block uses index 4, "INFORMATION",
	 * as every logger's default level.
	 */
	protected static final String[] LOGGER_LEVELS = new String[]
	{	"FATAL", "ERROR", "WARNING", "DEBUG", "INFORMATION" };

	public static final String CATEGORY = "tomcat32";

	public static final String PAGE_NAME = TomcatMessages.getMessage(5);

	public PropertyPageFactory getPageFactory(final Object setup)
	{
		// Any other setup type, including null, gets no logging page.
		if ((!(setup instanceof Tomcat3xSetup)) && (!(setup instanceof Tomcat40Setup)))
			return null;

		return new PropertyPageFactory(PAGE_NAME)
		{
			public PropertyPage createPropertyPage()
			{ return new TomcatLoggingPropertyPage(setup instanceof Tomcat40Setup); }
		};
	}

	public void initializeProperties()
	{
	}

	/**
	 * Defaults for all three loggers are level INFORMATION, console output on, and a file under
	 * logs/ named after the logger.
	 */
	static
	{
		tomcatLevel = new GlobalProperty(CATEGORY, "log.tomcat.level", LOGGER_LEVELS[4]);
		servletLevel = new GlobalProperty(CATEGORY, "log.servlet.level", LOGGER_LEVELS[4]);
		jasperLevel = new GlobalProperty(CATEGORY, "log.jasper.level", LOGGER_LEVELS[4]);
		tomcatConsole = new GlobalBooleanProperty(CATEGORY, "log.tomcat.console", true);
		servletConsole = new GlobalBooleanProperty(CATEGORY, "log.servlet.console", true);
		jasperConsole = new GlobalBooleanProperty(CATEGORY, "log.jasper.console", true);
		tomcatFile = new GlobalProperty(CATEGORY, "log.tomcat.file", "logs/tomcat.log");
		servletFile = new GlobalProperty(CATEGORY, "log.servlet.file", "logs/servlet.log");
		jasperFile = new GlobalProperty(CATEGORY, "log.jasper.file", "logs/jasper.log");
	}
}

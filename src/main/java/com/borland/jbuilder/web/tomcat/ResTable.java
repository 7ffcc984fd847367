/*
 * Supplies a fixed table of display strings for this package's settings screens by assigning the
 * static array to the inherited strings field on construction.
 */
package com.borland.jbuilder.web.tomcat;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle
{
  private static final String[] resourceStrings =
  {
    "Specify a log file name, or choose message view logging",
    "Global {0} Setup",
    "Global Tomcat 4.0 Setup",
    "Jasper",
    "Level:",
    "Logging",
    "File",
    "Message view",
    "Servlet",
    "Tomcat"
  };

  public ResTable ()
  {
    strings = resourceStrings;
  }
}

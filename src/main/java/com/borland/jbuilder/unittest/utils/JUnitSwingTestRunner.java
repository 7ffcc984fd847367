/*
 * Registers junit.swingui.TestRunner with TestRunner, named and described by resource strings 4
 * and 5; the version bytes go unused.
 */
package com.borland.jbuilder.unittest.utils;

import com.borland.jbuilder.runtime.TestRunner;

public class JUnitSwingTestRunner
{

  public static void initOpenTool(byte major, byte minor)
  {
	TestRunner.registerTestRunner(ResourceStrings.getString(4),
                                  ResourceStrings.getString(5),
                                  "junit.swingui.TestRunner");
  }
}

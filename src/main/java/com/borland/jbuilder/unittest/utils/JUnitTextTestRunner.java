/*
 * Registers junit.textui.TestRunner with TestRunner, named and described by resource strings 6 and
 * 7; the version bytes go unused.
 */
package com.borland.jbuilder.unittest.utils;

import com.borland.jbuilder.runtime.TestRunner;

public class JUnitTextTestRunner
{

  public static void initOpenTool(byte major, byte minor)
  {
    TestRunner.registerTestRunner(ResourceStrings.getString(6),
                                  ResourceStrings.getString(7),
                                  "junit.textui.TestRunner");
  }
}

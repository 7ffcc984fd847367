/*
 * Stand-in for ConsoleApp of the maker's management console (com.borland.console), which can't be had:
 * the console application's state. Here the console parts only ever run inside the IDE.
 */
package com.borland.console;

public class ConsoleApp
{
  /** Whether the console runs with debugging output, asked of the console.debug system property. */
  public static boolean isDebug()
  {
    return Boolean.getBoolean("console.debug");
  }

  /** Whether the console parts run inside the IDE rather than the stand-alone console. */
  public static boolean isJBuilder()
  {
    return true;
  }
}

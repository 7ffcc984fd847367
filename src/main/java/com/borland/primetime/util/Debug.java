package com.borland.primetime.util;

import java.io.PrintStream;

/**
 * Where debugging output goes. It can be pointed at another stream.
 */
public class Debug
{
  /**
   * Public and not final, so any code may point it elsewhere, for example at a DummyPrintStream.
   */
  public static PrintStream out = System.out;
}

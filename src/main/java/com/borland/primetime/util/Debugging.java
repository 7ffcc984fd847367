/*
 * Holds a compile-time false debug flag and a mutable logging flag.
 */
package com.borland.primetime.util;

public class Debugging {
  public final static boolean on = false;
  public static boolean log = false;
}

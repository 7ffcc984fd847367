package com.borland.primetime.util;

/**
 * The hexadecimal digits, indexed by nibble value.
 */
public class Hex
{
  public static final char[] chars = {
    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
  };

  /**
   * The same digits as ASCII byte values; index both arrays by a value from 0 to 15.
   */
  public static final byte[] bytes = {
    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
  };
}

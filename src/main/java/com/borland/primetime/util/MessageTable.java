package com.borland.primetime.util;

/**
 * The util package's messages by number, from the same ResTable as ResourceStrings.
 */
class MessageTable
{
  /**
   * Returns whatever ResourceStrings gives for the number.
   */
  static String message(int number) {
    return ResourceStrings.getString(number);
  }
}

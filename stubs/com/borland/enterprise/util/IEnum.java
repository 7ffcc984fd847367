/*
 * Stand-in for IEnum of the maker's enterprise library (com.borland.enterprise.util), which can't
 * be had: a value of a closed set, shown and stored as its text.
 */
package com.borland.enterprise.util;

public interface IEnum
{
  int getValue();

  String getText();
}

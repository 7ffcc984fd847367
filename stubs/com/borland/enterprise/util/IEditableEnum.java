/*
 * Stand-in for IEditableEnum of the maker's enterprise library (com.borland.enterprise.util),
 * which can't be had: a value picked from a list of choices or typed in freely.
 */
package com.borland.enterprise.util;

public interface IEditableEnum
{
  String[] getChoices();

  String getText();

  void setText(String text);
}

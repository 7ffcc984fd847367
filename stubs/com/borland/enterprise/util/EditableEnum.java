/*
 * Stand-in for EditableEnum of the maker's enterprise library (com.borland.enterprise.util), which
 * can't be had: a value picked from a list of choices or typed in freely.
 */
package com.borland.enterprise.util;

public class EditableEnum implements IEditableEnum
{
  private final String[] choices;
  private String text;

  public EditableEnum(String[] choices, String text)
  {
    this.choices = choices;
    this.text = text;
  }

  public String[] getChoices()
  {
    return choices;
  }

  public String getText()
  {
    return text;
  }

  public void setText(String text)
  {
    this.text = text;
  }

  public String toString()
  {
    return text == null ? "" : text;
  }
}

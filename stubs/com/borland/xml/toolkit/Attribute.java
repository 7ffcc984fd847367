/*
 * Stand-in for Attribute of the maker's XML data-binding toolkit (com.borland.xml.toolkit), which can't be had:
 * an attribute of a data-binding class, with its declared type and default kind (REQUIRED,
 * IMPLIED...).
 */
package com.borland.xml.toolkit;

public class Attribute
{
  private final String name;
  private final String type;
  private final String defaultType;
  private String value;

  public Attribute(String name, String type, String defaultType, String value)
  {
    this.name = name;
    this.type = type;
    this.defaultType = defaultType;
    this.value = value;
  }

  public String getName()
  {
    return name;
  }

  public String getType()
  {
    return type;
  }

  public String getDefaultType()
  {
    return defaultType;
  }

  public String getValue()
  {
    return value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }

  /** The attribute as Element.addAttribute takes it. */
  public Attribute marshal()
  {
    return this;
  }
}

/*
 * Stand-in for ElementError of the maker's XML data-binding toolkit (com.borland.xml.toolkit), which can't be had:
 * a required child missing from an object.
 */
package com.borland.xml.toolkit;

public class ElementError
{
  private final XmlObject object;
  private final Class missing;

  public ElementError(XmlObject object, Class missing)
  {
    this.object = object;
    this.missing = missing;
  }

  public XmlObject getObject()
  {
    return object;
  }

  public Class getMissingClass()
  {
    return missing;
  }

  public String toString()
  {
    String name = missing.getName();
    return "<" + object.get_TagName() + "> misses <" + name.substring(name.lastIndexOf('.') + 1) + ">";
  }
}

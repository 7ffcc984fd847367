/*
 * Stand-in for EmptyElement of the maker's XML data-binding toolkit (com.borland.xml.toolkit), which can't be had:
 * a data-binding class for an element whose presence alone carries its meaning.
 */
package com.borland.xml.toolkit;

public abstract class EmptyElement extends XmlObject
{
  private boolean on;

  public EmptyElement()
  {
    this(true);
  }

  public EmptyElement(boolean on)
  {
    this.on = on;
  }

  public boolean isOn()
  {
    return on;
  }

  public void setOn(boolean on)
  {
    this.on = on;
  }

  /** obj marked present when there is an element; null for no element. */
  public static EmptyElement unmarshal(Element element, EmptyElement obj)
  {
    if (element == null)
      return null;
    obj.setOn(true);
    return obj;
  }

  public Element marshal()
  {
    return new Element(get_TagName());
  }

  public ErrorList validate(boolean firstErrorOnly)
  {
    return null;
  }
}

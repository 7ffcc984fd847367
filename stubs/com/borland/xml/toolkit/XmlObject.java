/*
 * Stand-in for XmlObject of the maker's XML data-binding toolkit (com.borland.xml.toolkit), which can't be had:
 * the base of the data-binding classes, each one element of a document.
 */
package com.borland.xml.toolkit;

import java.util.ArrayList;
import java.util.List;

public abstract class XmlObject
{
  private XmlObject parent;

  public abstract String get_TagName();

  /** The child objects, a list standing for a repeated child. */
  public List _getChildren()
  {
    return new ArrayList();
  }

  /** The errors of this object and its direct children, or null when there are none. */
  public abstract ErrorList validate(boolean firstErrorOnly);

  public abstract Element marshal();

  public void _setParent(XmlObject parent)
  {
    this.parent = parent;
  }

  public XmlObject _getParent()
  {
    return parent;
  }

  public String toString()
  {
    return get_TagName();
  }
}

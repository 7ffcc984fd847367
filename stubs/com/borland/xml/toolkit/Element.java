/*
 * Stand-in for Element of the maker's XML data-binding toolkit (com.borland.xml.toolkit), which can't be had:
 * an XML element of the toolkit's tree, with its attributes in order, its child elements and text.
 */
package com.borland.xml.toolkit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Element
{
  private final String name;
  private final Map attributes = new LinkedHashMap();
  private final List content = new ArrayList();

  public Element(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  /** The first child element of that name, or null. */
  public Element getChild(String name)
  {
    for (Iterator i = content.iterator(); i.hasNext(); ) {
      Object o = i.next();
      if (o instanceof Element && ((Element) o).name.equals(name))
        return (Element) o;
    }
    return null;
  }

  /** The child elements of that name, in document order. */
  public List getChildren(String name)
  {
    List result = new ArrayList();
    for (Iterator i = content.iterator(); i.hasNext(); ) {
      Object o = i.next();
      if (o instanceof Element && (name == null || ((Element) o).name.equals(name)))
        result.add(o);
    }
    return result;
  }

  public List getChildren()
  {
    return getChildren(null);
  }

  /** Child elements and text strings, in document order. */
  public List getContent()
  {
    return content;
  }

  public Element addContent(Element child)
  {
    if (child != null)
      content.add(child);
    return this;
  }

  public Element addContent(String text)
  {
    if (text != null)
      content.add(text);
    return this;
  }

  /** The text directly inside the element. */
  public String getText()
  {
    StringBuffer sb = new StringBuffer();
    for (Iterator i = content.iterator(); i.hasNext(); ) {
      Object o = i.next();
      if (o instanceof String)
        sb.append(o);
    }
    return sb.toString();
  }

  public Element setText(String text)
  {
    for (Iterator i = content.iterator(); i.hasNext(); ) {
      if (i.next() instanceof String)
        i.remove();
    }
    return addContent(text);
  }

  /** The value of the attribute, or null when the element has none of that name. */
  public String getAttribute(String name)
  {
    return (String) attributes.get(name);
  }

  public Map getAttributes()
  {
    return attributes;
  }

  public Element addAttribute(String name, String value)
  {
    if (value != null)
      attributes.put(name, value);
    return this;
  }

  /** Adds a marshalled attribute; an optional one without a value is left out. */
  public Element addAttribute(Attribute attribute)
  {
    if (attribute != null && attribute.getValue() != null
        && !("IMPLIED".equals(attribute.getDefaultType()) && attribute.getValue().length() == 0))
      attributes.put(attribute.getName(), attribute.getValue());
    return this;
  }
}

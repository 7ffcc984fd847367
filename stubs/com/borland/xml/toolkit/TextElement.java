/*
 * Stand-in for TextElement of the maker's XML data-binding toolkit (com.borland.xml.toolkit), which can't be had:
 * a data-binding class for an element that holds text only.
 */
package com.borland.xml.toolkit;

public abstract class TextElement extends XmlObject
{
  private String text;

  public TextElement()
  {
  }

  public TextElement(String text)
  {
    this.text = text;
  }

  public String getText()
  {
    return text;
  }

  public void setText(String text)
  {
    this.text = text;
  }

  /** Fills obj with the text of the element; null for no element. */
  public static TextElement unmarshal(Element element, TextElement obj)
  {
    if (element == null)
      return null;
    obj.setText(element.getText());
    return obj;
  }

  public Element marshal()
  {
    Element e = new Element(get_TagName());
    e.addContent(text);
    return e;
  }

  public ErrorList validate(boolean firstErrorOnly)
  {
    return null;
  }

  public String toString()
  {
    return text;
  }
}

/*
 * Maps the description element to a text-valued object; unmarshal fills a fresh Description from a
 * parsed element through TextElement's shared unmarshal.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

public class Description extends TextElement {

  public static String _tagName = "description";

  public String get_TagName() {
    return _tagName;
  }

  public static Description unmarshal(Element el) {
    return (Description)TextElement.unmarshal(el, new Description());
  }

  public Description(String data) {
    super(data);
  }

  public Description() {
  }

}

/*
 * Maps the ejb-name element to a text-valued object; unmarshal fills a fresh EjbName from a parsed
 * element through TextElement's shared unmarshal.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

public class EjbName extends TextElement {

  public static String _tagName = "ejb-name";

  public String get_TagName() {
    return _tagName;
  }

  public static EjbName unmarshal(Element el) {
    return (EjbName)TextElement.unmarshal(el, new EjbName());
  }

  public EjbName(String data) {
    super(data);
  }

  public EjbName() {
  }

}

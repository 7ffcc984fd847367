package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

/**
 * Maps the cmp-field element to a text-valued object; unmarshal fills a fresh CmpField from a
 * parsed element through TextElement's shared unmarshal.
 */
public class CmpField extends TextElement {

  public static String _tagName = "cmp-field";

  public String get_TagName() {
    return _tagName;
  }

  public static CmpField unmarshal(Element el) {
    return (CmpField)TextElement.unmarshal(el, new CmpField());
  }

  public CmpField(String data) {
    super(data);
  }

  public CmpField() {
  }

}

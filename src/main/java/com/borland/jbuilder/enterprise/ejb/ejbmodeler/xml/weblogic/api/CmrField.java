/*
 * Maps the cmr-field element to a text-valued object; unmarshal fills a fresh CmrField from a
 * parsed element through TextElement's shared unmarshal.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

public class CmrField extends TextElement {

  public static String _tagName = "cmr-field";

  public String get_TagName() {
    return _tagName;
  }

  public static CmrField unmarshal(Element el) {
    return (CmrField)TextElement.unmarshal(el, new CmrField());
  }

  public CmrField(String data) {
    super(data);
  }

  public CmrField() {
  }

}

/*
 * Represents an element with no child content that carries one required name attribute. The base
 * EmptyElement builds and reads the element, and this class adds that attribute on both paths.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic.registry;

import com.borland.xml.toolkit.Attribute;
import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.EmptyElement;
import com.borland.xml.toolkit.ErrorList;

public class Component extends EmptyElement {
  public static String _tagName = "component";

  public Attribute name = new Attribute("name", "NMTOKEN", "REQUIRED", "");

  public Component(boolean state) {
    super(state);
  }

  public Component() {
  }

  public String get_TagName() {
    return _tagName;
  }

  /**
   * No checks are added here, so the required name attribute is never tested by validate.
   */
  public ErrorList validate(boolean abort) {
    ErrorList errorList = new ErrorList();


    return errorList.size() == 0 ? null : errorList;
  }

  public static com.borland.jbuilder.enterprise.ejb.weblogic.registry.Component unmarshal(Element element) {
    // The base class fills a fresh instance. A null from it is returned at once, before the name
    // attribute is read.
    com.borland.jbuilder.enterprise.ejb.weblogic.registry.Component component = (com.borland.jbuilder.enterprise.ejb.weblogic.registry.Component) EmptyElement.unmarshal(element, new com.borland.jbuilder.enterprise.ejb.weblogic.registry.Component());
    if (component == null) return null;

    component.name.setValue(element.getAttribute("name"));
    return component;
  }

  /**
   * The base class builds the bare element, and the name attribute is added to it afterwards.
   */
  public Element marshal() {    Element element = super.marshal();

    element.addAttribute(name.marshal());
    return element;
  }

  public void setName(String name) {
    this.name.setValue(name);
  }

  public String getName() {
    return this.name.getValue();
  }


}

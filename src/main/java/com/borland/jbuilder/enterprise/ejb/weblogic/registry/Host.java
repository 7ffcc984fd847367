/*
 * Maps a host element to and from an object with two required attributes and at most one Product
 * child. unmarshal copies both attributes and, when present, unmarshals the single product child.
 * marshal writes the attributes and then the product element. validate delegates to the Product
 * and records an error when there is none. setProduct links the child's parent back to this Host.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic.registry;

import com.borland.xml.toolkit.Attribute;
import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.ElementError;
import com.borland.xml.toolkit.ErrorList;
import com.borland.xml.toolkit.XmlObject;

import java.util.ArrayList;
import java.util.List;

public class Host extends XmlObject {
  public static String _tagName = "host";

  /**
   * This attribute and BeaProgramGroup are both declared REQUIRED. unmarshal copies both from the
   * element, and marshal writes BeaProgramGroup first, then name.
   */
  public Attribute name = new Attribute("name", "NMTOKEN", "REQUIRED", "");

  public Attribute BeaProgramGroup = new Attribute("BeaProgramGroup", "CDATA", "REQUIRED", "");

  protected com.borland.jbuilder.enterprise.ejb.weblogic.registry.Product _objProduct;

  public String get_TagName() {
    return _tagName;
  }

  public List _getChildren() {
    List list = new ArrayList();
    if (_objProduct != null)
      list.add(_objProduct);
    return list;
  }

  public ErrorList validate(boolean abort) {
    ErrorList errorList = new ErrorList();


    // An absent Product becomes an ElementError naming the Product class, which is cached in
    // productClass after the first lookup.
    if (_objProduct != null)
      errorList.add(_objProduct.validate(abort));
    else
      errorList.add(new ElementError(this, productClass == null ? productClass = classForName("com.borland.jbuilder.enterprise.ejb.weblogic.registry.Product") : productClass));

    // Both returns give the list whenever it holds entries, so the result is null only when
    // nothing was recorded.
    if (abort && errorList.size() > 0)
      return errorList;

    return errorList.size() == 0 ? null : errorList;
  }

  public static com.borland.jbuilder.enterprise.ejb.weblogic.registry.Host unmarshal(Element element) {
    if (element == null) return null;

    com.borland.jbuilder.enterprise.ejb.weblogic.registry.Host host = new com.borland.jbuilder.enterprise.ejb.weblogic.registry.Host();
    if (host == null) return null;

    host.BeaProgramGroup.setValue(element.getAttribute("BeaProgramGroup"));
    host.name.setValue(element.getAttribute("name"));

    // Only one product child is read. If there is none, Product stays null and validate reports
    // it.
    Element objElementProduct = element.getChild(Product._tagName);
    if (objElementProduct != null)
      host.setProduct(Product.unmarshal(objElementProduct));
    return host;
  }

  public Element marshal() {
    Element element = new Element(get_TagName());

    element.addAttribute(BeaProgramGroup.marshal());
    element.addAttribute(name.marshal());

    if (_objProduct != null)
      element.addContent(_objProduct.marshal());
    return element;
  }

  public void setName(String name) {
    this.name.setValue(name);
  }

  public String getName() {
    return this.name.getValue();
  }

  public void setBeaProgramGroup(String beaProgramGroup) {
    this.BeaProgramGroup.setValue(beaProgramGroup);
  }

  public String getBeaProgramGroup() {
    return this.BeaProgramGroup.getValue();
  }

  /**
   * Passing null clears the child but does not reset the old Product's parent link.
   */
  public void setProduct(com.borland.jbuilder.enterprise.ejb.weblogic.registry.Product product) {
    _objProduct = product;
    if (product == null)
      return;
    product._setParent(this);
  }

  public com.borland.jbuilder.enterprise.ejb.weblogic.registry.Product getProduct() {
    return _objProduct;
  }

  /**
   * Rethrows the checked ClassNotFoundException as NoClassDefFoundError, keeping validate free of
   * checked exceptions.
   */
  static Class classForName(String classname) {
    try{
      return Class.forName(classname);
    }catch(ClassNotFoundException cnfe){throw new NoClassDefFoundError(cnfe.getMessage());}
  }

  static Class productClass;

}

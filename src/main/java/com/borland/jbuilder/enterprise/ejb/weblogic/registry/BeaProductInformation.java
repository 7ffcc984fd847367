/*
 * Maps a root XML element to and from an object tree that holds at most one Host child. The
 * unmarshal overloads get a document root through XmlUtil and build the tree through
 * Host.unmarshal. marshal builds an Element for this object and its Host. Its stream overloads
 * write that element as a document, passing the stored public and system ids. validate checks this
 * object and then its Host, recording an error when no Host is present, and returns null when
 * nothing was recorded. setHost links the child's parent back to this object.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic.registry;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.ElementError;
import com.borland.xml.toolkit.ErrorList;
import com.borland.xml.toolkit.XmlObject;
import com.borland.xml.toolkit.XmlUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class BeaProductInformation extends XmlObject {
  /**
   * The field is static and not final, so reassigning it changes the tag that every instance
   * reports through get_TagName and writes in marshal.
   */
  public static String _tagName = "bea-product-information";

  /**
   * Both ids start empty and unmarshal never fills them; set them before calling a stream marshal
   * overload, which hands them to XmlUtil.writeDocument.
   */
  protected String systemId = "";
  protected String publicId = "";
  protected com.borland.jbuilder.enterprise.ejb.weblogic.registry.Host _objHost;

  public String get_TagName() {
    return _tagName;
  }

  /**
   * The list has at most one entry, the Host, and stays empty until setHost or unmarshal supplies
   * one.
   */
  public List _getChildren() {
    List list = new ArrayList();
    if (_objHost != null)
      list.add(_objHost);
    return list;
  }

  public ErrorList validate(boolean abort) {
    ErrorList errorList = new ErrorList();


    // A missing Host becomes an ElementError naming the Host class; that class is looked up once
    // and then kept in the shared static hostClass.
    if (_objHost != null)
      errorList.add(_objHost.validate(abort));
    else
      errorList.add(new ElementError(this, hostClass == null ? hostClass = classForName("com.borland.jbuilder.enterprise.ejb.weblogic.registry.Host") : hostClass));

    // Both returns give the list whenever it holds entries, so callers get null only when nothing
    // was recorded.
    if (abort && errorList.size() > 0)
      return errorList;

    return errorList.size() == 0 ? null : errorList;
  }

  public static com.borland.jbuilder.enterprise.ejb.weblogic.registry.BeaProductInformation unmarshal(Element element) {
    if (element == null) return null;

    com.borland.jbuilder.enterprise.ejb.weblogic.registry.BeaProductInformation beaProductInformation = new com.borland.jbuilder.enterprise.ejb.weblogic.registry.BeaProductInformation();



    // Only one host child is looked up. When it is absent the Host stays null, and validate later
    // reports that.
    Element objElementHost = element.getChild(Host._tagName);
    if (objElementHost != null)
      beaProductInformation.setHost(Host.unmarshal(objElementHost));
    return beaProductInformation;
  }

  public Element marshal() {
    Element element = new Element(get_TagName());


    if (_objHost != null)
      element.addContent(_objHost.marshal());
    return element;
  }

  public void setSystemId(String systemId) {
    this.systemId = systemId;
  }

  public String getSystemId() {
    return this.systemId;
  }

  public void setPublicId(String publicId) {
    this.publicId = publicId;
  }

  public String getPublicId() {
    return this.publicId;
  }

  /**
   * Each overload reads the document root and defers to the Element form, whose null check turns a
   * null root into a null result.
   */
  public static com.borland.jbuilder.enterprise.ejb.weblogic.registry.BeaProductInformation unmarshal(Reader reader) {
    return unmarshal(XmlUtil.getDocRootElement(reader));
  }

  public static com.borland.jbuilder.enterprise.ejb.weblogic.registry.BeaProductInformation unmarshal(String systemId) {
    return unmarshal(XmlUtil.getDocRootElement(systemId));
  }

  public static com.borland.jbuilder.enterprise.ejb.weblogic.registry.BeaProductInformation unmarshal(File file) {
    return unmarshal(XmlUtil.getDocRootElement(file));
  }

  public static com.borland.jbuilder.enterprise.ejb.weblogic.registry.BeaProductInformation unmarshal(InputStream inputStream) {
    return unmarshal(XmlUtil.getDocRootElement(inputStream));
  }

  /**
   * Builds the whole element tree first, then writes it with the current public and system ids.
   */
  public void marshal(Writer writer) throws java.io.IOException {
    XmlUtil.writeDocument(writer, marshal(), getPublicId(), getSystemId());
  }

  public void marshal(File file) throws java.io.IOException {
    XmlUtil.writeDocument(file, marshal(), getPublicId(), getSystemId());
  }

  public void marshal(String fileName) throws java.io.IOException {
    XmlUtil.writeDocument(fileName, marshal(), getPublicId(), getSystemId());
  }

  public void marshal(OutputStream outputStream) throws java.io.IOException {
    XmlUtil.writeDocument(outputStream, marshal(), getPublicId(), getSystemId());
  }

  /**
   * Rethrows the checked ClassNotFoundException as NoClassDefFoundError, so validate needs no
   * throws clause.
   */
  static Class classForName(String classname) {
    try{
      return Class.forName(classname);
    }catch(ClassNotFoundException cnfe){throw new NoClassDefFoundError(cnfe.getMessage());}
  }

  static Class hostClass;

  /**
   * Passing null detaches the Host but leaves the old child's parent link pointing here.
   */
  public void setHost(com.borland.jbuilder.enterprise.ejb.weblogic.registry.Host host) {
    _objHost = host;
    if (host == null)
      return;
    host._setParent(this);
  }

  public com.borland.jbuilder.enterprise.ejb.weblogic.registry.Host getHost() {
    return _objHost;
  }

}

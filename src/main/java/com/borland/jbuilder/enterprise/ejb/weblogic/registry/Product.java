/*
 * Maps a product element to and from an object with required name and format attributes and an
 * ordered list of Release children. unmarshal reads the attributes, then unmarshals every release
 * child in document order. marshal writes them back in list order. validate requires at least one
 * release and validates each one. The add and set methods assign this Product as parent to the
 * releases they take in, and several list methods work on the shared _objRelease directly.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic.registry;

import com.borland.xml.toolkit.Attribute;
import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.ElementError;
import com.borland.xml.toolkit.ErrorList;
import com.borland.xml.toolkit.XmlObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Product extends XmlObject {
  public static String _tagName = "product";

  public Attribute name = new Attribute("name", "CDATA", "REQUIRED", "");

  public Attribute format = new Attribute("format", "NMTOKEN", "REQUIRED", "");

  /**
   * Holds Release objects in order. setRelease(Release[]) swaps in a new list object, so a view
   * taken from getReleaseList before that call keeps showing the old contents.
   */
  protected java.util.ArrayList _objRelease = new ArrayList();

  public String get_TagName() {
    return _tagName;
  }

  /**
   * The release list goes in as one entry rather than one entry per release, and only when it is
   * non-empty.
   */
  public List _getChildren() {
    List list = new ArrayList();
    if (_objRelease != null && _objRelease.size() > 0)
      list.add(_objRelease);
    return list;
  }

  public ErrorList validate(boolean abort) {
    ErrorList errorList = new ErrorList();

    // An empty list is an error. Otherwise each non-null release is validated in order, and with
    // abort set the loop returns as soon as the error list holds anything.
    if (_objRelease.size() == 0) {
      errorList.add(new ElementError(this, releaseClass == null ? releaseClass = classForName("com.borland.jbuilder.enterprise.ejb.weblogic.registry.Release") : releaseClass));
      if (abort)
        return errorList;
    } else {
      ArrayList _releaseList = _objRelease;
      Iterator it = _releaseList.iterator();
      while (it.hasNext()) {
        Release release_i = (Release) it.next();
        if (release_i != null) {
          errorList.add(release_i.validate(abort));
          if (abort && errorList.size() > 0)
            return errorList;
        }
      }
    }

    return errorList.size() == 0 ? null : errorList;
  }

  public static com.borland.jbuilder.enterprise.ejb.weblogic.registry.Product unmarshal(Element element) {
    if (element == null) return null;

    com.borland.jbuilder.enterprise.ejb.weblogic.registry.Product product = new com.borland.jbuilder.enterprise.ejb.weblogic.registry.Product();
    if (product == null) return null;

    product.name.setValue(element.getAttribute("name"));
    product.format.setValue(element.getAttribute("format"));

    // Every release child is unmarshalled in order. A null result is dropped by addRelease, which
    // returns false for it.
    List collectionRelease = element.getChildren(Release._tagName);
    Iterator it = collectionRelease.iterator();
    while (it.hasNext()) {
      Element objElementRelease = (Element) it.next();
      product.addRelease(Release.unmarshal(objElementRelease));
    }
    return product;
  }

  public Element marshal() {
    Element element = new Element(get_TagName());

    element.addAttribute(name.marshal());
    element.addAttribute(format.marshal());

    // Null entries, which addRelease(Collection) can let in, are skipped here rather than written.
    ArrayList _releaseList = _objRelease;
    Iterator it = _releaseList.iterator();
    while (it.hasNext()) {
      Release release_i = (Release) it.next();
      if (release_i != null)
        element.addContent(release_i.marshal());
    }
    return element;
  }

  public void setName(String name) {
    this.name.setValue(name);
  }

  public String getName() {
    return this.name.getValue();
  }

  public void setFormat(String format) {
    this.format.setValue(format);
  }

  public String getFormat() {
    return this.format.getValue();
  }

  public void clearReleaseList() {
    _objRelease.clear();
  }

  public boolean removeRelease(Release release) {
    // Removes only the first entry equal to the argument and reports whether one was found.
    return _objRelease.remove(release);
  }

  public Release removeRelease(int index) {
    return (Release) _objRelease.remove(index);
  }

  /**
   * Sets the parent on each non-null XmlObject item, then appends every item as given, nulls
   * included.
   */
  public boolean addRelease(java.util.Collection collection) {
    if (collection == null)
      return false;
    Object collectionItem;
    for (Iterator it = collection.iterator(); it.hasNext(); ) {
      collectionItem = it.next();
      if (collectionItem != null && collectionItem instanceof XmlObject)
        ((XmlObject) collectionItem)._setParent(this);
    }
    return _objRelease.addAll(collection);
  }

  public boolean addRelease(Release release) {
    if (release == null)
      return false;
    release._setParent(this);
    return _objRelease.add(release);
  }

  public List getReleaseList() {
    return Collections.unmodifiableList(_objRelease);
  }

  public boolean isNoRelease() {
    return _objRelease.size() == 0;
  }

  public int getReleaseCount() {
    return _objRelease.size();
  }

  /**
   * A null release removes the slot instead of storing null, so later indices shift down. For
   * example, with [a, b, c], setRelease(1, null) leaves [a, c], and index 1 now holds c.
   */
  public void setRelease(int index, Release release) {
    if (release == null)
      removeRelease(index);
    else {
      _objRelease.set(index, release);
      release._setParent(this);
    }
  }

  public Release getRelease(int index) {
    return (Release) _objRelease.get(index);
  }

  /**
   * A null or empty array clears the current list in place. Otherwise the array is copied into a
   * new ArrayList, so later writes to the array do not reach this Product.
   */
  public void setRelease(Release[] releaseArray) {
    if (releaseArray == null || releaseArray.length == 0)
      _objRelease.clear();
    else {
      _objRelease = new ArrayList(Arrays.asList(releaseArray));
      for (int index = 0; index < releaseArray.length; index++) {
        if (releaseArray[index] != null)
          ((XmlObject) releaseArray[index])._setParent(this);
      }
    }
  }

  /**
   * Returns a fresh array in list order; the zero-length typed array only fixes the element type.
   */
  public Release[] getRelease() {
    return (Release[]) _objRelease.toArray(new Release[0]);
  }

  /**
   * Rethrows the checked ClassNotFoundException as NoClassDefFoundError for use inside validate.
   */
  static Class classForName(String classname) {
    try{
      return Class.forName(classname);
    }catch(ClassNotFoundException cnfe){throw new NoClassDefFoundError(cnfe.getMessage());}
  }

  static Class releaseClass;

}

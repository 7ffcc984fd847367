/*
 * Maps a release element to and from an object holding seven string attributes and an ordered list
 * of Component children. unmarshal copies every attribute from the element and unmarshals each
 * component child in document order. marshal writes the attributes in a fixed order and then the
 * non-null components. validate requires at least one component and checks each one in turn. The
 * add and set methods make this Release the parent of each component they take in.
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

public class Release extends XmlObject {
  public static String _tagName = "release";

  /**
   * The fourth constructor argument marks the attribute as required or implied. Only
   * ServicePackLevel and BuiltInServicePackLevel are declared IMPLIED; the other five are
   * REQUIRED.
   */
  public Attribute Status = new Attribute("Status", "NMTOKEN", "REQUIRED", "");

  public Attribute ServicePackLevel = new Attribute("ServicePackLevel", "NMTOKEN", "IMPLIED", "");

  public Attribute InstallDir = new Attribute("InstallDir", "CDATA", "REQUIRED", "");

  public Attribute BuiltInServicePackLevel = new Attribute("BuiltInServicePackLevel", "NMTOKEN", "IMPLIED", "");

  public Attribute InstallTime = new Attribute("InstallTime", "CDATA", "REQUIRED", "");

  public Attribute InstallSet = new Attribute("InstallSet", "NMTOKEN", "REQUIRED", "");

  public Attribute level = new Attribute("level", "NMTOKEN", "REQUIRED", "");

  /**
   * Holds Component objects in order. setComponent(Component[]) replaces this list object, so an
   * unmodifiable view obtained earlier keeps the old contents.
   */
  protected java.util.ArrayList _objComponent = new ArrayList();

  public String get_TagName() {
    return _tagName;
  }

  public List _getChildren() {
    // The component list is added as one entry, not one entry per component, and only when it is
    // non-empty.
    List list = new ArrayList();
    if (_objComponent != null && _objComponent.size() > 0)
      list.add(_objComponent);
    return list;
  }

  public ErrorList validate(boolean abort) {
    ErrorList errorList = new ErrorList();

    // An empty list is an error naming the Component class, which is cached in componentClass.
    // Otherwise each non-null component is validated in order, and with abort set the method
    // returns as soon as the error list holds anything.
    if (_objComponent.size() == 0) {
      errorList.add(new ElementError(this, componentClass == null ? componentClass = classForName("com.borland.jbuilder.enterprise.ejb.weblogic.registry.Component") : componentClass));
      if (abort)
        return errorList;
    } else {
      ArrayList _componentList = _objComponent;
      Iterator it = _componentList.iterator();
      while (it.hasNext()) {
        Component component_i = (Component) it.next();
        if (component_i != null) {
          errorList.add(component_i.validate(abort));
          if (abort && errorList.size() > 0)
            return errorList;
        }
      }
    }

    return errorList.size() == 0 ? null : errorList;
  }

  public static com.borland.jbuilder.enterprise.ejb.weblogic.registry.Release unmarshal(Element element) {
    if (element == null) return null;

    com.borland.jbuilder.enterprise.ejb.weblogic.registry.Release release = new com.borland.jbuilder.enterprise.ejb.weblogic.registry.Release();
    if (release == null) return null;

    // Each attribute is copied whether or not the element carries it, so an absent optional
    // attribute reaches the object as whatever getAttribute returns.
    release.Status.setValue(element.getAttribute("Status"));
    release.ServicePackLevel.setValue(element.getAttribute("ServicePackLevel"));
    release.InstallDir.setValue(element.getAttribute("InstallDir"));
    release.BuiltInServicePackLevel.setValue(element.getAttribute("BuiltInServicePackLevel"));
    release.InstallTime.setValue(element.getAttribute("InstallTime"));
    release.InstallSet.setValue(element.getAttribute("InstallSet"));
    release.level.setValue(element.getAttribute("level"));

    // Every component child is unmarshalled in document order. addComponent rejects a null result
    // and returns false.
    List collectionComponent = element.getChildren(Component._tagName);
    Iterator it = collectionComponent.iterator();
    while (it.hasNext()) {
      Element objElementComponent = (Element) it.next();
      release.addComponent(Component.unmarshal(objElementComponent));
    }
    return release;
  }

  public Element marshal() {
    Element element = new Element(get_TagName());

    // Attributes are written in this fixed order, which differs from the order unmarshal reads
    // them.
    element.addAttribute(Status.marshal());
    element.addAttribute(ServicePackLevel.marshal());
    element.addAttribute(InstallDir.marshal());
    element.addAttribute(BuiltInServicePackLevel.marshal());
    element.addAttribute(InstallTime.marshal());
    element.addAttribute(InstallSet.marshal());
    element.addAttribute(level.marshal());

    // Null entries, which addComponent(Collection) can let in, are skipped instead of being
    // marshalled.
    ArrayList _componentList = _objComponent;
    Iterator it = _componentList.iterator();
    while (it.hasNext()) {
      Component component_i = (Component) it.next();
      if (component_i != null)
        element.addContent(component_i.marshal());
    }
    return element;
  }

  public void setStatus(String status) {
    this.Status.setValue(status);
  }

  public String getStatus() {
    return this.Status.getValue();
  }

  public void setServicePackLevel(String servicePackLevel) {
    this.ServicePackLevel.setValue(servicePackLevel);
  }

  public String getServicePackLevel() {
    return this.ServicePackLevel.getValue();
  }

  public void setInstallDir(String installDir) {
    this.InstallDir.setValue(installDir);
  }

  public String getInstallDir() {
    return this.InstallDir.getValue();
  }

  public void setBuiltInServicePackLevel(String builtInServicePackLevel) {
    this.BuiltInServicePackLevel.setValue(builtInServicePackLevel);
  }

  public String getBuiltInServicePackLevel() {
    return this.BuiltInServicePackLevel.getValue();
  }

  public void setInstallTime(String installTime) {
    this.InstallTime.setValue(installTime);
  }

  public String getInstallTime() {
    return this.InstallTime.getValue();
  }

  public void setInstallSet(String installSet) {
    this.InstallSet.setValue(installSet);
  }

  public String getInstallSet() {
    return this.InstallSet.getValue();
  }

  public void setLevel(String level) {
    this.level.setValue(level);
  }

  public String getLevel() {
    return this.level.getValue();
  }

  public void clearComponentList() {
    _objComponent.clear();
  }

  public boolean removeComponent(Component component) {
    // Removes only the first entry equal to the argument and reports whether one was found.
    return _objComponent.remove(component);
  }

  public Component removeComponent(int index) {
    return (Component) _objComponent.remove(index);
  }

  /**
   * Assigns this Release as parent to every non-null XmlObject item, then appends all items
   * unchanged, nulls included.
   */
  public boolean addComponent(java.util.Collection collection) {
    if (collection == null)
      return false;
    Object collectionItem;
    for (Iterator it = collection.iterator(); it.hasNext(); ) {
      collectionItem = it.next();
      if (collectionItem != null && collectionItem instanceof XmlObject)
        ((XmlObject) collectionItem)._setParent(this);
    }
    return _objComponent.addAll(collection);
  }

  public boolean addComponent(Component component) {
    if (component == null)
      return false;
    component._setParent(this);
    return _objComponent.add(component);
  }

  public List getComponentList() {
    return Collections.unmodifiableList(_objComponent);
  }

  public boolean isNoComponent() {
    return _objComponent.size() == 0;
  }

  public int getComponentCount() {
    return _objComponent.size();
  }

  /**
   * A null component removes the slot rather than storing null, so later entries move down. For
   * example, [a, b, c] with setComponent(0, null) becomes [b, c].
   */
  public void setComponent(int index, Component component) {
    if (component == null)
      removeComponent(index);
    else {
      _objComponent.set(index, component);
      component._setParent(this);
    }
  }

  public Component getComponent(int index) {
    return (Component) _objComponent.get(index);
  }

  /**
   * A null or empty array clears the existing list in place. Any other array is copied into a new
   * ArrayList and each non-null element gets this Release as its parent.
   */
  public void setComponent(Component[] componentArray) {
    if (componentArray == null || componentArray.length == 0)
      _objComponent.clear();
    else {
      _objComponent = new ArrayList(Arrays.asList(componentArray));
      for (int index = 0; index < componentArray.length; index++) {
        if (componentArray[index] != null)
          ((XmlObject) componentArray[index])._setParent(this);
      }
    }
  }

  /**
   * Builds a new array in list order; the empty typed array only supplies the element type.
   */
  public Component[] getComponent() {
    return (Component[]) _objComponent.toArray(new Component[0]);
  }

  /**
   * Rethrows the checked ClassNotFoundException as NoClassDefFoundError, so validate declares no
   * checked exception.
   */
  static Class classForName(String classname) {
    try{
      return Class.forName(classname);
    }catch(ClassNotFoundException cnfe){throw new NoClassDefFoundError(cnfe.getMessage());}
  }

  static Class componentClass;

}

/*
 * Chooses which accessor handles each bean property. Properties are first matched by name, then by
 * the first registered type their class can be assigned to, and otherwise by a generic accessor.
 * Registered accessors act as templates, and callers always receive a clone. Registering null
 * marks a name or type as ignored instead, and getAccessor then returns null for it. The
 * constructor registers the built-in name and type handlers, and loads the shared Class objects
 * once.
 */
package com.borland.jbuilder.cot.dm.accessors;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

//PropertyAccessorManager: Manages/creates the actual data structures used by
//properties
public class PropertyAccessorManager {
  /**
   * Name matches take priority over every type match.
   */
  HashMap namedAccessors; //maps propertynames to accessors
  /**
   * Parallel to typedAccessors: index k of both lists refers to the same registration.
   */
  ArrayList accessorTypes;
  ArrayList typedAccessors; //maps property types to accessors
  /**
   * Shared by all managers and never handed out directly, only cloned.
   */
  static PropertyAccessor defaultAccessor; //prebuilt accessor cloned when nothing else matches
  /**
   * Properties whose exact type is in this list get no accessor. Unlike the typed lookup, no
   * subclass matching is done here.
   */
  ArrayList ignoredTypes;
  ArrayList ignoredNames;

  /**
   * Returns null for ignored names or types, so callers must check for null before using the
   * result.
   */
  public PropertyAccessor getAccessor(PropertyDescriptor desc) {
    if (ignoredNames.contains(desc.getName()) ||
        ignoredTypes.contains(desc.getPropertyType()))
      return null;
    PropertyAccessor temp;
    if ( (temp = (PropertyAccessor) namedAccessors.get(desc.getName())) == null) {
      Class typeClass = desc.getPropertyType();
      int k = 0;
      // The first registered type that the property class can be assigned to wins, so registration
      // order decides between overlapping types.
      for (Iterator i = accessorTypes.iterator(); i.hasNext(); k++) {
        Class clazz = (Class) i.next();
        if (clazz.isAssignableFrom(typeClass)) {
          temp = (PropertyAccessor) typedAccessors.get(k);
          break;
        }
      }
    }
    // Clones are shallow, so fields such as a complex accessor's manager stay shared with the
    // template.
    return (temp != null) ? (PropertyAccessor) temp.clone() : (PropertyAccessor)
        defaultAccessor.clone();
  }

  public void addAccessor(String propertyName, PropertyAccessor accessor) {
    if (accessor != null)
      namedAccessors.put(propertyName, accessor);
    else
      ignoredNames.add(propertyName);
  }

  public void addAccessor(Class classOfProperty, PropertyAccessor accessor) {
    if (accessor != null) {
      accessorTypes.add(classOfProperty);
      typedAccessors.add(accessor);
    }
    else
      ignoredTypes.add(classOfProperty);
  }

  /**
   * Cached once per JVM and reused by every later manager constructor.
   */
  static Class classType;
  static Class fontType;
  static Class stringArrayType;
  static Class connectionDescriptorType;
  static Class colorType;
  static Class localeType;

  /**
   * Turns a missing class into NoClassDefFoundError, so an absent class fails the constructor.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public PropertyAccessorManager() {
    namedAccessors = new HashMap();
    accessorTypes = new ArrayList();
    typedAccessors = new ArrayList();
    ignoredNames = new ArrayList();
    ignoredTypes = new ArrayList();

    // Bean introspection reports getClass as a "class" property, and this entry excludes it.
    addAccessor("class", null);

    addAccessor(boolean.class, new BooleanAccessor());
    // Each type is loaded only when its cache field is still null.
    addAccessor( (classType != null) ? classType : (classType = loadClass(
        "java.lang.Class")), new ClassAccessor());
    addAccessor( (colorType != null) ? colorType : (colorType = loadClass(
        "java.awt.Color")), new ColorAccessor());
    addAccessor( (fontType != null) ? fontType : (fontType = loadClass(
        "java.awt.Font")), new FontAccessor());
    addAccessor(int.class, new IntAccessor());
    addAccessor( (localeType != null) ? localeType : (localeType =
        loadClass("java.util.Locale")),
                new LocaleAccessor());
    addAccessor( (stringArrayType != null) ? stringArrayType : (stringArrayType =
        loadClass("[Ljava.lang.String;")), new StringArrayAccessor());

    addAccessor( (connectionDescriptorType != null) ?
                connectionDescriptorType :
                (connectionDescriptorType = loadClass(
        "com.borland.dx.sql.dataset.ConnectionDescriptor")),
                new ConnectionDescriptorAccessor(this));

    // These names override the type handlers, so a boolean "visible" property uses VisibleAccessor
    // rather than BooleanAccessor.
    addAccessor("dataType", new DataTypeAccessor());
    addAccessor("promptPassword", new PasswordPromptAccessor());
    addAccessor("visible", new VisibleAccessor());
  }

  static {
    defaultAccessor = new PropertyAccessor();
  }

}

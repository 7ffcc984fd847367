// Stand-in for com.borland.jb.util.BasicBeanInfo of the maker's com.borland.jb.util library, which
// cannot be had: a BeanInfo a subclass describes by tables.
//   beanClass                     the bean's class
//   namedAttributes               { name, value } rows set on the BeanDescriptor
//   propertyDescriptors           one row a property: { name, short description, getter, setter,
//                                 property editor class, expert, hidden, setter parameter type };
//                                 "" or a missing entry takes the default (getX/isX, setX), the
//                                 flags are "true"/"false", the type a name such as "int.class"
//   propertyDescriptorAttributes  by the same position, { name, value, name, value... } set on
//                                 the PropertyDescriptor, or null
//   getDefaultIconResource(kind)  the image resource of an icon kind, beside the bean info class
package com.borland.jb.util;

import java.awt.Image;
import java.beans.*;
import java.lang.reflect.Method;
import java.util.Vector;

public class BasicBeanInfo extends SimpleBeanInfo implements java.io.Serializable {
  protected Class beanClass;
  protected Object[][] namedAttributes;
  protected String[][] propertyDescriptors;
  protected Object[][] propertyDescriptorAttributes;

  public BeanDescriptor getBeanDescriptor() {
    BeanDescriptor bd = new BeanDescriptor(beanClass);
    if (namedAttributes != null) {
      for (int i = 0; i < namedAttributes.length; i++)
        bd.setValue((String) namedAttributes[i][0], namedAttributes[i][1]);
    }
    return bd;
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    if (propertyDescriptors == null) return null;
    Vector list = new Vector();
    for (int i = 0; i < propertyDescriptors.length; i++) {
      String[] row = propertyDescriptors[i];
      try {
        PropertyDescriptor pd = makeProperty(row);
        if (pd == null) continue;
        if (propertyDescriptorAttributes != null && i < propertyDescriptorAttributes.length
            && propertyDescriptorAttributes[i] != null) {
          Object[] attrs = propertyDescriptorAttributes[i];
          for (int j = 0; j + 1 < attrs.length; j += 2) pd.setValue((String) attrs[j], attrs[j + 1]);
        }
        list.addElement(pd);
      }
      catch (IntrospectionException ex) {
        // a row the bean class does not carry is left out
      }
    }
    PropertyDescriptor[] pds = new PropertyDescriptor[list.size()];
    list.copyInto(pds);
    return pds;
  }

  static String entry(String[] row, int i) {
    return i < row.length && row[i] != null && row[i].length() > 0 ? row[i] : null;
  }

  PropertyDescriptor makeProperty(String[] row) throws IntrospectionException {
    String name = row[0];
    String cap = name.substring(0, 1).toUpperCase() + name.substring(1);
    String getterName = entry(row, 2);
    String setterName = entry(row, 3);
    Class type = typeOf(entry(row, 7));
    Method getter = null;
    if (getterName != null) getter = method(getterName, null);
    else {
      getter = method("get" + cap, null);
      if (getter == null) getter = method("is" + cap, null);
    }
    if (type == null && getter != null) type = getter.getReturnType();
    Method setter = null;
    if (setterName == null) setterName = "set" + cap;
    if (type != null) setter = method(setterName, new Class[] { type });
    else setter = methodByName(setterName);
    if (getter == null && setter == null) return null;
    PropertyDescriptor pd = new PropertyDescriptor(name, getter, setter);
    if (entry(row, 1) != null) pd.setShortDescription(row[1]);
    String editor = entry(row, 4);
    if (editor != null) {
      try {
        pd.setPropertyEditorClass(Class.forName(editor, true, getClass().getClassLoader()));
      }
      catch (ClassNotFoundException ex) {
        // The editor is named for the design tool; it may also be looked up by name.
        pd.setValue("propertyEditorClassName", editor);
      }
      catch (LinkageError ex) {
        pd.setValue("propertyEditorClassName", editor);
      }
    }
    pd.setExpert("true".equals(entry(row, 5)));
    pd.setHidden("true".equals(entry(row, 6)));
    return pd;
  }

  Method method(String name, Class[] args) {
    try {
      return beanClass.getMethod(name, args == null ? new Class[0] : args);
    }
    catch (NoSuchMethodException ex) {
      return null;
    }
  }

  Method methodByName(String name) {
    Method[] ms = beanClass.getMethods();
    for (int i = 0; i < ms.length; i++)
      if (ms[i].getName().equals(name) && ms[i].getParameterTypes().length == 1) return ms[i];
    return null;
  }

  static Class typeOf(String name) {
    if (name == null) return null;
    if (name.endsWith(".class")) name = name.substring(0, name.length() - 6);
    if (name.equals("int")) return int.class;
    if (name.equals("char")) return char.class;
    if (name.equals("boolean")) return boolean.class;
    if (name.equals("long")) return long.class;
    if (name.equals("short")) return short.class;
    if (name.equals("byte")) return byte.class;
    if (name.equals("float")) return float.class;
    if (name.equals("double")) return double.class;
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex) {
      return null;
    }
  }

  public Image getIcon(int iconKind) {
    String resource = getDefaultIconResource(iconKind);
    return resource == null ? null : loadImage(resource);
  }

  /** The image resource of an icon kind (BeanInfo.ICON_*), or null for none. */
  protected String getDefaultIconResource(int iconKind) {
    return null;
  }
}

/*
 * Keeps a Class-typed property as its class name in the hint, and turns that name back into a
 * loaded class when read. A null value adds nothing. A name that cannot be loaded reads back as
 * null.
 */
package com.borland.jbuilder.cot.dm.accessors;

import com.fourthpass.runtimejb.ClassLoaderUtil;

//ClassAccessors make sure that any class attributes are retrieved
class ClassAccessor extends PropertyAccessor {
  public Object getHintValue() {
    String className = (String) super.getHintValue();

    if (className != null) {
      try {
        return ClassLoaderUtil.loadClass(className);
      }
      catch (ClassNotFoundException e) {
        // An unloadable class name is treated the same as having no hint.
        return null;
      }
    }
    else
      return null;
  }

  public void addHintValue(Object value) {
    // Only the name is stored, so reading it back depends on the class still being loadable by
    // that name.
    if (value != null)
      super.addHintValue( ( (Class) value).getName());
  }
}

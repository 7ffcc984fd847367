package com.borland.jbuilder.cot.dm.accessors;

import com.fourthpass.runtimejb.ClassLoaderUtil;

import java.lang.reflect.InvocationTargetException;

//ClassAccessors make sure that any class attributes are retrieved
class ClassAccessor extends PropertyAccessor {
  /**
   * For a Class-typed property, the live value is the Class held by the property and is
   * returned as it is.
   */
  protected Object getLiveValue() throws InvocationTargetException,
      IllegalAccessException {
    Object temp = super.getLiveValue();
    return temp;
  }

  public Object getHintValue() {
    String className = (String) super.getHintValue();

    if (className != null) {
      try {
        // An unloadable name is treated as having no hint rather than raising an error.
        return ClassLoaderUtil.loadClass(className);
      }
      catch (ClassNotFoundException e) {
        return null;
      }
    }
    else
      return null;
  }

  public void addHintValue(Object obj) {
    // Stores the class by name, which getHintValue loads back.
    if (obj != null)
      super.addHintValue( ( (Class) obj).getName());
  }
}

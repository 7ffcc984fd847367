/*
 * Handles a property whose value is itself a bean. It does this by giving each of that bean's own
 * properties to a child accessor. setPropertyDescriptor introspects the property type and asks the
 * manager for one accessor per subproperty. Hint-container assignment, resets, hint removal and
 * defaults are then passed on to every non-null child. When a value is written, it is split into
 * subproperty values, and only non-default ones are stored as hints. Subclasses supply
 * getHintValue to rebuild the complex object from the children's hints.
 */
package com.borland.jbuilder.cot.dm.accessors;

import com.borland.jbuilder.cot.CotHintContainer;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class ComplexPropertyAccessor extends PropertyAccessor {
  /**
   * Parallel to accessors: index i of both arrays refers to the same subproperty.
   */
  protected PropertyDescriptor[] subproperties;
  /**
   * An entry is null where the manager ignores that subproperty, so every loop skips nulls.
   */
  protected PropertyAccessor[] accessors;
  protected PropertyAccessorManager accessorManager;

  //Attempts to assemble a hint object from the hints of its subproperties
  public abstract Object getHintValue();

  public void removeHintValue() {
    if (accessors != null) {
      int length = accessors.length;
      for (int i = 0; i < length; ++i)
        if (accessors[i] != null)
          accessors[i].removeHintValue();
    }
  }

  //Distributes the properties of the complex object to the PropertyAccessors
  //managing its subproperties
  public void addHintValue(Object value) {
    // Before setPropertyDescriptor has run, both arrays are null and nothing is stored.
    if (value == null || subproperties == null || accessors == null)
      return;

    int length = subproperties.length;
    for (int i = 0; i < length; ++i) {
      if (accessors[i] == null)
        continue;
      try {
        Object temp = extractSubpropertyValue(subproperties[i], value);
        // Subproperties equal to their default get no hint, which keeps the hint set minimal. A
        // failing getter only skips that one subproperty.
        if (!accessors[i].isDefault(temp))
          accessors[i].addHintValue(temp);
      }
      catch (Exception e) {
      } //exception can be ignored
    }
  }

  public void resetValue(boolean resetLiveInstance) {
    // The parent reset removes this accessor's own hint and may restore the bean's live value. The
    // children then clear their hints and live values the same way.
    super.resetValue(resetLiveInstance);

    if (accessors != null) {
      int length = accessors.length;
      for (int i = 0; i < length; ++i) {
        if (accessors[i] != null)
          accessors[i].resetValue(resetLiveInstance);
      }
    }
  }

  //fills out the default values of the PropertyAccessors managing the
  //subproperties for the complex object
  protected void setSubpropertyDefaults(Object temp) {
    if (accessors != null) {
      int length = accessors.length;
      for (int i = 0; i < length; ++i) {
        if (accessors[i] == null)
          continue;
        try {
          // Each child's default is taken from the matching getter on the given object, not from
          // the child's live instance.
          accessors[i].setDefault(extractSubpropertyValue(subproperties[i], temp));
        }
        catch (Exception e) {
        } //value can't be gotten; exception can be ignored
      }
    }
  }

  /**
   * A write-only subproperty has no read method and yields null.
   */
  protected Object extractSubpropertyValue(PropertyDescriptor descr,
                                           Object temp) throws
      java.lang.reflect.InvocationTargetException,
      IllegalAccessException {
    Method getter = descr.getReadMethod();
    if (getter != null)
      return getter.invoke(temp);
    else
      return null;
  }

  protected void setLiveValue(Object value) throws InvocationTargetException,
      IllegalAccessException {
    super.setLiveValue(value);
    if (accessors != null) {
      int length = accessors.length;
      for (int i = 0; i < length; ++i)
        if (accessors[i] != null) {
          // A child that already has a live instance caches its default from that old instance
          // here, before the instance is replaced below.
          if (accessors[i].getLiveInstance() != null
              ) {
            try {
              accessors[i].getDefault();
            }
            catch (Exception e) {
            } //value can't be gotten; exception can be ignored
          }
          // After the bean holds the new complex value, that value becomes the live instance of
          // every child, so later child reads and writes act on it.
          accessors[i].setLiveInstance(value);
        }
    }
  }

  public void setDefault(Object value) {
    super.setDefault(value);
    // A null default leaves the children's defaults unchanged.
    if (value != null)
      setSubpropertyDefaults(value);
  }

  public void setHintContainer(CotHintContainer hc) {
    super.setHintContainer(hc);
    if (accessors != null) {
      int length = accessors.length;
      for (int i = 0; i < length; ++i)
        if (accessors[i] != null)
          accessors[i].setHintContainer(hc);
    }
  }

  public void setPropertyDescriptor(PropertyDescriptor desc) {
    super.setPropertyDescriptor(desc);
    try {
      // If introspection or any accessor setup throws, the arrays keep whatever state they had
      // reached. A half-filled accessors array still has nulls skipped by the other loops.
      BeanInfo typeInfo = Introspector.getBeanInfo(desc.getPropertyType());
      subproperties = typeInfo.getPropertyDescriptors();
      int length = subproperties.length;
      accessors = new PropertyAccessor[length];
      for (int i = 0; i < length; ++i) {
        accessors[i] = accessorManager.getAccessor(subproperties[i]);
        if (accessors[i] != null)
          accessors[i].setPropertyDescriptor(subproperties[i]);
      }
    }
    catch (Exception e) {
    } //introspection failed; subproperties are left unmanaged
  }

  public ComplexPropertyAccessor(PropertyAccessorManager apm) {
    accessorManager = apm;
  }
}

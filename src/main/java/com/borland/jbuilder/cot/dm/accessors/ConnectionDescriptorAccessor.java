/*
 * Rebuilds a JDataStore-style ConnectionDescriptor from the hints of its subproperties, such as
 * URL, user name, password, driver and password-prompt flag. When the live instance is
 * reinitialized, it first sets child defaults from a blank descriptor. It then writes any hinted
 * descriptor back onto the bean.
 */
package com.borland.jbuilder.cot.dm.accessors;

import com.borland.dx.sql.dataset.ConnectionDescriptor;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

class ConnectionDescriptorAccessor extends ComplexPropertyAccessor {
  ConnectionDescriptorAccessor(PropertyAccessorManager apm) {
    super(apm);
  }

  protected void setLiveInstance(Object instance, boolean reinitializing) {
    // This two-argument override is also reached through the base class's one-argument
    // setLiveInstance, with reinitializing false.
    liveInstance = instance;
    if (reinitializing) {
      // A fresh descriptor gives every child a baseline default, so later isDefault checks compare
      // against blank values rather than the bean's current ones.
      setSubpropertyDefaults(new ConnectionDescriptor(null));
      Object temp = getHintValue();
      if (temp != null) {
        try {
          // Writing through setLiveValue also makes the rebuilt descriptor the live instance of
          // each child.
          setLiveValue(temp);
        }
        catch (Exception e) {
        } //ignore
      }
    }
  }

  public Object getHintValue() {
    if (accessors == null)
      return null;

    HashMap map = new HashMap();
    int length = accessors.length;
    for (int i = 0; i < length; ++i) {
      if (accessors[i] == null)
        continue;
      Object temp = accessors[i].getHintValue();
      if (temp != null)
        map.put(subproperties[i].getName(), temp);
    }

    // With no child hints at all, the property counts as unhinted rather than as an empty
    // descriptor.
    if (map.size() <= 0)
      return null;
    else {
      String url = (String) map.get("connectionURL");
      String userName = (String) map.get("userName");
      String password = (String) map.get("password");
      String driver = (String) map.get("driver");

      Boolean bool = (Boolean) map.get("promptPassword");
      //without a promptPassword hint, prompt when no password is stored
      boolean promptPassword =
          bool != null ? bool.booleanValue() : password == null;
      return new ConnectionDescriptor(url, userName, password, promptPassword,
                                      driver);
    }
  }

  protected Object extractSubpropertyValue(PropertyDescriptor desc,
                                           Object value) throws
      java.lang.reflect.InvocationTargetException,
      IllegalAccessException {
    // The "complete" subproperty is reported as null, so its getter is never invoked.
    if (desc.getName().equals("complete")) {
      return null;
    }
    else {
      return super.extractSubpropertyValue(desc, value);
    }
  }
}

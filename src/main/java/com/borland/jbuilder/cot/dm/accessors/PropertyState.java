/*
 * Links one bean property to the accessor the manager picks for it, giving editor code calls that
 * never throw. The constructor configures the accessor and replays any existing hint onto the live
 * bean. Every call does nothing or returns null when the property is ignored.
 */
package com.borland.jbuilder.cot.dm.accessors;

import com.borland.jbuilder.cot.CotHintContainer;

import java.beans.PropertyDescriptor;

public class PropertyState {
  PropertyDescriptor desc;
  PropertyAccessor accessor;

  public void setLiveInstance(Object instance) {
    if (accessor != null)
      accessor.setLiveInstance(instance);
  }

  public void setDefault(Object value) {
    if (accessor != null)
      accessor.setDefault(value);
  }

  public Object getDefault() {
    try {
      return (accessor != null) ? accessor.getDefault() : null;
    }
    catch (Exception e) {
      return null;
    }
  }

  public void setValue(Object value, boolean setLiveInstance) {
    try {
      if (accessor != null) {
        // Resetting first clears any old hint and may restore the live default. A later value
        // equal to the default then leaves no hint behind.
        accessor.resetValue(setLiveInstance);
        //accessor.resetValue changes the hint value: don't change it back
        if (!accessor.isDefault(value)) {
          accessor.setValue(value, setLiveInstance);
        }
      }
    }
    catch (Exception e) {
    } //ignore it
  }

  public void setValue(Object value) {
    setValue(value, true);
  }

  public Object getValue() {
    try {
      // A hint takes priority over the live value. Any exception yields null.
      return (accessor != null) ? accessor.getValue() : null;
    }
    catch (Exception e) {
      return null;
    }
  }

  public String getPropertyName() {
    return desc.getName();
  }

  public PropertyState(PropertyDescriptor propDesc,
                       CotHintContainer cotBeanEditor, Object liveInstance,
                       PropertyAccessorManager apm) {
    desc = propDesc;
    // May be null when the manager ignores this property name or type.
    accessor = apm.getAccessor(desc);
    if (accessor != null) {
      accessor.setPropertyDescriptor(propDesc);
      accessor.setHintContainer(cotBeanEditor);
      // The descriptor and container must be set before this call, because reinitializing reads
      // the hint through them.
      accessor.setLiveInstance(liveInstance, true);
    }
  }
}

package com.borland.jbuilder.cot.dm.accessors;

import com.borland.jbuilder.cot.CotHint;
import com.borland.jbuilder.cot.CotHintContainer;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

//PropertyAccessors manage data about Bean properties that is relevant when
//designing these properties
public class PropertyAccessor implements Cloneable {
  //Subclasses customize the behavior of PropertyAccessors to give them
  //different semantics for different data types
  protected Method getter, setter;
  /**
   * Hints are looked up by property.getName(), so the descriptor must be set before any hint call.
   */
  protected PropertyDescriptor property;
  protected Object defaultState, liveInstance;
  protected CotHintContainer container;
  /**
   * haveDefault separates "default not read yet" from a default that really is null. checkedHint
   * stops repeated container lookups when no hint exists.
   */
  protected boolean haveDefault = false, checkedHint;
  protected CotHint hint;

  //LiveInstance is an instance of the Bean class.
  protected void setLiveInstance(Object instance, boolean reinitialize) {
    liveInstance = instance;
    Object temp;
    // Only on reinitialisation is an existing hint pushed back into the new live instance.
    if (reinitialize && (temp = getHintValue()) != null) {
      try {
        setLiveValue(temp);
      }
      catch (Exception e) {
      } //if it doesn't apply, it doesn't apply
    }
  }

  protected void setLiveInstance(Object instance) {
    setLiveInstance(instance, false);
  }

  protected Object getLiveInstance() {
    return liveInstance;
  }

  protected void setLiveValue(Object value) throws InvocationTargetException,
      IllegalAccessException {
    if (setter != null && getLiveInstance() != null) {
      try {
        // The default is captured before the first write. Otherwise the default would be read
        // after the overwrite and be the new value.
        if (!haveDefault)
          getDefault();
      }
      catch (Exception e) {
      } //the default can't be gotten; still try to set the value

      setter.invoke(liveInstance, new Object[] {value});
    }
  }

  protected Object getLiveValue() throws InvocationTargetException,
      IllegalAccessException {
    // A missing live instance is reported as IllegalAccessException, which callers catch as "no
    // default".
    if (getLiveInstance() != null)
      return getter.invoke(liveInstance, new Object[] {});
    else
      throw new IllegalAccessException();
    //there is no live version of this object
  }

  protected void setDefault(Object value) {
    defaultState = value;
    haveDefault = true;
  }

  protected Object getDefault() throws InvocationTargetException,
      IllegalAccessException {
    // The default is read lazily from the live value on first use and then kept.
    if (!haveDefault)
      setDefault(getLiveValue());
    return defaultState;
  }

  public boolean isDefault(Object value) {
    //Default generic implementation: compare to default value
    try {
      Object temp = getDefault();
      // Two nulls count as equal. Equality is tried in both directions so either side's equals can
      // match.
      return (value == temp || (value != null && temp != null &&
                                (value.equals(temp) || temp.equals(value))));
    }
    catch (Exception e) { //value does not have default, this is not default
      return false;
    }
  }

  public void resetValue(boolean resetLiveInstance) {
    //Default generic implementation: remove hint
    getHintValue();
    if (hint != null)
      removeHintValue();

    if (resetLiveInstance && getLiveInstance() != null) {
      try {
        setLiveValue(getDefault());
      }
      catch (Exception e) {
      } //can't handle exception really
    }
  }

  public void setPropertyDescriptor(PropertyDescriptor desc) {
    property = desc;
    getter = property.getReadMethod();
    setter = property.getWriteMethod();
  }

  public PropertyDescriptor getPropertyDescriptor() {
    return property;
  }

  public void setHintContainer(CotHintContainer hc) {
    container = hc;
  }

  public void setValue(Object value, boolean setLiveInstance) throws
      InvocationTargetException, IllegalAccessException {
    if (setLiveInstance)
      setLiveValue(value);
    addHintValue(value);
  }

  public Object getValue() throws InvocationTargetException,
      IllegalAccessException {
    Object temp = getHintValue();
    if (temp != null)
      return temp;
    else
      return getLiveValue();
  }

  public Object getHintValue() {
    // Once checked, a missing hint is not looked up again until removeHintValue clears the flag.
    if (container != null && hint == null && !checkedHint) {
      hint = container.getHint(property.getName());
      checkedHint = true;
    }
    return (hint != null) ? hint.getValue() : null;
  }

  public void addHintValue(Object value) {
    //Generic version: just add a hint with a name matching against the property
    try {
      if (container != null && value != null) {
        // Hints are stored as toString() text. Subclasses parse that text back in getHintValue.
        hint = container.addHint(null, false, property.getName(), value.toString());
        checkedHint = true;
      }
    }
    catch (IllegalAccessException e) {}
  }

  public void removeHintValue() {
    //Generic version:
    getHintValue();
    if (hint != null) {
      container.removeHint(hint);
      hint = null;
      checkedHint = false;
    }
  }

  public Object clone() {
    try {
      return super.clone();
    }
    catch (CloneNotSupportedException e) {
      // Not expected, since the class implements Cloneable.
      return null;
    }
  }

  public PropertyAccessor() {
    checkedHint = false;
  }
}

/*
 * Presents one property shared by several selected subcomponents as a single state. Reads come
 * from baseState, the first subcomponent that has a state for the property name. Writes loop over
 * every subcomponent and skip those without a state. isReadOnly is true if any state is read-only,
 * and isDefault is true only if all are default.
 */
package com.borland.jbuilder.designer.inspector;

import com.borland.jbuilder.cmt.CmtProperty;
import com.borland.jbuilder.cmt.CmtPropertySetting;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;

import java.beans.PropertyVetoException;

/**
 * Property state used when multiple objects are selected with overlapping properties.
 * Reads come from the first matching state; writes go to all of them.
 */
class MultiPropertyState implements CmtPropertyState {
  /**
   * Null when no subcomponent has the property; the getters then return null.
   */
  CmtPropertyState baseState;
  CmtSubcomponent[] subcomponents;
  String propertyName;
  CmtProperty property;

  public boolean isPseudoPropertyState() {
    return true;
  }

  public boolean isReadOnly() {
    for (int i = 0; i < subcomponents.length; i++) {
      CmtPropertyState state = subcomponents[i].getPropertyState(propertyName);
      if (state != null) {
        if (state.isReadOnly()) return true;
      }
    }
    return false;
  }

  protected void firePropertyChange(Object o, Object n) {
    for (int i = 0; i < subcomponents.length; i++) {
      subcomponents[i].firePropertyChange(propertyName, o, n);
    }
  }

  /**
   * Fires on every subcomponent with the base value as both the old and the new value.
   */
  public void triggerPropertyChange() {
    Object v = baseState.getValue();
    firePropertyChange(v, v);
  }

  public void reset() {
    for (int i = 0; i < subcomponents.length; i++) {
      CmtPropertyState state = subcomponents[i].getPropertyState(propertyName);
      if (state != null) {
        state.reset();
      }
    }
  }

  public boolean isDefault() {
    for (int i = 0; i < subcomponents.length; i++) {
      CmtPropertyState state = subcomponents[i].getPropertyState(propertyName);
      if (state != null) {
        if (!state.isDefault()) return false;
      }
    }
    return true;
  }

  public void setDefaultValue(Object o) {
  }

  public void setValueSource(String source) {
    for (int i = 0; i < subcomponents.length; i++) {
      CmtPropertyState state = subcomponents[i].getPropertyState(propertyName);
      if (state != null) {
        state.setValueSource(source);
      }
    }
  }

  public String getValueSource() {
    return (baseState == null) ? null : baseState.getValueSource();
  }

  public void setValueText(String value) {
    for (int i = 0; i < subcomponents.length; i++) {
      CmtPropertyState state = subcomponents[i].getPropertyState(propertyName);
      if (state != null) {
        state.setValueText(value);
      }
    }
  }

  public String getValueText() {
    return (baseState == null) ? null : baseState.getValueText();
  }

  /**
   * A veto from one state stops the loop, so states already updated keep the new value and later
   * ones do not get it.
   */
  public void setValue(Object o) throws PropertyVetoException {
    for (int i = 0; i < subcomponents.length; i++) {
      CmtPropertyState state = subcomponents[i].getPropertyState(propertyName);
      if (state != null) {
        state.setValue(o);
      }
    }
  }

  public Object getValue() {
    return (baseState == null) ? null : baseState.getValue();
  }

  public CmtPropertySetting getPropertySetting() {
    return null;
  }

  public CmtProperty getProperty() {
    return property;
  }

  /**
   * The first subcomponent is returned even if it lacks the property; an empty array would throw
   * here.
   */
  public CmtSubcomponent getSubcomponent() {
    // this only addresses the first component
    return subcomponents[0];
  }

  MultiPropertyState(CmtProperty p, CmtSubcomponent[] subs) {
    property = p;
    subcomponents = subs;
    propertyName = p.getName();
    for (int i = 0; i < subs.length; i++) {
      CmtPropertyState state = subs[i].getPropertyState(propertyName);
      if (state != null) {
        baseState = state;
        break;
      }
    }
  }
}

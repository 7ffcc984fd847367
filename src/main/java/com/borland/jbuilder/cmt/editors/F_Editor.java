/*
 * A property editor for Float values built like the Double editor. The difference is that
 * setAsText goes through setValue, so parsing and direct setting share one path that stores the
 * value and fires one event. The Java initialization string adds a float cast in front of the text
 * form.
 */
package com.borland.jbuilder.cmt.editors;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;

/**
 * An implementation of the PropertyEditor interface for Floats.
 */

public class F_Editor implements PropertyEditor {
  private Float value;

  private PropertyChangeListener propertyChangeListener;

  /**
   * Clears the single listener slot whichever listener is passed in.
   */
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeListener = null;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeListener = listener;
  }

  private void firePropertyChange() {
    if (propertyChangeListener != null) {
      propertyChangeListener.propertyChange(
          new PropertyChangeEvent(this, "F_Editor???", null, value));
    }
  }

  public boolean supportsCustomEditor() {
    return false;
  }
  
  public Component getCustomEditor() {
    return null;
  }

  public String[] getTags() {
    return null;
  }

  public void setAsText(String text) throws IllegalArgumentException {
    try {
      // Surrounding whitespace is trimmed first, so " 2.5 " gives 2.5 and fires the same event
      // setValue does.
      setValue(Float.valueOf(text.trim()));
    }
    catch (NumberFormatException e) {
      // The stored value stays unchanged and no event is fired.
      throw new IllegalArgumentException();
    }
  }

  public String getJavaInitializationString() {
    // For 2.5 this gives "(float) 2.5".
    return "(float) " + getAsText();
  }


  public String getAsText() {
    return value != null ? value.toString() : null;
  }

  public void paintValue(Graphics gfx, Rectangle box) {}

  public boolean isPaintable() {
    return false;
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    // Any argument that is neither null nor a Float throws ClassCastException.
    this.value = (Float)value;
    firePropertyChange();
  }

}

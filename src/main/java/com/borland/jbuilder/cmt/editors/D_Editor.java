/*
 * A property editor for Double values that keeps one Double and converts it to and from text.
 * setAsText and setValue both replace the stored value and then notify the single registered
 * listener. The Java initialization string is the same text that getAsText returns.
 */
package com.borland.jbuilder.cmt.editors;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;

/**
 * An implementation of the PropertyEditor interface for Doubles.
 */

public class D_Editor implements PropertyEditor {
  /**
   * The edited value; it stays null until setValue or setAsText stores one.
   */
  private Double value;

  /**
   * Only one listener is held at a time.
   */
  private PropertyChangeListener propertyChangeListener;

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    // Clears the single listener slot whichever listener is passed in.
    propertyChangeListener = null;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    // Replaces any listener registered before.
    propertyChangeListener = listener;
  }

  private void firePropertyChange() {
    // The event carries null as the old value and the current Double as the new one.
    if (propertyChangeListener != null) {
      propertyChangeListener.propertyChange(
          new PropertyChangeEvent(this, "D_Editor???", null, value));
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

  /**
   * Like setValue, this stores the parsed value and fires a property change. Surrounding
   * whitespace is ignored, so " 1.5 " gives 1.5.
   */
  public void setAsText(String text) throws IllegalArgumentException {
    try {
      // If parsing fails, the old value stays and no event is fired.
      value = Double.valueOf(text.trim());
    }
    catch (NumberFormatException e) {
      throw new IllegalArgumentException();
    }
    firePropertyChange();
  }

  public String getJavaInitializationString() {
    // For 1.5 this gives "1.5", and it gives null when no value is set.
    return getAsText();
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
    // Any argument that is neither null nor a Double throws ClassCastException before any event is
    // fired.
    this.value = (Double)value;
    firePropertyChange();
  }

}

/*
 * Minimal PropertyEditor that stores an event handler name as a String, with no custom editor,
 * tags or painting. It keeps a single listener field, and only setValue notifies it; setAsText
 * changes the value without notification.
 */
package com.borland.jbuilder.cmt.jb;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;

/**
 * Property editor that holds an event handler name as plain text.
 */
public class JbEventPropertyEditor implements PropertyEditor {
  private String value;
  private PropertyChangeListener listener;

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    this.listener = null;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    this.listener = listener;
  }

  public boolean supportsCustomEditor() {
    return false;
  }

  private void firePropertyChange() {
    if (listener != null) {
      listener.propertyChange(new PropertyChangeEvent(this,
        "JbEventPropertyEditor???", null, value));
    }
  }

  public Component getCustomEditor() {
    return null;
  }

  public String[] getTags() {
    return null;
  }

  public void setAsText(String text) throws IllegalArgumentException {
    value = text;
  }

  public String getJavaInitializationString() {
    return value;
  }

  public java.lang.String getAsText() {
    return value;
  }

  public void paintValue(Graphics gfx, Rectangle box) {

  }

  public boolean isPaintable() {
    return false;
  }

  public Object getValue() {
    return value;
  }

  /**
   * The cast accepts a String or null; any other object throws ClassCastException before the
   * listener is notified.
   */
  public void setValue(Object O) {
    value = (String) O;
    firePropertyChange();
  }
}

package com.borland.jbuilder.cmt.editors;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyEditor;

/**
 * Editor for a String property that takes one of a fixed set of values. tags and values are
 * parallel arrays: the user picks a tag and the property gets the value at the same index.
 * Without values the tags are the values. A value outside the set is shown as it is.
 */
public class StringTagEditor implements PropertyEditor {

  String[] tags;

  String[] values;

  private String value;

  private PropertyChangeSupport listeners = new PropertyChangeSupport(this);

  public StringTagEditor(String[] tags, String[] values) {
    this.tags = tags;
    // Without values both fields hold the same array, so each tag is its own value.
    this.values = (values != null) ? values : tags;
  }

  public String[] getTags() {
    return tags;
  }

  public void setValue(Object value) {
    Object oldValue = this.value;
    this.value = (value == null) ? null : value.toString();
    // The stored value is always a String or null, so setting an equal value fires nothing.
    listeners.firePropertyChange("value", oldValue, this.value);
  }

  public Object getValue() {
    return value;
  }

  public String getAsText() {
    // The first match wins. A null value skips the search and is shown as null. tags needs an
    // entry for every index of values.
    for (int i = 0; value != null && i < values.length; i++) {
      if (value.equals(values[i]))
        return tags[i];
    }
    return value;
  }

  /** A tag selects its value; any other text is taken as the value itself. */
  public void setAsText(String text) throws IllegalArgumentException {
    for (int i = 0; text != null && i < tags.length; i++) {
      if (text.equals(tags[i])) {
        // values needs an entry for every index of tags.
        setValue(values[i]);
        return;
      }
    }
    // Unmatched text, null included, becomes the value unchanged.
    setValue(text);
  }

  public String getJavaInitializationString() {
    return StringEditor.textToSource(value);
  }

  public boolean isPaintable() {
    return false;
  }

  public void paintValue(Graphics gfx, Rectangle box) {
  }

  public boolean supportsCustomEditor() {
    return false;
  }

  public Component getCustomEditor() {
    return null;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    listeners.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    listeners.removePropertyChangeListener(listener);
  }
}

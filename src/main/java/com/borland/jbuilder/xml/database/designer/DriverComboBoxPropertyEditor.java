/*
 * Edits a driver class name held as a plain string, offering the registry's drivers as a fixed tag
 * list with no custom editor or painting. setValue stores the value's text and notifies the single
 * listener, while setAsText stores without notifying. getJavaInitializationString returns the text
 * wrapped in double quotes as a string literal.
 */
package com.borland.jbuilder.xml.database.designer;

import com.borland.jdbcx.dbregistry.DatabaseRegistry;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;

public class DriverComboBoxPropertyEditor implements PropertyEditor {

  /**
   * Only one listener is held; adding another replaces it.
   */
  private PropertyChangeListener listener;
  private String text;

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    this.listener = null;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    this.listener = listener;
  }

  private void firePropertyChange() {
    if (listener != null)
      listener.propertyChange(new PropertyChangeEvent(this, "???", null, text));
  }

  public boolean supportsCustomEditor() {
    return false;
  }

  public Component getCustomEditor() {
    return null;
  }

  /**
   * Takes column 0 of each registry row and moves the DataStore driver to the front by swapping it
   * with whatever is at index 0. Example: A, B, DataStore becomes DataStore, B, A when i reaches
   * 2.
   */
  public String[] getTags() {
    String[][] tags = DatabaseRegistry.getDriverSampleUrls();
    String[] driverNames = new String[tags.length];
    for (int i = 0; i < tags.length; i++) {
      driverNames[i] = tags[i][0];
      if (driverNames[i].equals("com.borland.datastore.jdbc.DataStoreDriver")) {
        driverNames[i] = driverNames[0];
        driverNames[0] = "com.borland.datastore.jdbc.DataStoreDriver";
      }
    }
    return driverNames;
  }

  public void setAsText(String text) throws IllegalArgumentException {
    this.text = text;
  }

  public String getJavaInitializationString() {
    StringBuffer buf = new StringBuffer();
    // The text goes in between quotes unchanged; a null text yields "null" in quotes.
    buf.append("\"").append(text).append("\"");
    return buf.toString();
  }

  public String getAsText() {
    return text;
  }

  public void paintValue(Graphics gfx, Rectangle box) {
  }

  public boolean isPaintable() {
    return false;
  }

  public Object getValue() {
    return text;
  }

  public void setValue(Object value) {
    // A null value is kept as "" so getAsText never returns null after setValue.
    text = value == null ? "" : value.toString();
    firePropertyChange();
  }
}

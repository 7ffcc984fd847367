package com.borland.jbuilder.cmt.editors;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyEditor;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Editor for String[] properties. The text form is the entries joined by "|", and the custom
 * editor is a StringArrayEditorPanel whose list edits become the value as they are made.
 */
public class StringArrayEditor implements PropertyEditor {

  /** the open custom editor, cleared by the panel when it goes away */
  StringArrayEditorPanel panel;

  String[] value;

  private PropertyChangeSupport listeners = new PropertyChangeSupport(this);

  public StringArrayEditor() {
  }

  /**
   * Java source for the array, for example new String[] {"a", "b"}; a null entry is written as
   * null.
   */
  public static String javaInitializationForArrayOfStrings(String[] array) {
    if (array == null)
      return "null";
    StringBuffer buf = new StringBuffer("new String[] {");
    for (int i = 0; i < array.length; i++) {
      if (i > 0)
        buf.append(", ");
      buf.append(StringEditor.textToSource(array[i]));
    }
    buf.append("}");
    return buf.toString();
  }

  public void setValue(Object value) {
    Object oldValue = this.value;
    this.value = (String[]) value;
    // An open panel shows a null value as an empty list.
    if (panel != null)
      panel.setItems(this.value != null ? this.value : new String[0]);
    // Setting the same array object fires no event, since PropertyChangeSupport skips old and new
    // values that are equal.
    listeners.firePropertyChange("value", oldValue, value);
  }

  public Object getValue() {
    return value;
  }

  public String getAsText() {
    return StringArrayUtil.stringFromArray(value);
  }

  public void setAsText(String text) throws IllegalArgumentException {
    setValue(StringArrayUtil.arrayOfStrings(text, StringArrayUtil.SEPARATOR));
  }

  public String getJavaInitializationString() {
    return javaInitializationForArrayOfStrings(value);
  }

  public String[] getTags() {
    return null;
  }

  public boolean isPaintable() {
    return false;
  }

  public void paintValue(Graphics gfx, Rectangle box) {
  }

  public boolean supportsCustomEditor() {
    return true;
  }

  public Component getCustomEditor() {
    // Each call builds a new panel and replaces the one kept here.
    panel = new StringArrayEditorPanel(this);
    panel.setItems(value != null ? value : new String[0]);
    final StringArrayEditorPanel listPanel = panel;
    // The listener is added after setItems, so loading the items does not rewrite the value. Every
    // later table change rebuilds it.
    panel.tableModel.addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        readItems(listPanel);
      }
    });
    return panel;
  }

  /** The rows of the panel's list become the value. */
  void readItems(StringArrayEditorPanel listPanel) {
    int count = listPanel.tableModel.getRowCount();
    String[] items = new String[count];
    for (int i = 0; i < count; i++) {
      Object item = listPanel.tableModel.getValueAt(i, 0);
      // Empty cells become empty strings, so a value read from the panel holds no null entries.
      items[i] = (item == null) ? "" : item.toString();
    }
    Object oldValue = value;
    // A new array each time, so the change event always fires.
    value = items;
    listeners.firePropertyChange("value", oldValue, value);
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    listeners.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    listeners.removePropertyChangeListener(listener);
  }
}

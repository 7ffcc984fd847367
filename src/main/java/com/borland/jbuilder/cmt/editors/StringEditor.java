package com.borland.jbuilder.cmt.editors;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyEditor;

/**
 * Property editor for String properties. The text shown writes control characters as tags such
 * as <TAB> or hex codes like <1b> (the rules are the ones of MaskEditor), and the initialization
 * source is a Java string literal.
 */
public class StringEditor implements PropertyEditor {

  protected Object value;

  private PropertyChangeSupport listeners = new PropertyChangeSupport(this);

  public StringEditor() {
  }

  /** The string literal for text, or "null" for null. */
  public static String textToSource(String text) {
    return MaskEditor.textToSource(text);
  }

  /** Control characters of rawText written as tags; see MaskEditor.rawTextToDisplay. */
  public static String rawTextToDisplay(String rawText) {
    return MaskEditor.rawTextToDisplay(rawText);
  }

  /** Tags of displayText turned back into characters; see MaskEditor.displayTextToRaw. */
  public static String displayTextToRaw(String displayText) {
    return MaskEditor.displayTextToRaw(displayText);
  }

  public void setValue(Object value) {
    Object oldValue = this.value;
    this.value = value;
    // Setting an equal string fires no event, since PropertyChangeSupport skips equal non-null
    // values.
    listeners.firePropertyChange("value", oldValue, value);
  }

  public Object getValue() {
    return value;
  }

  public String getAsText() {
    // Null stays null rather than becoming empty text. A non-String value is shown through its
    // toString.
    return (value == null) ? null : rawTextToDisplay(value.toString());
  }

  public void setAsText(String text) throws IllegalArgumentException {
    // Display tags are turned back into characters, so typed <TAB> is stored as a tab.
    setValue((text == null) ? null : displayTextToRaw(text));
  }

  public String getJavaInitializationString() {
    // A non-String value is written as the literal of its toString.
    return textToSource((value == null) ? null : value.toString());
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

package com.borland.primetime.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;

import javax.swing.KeyStroke;

public class KeyStrokeEditor implements PropertyEditor {
  PropertyChangeListener propertyChangeListener;
  KeyStrokeEditorPanel customEditor;
  Object value;

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeListener = null;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeListener = listener;
  }

  public boolean supportsCustomEditor() {
    return true;
  }

  public Component getCustomEditor() {
    if (customEditor == null) {
      customEditor = new KeyStrokeEditorPanel(this);
    }
    return customEditor;
  }

  public void removeCustomEditor() {
    customEditor = null;
  }

  public String[] getTags() {
    return null;
  }

  public void setAsText(String text) throws IllegalArgumentException {

  }

  public String getAsText() {
    return KeyStrokeEditorPanel.getKeyStrokeText((KeyStroke) value);
  }

  public String getJavaInitializationString() {
    StringBuffer code = new StringBuffer();
    KeyStroke ks = (KeyStroke) value;
    if (ks.getKeyChar() != '\u0000' && ks.getKeyChar() != java.awt.event.KeyEvent.CHAR_UNDEFINED) {
      code.append("javax.swing.KeyStroke.getKeyStroke('").append(ks.getKeyChar()).append("')");
    }
    else {
      StringBuffer modifiers = new StringBuffer();
      int mask = ks.getModifiers();
      if (mask == 0) {
        modifiers.append("0");
      }
      else {
        if ( (mask & java.awt.event.InputEvent.CTRL_MASK) != 0) {
          modifiers.append("java.awt.event.KeyEvent.CTRL_MASK | ");
        }
        if ( (mask & java.awt.event.InputEvent.ALT_MASK) != 0) {
          modifiers.append("java.awt.event.KeyEvent.ALT_MASK | ");
        }
        if ( (mask & java.awt.event.InputEvent.ALT_GRAPH_MASK) != 0) {
          modifiers.append("java.awt.event.KeyEvent.ALT_GRAPH_MASK | ");
        }
        if ( (mask & java.awt.event.InputEvent.SHIFT_MASK) != 0) {
          modifiers.append("java.awt.event.KeyEvent.SHIFT_MASK | ");
        }
        if ( (mask & java.awt.event.InputEvent.META_MASK) != 0) {
          modifiers.append("java.awt.event.KeyEvent.META_MASK | ");
        }
        if (modifiers.length() > 0) {
          modifiers.setLength(modifiers.length() - 3);
        }
      }
      code.append("javax.swing.KeyStroke.getKeyStroke(");
      code.append(ks.getKeyCode()).append(", ");
      code.append(modifiers.toString());
      code.append(", ").append(ks.isOnKeyRelease() ? "true)" : "false)");
    }
    return code.toString();
  }

  public void paintValue(Graphics gfx, Rectangle box) {

  }

  public boolean isPaintable() {
    return false;
  }

  public Object getValue() {
    if (customEditor != null) {
      customEditor.stopEditing();
      value = customEditor.getKeyStroke();
    }
    return value;
  }

  public void setValue(Object value) {
    this.value = value;
    if (customEditor != null) {
      customEditor.setKeyStroke((KeyStroke) value);
    }
  }
}

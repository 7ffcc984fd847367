package com.borland.jbuilder.cmt.editors;

import com.borland.jbuilder.cmt.CmtPropertyEditor;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.jot.JotSourceFile;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.StringTokenizer;

/**
 * An implementation of the CmtPropertyEditor interface for Dimensions.
 */

public class DimensionEditor implements CmtPropertyEditor {
  /**
   * Null until a value is set; text and source getters then return null.
   */
  private Dimension dimension;

  /**
   * Only one listener is kept; a second add replaces the first.
   */
  private PropertyChangeListener propertyChangeListener;

  private CmtPropertyState propertyState;

  public DimensionEditor() {
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeListener = null;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeListener = listener;
  }

  private void firePropertyChange() {
    if (propertyChangeListener != null) {
      propertyChangeListener.propertyChange(
          new PropertyChangeEvent(this, "???", null, dimension));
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
   * Parses text of the form "width, height".
   * @param str String
   */
  public void setAsText(String str) throws IllegalArgumentException {
    StringTokenizer tokens = new StringTokenizer(str, ",");
    String[] stringTokens = new String[tokens.countTokens()];
    int i = 0;
    while (tokens.hasMoreTokens()) {
      stringTokens[i++] = tokens.nextToken().trim();
    }
    // Empty tokens are skipped by StringTokenizer, so "640,,480" still counts as two.
    if (i != 2) {
      throw new IllegalArgumentException();
    }
    else {
      try {
        // Parsing sets the field directly and then fires a property change, like setValue.
        dimension = new Dimension(Integer.parseInt(stringTokens[0]), Integer.parseInt(stringTokens[1]));
        firePropertyChange();
      }
      catch (NumberFormatException exception) {
        throw new IllegalArgumentException();
      }
    }
  }

  public String getJavaInitializationString() {
    if (dimension == null) {
      return null;
    }
    else {
      // Without a property state no import is added, yet the simple name is still emitted.
      if (propertyState != null) {
        // By adding an import statement to the CU which declares this bean's class,
        // we can use the simpleName in the initialization instead of a fully
        // qualified name
        ((JotSourceFile)propertyState.getSubcomponent().getOuterComponent().getFile()).addImport("java.awt.Dimension");
      }
      return "new Dimension(" + dimension.width + ", " + dimension.height + ")";
    }
  }

  public String getAsText() {
    if (dimension == null) {
      return null;
    }
    else {
      StringBuffer buffer = new StringBuffer();
      buffer.append(dimension.width).append(", ").append(dimension.height);
      return buffer.toString();
    }
  }

  public void paintValue(Graphics gfx, Rectangle box) {}

  public boolean isPaintable() {
    return false;
  }

  public Object getValue() {
    return dimension;
  }

  /**
   * A non-Dimension argument throws ClassCastException; null clears the value.
   */
  public void setValue(Object d) {
    dimension = (Dimension)d;
    firePropertyChange();
  }
  
  /**
   * Sets the property state for the property this editor is editing.
   * @param propertyState An instance of <code>CmtPropertyState</code> for the
   * property this editor is editing.
   */
  public void setPropertyState(CmtPropertyState propertyState) {
    this.propertyState = propertyState;
  }
}

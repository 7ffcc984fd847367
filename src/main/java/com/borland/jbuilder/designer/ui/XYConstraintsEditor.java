package com.borland.jbuilder.designer.ui;

import com.borland.jbcl.layout.XYConstraints;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyEditor;
import java.util.StringTokenizer;

/**
 * Property editor for the XYConstraints of a component in an XYLayout. The text is
 * "x, y, width, height", where -1 for width or height means the preferred size; the source is
 * new XYConstraints(x, y, width, height).
 */
public class XYConstraintsEditor implements PropertyEditor {

  private XYConstraints constraints;

  private PropertyChangeSupport listeners = new PropertyChangeSupport(this);

  public XYConstraintsEditor() {
  }

  public void setValue(Object value) {
    Object old = constraints;
    constraints = (XYConstraints) value;
    // PropertyChangeSupport fires nothing when old and new are equal and non-null, so setting an
    // equal value is silent.
    listeners.firePropertyChange("<Bconstraints>", old, constraints);
  }

  public Object getValue() {
    return constraints;
  }

  public String getAsText() {
    if (constraints == null)
      return "";
    return constraints.getX() + ", " + constraints.getY() + ", " + constraints.getWidth() + ", "
        + constraints.getHeight();
  }

  /** Four whole numbers separated by commas. */
  public void setAsText(String text) throws IllegalArgumentException {
    if (text == null)
      throw new IllegalArgumentException();
    // Spaces around the numbers are trimmed below. Empty fields are skipped by StringTokenizer, so
    // "1,,2,3" counts three tokens and is rejected.
    StringTokenizer st = new StringTokenizer(text, ",");
    if (st.countTokens() != 4)
      throw new IllegalArgumentException(text);
    int[] v = new int[4];
    try {
      for (int i = 0; i < 4; i++)
        v[i] = Integer.parseInt(st.nextToken().trim());
    }
    catch (NumberFormatException e) {
      // The text that failed to parse is put in the exception, so callers handle only
      // IllegalArgumentException.
      throw new IllegalArgumentException(text);
    }
    setValue(new XYConstraints(v[0], v[1], v[2], v[3]));
  }

  public String getJavaInitializationString() {
    // No value gives the no-argument constructor, while getAsText gives "".
    if (constraints == null)
      return "new XYConstraints()";
    // For example, 10, 20, -1, -1 becomes new XYConstraints(10, 20, -1, -1).
    return "new XYConstraints(" + getAsText() + ")";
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

/*
 * Edits a java.awt.Point as the text "x, y" or as a constructor expression for source. setAsText
 * and setValue both replace the stored point and notify the single registered listener. The text
 * form from getAsText parses back to the same point.
 */
package com.borland.jbuilder.cmt.editors;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.util.StringTokenizer;

public class PointEditor implements PropertyEditor {

  private Point point;

  //--------------------------------------------------
  // PropertyChangeListener event firing methods
  //--------------------------------------------------
  private PropertyChangeListener propertyChangeListener;

  /**
   * Only one listener is kept, and removing clears it whatever listener is passed.
   */
  public void removePropertyChangeListener(PropertyChangeListener l) {
    propertyChangeListener = null;
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    propertyChangeListener = l;
  }

  private void firePropertyChange() {
    if (propertyChangeListener != null) {
      propertyChangeListener.propertyChange(new PropertyChangeEvent(this, "PointEditor???", null, point));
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
    // Empty fields are dropped by StringTokenizer, so "3,,4" still yields the two tokens 3 and 4.
    StringTokenizer st = new StringTokenizer(text, ",");
    String[] strings = new String[st.countTokens()];
    for (int i = 0; st.hasMoreTokens(); i++) {
      strings[i] = st.nextToken().trim();
    }

    // Exactly two values (x and y) are expected
    if (strings.length != 2) {
      throw new java.lang.IllegalArgumentException();
    }

    // "3, 4" gives Point(3, 4). A non-integer such as "3.5" raises NumberFormatException, which is
    // reported as IllegalArgumentException.
    try {
      point = new Point(Integer.parseInt(strings[0]), Integer.parseInt(strings[1]));
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException();
    }
    firePropertyChange();
  }

  public String getJavaInitializationString() {
    // With no point set, source and text are both null.
    if (point == null) {
      return null;
    }
    return "new Point(" + point.x + ", " + point.y + ")";
  }

  public String getAsText() {
    if (point == null) {
      return null;
    }
    return point.x + ", " + point.y;
  }

  public void paintValue(Graphics gfx, Rectangle box) {}

  public boolean isPaintable() {
    return false; //We won't be drawing "value as String"
  }

  public Object getValue() {
    return point;
  }

  public void setValue(Object value) {
    // Any non-Point value throws ClassCastException. null is accepted and later gives null text.
    point = (Point)value;
    // notify the listener of the new value
    firePropertyChange();
  }
}

/*
 * Provides the small handle component the designer shows around a selection, together with the
 * rectangle it belongs to. The rectangle is held in absolute coordinates as a location plus a
 * dimension, and the dimension may be negative while dragging. getNibBounds turns that rectangle
 * into a normal positive rectangle relative to parentLocation. resizeAction either passes a drag
 * step to an attached LayoutAssistant or moves the rectangle itself, shows a temporary outline and
 * returns the status text.
 */
package com.borland.jbuilder.designer.ui;

import com.borland.primetime.util.Strings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;

public class SelectNib extends JComponent {
  /**
   * When this is set, resizeAction hands the whole resize over to it and leaves the rectangle
   * untouched here.
   */
  LayoutAssistant layoutAssistant;
  Dimension rectangleDimension;
  public Point parentLocation;
  Point rectangleLocation;
  public Object target;
  boolean selectable = true;
  /**
   * The constructor sets type to -1. resizeAction passes type on to
   * DesignView.adjustPositionForNib, which uses it to decide how the delta changes the rectangle.
   */
  public int use;
  public int type;

  public static Color COLOR_DEFAULT = Color.black;
  public static Color COLOR_SPECIAL;
  public static Color COLOR_DISABLED = Color.gray;


  static {
    COLOR_SPECIAL = new Color(0, 0, 192);
  }

  public String toString() {
    return "SelectNib[type=" + type + ",target=" + target + "]";
  }

  /**
   * fill3DRect with raised=true gives a bevelled block in the background colour. The colour is one
   * of the COLOR_ constants set by the constructor or by callers.
   */
  protected void paintComponent(Graphics g) {
    Dimension size = getSize();
    g.setColor(getBackground());
    g.fill3DRect(0, 0, size.width, size.height, true);
  }

  public boolean isSelectable() {
    return selectable;
  }

  public void setSelectable(boolean aSelectable) {
    selectable = aSelectable;
  }

  public Dimension getRectangleDimension() {
    return rectangleDimension;
  }

  public void setRectangleDimension(Dimension aRectangleDimension) {
    rectangleDimension = aRectangleDimension;
  }

  public Point getRectangleLocation() {
    return rectangleLocation;
  }

  public void setRectangleLocation(Point aRectangleLocation) {
    rectangleLocation = aRectangleLocation;
  }

  public LayoutAssistant getLayoutAssistant() {
    return layoutAssistant;
  }

  public void setLayoutAssistant(LayoutAssistant anAssistant) {
    layoutAssistant = anAssistant;
  }

  /**
   * The returned string is the status text; the assistant path returns whatever the assistant
   * produces. On the local path the rectangle's location and dimension objects are changed in
   * place, and the outline is then drawn from those updated objects.
   */
  public String resizeAction(Point rectangleDelta, DesignView designView) {
    if (layoutAssistant != null) {
      return layoutAssistant.resizeAction(rectangleDelta, designView, this);
    }
    DesignView.adjustPositionForNib(rectangleLocation, rectangleDimension, rectangleDelta, type);
    designView.getTempComponent().show(0, rectangleLocation, rectangleDimension, 2);
    return
        Strings.format(UiStrings.getString(38), new String[] {Integer.toString(rectangleDimension.width), Integer.toString(rectangleDimension.height)});
  }

  /**
   * Example: location (50,40), parentLocation (10,10), dimension (-20,30). This gives left 40, top
   * 30, then left 40-20=20 and width 20. The result is (20,30,20,30): a drag past the opposite
   * edge still yields positive width and height. parentLocation, rectangleLocation and
   * rectangleDimension must all be set before this is called.
   */
  public Rectangle getNibBounds() {
    int left = rectangleLocation.x - parentLocation.x;
    int top = rectangleLocation.y - parentLocation.y;
    int right = rectangleDimension.width;
    int bottom = rectangleDimension.height;
    if (rectangleDimension.width < 0) {
      left += rectangleDimension.width;
      right = -rectangleDimension.width;
    }
    if (rectangleDimension.height < 0) {
      top += rectangleDimension.height;
      bottom = -rectangleDimension.height;
    }
    return new Rectangle(left, top, right, bottom);
  }

  /**
   * The handle starts hidden, disabled and 5x5 with type -1. It is package-private, so only code
   * in this package creates handles.
   */
  SelectNib() {
    setBackground(COLOR_DEFAULT);
    setVisible(false);
    setSize(5, 5);
    setEnabled(false);
    type = -1;
    use = 0;
  }

}

// Stand-in for com.borland.jbcl.layout.XYLayout of the maker's com.borland.jbcl library, which
// cannot be had: places each component at the position and size of its XYConstraints.
package com.borland.jbcl.layout;

import java.awt.*;
import java.util.Hashtable;

public class XYLayout implements LayoutManager2, java.io.Serializable {
  int width;
  int height;
  Hashtable info = new Hashtable();
  static final XYConstraints defaultConstraints = new XYConstraints();

  public XYLayout() {
  }

  /** width and height, when above 0, give the container's preferred size. */
  public XYLayout(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public int getWidth() { return width; }
  public void setWidth(int width) { this.width = width; }
  public int getHeight() { return height; }
  public void setHeight(int height) { this.height = height; }

  public String toString() {
    return "XYLayout[width=" + width + ",height=" + height + "]";
  }

  public void addLayoutComponent(String name, Component component) {
  }

  public void addLayoutComponent(Component component, Object constraints) {
    if (constraints instanceof XYConstraints)
      info.put(component, ((XYConstraints) constraints).clone());
  }

  public void removeLayoutComponent(Component component) {
    info.remove(component);
  }

  public XYConstraints getConstraints(Component component) {
    XYConstraints c = (XYConstraints) info.get(component);
    return c != null ? c : defaultConstraints;
  }

  public Dimension preferredLayoutSize(Container target) {
    return getLayoutSize(target, true);
  }

  public Dimension minimumLayoutSize(Container target) {
    return getLayoutSize(target, false);
  }

  public Dimension maximumLayoutSize(Container target) {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  public float getLayoutAlignmentX(Container target) { return 0.5f; }
  public float getLayoutAlignmentY(Container target) { return 0.5f; }

  public void invalidateLayout(Container target) {
  }

  Dimension getLayoutSize(Container target, boolean preferred) {
    Dimension dim = new Dimension(0, 0);
    if (width > 0 && height > 0) {
      dim.width = width;
      dim.height = height;
    } else {
      for (int i = 0; i < target.getComponentCount(); i++) {
        Component c = target.getComponent(i);
        if (!c.isVisible()) continue;
        Rectangle r = getComponentBounds(c, preferred);
        dim.width = Math.max(dim.width, r.x + r.width);
        dim.height = Math.max(dim.height, r.y + r.height);
      }
      if (width > 0) dim.width = width;
      if (height > 0) dim.height = height;
    }
    Insets insets = target.getInsets();
    dim.width += insets.left + insets.right;
    dim.height += insets.top + insets.bottom;
    return dim;
  }

  Rectangle getComponentBounds(Component component, boolean preferred) {
    XYConstraints c = getConstraints(component);
    Rectangle r = new Rectangle(c.x, c.y, c.width, c.height);
    if (r.width <= 0 || r.height <= 0) {
      Dimension d = preferred ? component.getPreferredSize() : component.getMinimumSize();
      if (r.width <= 0) r.width = d.width;
      if (r.height <= 0) r.height = d.height;
    }
    return r;
  }

  public void layoutContainer(Container target) {
    Insets insets = target.getInsets();
    for (int i = 0; i < target.getComponentCount(); i++) {
      Component c = target.getComponent(i);
      if (!c.isVisible()) continue;
      Rectangle r = getComponentBounds(c, true);
      c.setBounds(insets.left + r.x, insets.top + r.y, r.width, r.height);
    }
  }
}

// Stand-in for com.borland.jbcl.layout.XYConstraints of the maker's com.borland.jbcl library,
// which cannot be had: the position and size XYLayout places a component at.
package com.borland.jbcl.layout;

public class XYConstraints implements Cloneable, java.io.Serializable {
  int x, y, width, height;

  public XYConstraints() {
    this(0, 0, -1, -1);
  }

  /** A width or height of -1 (or below) stands for the component's preferred size. */
  public XYConstraints(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public int getX() { return x; }
  public void setX(int x) { this.x = x; }
  public int getY() { return y; }
  public void setY(int y) { this.y = y; }
  public int getWidth() { return width; }
  public void setWidth(int width) { this.width = width; }
  public int getHeight() { return height; }
  public void setHeight(int height) { this.height = height; }

  public int hashCode() {
    return x ^ (y * 37) ^ (width * 43) ^ (height * 47);
  }

  public boolean equals(Object o) {
    if (!(o instanceof XYConstraints)) return false;
    XYConstraints c = (XYConstraints) o;
    return c.x == x && c.y == y && c.width == width && c.height == height;
  }

  public Object clone() {
    return new XYConstraints(x, y, width, height);
  }

  public String toString() {
    return "XYConstraints[" + x + "," + y + "," + width + "," + height + "]";
  }
}

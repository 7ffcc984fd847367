package com.borland.primetime.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * The vertical counterpart of FlowLayout: components are placed top to bottom at their preferred
 * heights and flow into a new column when the container is too short. With horizontalFill the
 * components of a column take its full width (the container's when there is one column); with
 * verticalFill the last component of a column takes the height left over.
 */
public class VerticalFlowLayout implements LayoutManager, java.io.Serializable {
  /**
   * Alignment of a column's components within the free height; ignored when verticalFill is on.
   */
  public static final int TOP = 0;
  public static final int MIDDLE = 1;
  public static final int BOTTOM = 2;

  private int alignment;
  private int hgap;
  private int vgap;
  private boolean horizontalFill;
  private boolean verticalFill;

  /**
   * Components are read from the container at each layout, so no per-component state is kept.
   */
  public void addLayoutComponent(String name, Component comp) {}

  public void removeLayoutComponent(Component comp) {}

  /**
   * One column holding every visible component.
   */
  public Dimension preferredLayoutSize(Container target) {
    return layoutSize(target, true);
  }

  public Dimension minimumLayoutSize(Container target) {
    return layoutSize(target, false);
  }

  /**
   * Width is the widest component. Height is the summed heights with vgap between them, plus
   * insets and a gap on both outer sides. Example: heights 30 and 40, vgap 5, no insets: 30 + 5 +
   * 40 + 5 * 2 = 85.
   */
  private Dimension layoutSize(Container target, boolean preferred) {
    synchronized (target.getTreeLock()) {
      Dimension dim = new Dimension(0, 0);
      boolean first = true;
      for (int i = 0; i < target.getComponentCount(); i++) {
        Component m = target.getComponent(i);
        if (m.isVisible()) {
          Dimension d = preferred ? m.getPreferredSize() : m.getMinimumSize();
          dim.width = Math.max(dim.width, d.width);
          if (!first) {
            dim.height += vgap;
          }
          dim.height += d.height;
          first = false;
        }
      }
      Insets insets = target.getInsets();
      dim.width += insets.left + insets.right + hgap * 2;
      dim.height += insets.top + insets.bottom + vgap * 2;
      return dim;
    }
  }

  private void placeColumn(Container target, int x, int width, int y, int height, int start, int end, int usedHeight) {
    // free is negative when the column overflows; MIDDLE and BOTTOM then shift it up by half or
    // all of that amount.
    int free = height - usedHeight;
    if (!verticalFill) {
      if (alignment == MIDDLE) {
        y += free / 2;
      }
      else if (alignment == BOTTOM) {
        y += free;
      }
    }
    for (int i = start; i < end; i++) {
      Component m = target.getComponent(i);
      if (m.isVisible()) {
        Dimension d = m.getPreferredSize();
        int w = horizontalFill ? width : d.width;
        int h = d.height;
        // Only the last visible component of the column takes the leftover height.
        if (verticalFill && i == lastVisible(target, start, end)) {
          // When the column overflows, the last component is never shrunk below its preferred
          // height.
          h += Math.max(0, free);
        }
        m.setBounds(x, y, w, h);
        y += h + vgap;
      }
    }
  }

  private int lastVisible(Container target, int start, int end) {
    for (int i = end - 1; i >= start; i--) {
      if (target.getComponent(i).isVisible()) {
        return i;
      }
    }
    return -1;
  }

  public void layoutContainer(Container target) {
    synchronized (target.getTreeLock()) {
      Insets insets = target.getInsets();
      // Room left for components after the insets and one gap on each side.
      int maxHeight = target.getHeight() - (insets.top + insets.bottom + vgap * 2);
      int fullWidth = target.getWidth() - (insets.left + insets.right + hgap * 2);
      int count = target.getComponentCount();
      int x = insets.left + hgap;
      int top = insets.top + vgap;
      int colWidth = 0;
      int colHeight = 0;
      int start = 0;
      // A first pass finds the columns so that a single column can take the full width.
      java.util.ArrayList breaks = new java.util.ArrayList();
      for (int i = 0; i < count; i++) {
        Component m = target.getComponent(i);
        if (m.isVisible()) {
          Dimension d = m.getPreferredSize();
          // A column breaks before a component that would pass maxHeight, never before its first
          // one, so an oversized component still gets a column. With verticalFill everything stays
          // in one column. Example: maxHeight 190, vgap 5, heights 80: running heights 80, 165,
          // then 250 breaks.
          if (colHeight > 0 && colHeight + vgap + d.height > maxHeight && !verticalFill) {
            breaks.add(new Integer(i));
            colHeight = 0;
          }
          colHeight += (colHeight > 0 ? vgap : 0) + d.height;
        }
      }
      // The closing break ends the last column; a single break in all means a single column.
      breaks.add(new Integer(count));
      boolean single = breaks.size() == 1;
      for (int b = 0; b < breaks.size(); b++) {
        int end = ((Integer)breaks.get(b)).intValue();
        colWidth = 0;
        colHeight = 0;
        for (int i = start; i < end; i++) {
          Component m = target.getComponent(i);
          if (m.isVisible()) {
            Dimension d = m.getPreferredSize();
            colWidth = Math.max(colWidth, d.width);
            colHeight += (colHeight > 0 ? vgap : 0) + d.height;
          }
        }
        // Only a single column takes the full width; every other column takes its widest
        // component's width.
        placeColumn(target, x, single ? fullWidth : colWidth, top, maxHeight, start, end, colHeight);
        x += colWidth + hgap;
        start = end;
      }
    }
  }

  public String toString() {
    return getClass().getName() + "[hgap=" + hgap + ",vgap=" + vgap + ",alignment=" + alignment + ",hfill="
        + horizontalFill + ",vfill=" + verticalFill + "]";
  }

  public VerticalFlowLayout(int alignment, int hgap, int vgap, boolean horizontalFill, boolean verticalFill) {
    this.alignment = alignment;
    this.hgap = hgap;
    this.vgap = vgap;
    this.horizontalFill = horizontalFill;
    this.verticalFill = verticalFill;
  }

}

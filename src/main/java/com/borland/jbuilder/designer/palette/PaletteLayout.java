package com.borland.jbuilder.designer.palette;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * The PaletteLayout class implements a modified FlowLayout
 * layout manager for the palette.  PaletteLayout handles
 * dynamic layout by wrapping to the next line when beans
 * no longer fit.
 */
public class PaletteLayout extends FlowLayout {

   public int firstVisible = 0;

  /**
   * Lays out a palette container
   */
  public void layoutContainer(Container target) {
    int hgap = getHgap();
    int vgap = getVgap();
    int justification = getAlignment();

    Insets insets = target.getInsets();
    int left = insets.left + hgap;
    int top = insets.top + vgap;
    Dimension rowSize = target.getSize();
    Dimension componentSize;
    int rowWidth = 0;
    int rowHeight = 0;
    int first = 0, count = target.getComponentCount();
    // The usable width excludes the insets and one hgap on each side.
    int width = rowSize.width - (insets.left + insets.right + 2 * hgap);

    // Place the components in the palette
    for (int i = 0; i  < count; i++) {
      Component component = target.getComponent(i);

      // Check with the current line (row) to see if we'll have room
      if (component.isVisible()) {
        componentSize = component.getPreferredSize();
        component.setSize(componentSize.width, componentSize.height);

        // Fit it to a new row
        if ((rowWidth != 0) && ((rowWidth + componentSize.width) > width)) {
          // The slack passed on is the unused width, which is used for alignment.
          layoutRow(target, left, top, width - rowWidth,
          rowHeight, first, i);
          rowWidth = componentSize.width;
          // Rows are spaced by the tallest component plus vgap plus a further 50 pixels.
          top += vgap + rowHeight + 50;
          rowHeight = componentSize.height;
          first = i;
        }

        // Add it to the current row
        else {
          // hgap goes between components only, not before the first one in a row.
          if (rowWidth > 0) rowWidth += hgap;

          rowWidth += componentSize.width;
          rowHeight = Math.max(rowHeight, componentSize.height);
        }
      }
    }
    // The last row gets the remaining components, up to count.
    layoutRow(target, left, top, width - rowWidth, rowHeight,
    first, count);
  }

  private void layoutRow(Container target, int left, int top,
  int slack, int rowHeight, int left_index, int right_index)
  {
    int hgap = getHgap();
    int vgap = getVgap();
    int x = left;
    int y;
    
    Component comp;

    // LEADING and TRAILING match no case here and are placed as LEFT.
    switch (getAlignment()) {
      case LEFT:
        break;

      case CENTER:
        x += slack / 2;
        break;

      case RIGHT:
        x += slack;
        break;
    }

    for (int i = left_index; i < right_index; i++) {
      comp = target.getComponent(i);

      if (comp.isVisible()) {
        // Each component is centred vertically within its row height.
        y = top + (rowHeight - comp.getSize().height) / 2;
        comp.setLocation(x, y);
        x += hgap + comp.getSize().width;
      }
    }
  }

  public PaletteLayout(int align, int hgap, int vgap) {
    super(align, hgap, vgap);
  }

  public PaletteLayout(int align) {
    this(align, 5, 5);
  }

  public PaletteLayout() {
    // 1 is FlowLayout.CENTER.
    this(1, 5, 5);
  }
}

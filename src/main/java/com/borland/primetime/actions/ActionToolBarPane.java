package com.borland.primetime.actions;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A pane of tool bars, one ActionToolBar for each of its groups, all sharing the pane's source.
 * The tool bars are laid out left to right and wrap onto further rows when the pane is too narrow.
 */
public class ActionToolBarPane extends JPanel {
  protected Object source;

  public Object getSource() {
    return source;
  }

  protected ActionToolBar createToolBar(ActionGroup group) {
    return new ActionToolBar(source, group);
  }

  public void addGroup(ActionGroup group) {
    add(createToolBar(group));
    revalidate();
    repaint();
  }

  public void addGroup(int position, ActionGroup group) {
    // The position is clamped to 0 through the bar count; a larger value appends.
    add(createToolBar(group), Math.max(0, Math.min(position, getComponentCount())));
    revalidate();
    repaint();
  }

  public void removeGroup(ActionGroup group) {
    Component[] bars = getComponents();
    for (int i = 0; i < bars.length; i++) {
      // Bars are matched by identity, and every bar showing the group is removed.
      if (bars[i] instanceof ActionToolBar && ((ActionToolBar)bars[i]).getGroup() == group) {
        remove(bars[i]);
      }
    }
    revalidate();
    repaint();
  }

  /**
   * Rows of tool bars at their preferred sizes; the preferred height is that of the rows needed
   * at the pane's current width.
   */
  static class WrapLayout implements LayoutManager {
    static final int GAP = 2;

    /**
     * Components are read from the parent at layout time, so nothing is tracked here.
     */
    public void addLayoutComponent(String name, Component comp) {}

    public void removeLayoutComponent(Component comp) {}

    private Dimension layout(Container parent, boolean apply) {
      Insets in = parent.getInsets();
      int width = parent.getWidth() - in.left - in.right;
      // Before the pane has a width, every bar goes on one row.
      if (width <= 0) {
        width = Integer.MAX_VALUE;
      }
      int x = 0;
      int y = 0;
      int rowHeight = 0;
      int maxWidth = 0;
      Component[] comps = parent.getComponents();
      for (int i = 0; i < comps.length; i++) {
        if (!comps[i].isVisible()) {
          continue;
        }
        Dimension d = comps[i].getPreferredSize();
        // A bar wraps only when it is not first in its row, so a bar wider than the pane gets a
        // row of its own, cut to the pane's width.
        if (x > 0 && x + d.width > width) {
          y += rowHeight + GAP;
          x = 0;
          rowHeight = 0;
        }
        int w = Math.min(d.width, width);
        if (apply) {
          comps[i].setBounds(in.left + x, in.top + y, w, d.height);
        }
        x += w + GAP;
        rowHeight = Math.max(rowHeight, d.height);
        // x - GAP leaves out the gap after the last bar.
        maxWidth = Math.max(maxWidth, x - GAP);
      }
      // Two 100x24 and 80x24 bars in a pane 150 wide: the second wraps, giving 100 by 24 + 2 + 24
      // = 50, plus insets.
      return new Dimension(maxWidth + in.left + in.right, y + rowHeight + in.top + in.bottom);
    }

    public Dimension preferredLayoutSize(Container parent) {
      return layout(parent, false);
    }

    public Dimension minimumLayoutSize(Container parent) {
      // A minimum width of 0 lets the pane narrow freely, with the bars wrapping instead.
      Dimension d = layout(parent, false);
      d.width = 0;
      return d;
    }

    public void layoutContainer(Container parent) {
      layout(parent, true);
    }
  }

  public ActionToolBarPane(Object source) {
    super(new WrapLayout());
    this.source = source;
  }
}

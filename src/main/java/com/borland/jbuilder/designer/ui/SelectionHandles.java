/*
 * Keeps a pool of Canvas strips in a container that outline selected areas with four edge bars
 * each. Selection i uses handles 4i to 4i+3. ensureCapacity grows the pool and adds new strips,
 * hidden and disabled, at index 0 of the container, and placeHandles then positions and shows
 * them.
 */
package com.borland.jbuilder.designer.ui;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.SystemColor;

class SelectionHandles
{
  Container container;
  Component[] handles;

  static final int INITIAL_CAPACITY = 1;

  boolean isShown() {
    return handles[0].isVisible();
  }

  void hideHandles() {
    for (int i = 0; i < handles.length; i++)
      handles[i].setVisible(false);
  }

  // places the four edge handles (top, bottom, left, right) of selection i
  void placeHandles(int i, Point loc, Dimension dim, int hthick)
  {
    ensureCapacity(i+1);
    int j = i * 4;

    int hx = loc.x;
    int hy = loc.y;
    int hw = dim.width;
    int hh = dim.height;

    // normalize negative sizes
    if (hw < 0) {
      hx += hw;
      hw = -hw;
    }
    if (hh < 0) {
      hy += hh;
      hh = - hh;
    }
    if (j < handles.length) { // sanity check

      // hthick is doubled and halves of it are used. With hthick 3 and height 40, the top bar is 3
      // tall. For a height of 6 or less, only the top bar is drawn, 6 tall.
      hthick *= 2;
      int realhthick = hh > hthick ? hthick / 2 : hthick;

      handles[j].setBounds(hx, hy, hw, realhthick);
      handles[j].setVisible(true);

      if (hh > hthick) {
        handles[j+1].setBounds(hx, hy + hh - hthick/2, hw, hthick/2);
        handles[j+1].setVisible(true);

        realhthick = hw > hthick ? hthick / 2 : hthick;
        handles[j+2].setBounds(hx, hy + realhthick, realhthick, hh - hthick);
        handles[j+2].setVisible(true);
        if (Math.abs(dim.width) > hthick) {
          handles[j+3].setBounds(hx + hw - hthick/2, hy + hthick/2, hthick/2, hh - hthick);
          handles[j+3].setVisible(true);
        }
      }
    }
  }

  void positionHandles(int i, Point loc, Dimension dim, int hthick) {
    placeHandles(i, loc, dim, hthick);
  }

  /**
   * Takes a selection count. For 1 selection, n becomes 4 and the array grows to 16 handles, and
   * existing handles are copied so those already shown stay.
   */
  void ensureCapacity(int n)
  {
    n *= 4;

    if (n <= 0)
      return;

    if (handles == null || n > handles.length) {
      Component[] arr = new Component[4 * n];
      int old_len = (handles != null ? handles.length : 0);
      if (old_len > 0)
        System.arraycopy(handles, 0, arr, 0, old_len);
      handles = arr;

      for (int i = old_len; i < handles.length; i++) {
        handles[i] = new Canvas();
        handles[i].setVisible(false);
        handles[i].setEnabled(false);
        handles[i].setBackground(SystemColor.controlShadow);
        container.add(handles[i], 0);
      }
    }
  }

  SelectionHandles(Container container)
  {
    super();
    this.container = container;
    ensureCapacity(INITIAL_CAPACITY);
  }
}

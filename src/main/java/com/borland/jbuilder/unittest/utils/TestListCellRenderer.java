/*
 * Renders each list entry with the default text and colors, but always with the failure icon and
 * no tooltip. The icon image is loaded relative to the TestJavaProcessTracker class, which is
 * resolved by name the first time it is needed.
 */
package com.borland.jbuilder.unittest.utils;

import com.borland.primetime.util.Icons;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * Custom cell renderer class for the test result list
 */


class TestListCellRenderer
    extends DefaultListCellRenderer {

  /**
   * Cached class used as the anchor for the icon lookup. The field initializer below sets it when
   * it finds it null.
   */
  static Class trackerClass;

  /**
   * Turns a missing class into NoClassDefFoundError, so a failed lookup aborts construction
   * instead of returning null.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  Icon failureIcon = Icons.getIcon((trackerClass == null ? (trackerClass =
                                       classForName("com.borland.jbuilder.unittest.utils.TestJavaProcessTracker")) : trackerClass),
                                   "images/failureIcon.gif");

  public TestListCellRenderer() {
    super();
  }

  public Component getListCellRendererComponent(JList list, Object value,
                                                int index, boolean isSelected,
                                                boolean cellHasFocus) {
      super.getListCellRendererComponent(list, value,
        index, isSelected,
        cellHasFocus);
    // Clears the tooltip, so no cell shows one.
    setToolTipText(null);
    setIcon(failureIcon);
    return this;
  }
}

package com.borland.primetime.util;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;

/**
 * Shows the wait cursor over a component (over its whole window when it is a window or a root
 * pane) between set() and restore().
 */
public class WaitCursor
{
  private Component component;
  private Cursor savedCursor;
  private boolean glassPaneVisible;
  /**
   * Nesting count. Only the outermost set() and restore() change cursors.
   */
  private int depth;

  public WaitCursor(Component component) {
    if (component instanceof RootPaneContainer)
      component = ((RootPaneContainer)component).getRootPane();
    this.component = component;
  }

  public void set() {
    if (component == null || depth++ > 0)
      return;
    // Null when the cursor was only inherited, so restoring null returns the component to
    // inheriting its parent's cursor.
    savedCursor = component.isCursorSet() ? component.getCursor() : null;
    Cursor wait = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    component.setCursor(wait);
    if (component instanceof JRootPane) {
      Component glass = ((JRootPane)component).getGlassPane();
      // The glass pane is shown so the wait cursor covers child components with cursors of their
      // own. Its earlier visibility is restored afterwards.
      glassPaneVisible = glass.isVisible();
      glass.setCursor(wait);
      glass.setVisible(true);
    }
  }

  public void restore() {
    // A restore() without a matching set() does nothing.
    if (component == null || depth == 0 || --depth > 0)
      return;
    component.setCursor(savedCursor);
    if (component instanceof JRootPane) {
      Component glass = ((JRootPane)component).getGlassPane();
      glass.setCursor(null);
      glass.setVisible(glassPaneVisible);
    }
  }
}

package com.borland.primetime.editor;

import java.awt.event.MouseEvent;

/**
 * A <code>ToolTipProvider</code> returns a context-sensitive tool-tip
 * string based on the location of the mouse-hover event.
 */
public interface ToolTipProvider {
  /**
   * Returns the tool-tip text for the given mouse event.
   *
   * @param mouseEvent the associated mouse event
   * @return tool-tip text
   */
  public String getToolTipText(MouseEvent mouseEvent);
}

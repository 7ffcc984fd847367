package com.borland.primetime.editor;

import java.awt.event.MouseEvent;

/**
 * Listens to the gutters of the editors: clicks on a line, and lines that moved
 * because text was inserted or removed.
 */
public interface GutterListener
{
  /**
   * Lines were inserted or removed: the marked lines may have moved.
   */
  public void linesChanged(Gutter gutter);

  /**
   * A line was clicked.
   *
   * @param line the 1-based line.
   * @param marks the marks on that line shown in the gutter's editor.
   */
  public void lineClicked(Gutter gutter, int line, MouseEvent mouseEvent, LineMark[] marks);
}

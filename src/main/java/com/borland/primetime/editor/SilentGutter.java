/*
 * A Gutter whose line-change and line-click notifications do nothing.
 */
package com.borland.primetime.editor;

import java.awt.event.MouseEvent;

class SilentGutter extends Gutter
{
  protected void fireLinesChanged()
  {
  }

  protected void fireLineClicked(int i, MouseEvent e)
  {
  }

}

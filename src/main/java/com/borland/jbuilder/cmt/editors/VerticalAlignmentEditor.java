package com.borland.jbuilder.cmt.editors;

import javax.swing.SwingConstants;

/**
 * Editor for vertical alignment properties (verticalAlignment, verticalTextPosition): the
 * SwingConstants TOP, CENTER and BOTTOM.
 */
public class VerticalAlignmentEditor extends IntegerTagEditor
{
  public VerticalAlignmentEditor()
  {
    // The three arrays run in parallel: the int value, its tag and its source text share an index.
    super(new int[] {SwingConstants.TOP, SwingConstants.CENTER, SwingConstants.BOTTOM},
          new String[] {"TOP", "CENTER", "BOTTOM"},
          new String[] {"SwingConstants.TOP", "SwingConstants.CENTER", "SwingConstants.BOTTOM"});
  }
}

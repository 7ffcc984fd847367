package com.borland.jbuilder.cmt.editors;

import javax.swing.SwingConstants;

/**
 * Editor for horizontal alignment properties (horizontalAlignment, horizontalTextPosition):
 * the SwingConstants LEFT, CENTER, RIGHT, LEADING and TRAILING.
 */
public class HorizontalAlignmentEditor extends IntegerTagEditor
{
  public HorizontalAlignmentEditor()
  {
    // The three arrays are parallel: the value, the tag shown, and the source written for it.
    super(new int[] {SwingConstants.LEFT, SwingConstants.CENTER, SwingConstants.RIGHT,
                     SwingConstants.LEADING, SwingConstants.TRAILING},
          new String[] {"LEFT", "CENTER", "RIGHT", "LEADING", "TRAILING"},
          new String[] {"SwingConstants.LEFT", "SwingConstants.CENTER", "SwingConstants.RIGHT",
                        "SwingConstants.LEADING", "SwingConstants.TRAILING"});
  }
}

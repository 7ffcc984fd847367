package com.borland.jbuilder.cmt.editors;

/**
 * Use the combo box to edit FlowLayout alignment
 */

public class FlowLayoutAlignmentEditor extends IntegerTagEditor {
  /**
   * Instantiate the editor
   */
  public FlowLayoutAlignmentEditor() {
          // The codes 0, 1, 2 line up by position with the names and source strings.
          super(new int[]{0, 1, 2},
           new String[]{"LEFT", "CENTER", "RIGHT"},
           new String[]{"java.awt.FlowLayout.LEFT", "java.awt.FlowLayout.CENTER", "java.awt.FlowLayout.RIGHT"});
  }
}

/*
 * Supplies one shared line mark for merged lines, styled white on red. The style is registered in
 * the editor's style context as "merge_line" with a localized display name. The constructor is
 * private, so SHARED_INSTANCE is the only instance.
 */
package com.borland.primetime.teamdev.vcs;

import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.LineMark;

import java.awt.Color;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

class MergeLineMark
    extends LineMark {

  private static final Color mergeColor = new Color(255, 0, 0);
  private static Style mergeStyle;
  public static final MergeLineMark SHARED_INSTANCE;

  private MergeLineMark() {
    super(MergeLineMark.mergeStyle);
  }

  static {
    // The style must be fully built before SHARED_INSTANCE is created, because the constructor
    // passes mergeStyle to LineMark and static initializers run in textual order.
    mergeStyle = EditorManager.getStyleContext().addStyle("merge_line", null);
    MergeLineMark.mergeStyle.addAttribute("DisplayName", VcsStrings.getMessage(8));
    StyleConstants.setForeground(MergeLineMark.mergeStyle, Color.white);
    StyleConstants.setBackground(MergeLineMark.mergeStyle, mergeColor);
    SHARED_INSTANCE = new MergeLineMark();
  }
}

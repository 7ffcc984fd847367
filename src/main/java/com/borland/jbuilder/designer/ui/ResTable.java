/*
 * Supplies the designer's user-interface text as one flat string array that the inherited bundle
 * class takes over when the constructor runs. Entries are addressed by position, so their order is
 * significant. Other files here call UiStrings.getString with numbers that line up with positions
 * in this array.
 */
package com.borland.jbuilder.designer.ui;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
  /**
   * Order is the contract: position 38 is "width: {0} height: {1}", which SelectNib formats with
   * two numbers. Position 68 is "UI" and 117 is "UI Designer", which UIDesigner reads. Positions
   * 114 and 115 are the split-pane and tabbed-pane "sizing has no effect" messages. Inserting or
   * deleting any entry shifts every later position, and each lookup by number then returns the
   * wrong text.
   */
  private static final String entries[] = {
      "Adding live component failed. Child={0} Container={1} {2}",
      "o", "Align Bottom", "Align bottom edges ", "g", "Align Center", "Align center ", "f", "Align Left", "Align left edges", "d", "Align Middle", "Align Middle ", "h", "Align Right", "Align right edges ", "p", "Align Top", "Align top edges ",
      "Anchor",
      "BorderLayout - sizing has no effect",
      "Both",
      "Bottom:",
      "The button group that this button belongs to",
      "CardLayout - sizing has no effect",
      " col: ",
      "C", "o", "Constraints...", "Show constraints dialog for the selected item(s)", "Container Layout Constraints", "o", "Constraints...", "Show constraints dialog for the selected item(s)", "Failed to create live visual subcomponent {0} as {1}; creating a red component in its place",
      "z", "Customizer...", "Invoke Customizer", "width: {0} height: {1}",
      "<default layout>",
      " (Empty)",
      "Exception during paint(): {0}",
      "Exception during validateTree(): {0}", "E", "p", "Even Space Horizontal", "Even Space Horizontal", "v", "Even Space Vertical", "Even Space Vertical", "External Insets",
      "FlowLayout - sizing has no effect",
      "Fill",
      "H", "Fill Horizontal", "Set fill = fill | HORIZONTAL", "V", "Fill Vertical", "Set fill = fill | VERTICAL", "GridLayout - sizing has no effect",
      "Grid Position",
      "Height:", "Horizontal", "Look and Feel", "L", "layout manager", "Container Layout Manager", "Left:", "UI", "z", "Move to First", "Place at top of the Z-order", "z", "Move to Last", "Place at end of the Z-order", " (new Column)", " (new Row)", "<no subcomponent>", "None",
      "N",
      "NE", "NW", "Padding",
      "Paste from Designer's Clipboard", "Paste", "P",
      "Cannot change design on a readonly file", "Container {0} has too many children; removed {1}", " row: ", "l", "Remove Fill", "Set fill to NONE", "Remove Padding", "R", "Set ipadx and ipady to 0", "Remove Weights", "W", "Set weightx and weighty to 0.0", "Right:", "i", "Same Size Horizontal", "Make each selected object the same width as the first one ", "t", "Same Size Vertical", "Make each selected object the same height as the first one ", "z", "Serialize...", "Serialize component", "Show Grid", "G", "Size Padding", "S", "SE", "SW", "SplitPaneLayout - sizing has no effect",
      "TabbedPaneLayout - sizing has no effect",
      "Top:", "UI Designer",
      "Vertical",
      "Weight",
      "z", "Weight Horizontal", "Set weightx to 1.0", "Weight Vertical", "V", "Set weighty to 1.0", "W", "Width:"
  };

  public ResTable() {
    // The array itself is assigned to the inherited field, with no copy made, so every instance
    // shares the same entries.
    strings = entries;
  }
}

/*
 * Highlights an editor line yellow with black text by building a named style in the editor's
 * shared style context and installing it on the mark.
 */
package com.borland.jbuilder.node.xml;

import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.LineMark;

import java.awt.Color;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

class HighlightMark extends LineMark {
  Style style;

  private void createStyle() {
    style = EditorManager.getStyleContext().
            addStyle("line_highlight", null);
    style.addAttribute("DisplayName", "Line highlight");
    StyleConstants.setBackground(style, Color.yellow);

    StyleConstants.setForeground(style, Color.black);
  }

  public HighlightMark(Transformer.StylesheetTraceListener.TransformMessage traceMessage) {
    // Must run before setStyle, which reads the field this fills.
    createStyle();
    setStyle(style);
  }
}

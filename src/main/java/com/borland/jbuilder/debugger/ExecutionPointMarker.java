/*
 * Gutter mark that shows the current execution point in an editor. Each call to setExecPoint first
 * removes this marker's previous line mark, so a marker marks at most one line at a time, then
 * places the mark and scrolls the editor to that line.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.GutterMark;

import javax.swing.Icon;
import javax.swing.text.Document;
import javax.swing.text.Style;

public class ExecutionPointMarker extends GutterMark {
  public Document getMarkedDocument() {
    return this.getDocument();
  }

  public int getDisplayPriority() {
    return 800;
  }

  public void setExecPoint(EditorPane ep, int lineNumber) {
    this.clearExecPoint();
    if (lineNumber < 1) {
      lineNumber = 1;
    }

    ((EditorDocument)ep.getDocument()).setLineMark(lineNumber - 1, this, ep);
    ep.gotoLine(lineNumber, false, 7);
  }

  public void clearExecPoint() {
    if (this.getDocument() != null) {
      this.getDocument().removeLineMark(this);
    }

  }

  public ExecutionPointMarker(Icon icon, Style style) {
    super(icon, style);
  }
}

/*
 * Per-pane mode state that shows a status message on its pane at every setMode: resource text 166
 * for mode 1, 64 for mode 4, and a single space for every other mode, including 0 and 2. The
 * constructor turns on hasModalSelection.
 */
package com.borland.primetime.editor;

public class VisualStudioStateInfo extends ModalKeymap.ModeStateInfo {
  private EditorPane editorPane;

  public void setMode(int mode) {
    super.setMode(mode);
    String s;
    switch (mode) {
    case 1:
      s = new String(EditorStrings.getString(166));
      break;
    case 4:
      s = new String(EditorStrings.getString(64));
      break;
    case VisualStudioKeymap.VISUAL_STUDIO_DEFAULT:
    default:
      s = new String(" ");
      break;
    }
    EditorManager.showStatusMessage(editorPane, s, false, false);
  }
  public VisualStudioStateInfo(EditorPane editorPane) {
    super(editorPane);
    this.editorPane = editorPane;

    this.hasModalSelection = true;
  }
}

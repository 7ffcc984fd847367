package com.borland.primetime.editor.emacs;

import com.borland.primetime.editor.EditorAction;
import com.borland.primetime.editor.EditorPane;

public abstract class EmacsAction extends EditorAction {

  /**
   * Precondition: the pane's keymap state info must be an EmacsStateInfo, which holds only while
   * an Emacs keymap is installed.
   */
  protected final EmacsStateInfo getStateInfo(EditorPane editorPane) {
    // if the keymap state info is not an EmacsStateInfo, ClassCastException will be thrown!
    return (EmacsStateInfo)editorPane.getKeymapStateInfo();
  }

  public EmacsAction(String name) {
    super(name);
  }
}

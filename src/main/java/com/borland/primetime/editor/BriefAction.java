/*
 * Base for editor actions whose pane keymap state is a BriefStateInfo.
 */
package com.borland.primetime.editor;

public abstract class BriefAction extends EditorAction {

  protected final BriefStateInfo getStateInfo(EditorPane editorPane) {
    return (BriefStateInfo)editorPane.getKeymapStateInfo();
  }

  public BriefAction(String name) {
    super(name);
  }

}

/*
 * A keymap whose per-pane state objects are VisualStudioStateInfo. copyState is static, so every
 * instance shares it, and each constructor call resets it to VISUAL_STUDIO_DEFAULT (0).
 */
package com.borland.primetime.editor;

import javax.swing.text.Keymap;

public class VisualStudioKeymap extends ModalKeymap {
  private static int copyState;
  public static final int VISUAL_STUDIO_DEFAULT = 0;
  public VisualStudioKeymap(String name, Keymap parent) {
    super(name, parent);
    copyState = VISUAL_STUDIO_DEFAULT;
  }
  public ModalKeymap.ModeStateInfo createStateInfo(EditorPane pane) {
    return new VisualStudioStateInfo(pane);
  }
  public int getCopyState() {
    return copyState;
  }
  public void setCopyState(int state) {
    copyState = state;
  }
}

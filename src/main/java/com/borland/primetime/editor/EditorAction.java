package com.borland.primetime.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.Keymap;

/**
 * The base class for all EditorActions. A static reference to the last
 * focused EditorPane is kept and used as the target of an action whose
 * event source is not an EditorPane.
 */
public abstract class EditorAction
    extends AbstractAction {
  /**
   * Shared by every EditorAction. It stays null until setFocusedEditor is called.
   */
  private static EditorPane focusedEditor;

  /**
   * returns the focused editor pane
   */
  public static final EditorPane getFocusedEditor() {
    return focusedEditor;
  }

  /**
   * remember the focused editor pane
   */
  public static final void setFocusedEditor(EditorPane pane) {
    focusedEditor = pane;
  }

  /**
   * get the EditorPane associated with an Action event. This is the event
   * source (if it is a pane), otherwise the focused pane.
   *
   * @param e  the current action event
   * @return the EditorPane
   */
  protected final EditorPane getEditorTarget(ActionEvent e) {
    // A null event or a source other than an EditorPane falls back to the focused editor, which
    // may be null.
    if (e != null && e.getSource() instanceof EditorPane) {
      return (EditorPane)e.getSource();
    }
    return getFocusedEditor();
  }

  public EditorAction(String text) {
    super(text);
  }

  /**
   * Wraps an action bound in a secondary keymap; after it runs, the pane goes back to the master
   * keymap.
   */
  public static class SubKeymapAction
      extends EditorAction {
    protected boolean markProcessedKeyPressed = false;
    protected Keymap masterKeymap;
    protected Action action;

    /**
     * handle the action event
     */
    public void actionPerformed(ActionEvent e) {

      // run the action, then reset the keymap to the master keymap and clear status messages
      action.actionPerformed(e);
      EditorPane editorPane = getEditorTarget(e);
      editorPane.setKeymap(masterKeymap);
      // Set only when the triggering keystroke had no modifiers.
      editorPane.processedKeyPressed = markProcessedKeyPressed;
      EditorManager.showStatusMessage(editorPane, " ", false, false);
    }

    public SubKeymapAction(Action action, Keymap keymap, KeyStroke keyStroke) {
      // The wrapped action must have a non-null NAME, or toString throws NullPointerException.
      super(action.getValue(Action.NAME).toString());
      this.action = action;
      this.masterKeymap = keymap;
      if (keyStroke.getModifiers() == 0) {
        markProcessedKeyPressed = true;
      }
    }

    public Action getAction() {
      return action;
    }
  }
}

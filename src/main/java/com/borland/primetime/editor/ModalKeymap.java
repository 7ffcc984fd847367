package com.borland.primetime.editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.Keymap;

/**
 * A keymap whose keys may act differently by mode (Brief's marking modes, Emacs
 * prefixes, Visual Studio's column mode...). Each editor pane keeps its mode in
 * the ModeStateInfo the keymap creates for it.
 */
public abstract class ModalKeymap extends TrackingKeymap
{
  public ModalKeymap(String name, Keymap parent)
  {
    super(name, parent);
  }

  /**
   * Makes the mode state of one editor pane.
   */
  public abstract ModeStateInfo createStateInfo(EditorPane editor);

  /**
   * Runs the action bound to the key in the editor's current mode. A key handled
   * when pressed does not run again for its typed event.
   */
  public void processKeyEvent(EditorPane editor, KeyEvent event)
  {
    ModeStateInfo info = editor.getKeymapStateInfo();
    // An editor with no state works in mode 0.
    int mode = info != null ? info.mode : 0;
    Action action = null;
    boolean trapped = false;
    switch (event.getID())
    {
      case KeyEvent.KEY_TYPED:
        // A key whose press ran an action does not run again for its typed event.
        if (info == null || !info.processedKeyPressed)
        {
          action = getActionForKeyStroke(mode, event);
          trapped = dispatchAction(editor, event, action);
        }
        break;
      case KeyEvent.KEY_RELEASED:
        // If the press was handled the action stays null, so the dispatch below does nothing.
        if (info == null || !info.processedKeyPressed)
          action = getActionForKeyStroke(mode, event);
        trapped = dispatchAction(editor, event, action);
        break;
      case KeyEvent.KEY_PRESSED:
        action = getActionForKeyStroke(mode, event);
        trapped = dispatchAction(editor, event, action);
        if (info != null)
          info.processedKeyPressed = trapped;
        break;
      default:
    }
  }

  /**
   * The action bound to the event's key stroke; a typed character without a
   * binding gets the default action.
   */
  protected Action getActionForKeyStroke(int mode, KeyEvent event)
  {
    Action action = getAction(KeyStroke.getKeyStrokeForEvent(event));
    // Only typed characters fall back to the default action; an unbound press or release does
    // nothing.
    if (action == null && event.getID() == KeyEvent.KEY_TYPED)
      action = getDefaultAction();
    return action;
  }

  /**
   * Runs the action on the editor and consumes the event; returns false when there
   * is no enabled action.
   */
  protected boolean dispatchAction(EditorPane editor, KeyEvent event, Action action)
  {
    if (action == null || !action.isEnabled())
      return false;
    // A typed event carries its character as the action command, e.g. "a"; other events carry
    // none.
    String command = event.getID() == KeyEvent.KEY_TYPED ? String.valueOf(event.getKeyChar()) : null;
    action.actionPerformed(new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, command, event.getModifiers()));
    // Consumed so the pane does not handle the key again.
    event.consume();
    return true;
  }

  /**
   * The mode of one editor pane under a ModalKeymap.
   */
  public static class ModeStateInfo
  {
    protected EditorPane editor;
    public int mode;
    public boolean processedKeyPressed;
    /**
     * True when moving the caret extends the selection in a marking mode.
     */
    public boolean hasModalSelection;

    public ModeStateInfo(EditorPane editor)
    {
      this.editor = editor;
    }

    public int getMode()
    {
      return mode;
    }

    public void setMode(int mode)
    {
      this.mode = mode;
    }

    public boolean hasModalSelection()
    {
      return hasModalSelection;
    }
  }
}

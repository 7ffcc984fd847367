package com.borland.primetime.editor.emacs;

import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.ModalKeymap;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.text.Keymap;

public class EmacsKeymap extends ModalKeymap {
  public static final int EMACS_CONTROL_C = 4;
  public static final int EMACS_CONTROL_X = 2;
  public static final int EMACS_ESCAPE = 1;
  public static final int EMACS_DEFAULT = 0;

  /**
   * Dispatches one key event in the editor's current mode. When a KEY_PRESSED is handled, the
   * KEY_TYPED for the same keystroke is skipped. The KEY_RELEASED is still passed to
   * dispatchAction, but with a null action.
   */
  public void processKeyEvent(EditorPane editor, KeyEvent event) {

    ModeStateInfo msi = editor.getKeymapStateInfo();
    // The mode is read once, before dispatch. If a prefix action switches away from the default
    // mode, the reset at the end does not undo it. The reset only runs when the keystroke arrived
    // in a non-default mode.
    int mode = msi.mode;
    Action action = null;
    boolean trappedEvent = false;
    switch (event.getID()) {
      case KeyEvent.KEY_TYPED:
        if (!msi.processedKeyPressed) {
          action = getActionForKeyStroke(mode, event);
          trappedEvent = dispatchAction(editor, event, action);
        }
        break;
      case KeyEvent.KEY_RELEASED:
        if (!msi.processedKeyPressed) {
          action = getActionForKeyStroke(mode, event);
        }
        trappedEvent = dispatchAction(editor, event, action);
        break;
      case KeyEvent.KEY_PRESSED:
        action = getActionForKeyStroke(mode, event);
        trappedEvent = dispatchAction(editor, event, action);
        // This flag stays as set until the next KEY_PRESSED. It governs both the KEY_TYPED and the
        // KEY_RELEASED that follow.
        msi.processedKeyPressed = trappedEvent;
        break;
    }

    // Reset the kill buffer position info if the action was not related
    if (trappedEvent && !(action instanceof EmacsActions.EmacsKillAction)) {
      // Only trapped events clear the kill state. Untrapped keys and kill actions leave it as it
      // is, so consecutive kills can build on the same entry.
      KillRing.activeKillPosition = -1;
    }
    // Reset the yank buffer position info if the action was not related
    if (trappedEvent && !(action instanceof EmacsActions.EmacsYankAction)) {
      KillRing.activeYank = false;
    }
    // If not currently in the default mode and a keystroke was trapped,
    // return to normal mode.
    if (mode != EMACS_DEFAULT && trappedEvent) {
      // A non-default mode lasts for exactly one trapped keystroke after the key that entered it.
      msi.mode = EMACS_DEFAULT;
    }
  }

  public EmacsKeymap(String name, Keymap parent) {
    super(name, parent);
  }

  public ModalKeymap.ModeStateInfo createStateInfo(EditorPane editor) {
    return new EmacsStateInfo(editor);
  }
}

/*
 * Builds a Visual Studio style keymap and registers it with EditorManager. The bindings table maps
 * key strokes to action names. initOpenTool passes that table, a new VisualStudioKeymap with no
 * parent and the action list from VisualStudioActions.getActions to EditorManager.createKeymap. It
 * then gives the result a fallback for typed keys and registers it. Names in the table such as
 * visualstudio-delete-line and visualstudio-escape are the names given to the actions in
 * VisualStudioActions. VisualStudioKeymap.createStateInfo supplies VisualStudioStateInfo objects,
 * which track the selection modes those actions switch.
 */
package com.borland.primetime.editor;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

/**
 * Holds only static members: the binding table and the initOpenTool entry point that installs it.
 */
public class VisualStudioKeyBinding {
  /**
   * Each entry maps one key stroke to an action name. getKeyStroke(int, int) builds key-pressed
   * strokes, while getKeyStroke(char) builds key-typed strokes, so the '\b' and '}' entries react
   * to typed characters rather than key presses. Several strokes share one action: the main and
   * keypad arrows, Ctrl+X and Shift+Delete for cut, Ctrl+C and Ctrl+Insert for copy, Ctrl+V and
   * Shift+Insert for paste, and the dedicated Cut, Copy, Paste, Undo, Again and Find keys. F8
   * turns character selection on, Ctrl+Shift+F8 turns column selection on, and Escape returns to
   * mode 0. Ctrl+L cuts the current lines and Ctrl+Shift+L deletes them.
   */
  static final JTextComponent.KeyBinding[] bindings = {
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_RIGHT, 0), "caret-forward"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_LEFT, 0), "caret-backward"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_UP, 0), "caret-up"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_DOWN, 0), "caret-down"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_KP_RIGHT, 0), "caret-forward"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_KP_LEFT, 0), "caret-backward"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_KP_UP, 0), "caret-up"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_KP_DOWN, 0), "caret-down"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK), "next-word"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_LEFT, InputEvent.CTRL_MASK), "previous-word"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_KP_RIGHT, InputEvent.CTRL_MASK), "next-word"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_KP_LEFT, InputEvent.CTRL_MASK), "previous-word"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_HOME, 0), "begin-line"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_END, 0), "end-line"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_HOME, InputEvent.SHIFT_MASK), "selection-begin-line"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_END, InputEvent.SHIFT_MASK), "selection-end-line"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_PAGE_UP, InputEvent.CTRL_MASK), "top-of-screen"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_MASK), "bottom-of-screen"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_PAGE_UP, 0), "page-up"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_PAGE_DOWN, 0), "page-down"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_PAGE_UP, InputEvent.SHIFT_MASK), "selection-page-up"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_PAGE_DOWN, InputEvent.SHIFT_MASK), "selection-page-down"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_HOME, InputEvent.CTRL_MASK), "begin-file"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_END, InputEvent.CTRL_MASK), "end-file"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_HOME, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), "selection-begin-file"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_END, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), "selection-end-file"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_TAB, 0), "tab-key"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_TAB, InputEvent.SHIFT_MASK), "untab-key"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_UP, InputEvent.CTRL_MASK), "scroll-up"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_DOWN, InputEvent.CTRL_MASK), "scroll-down"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_KP_UP, InputEvent.CTRL_MASK), "scroll-up"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_KP_DOWN, InputEvent.CTRL_MASK), "scroll-down"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_G, InputEvent.CTRL_MASK), "goto-line"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_CLOSE_BRACKET, InputEvent.CTRL_MASK), "match-brace"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_CLOSE_BRACKET,
      InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), "selection-match-brace"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_F2, InputEvent.CTRL_MASK), "toggle-bookmark"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_F2, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), "clear-bookmarks"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_F2, 0), "next-bookmark"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_F2, InputEvent.SHIFT_MASK), "previous-bookmark"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK), "selection-forward"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK), "selection-backward"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_UP, InputEvent.SHIFT_MASK), "selection-up"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK), "selection-down"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_KP_RIGHT, InputEvent.SHIFT_MASK), "selection-forward"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_KP_LEFT, InputEvent.SHIFT_MASK), "selection-backward"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_KP_UP, InputEvent.SHIFT_MASK), "selection-up"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_KP_DOWN, InputEvent.SHIFT_MASK), "selection-down"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_LEFT, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), "selection-previous-word"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), "selection-next-word"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_PAGE_UP, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), "selection-top-of-screen"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), "selection-bottom-of-screen"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_F8, InputEvent.CTRL_MASK), "select-multi-line"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_A, InputEvent.CTRL_MASK), "select-all"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_INSERT, 0), "toggle-insert-mode"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_DELETE, 0), "delete-next"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_BACK_SPACE, 0), "smart-backspace"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      '\b'), "default-typed"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_BACK_SPACE, InputEvent.SHIFT_MASK), "smart-backspace"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_L, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), "visualstudio-delete-line"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_L, InputEvent.CTRL_MASK), "visualstudio-cut-line"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_BACK_SPACE, InputEvent.CTRL_MASK), "delete-begin-word"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_DELETE, InputEvent.CTRL_MASK), "delete-word"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_ENTER, 0), "smart-indent"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_ENTER, InputEvent.SHIFT_MASK), "smart-indent"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_SLASH, InputEvent.CTRL_MASK), "comment-line"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_Z, InputEvent.CTRL_MASK), "undo"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_Y, InputEvent.CTRL_MASK), "redo"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_UNDO,0), "undo"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_AGAIN,0), "redo"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_X, InputEvent.CTRL_MASK), "cut-to-clipboard"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_C, InputEvent.CTRL_MASK), "copy-to-clipboard"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_V, InputEvent.CTRL_MASK), "paste-from-clipboard"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_DELETE, InputEvent.SHIFT_MASK), "cut-to-clipboard"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_INSERT, InputEvent.CTRL_MASK), "copy-to-clipboard"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_INSERT, InputEvent.SHIFT_MASK), "paste-from-clipboard"),
      // dedicated Cut/Copy/Paste keys
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_CUT, 0), "cut-to-clipboard"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_COPY, 0), "copy-to-clipboard"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_PASTE, 0), "paste-from-clipboard"),
      //Search
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_F, InputEvent.CTRL_MASK), "search-dialog"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_F3, 0), "search-again-forward"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_F3, InputEvent.SHIFT_MASK), "search-again-backward"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_I, InputEvent.CTRL_MASK), "incremental-search"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_I, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), "reverse-incremental-search"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_F3, InputEvent.CTRL_MASK), "search-selected-forward"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_F3, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), "search-selected-backward"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_R, InputEvent.CTRL_MASK), "replace-dialog"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_FIND, 0), "search-dialog"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_L, InputEvent.CTRL_MASK | InputEvent.ALT_MASK), "delete-end-line"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_T, InputEvent.CTRL_MASK | InputEvent.ALT_MASK), "transpose-lines"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_U, InputEvent.CTRL_MASK), "lower-case"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_U, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), "upper-case"),

      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_F8, 0), "visualstudio-select-char"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
      KeyEvent.VK_F8, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), "visualstudio-select-column"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
          KeyEvent.VK_ESCAPE, 0), "visualstudio-escape"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(
          '}'),
          "closing-curly-brace")
  };
  /**
   * Builds the keymap from the table and the action list, gives it a fallback for typed keys, and
   * only then registers it, so registerKeymap receives a keymap with its bindings and default
   * action already in place.
   */
  public static void initOpenTool(byte major, byte minor) {
    // The new VisualStudioKeymap is named "Visual Studio" and has a null parent, and its
    // constructor resets the shared copyState to 0. VisualStudioActions.getActions supplies the
    // base editor actions merged with the five visualstudio-* actions that the table names.
    Keymap keymap = EditorManager.createKeymap(new VisualStudioKeymap("Visual Studio",
        null),
                                               bindings,
                                               VisualStudioActions.getActions());

    // Under Swing's Keymap contract, the default action receives key-typed events that match no
    // entry in the table.
    keymap.setDefaultAction(new EditorActions.DefaultKeyTypedAction());
    EditorManager.registerKeymap(keymap);
  }
}

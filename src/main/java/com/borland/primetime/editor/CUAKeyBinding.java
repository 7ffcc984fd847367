/*
 * Defines a fixed table of keystroke-to-action-name bindings for the text editor, and at OpenTools
 * start-up turns it into a Swing Keymap registered under the name "CUA". The static initOpenTool
 * method passes the table, the name and the action set from CUAActions.getActions() to
 * EditorManager.createKeymap. It then sets a default key-typed action on the resulting keymap and
 * hands it to EditorManager.registerKeymap. Bindings refer to actions only by name strings, which
 * createKeymap receives alongside the action array. Several names are bound to more than one
 * keystroke, for example undo on Ctrl+Z, Alt+Backspace and the Undo key.
 */
package com.borland.primetime.editor;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

/**
 * The modifier values in the table are InputEvent masks, written either by name or as plain
 * numbers: 1 is SHIFT_MASK, 2 is CTRL_MASK and 3 is both. So the right arrow alone gives
 * caret-forward, with Ctrl gives next-word and with Ctrl+Shift gives selection-next-word. The two
 * one-argument strokes, '\b' and '}', are KEY_TYPED strokes matched on the typed character rather
 * than on a physical key code, and they carry no modifiers.
 */
public class CUAKeyBinding {
  static final JTextComponent.KeyBinding[] keyBindings = 
      {
       // Navigation keystrokes
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('\'', 0),"caret-forward"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('%', 0),"caret-backward"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('&', 0),"caret-up"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('(', 0),"caret-down"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke((int)'\u00E3', 0),"caret-forward"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke((int)'\u00E2', 0),"caret-backward"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke((int)'\u00E0', 0),"caret-up"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke((int)'\u00E1', 0),"caret-down"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('\'', 2),"next-word"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('%', 2),"previous-word"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke((int)'\u00E3', 2),"next-word"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke((int)'\u00E2', 2),"previous-word"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_HOME,0), "begin-line"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_END,0), "end-line"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP,2), "top-of-screen"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN,2), "bottom-of-screen"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP,0), "page-up"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN,0), "page-down"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_HOME,2), "begin-file"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_END,2), "end-file"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,0),"tab-key"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,InputEvent.SHIFT_MASK),"untab-key"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('&', 2),"scroll-up"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('(', 2),"scroll-down"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke((int)'\u00E0', 2),"scroll-up"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke((int)'\u00E1', 2),"scroll-down"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('G', 2),"goto-line"),
       // Text editor keystrokes
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('[', InputEvent.ALT_MASK), "match-brace"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('[', InputEvent.ALT_MASK+InputEvent.SHIFT_MASK), "selection-match-brace"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(']', InputEvent.ALT_MASK), "match-brace"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(']', InputEvent.ALT_MASK+InputEvent.SHIFT_MASK), "selection-match-brace"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('[', InputEvent.CTRL_MASK), "match-brace"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('[', InputEvent.CTRL_MASK+InputEvent.SHIFT_MASK), "selection-match-brace"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(']', InputEvent.CTRL_MASK), "match-brace"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(']', InputEvent.CTRL_MASK+InputEvent.SHIFT_MASK), "selection-match-brace"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('0', 3), "set-bookmark-0"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('1', 3), "set-bookmark-1"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('2', 3), "set-bookmark-2"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('3', 3), "set-bookmark-3"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('4', 3), "set-bookmark-4"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('5', 3), "set-bookmark-5"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('6', 3), "set-bookmark-6"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('7', 3), "set-bookmark-7"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('8', 3), "set-bookmark-8"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('9', 3), "set-bookmark-9"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('0', 2), "goto-bookmark-0"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('1', 2), "goto-bookmark-1"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('2', 2), "goto-bookmark-2"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('3', 2), "goto-bookmark-3"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('4', 2), "goto-bookmark-4"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('5', 2), "goto-bookmark-5"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('6', 2), "goto-bookmark-6"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('7', 2), "goto-bookmark-7"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('8', 2), "goto-bookmark-8"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('9', 2), "goto-bookmark-9"),
       // Extend selection
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('\'', 1),"selection-forward"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('%', 1),"selection-backward"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('&', 1),"selection-up"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('(', 1),"selection-down"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke((int)'\u00E3', 1),"selection-forward"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke((int)'\u00E2', 1),"selection-backward"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke((int)'\u00E0', 1),"selection-up"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke((int)'\u00E1', 1),"selection-down"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('%', 3),"selection-previous-word"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('\'', 3),"selection-next-word"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 1), "selection-begin-line"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_END, 1), "selection-end-line"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP,3), "selection-top-of-screen"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN,3), "selection-bottom-of-screen"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP,1), "selection-page-up"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN,1), "selection-page-down"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_HOME,3), "selection-begin-file"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_END,3), "selection-end-file"),
       // Special selections
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('W', InputEvent.CTRL_MASK), "select-word"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('L', InputEvent.CTRL_MASK), "select-line"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('A', InputEvent.CTRL_MASK), "select-all"),
       // Editing
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT,0), "toggle-insert-mode"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0), "delete-next"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE,0), "smart-backspace"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('\b'), "default-typed"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE,InputEvent.SHIFT_MASK), "smart-backspace"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('Y', InputEvent.CTRL_MASK), "delete-line"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('Y', InputEvent.CTRL_MASK+InputEvent.SHIFT_MASK), "delete-end-line"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('T', InputEvent.CTRL_MASK), "delete-word"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE,InputEvent.CTRL_MASK), "delete-begin-word"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('I', InputEvent.CTRL_MASK+InputEvent.SHIFT_MASK), "indent-block"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('U', InputEvent.CTRL_MASK+InputEvent.SHIFT_MASK), "outdent-block"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0), "smart-indent"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,InputEvent.SHIFT_MASK), "smart-indent"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('O', InputEvent.CTRL_MASK+InputEvent.SHIFT_MASK), "open-line"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('/', InputEvent.CTRL_MASK), "comment-line"),
       // Undo/Redo
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('Z', InputEvent.CTRL_MASK), "undo"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('Z', InputEvent.CTRL_MASK+InputEvent.SHIFT_MASK), "redo"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE,InputEvent.ALT_MASK), "undo"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE,InputEvent.ALT_MASK+InputEvent.SHIFT_MASK), "redo"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_UNDO,0), "undo"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_AGAIN,0), "redo"),
       // Clipboard
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('X', InputEvent.CTRL_MASK), "cut-to-clipboard"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('C', InputEvent.CTRL_MASK), "copy-to-clipboard"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('V', InputEvent.CTRL_MASK), "paste-from-clipboard"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.SHIFT_MASK), "cut-to-clipboard"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.CTRL_MASK), "copy-to-clipboard"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.SHIFT_MASK), "paste-from-clipboard"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_CUT,0), "cut-to-clipboard"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_COPY,0), "copy-to-clipboard"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PASTE,0), "paste-from-clipboard"),
       // Search/replace
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('F', InputEvent.CTRL_MASK), "search-dialog"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('R', InputEvent.CTRL_MASK), "replace-dialog"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "search-again"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('E', InputEvent.CTRL_MASK), "incremental-search"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_FIND,0), "search-dialog"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('T', InputEvent.CTRL_MASK+InputEvent.SHIFT_MASK), "strip-trailing-spaces"),
       new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('}'), "closing-curly-brace")
      };
  /**
   * The keymap is created and registered under this name in initOpenTool. Because the constant is
   * public, changing its value also changes it for any code that refers to the keymap through it.
   */
  public static final String NAME = "CUA";

  /**
   * The constructor does nothing. The table, the name and initOpenTool are all static, so the
   * keymap is built and registered without any instance of this class.
   */
  public CUAKeyBinding() {
  }

  /**
   * OpenTools initialization entry point.
   */
  public static void initOpenTool(byte major, byte minor) {
    // Build the keymap and register it with the editor manager
    Keymap km = EditorManager.createKeymap(NAME,keyBindings,CUAActions.getActions());
    // Swing text components use a keymap's default action for typed keys that match no binding, so
    // ordinary character input reaches this EditorActions.DefaultKeyTypedAction. The typed '}' is
    // bound explicitly in the table and goes to closing-curly-brace instead, while a typed '\b' is
    // bound to the name default-typed rather than left to this fallback.
    km.setDefaultAction(new EditorActions.DefaultKeyTypedAction());
    // Registration comes last, after the default action has been set, so the keymap handed to
    // EditorManager already has both its bindings and its fallback for unbound typed keys.
    EditorManager.registerKeymap(km);
  }


}

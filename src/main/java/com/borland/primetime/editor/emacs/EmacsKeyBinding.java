/*
 * Builds the editor's Emacs-style keyboard mapping from three static tables, each pairing a
 * keystroke with an action name, and registers it as one root keymap plus two sub keymaps named
 * Escape and Control-X. initOpenTool is the entry point. It creates the root keymap from
 * emacsBindings, then builds each sub keymap from escapeBindings or controlXBindings, passing the
 * root keymap in, and registers each one with EditorManager. In the root table, Control-X is bound
 * to the action name emacs-set-control-x and the Escape character to emacs-set-escape, while the
 * two sub tables hold the keys typed after those prefixes. IDE-level commands such as exit, open,
 * save, make, message stepping and view handling are not in controlXBindings;
 * bindControlXSubKeymapActions adds them to the Control-X keymap as SubKeymapAction objects, each
 * given the root keymap and its own keystroke.
 */
package com.borland.primetime.editor.emacs;

import com.borland.jbuilder.build.BuildActionPool;
import com.borland.primetime.editor.EditorAction;
import com.borland.primetime.editor.EditorActions;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.ide.BrowserFile;
import com.borland.primetime.ide.BrowserWindow;
import com.borland.primetime.ide.MessageView;
import com.borland.primetime.viewer.TextView;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

/**
 * Defines the KeyBinding Structs for the Emacs keyboard mapping support.
 */
public class EmacsKeyBinding {

    /**
     * The default Emacs keyboard mapping.
     */
    static final JTextComponent.KeyBinding[] emacsBindings = {
        // Control-X
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK),
                "emacs-set-control-x"),

        // Escape
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('\u001b'),
                "emacs-set-escape"),

        // Control-G
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_MASK),
                "emacs-keyboard-clear"),

        // Control-Space and Control-@ SetMarkCaret
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_MASK),
                "emacs-set-mark"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_AT, InputEvent.CTRL_MASK),
                "emacs-set-mark"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_AT, InputEvent.ALT_MASK),
                "emacs-set-mark"),

        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_2, InputEvent.CTRL_MASK),
                "emacs-set-mark"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_2, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK),
                "emacs-set-mark"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_2, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK),
                "emacs-set-mark"),

        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
                "caret-forward"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK),
                "caret-forward"),


        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),
                "caret-backward"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK),
                "caret-backward"),

        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
                "caret-up"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK),
                "caret-up"),

        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
                "caret-down"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK),
                "caret-down"),

        // Keypad arrows
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_KP_RIGHT, 0),
                "caret-forward"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_KP_LEFT, 0),
                "caret-backward"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_KP_UP, 0),
                "caret-up"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_KP_DOWN, 0),
                "caret-down"),

        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.ALT_MASK),
                "end-word"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.META_MASK),
                "end-word"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK),
                "end-word"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.ALT_MASK),
                "end-word"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.META_MASK),
                "end-word"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.ALT_MASK),
                "begin-word"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.META_MASK),
                "begin-word"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK),
                "begin-word"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.ALT_MASK),
                "begin-word"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.META_MASK),
                "begin-word"),

        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK),
                "begin-line"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK),
                "end-line"),

        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0),
                "page-up"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.ALT_MASK),
                "page-up"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.META_MASK),
                "page-up"),

        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0),
                "page-down"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK),
                "page-down"),

        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.CTRL_MASK),
                "page-left"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_MASK),
                "page-right"),

        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0),
                "emacs-begin-buffer"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LESS, InputEvent.ALT_MASK),
                "emacs-begin-buffer"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LESS, InputEvent.META_MASK),
                "emacs-begin-buffer"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.CTRL_MASK),
                "emacs-begin-buffer"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_COMMA, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK),
                "emacs-begin-buffer"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_COMMA, InputEvent.SHIFT_MASK | InputEvent.META_MASK),
                "emacs-begin-buffer"),

        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0),
                "emacs-end-buffer"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_GREATER, InputEvent.ALT_MASK),
                "emacs-end-buffer"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_GREATER, InputEvent.META_MASK),
                "emacs-end-buffer"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_MASK),
                "emacs-end-buffer"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK),
                "emacs-end-buffer"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD, InputEvent.SHIFT_MASK | InputEvent.META_MASK),
                "emacs-end-buffer"),


        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),
                "tab-key"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK),
                "untab-key"),


        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_MASK),
                "recenter"),
        // Goto matching brace
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_CLOSE_BRACKET, InputEvent.CTRL_MASK),
                "match-brace"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_CLOSE_BRACKET, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK),
                "selection-match-brace"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK | InputEvent.ALT_MASK),
                "match-brace"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK | InputEvent.ALT_MASK),
                "match-brace"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK | InputEvent.META_MASK),
                "match-brace"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK | InputEvent.META_MASK),
                "match-brace"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.ALT_MASK),
                "emacs-back-to-indentation"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.META_MASK),
                "emacs-back-to-indentation"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK),
                "selection-forward"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK),
                "selection-backward"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK),
                "selection-up"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK),
                "selection-down"),


        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0),
                "toggle-insert-mode"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0),
                "smart-backspace"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('\b'),
                "default-typed"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, InputEvent.SHIFT_MASK),
                "smart-backspace"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
                "delete-next"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK),
                "delete-next"),


        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.CTRL_MASK),
                "emacs-kill-line"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.ALT_MASK),
                "emacs-kill-word"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.META_MASK),
                "emacs-kill-word"),

        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.CTRL_MASK),
                "emacs-backward-kill-word"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, InputEvent.ALT_MASK),
                "emacs-backward-kill-word"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, InputEvent.META_MASK),
                "emacs-backward-kill-word"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.ALT_MASK),
                "emacs-backward-kill-word"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.META_MASK),
                "emacs-backward-kill-word"),


        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                "smart-indent"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_MASK),
                "smart-indent"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_MASK),
                "smart-indent"),

        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK),
                "open-line"),

        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SLASH, InputEvent.ALT_MASK),
                "emacs-delete-horizontal-space"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SLASH, InputEvent.META_MASK),
                "emacs-delete-horizontal-space"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.ALT_MASK),
                "emacs-downcase-word"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.META_MASK),
                "emacs-downcase-word"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.ALT_MASK),
                "emacs-upcase-word"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.META_MASK),
                "emacs-upcase-word"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_MASK),
                "emacs-capitalize-word"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.META_MASK),
                "emacs-capitalize-word"),

        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK),
                "transpose-chars"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.ALT_MASK),
                "transpose-words"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.META_MASK),
                "transpose-words"),

        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_UNDERSCORE, InputEvent.CTRL_MASK),
                "undo"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK),
                "undo"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_SLASH, InputEvent.CTRL_MASK),
                "undo"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_UNDO, 0),
                "undo"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_AGAIN, 0),
                "redo"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0),
                "undo"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F9, InputEvent.SHIFT_MASK),
                "redo"),

        // Control-W = Kill-Region
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK),
                "emacs-kill-region"),

        // Alt-W  = Copy (no delete of region)
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.ALT_MASK),
                "emacs-kill-ring-save"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.META_MASK),
                "emacs-kill-ring-save"),

        // Clipboard keys
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F20, 0),
                "emacs-clipboard-kill-region"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F16, 0),
                "emacs-clipboard-kill-ring-save"),

        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_CUT, 0),
                "emacs-clipboard-kill-region"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_COPY, 0),
                "emacs-clipboard-kill-ring-save"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PASTE, 0),
                "emacs-clipboard-yank"),

        // Control-Y = Paste
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK),
                "emacs-yank"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.ALT_MASK),
                "emacs-yank-pop"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.META_MASK),
                "emacs-yank-pop"),

        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F18, 0),
                "emacs-clipboard-yank"),

        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_FIND, 0),
                "search-dialog"),

        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_5, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK),
                "replace-dialog"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_5, InputEvent.SHIFT_MASK | InputEvent.META_MASK),
                "replace-dialog"),


        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK),
                "incremental-search"),
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK),
                "reverse-incremental-search"),

        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('}'),
                "closing-curly-brace")

    };

    /**
     * The default mapping to access ctrl-x commands
     */
    static final JTextComponent.KeyBinding[] controlXBindings =
    {
        // Control-G
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_MASK),
                "emacs-keyboard-clear"),

        // Control-A
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK),
                "default-typed"),

        // Control-X G GotoLine
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('g'),
                "goto-line"),

        // Control-X Control-X = Exchange Point and Mark
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK),
                "emacs-exchange-point-mark"),

        // Control-X <
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('<'),
                "page-left"),

        // Control-X >
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('>'),
                "page-right"),

        // Control-X H  Mark Whole Buffer
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('h'),
                "emacs-mark-buffer"),

        // Control-X TAB IndentRegion
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),
                "emacs-indent-region"),

        // Control-X Control-O Delete blank lines
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK),
                "emacs-delete-blank-lines"),

        // Control-X Control-T Transpose Lines
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK),
                "transpose-lines"),

        // Control+X Ctrl+L
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_MASK),
                "emacs-downcase-region"),

        // Control+X Ctrl+U
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_MASK),
                "emacs-upcase-region"),

        // Control+X U Undo
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('u'),
                "undo")

    };

    /**
     * The default mapping to access commands prefixed with Escape
     */
    static final JTextComponent.KeyBinding[] escapeBindings =
    {
        // Escape-ctrl-g
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_MASK),
                "emacs-keyboard-clear"),

        // Escape-ctrl-a
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK),
                "default-typed"),

        // Escape-V (Alt-V)
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('v'),
                "page-up"),

        // Escape-F 1 word fwd
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('f'),
                "end-word"),
        // Escape-B 1 word bwd
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('b'),
                "begin-word"),
        // Escape-M Beginning of indentation
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('m'),
                "emacs-back-to-indentation"),

        // Escape-< At beginning
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('<'),
                "emacs-begin-buffer"),

        // Escape-> At end
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('>'),
                "emacs-end-buffer"),

        // Escape-d Delete word fwd
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('d'),
                "emacs-kill-word"),

        // Escape-Backspace Delete word bwd
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0),
                "emacs-backward-kill-word"),

        // The typed backspace character itself is passed through
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('\b'),
                "default-typed"),

        // Escape-Delete Delete word bwd
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
                "emacs-backward-kill-word"),

        // Escape-W Copy
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('w'),
                "emacs-kill-ring-save"),

        // Escape-Y Paste (repeat: rotate list)
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('y'),
                "emacs-yank-pop"),

        // Escape-\ DeleteWhiteSpace
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('\\'),
                "emacs-delete-horizontal-space"),

        // Escape-L downcase
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('l'),
                "emacs-downcase-word"),

        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('u'),
                "emacs-upcase-word"),

        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('c'),
                "emacs-capitalize-word"),
        // Escape-T Transpose Words
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('t'),
                "transpose-words"),

        // Escape-% ReplaceDlg
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('%'),
                "replace-dialog"),

        // Escape-RightArrow Next Word
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
                "end-word"),

        // Escape-LeftArrow Back Word
        new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),
                "begin-word")

    };

    /**
     * Adds thirteen IDE commands to the Control-X sub keymap. Each is wrapped in
     * EditorAction.SubKeymapAction together with rootKeymap and the same keystroke it is bound
     * under. It needs the sub keymap to exist already, and initOpenTool calls it after
     * createSubKeymap and before registerKeymap. None of these keystrokes appears in
     * controlXBindings. Keymap.addActionForKeyStroke replaces any binding a keymap already holds
     * for a stroke, so reusing one of the table's strokes here would displace the table's action.
     */
    private static void bindControlXSubKeymapActions(Keymap controlXKeymap, Keymap rootKeymap)
    {
        // Exit
        final KeyStroke ctrlCKS = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK);
        // Control-X Control-C maps to the browser exit action. Each stroke in this method is built
        // once into a final local and used both as the map key and as the SubKeymapAction
        // argument. The wrapped action therefore carries exactly the stroke it is bound under, and
        // editing one place cannot leave the two out of step.
        controlXKeymap.addActionForKeyStroke(ctrlCKS,
                new EditorAction.SubKeymapAction(BrowserWindow.ACTION_BrowserExit, rootKeymap, ctrlCKS));

        // Control-X Control-F opens a file. In emacsBindings the same Control-F stroke is
        // caret-forward; the two meanings coexist only because this binding lives in the Control-X
        // sub keymap rather than the root one.
        final KeyStroke ctrlFKS = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK);
        controlXKeymap.addActionForKeyStroke(ctrlFKS,
                new EditorAction.SubKeymapAction(BrowserFile.ACTION_FileOpen, rootKeymap, ctrlFKS));

        // Unlike the char strokes further down, K is a KEY_PRESSED stroke built from the virtual
        // key code with no modifiers. It matches the physical K key pressed alone. Shift+K or
        // Control-K carries modifiers, so the KeyStroke differs and does not match. A char stroke
        // such as 'm' instead matches the KEY_TYPED character.
        final KeyStroke kKS = KeyStroke.getKeyStroke(KeyEvent.VK_K, 0);
        controlXKeymap.addActionForKeyStroke(kKS,
                new EditorAction.SubKeymapAction(BrowserFile.ACTION_NodeClose, rootKeymap, kKS));

        // Control-S here saves the current node, while the root table keeps Control-S for
        // incremental-search.
        final KeyStroke ctrlSKS = KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK);
        controlXKeymap.addActionForKeyStroke(ctrlSKS,
                new EditorAction.SubKeymapAction(BrowserFile.ACTION_NodeSave, rootKeymap, ctrlSKS));

        // Save As sits on Control-X Control-W; in the root table, Control-W remains
        // emacs-kill-region.
        final KeyStroke ctrlWKS = KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK);
        controlXKeymap.addActionForKeyStroke(ctrlWKS,
                new EditorAction.SubKeymapAction(BrowserFile.ACTION_NodeSaveAs, rootKeymap, ctrlWKS));

        // Runs the project make action from BuildActionPool. As a char stroke it is
        // case-sensitive: Control-X followed by Shift+M types 'M', which is not this stroke and
        // does not match.
        final KeyStroke mKS = KeyStroke.getKeyStroke('m');
        controlXKeymap.addActionForKeyStroke(mKS,
                new EditorAction.SubKeymapAction(BuildActionPool.ACTION_ProjectNodeMake, rootKeymap, mKS));

        // Control-N and Control-P (next line) step forward and back through messages after the
        // prefix. In emacsBindings the same strokes are caret-down and caret-up.
        final KeyStroke ctrlNKS = KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK);
        controlXKeymap.addActionForKeyStroke(ctrlNKS,
                new EditorAction.SubKeymapAction(MessageView.ACTION_NextMessage, rootKeymap, ctrlNKS));

        final KeyStroke ctrlPKS = KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK);
        controlXKeymap.addActionForKeyStroke(ctrlPKS,
                new EditorAction.SubKeymapAction(MessageView.ACTION_PriorMessage, rootKeymap, ctrlPKS));

        // The digit strokes '0' through '3' are typed characters. '0' closes the current view and
        // '1' closes the other views. '2' is bound to TextView.ACTION_SplitVertical and '3' to
        // TextView.ACTION_SplitHorizontal, exactly as those constants are named.
        final KeyStroke zeroKS = KeyStroke.getKeyStroke('0');
        controlXKeymap.addActionForKeyStroke(zeroKS,
                new EditorAction.SubKeymapAction(TextView.ACTION_CloseView, rootKeymap, zeroKS));

        final KeyStroke oneKS = KeyStroke.getKeyStroke('1');
        controlXKeymap.addActionForKeyStroke(oneKS,
                new EditorAction.SubKeymapAction(TextView.ACTION_CloseOtherViews, rootKeymap, oneKS));

        final KeyStroke twoKS = KeyStroke.getKeyStroke('2');
        controlXKeymap.addActionForKeyStroke(twoKS,
                new EditorAction.SubKeymapAction(TextView.ACTION_SplitVertical, rootKeymap, twoKS));

        final KeyStroke threeKS = KeyStroke.getKeyStroke('3');
        controlXKeymap.addActionForKeyStroke(threeKS,
                new EditorAction.SubKeymapAction(TextView.ACTION_SplitHorizontal, rootKeymap, threeKS));

        // The lowercase typed 'o' moves to the next view. It is a different KeyStroke from the
        // Control-O pressed stroke in controlXBindings, which deletes blank lines, so both live in
        // this sub keymap without replacing each other.
        final KeyStroke oKS = KeyStroke.getKeyStroke('o');
        controlXKeymap.addActionForKeyStroke(oKS,
                new EditorAction.SubKeymapAction(TextView.ACTION_NextView, rootKeymap, oKS));
    }

    /**
     * Registers the Emacs keymap and its Escape and Control-X sub keymaps.
     *
     * @param majorVersion byte
     * @param minorVersion byte
     */

    public static void initOpenTool(byte majorVersion, byte minorVersion)
    {
        // The root keymap is created first because both sub keymaps are built against this
        // instance. It is an EmacsKeymap named "Emacs" with a null second argument, filled from
        // emacsBindings. The bindings refer to actions only by name strings. Each of the three
        // keymap creations is handed EmacsActions.getActions() alongside its table, so every
        // table's names are meant to match actions from that one source.
        Keymap emacsKeyMap = EditorManager.createKeymap(
            new EmacsKeymap("Emacs", null),
            emacsBindings, EmacsActions.getActions());
        // Under Swing's Keymap contract, the default action is what fires for a key-typed event
        // that has no binding. This is how ordinary printable characters reach the document in
        // this keymap. Typed strokes that are bound explicitly, such as '\b' to default-typed or
        // '}' to closing-curly-brace, take their own named action instead.
        emacsKeyMap.setDefaultAction(new EditorActions.DefaultKeyTypedAction());
        // The root keymap is registered before the sub keymaps are created and registered.
        EditorManager.registerKeymap(emacsKeyMap);

        // The Escape sub keymap, held in ctrlMetaKeyMap, is built from escapeBindings with
        // emacsKeyMap passed as its parent argument. Many of its entries are plain typed letters
        // that would insert text in the root keymap. Here they run commands that mirror the root
        // table's Alt and Meta bindings. For example, 'f' maps to end-word here, just as Alt-F and
        // Meta-F do in emacsBindings.
        Keymap ctrlMetaKeyMap = EditorManager.createSubKeymap("Escape",
            emacsKeyMap,
            escapeBindings,
            EmacsActions.getActions());
        // Typed characters with no binding in escapeBindings go to EmacsActions.ACTION_DefaultEsc
        // rather than the root's DefaultKeyTypedAction. For example, Escape followed by 'x'
        // reaches ACTION_DefaultEsc because 'x' is not in the table. A typed backspace does not,
        // because the table binds '\b' explicitly to default-typed.
        ctrlMetaKeyMap.setDefaultAction(EmacsActions.ACTION_DefaultEsc);
        // The Escape keymap is fully populated before this call; nothing is added to it
        // afterwards.
        EditorManager.registerKeymap(ctrlMetaKeyMap);

        // The Control-X sub keymap is built from controlXBindings against the same root keymap.
        // Unlike the other two keymaps, it gets no setDefaultAction call in this method, so it
        // keeps whatever default createSubKeymap gives it.
        Keymap controlXKeyMap = EditorManager.createSubKeymap("Control-X",
            emacsKeyMap,
            controlXBindings,
            EmacsActions.getActions());

        // The extra IDE commands must be added between creation and registration. emacsKeyMap is
        // passed as rootKeymap so that every SubKeymapAction built there holds the root keymap.
        bindControlXSubKeymapActions(controlXKeyMap, emacsKeyMap);

        // Registered last, once both its table entries and the thirteen added bindings are in
        // place.
        EditorManager.registerKeymap(controlXKeyMap);

    }

}

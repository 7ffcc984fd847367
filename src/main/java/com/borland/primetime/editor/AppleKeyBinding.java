/*
 * Builds the Macintosh key layout for the IDE and registers it when the tool is loaded. Two static
 * tables supply the data. macTextKeyBindings maps key strokes to editor action names for caret
 * movement, selection, bookmarks, editing, clipboard and search. macActionKeyBindings maps key
 * strokes to IDE-wide action objects for insight, files, build, run, debugging, navigation and
 * pane visibility. initOpenTool turns each table into a keymap registered under the shared name in
 * NAME. The editor keymap also gets a default action, so typed characters with no binding of their
 * own still have a handler.
 */
package com.borland.primetime.editor;

import com.borland.jbuilder.JBuilderActions;
import com.borland.jbuilder.build.BuildActionPool;
import com.borland.jbuilder.debugger.DebuggerActions;
import com.borland.jbuilder.insight.java.MemberInsight;
import com.borland.jbuilder.insight.java.ParameterInsight;
import com.borland.jbuilder.insight.java.SymbolInsight;
import com.borland.jbuilder.refactor.imports.ClassInsight;
import com.borland.jbuilder.refactor.imports.OptimizeImportsEditorAction;
import com.borland.jbuilder.runtime.RuntimeActionPool;
import com.borland.primetime.help.HelpManagerActions;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserFile;
import com.borland.primetime.ide.BrowserNavigate;
import com.borland.primetime.ide.BrowserView;
import com.borland.primetime.ide.GalleryDialog;
import com.borland.primetime.ide.KeymapManager;
import com.borland.primetime.ide.MessageView;

import java.awt.Event;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

/**
 * Holds only static data and one static entry point, with no instance state, so everything happens
 * through initOpenTool.
 */
public class AppleKeyBinding implements AppleActionNames {
  /**
   * Each entry pairs a KeyStroke with an action name string, not an action object. The names are
   * resolved against the actions passed to EditorManager.createKeymap along with this table, so a
   * misspelled name matches nothing there. Every arrow-key entry has a twin for the numeric keypad
   * arrow (VK_KP_*), and the two must be edited together or the keypad will behave differently.
   * With Java on the Mac, META_MASK is the Command key and ALT_MASK the Option key.
   */
  final static JTextComponent.KeyBinding macTextKeyBindings[] = {
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
                                  "caret-forward"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_KP_RIGHT,
    0), "caret-forward"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),
                                  "caret-backward"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_KP_LEFT,
    0), "caret-backward"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
                                  "caret-up"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_KP_UP,
    0), "caret-up"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
                                  "caret-down"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_KP_DOWN, 0),
                                  "caret-down"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,
        InputEvent.ALT_MASK),
                                  "next-word"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_KP_RIGHT,
        InputEvent.ALT_MASK), "next-word"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,
        InputEvent.ALT_MASK),
                                  "previous-word"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_KP_LEFT,
        InputEvent.ALT_MASK), "previous-word"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,
        InputEvent.META_MASK),
                                  "end-line"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_KP_RIGHT,
        InputEvent.META_MASK), "end-line"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,
        InputEvent.META_MASK),
                                  "begin-line"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_KP_LEFT,
        InputEvent.META_MASK), "begin-line"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_UP,
        InputEvent.META_MASK),
                                  "begin-file"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_KP_UP,
        InputEvent.META_MASK), "begin-file"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,
        InputEvent.META_MASK),
                                  "end-file"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_KP_DOWN,
        InputEvent.META_MASK), "end-file"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_UP,
    InputEvent.ALT_MASK),
                                  "apple-previous-begin-line"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_KP_UP,
        InputEvent.ALT_MASK), "apple-previous-begin-line"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,
        InputEvent.ALT_MASK),
                                  "apple-next-end-line"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_KP_DOWN,
        InputEvent.ALT_MASK), "apple-next-end-line"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP,
    InputEvent.CTRL_MASK),
                                  "page-up"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP,
        InputEvent.ALT_MASK), "page-up"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN,
        InputEvent.CTRL_MASK),
                                  "page-down"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN,
        InputEvent.ALT_MASK), "page-down"),

    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,
    InputEvent.SHIFT_MASK),
                                  "selection-forward"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_KP_RIGHT,
        InputEvent.SHIFT_MASK),
                                  "selection-forward"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,
        InputEvent.SHIFT_MASK),
                                  "selection-backward"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_KP_LEFT,
        InputEvent.SHIFT_MASK), "selection-backward"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_UP,
        InputEvent.SHIFT_MASK),
                                  "selection-up"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_KP_UP,
        InputEvent.SHIFT_MASK), "selection-up"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,
        InputEvent.SHIFT_MASK),
                                  "selection-down"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_KP_DOWN,
        InputEvent.SHIFT_MASK), "selection-down"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,
        InputEvent.SHIFT_MASK | InputEvent.ALT_MASK),
                                  "selection-next-word"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_KP_RIGHT,
        InputEvent.SHIFT_MASK |
        InputEvent.ALT_MASK), "selection-next-word"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,
        InputEvent.SHIFT_MASK | InputEvent.ALT_MASK),
                                  "selection-previous-word"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_KP_LEFT,
        InputEvent.SHIFT_MASK |
        InputEvent.ALT_MASK), "selection-previous-word"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,
        InputEvent.SHIFT_MASK | InputEvent.META_MASK),
                                  "selection-end-line"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_KP_RIGHT,
        InputEvent.SHIFT_MASK |
        InputEvent.META_MASK), "selection-end-line"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,
        InputEvent.SHIFT_MASK | InputEvent.META_MASK),
                                  "selection-begin-line"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_KP_LEFT,
        InputEvent.SHIFT_MASK |
        InputEvent.META_MASK), "selection-begin-line"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_UP,
        InputEvent.SHIFT_MASK | InputEvent.META_MASK),
                                  "selection-begin-file"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_KP_UP,
        InputEvent.SHIFT_MASK |
        InputEvent.META_MASK), "selection-begin-file"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,
        InputEvent.SHIFT_MASK | InputEvent.META_MASK),
                                  "selection-end-file"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_KP_DOWN,
        InputEvent.SHIFT_MASK |
        InputEvent.META_MASK), "selection-end-file"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_UP,
        InputEvent.SHIFT_MASK | InputEvent.ALT_MASK),
                                  "apple-selection-previous-begin-line"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_KP_UP,
        InputEvent.SHIFT_MASK |
        InputEvent.ALT_MASK), "apple-selection-previous-begin-line"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,
        InputEvent.SHIFT_MASK | InputEvent.ALT_MASK),
                                  "apple-selection-next-end-line"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_KP_DOWN,
        InputEvent.SHIFT_MASK |
        InputEvent.ALT_MASK), "apple-selection-next-end-line"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP,
        InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK),
                                  "selection-page-up"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP,
        InputEvent.ALT_MASK |
        InputEvent.SHIFT_MASK), "selection-page-up"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN,
        InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK),
                                  "selection-page-down"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN,
        InputEvent.ALT_MASK | InputEvent.SHIFT_MASK),
                                  "selection-page-down"),

    // EXPAND BLOCK
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_B,
        InputEvent.META_MASK),
                                  "apple-expand-block"),

                    //SELECT LINE
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_L,
    Event.SHIFT_MASK | Event.META_MASK),
                                  "select-line"),
    // TAB/UNTAB
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),
                                  "tab-key"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
        Event.SHIFT_MASK), "untab-key"),

    // PAGE UP/DOWN

    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP,
        0), "apple-scroll-page-up"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_UP,
    Event.CTRL_MASK),
                                  "apple-scroll-page-up"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_KP_UP,
        InputEvent.CTRL_MASK), "apple-scroll-page-up"),

    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN,
        0), "apple-scroll-page-down"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,
        Event.CTRL_MASK), "apple-scroll-page-down"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_KP_DOWN,
        Event.CTRL_MASK), "apple-scroll-page-down"),

    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
        VK_OPEN_BRACKET, InputEvent.ALT_MASK), "match-brace"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
        VK_CLOSE_BRACKET, InputEvent.ALT_MASK), "match-brace"),

    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_0,
        InputEvent.SHIFT_MASK | InputEvent.META_MASK), "set-bookmark-0"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_1,
        InputEvent.SHIFT_MASK | InputEvent.META_MASK), "set-bookmark-1"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_2,
        InputEvent.SHIFT_MASK | InputEvent.META_MASK), "set-bookmark-2"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_3,
        InputEvent.SHIFT_MASK | InputEvent.META_MASK), "set-bookmark-3"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_4,
        InputEvent.SHIFT_MASK | InputEvent.META_MASK), "set-bookmark-4"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_5,
        InputEvent.SHIFT_MASK | InputEvent.META_MASK), "set-bookmark-5"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_6,
        InputEvent.SHIFT_MASK | InputEvent.META_MASK), "set-bookmark-6"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_7,
        InputEvent.SHIFT_MASK | InputEvent.META_MASK), "set-bookmark-7"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_8,
        InputEvent.SHIFT_MASK | InputEvent.META_MASK), "set-bookmark-8"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_9,
        InputEvent.SHIFT_MASK | InputEvent.META_MASK), "set-bookmark-9"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_0,
        InputEvent.META_MASK), "goto-bookmark-0"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_1,
        InputEvent.META_MASK), "goto-bookmark-1"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_2,
        InputEvent.META_MASK), "goto-bookmark-2"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_3,
        InputEvent.META_MASK), "goto-bookmark-3"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_4,
        InputEvent.META_MASK), "goto-bookmark-4"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_5,
        InputEvent.META_MASK), "goto-bookmark-5"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_6,
        InputEvent.META_MASK), "goto-bookmark-6"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_7,
        InputEvent.META_MASK), "goto-bookmark-7"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_8,
        InputEvent.META_MASK), "goto-bookmark-8"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_9,
        InputEvent.META_MASK), "goto-bookmark-9"),
    // Windows ins makes overtype mode
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT,
        0), "toggle-insert-mode"),
    // LINE EDITING
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_Y,
        InputEvent.META_MASK),
                                  "delete-line"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_Y,
        InputEvent.SHIFT_MASK | InputEvent.META_MASK), "delete-end-line"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_T,
        InputEvent.META_MASK),
                                  "delete-word"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE,
        InputEvent.META_MASK), "delete-begin-word"),
    // BACKSPACE
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE,
        0), "smart-backspace"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE,
        InputEvent.SHIFT_MASK), "smart-backspace"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,
        0), "delete-next"),
    // INDENTING
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('}'),
                                  "closing-curly-brace"),
    // a typed backspace character goes to the default key-typed action
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('\b'),
                                  "default-typed"),

    // BLOCK CODE MANIPULATION
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
        VK_CLOSE_BRACKET, InputEvent.META_MASK), "indent-block"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
        VK_OPEN_BRACKET, InputEvent.META_MASK), "outdent-block"),

    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                                  "smart-indent"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,
        InputEvent.SHIFT_MASK), "smart-indent"),
    // COMMENT CODE
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_SLASH,
        InputEvent.META_MASK), "comment-line"),

    // UNDO- REDO
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
        InputEvent.META_MASK),
                                  "undo"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
        InputEvent.SHIFT_MASK | InputEvent.META_MASK), "redo"),

    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_UNDO, 0),
                                  "undo"),

    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE,
        InputEvent.ALT_MASK), "undo"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE,
        InputEvent.SHIFT_MASK | InputEvent.ALT_MASK), "redo"),

    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_AGAIN, 0),
                                  "redo"),

    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_D,
        InputEvent.META_MASK), "search-again-backward"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_G,
        InputEvent.META_MASK), "search-again-forward"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_X,
        InputEvent.META_MASK), "cut-to-clipboard"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_C,
        InputEvent.META_MASK), "copy-to-clipboard"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_V,
        InputEvent.META_MASK), "paste-from-clipboard"),
    // Windows cut/copy/paste
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,
        InputEvent.SHIFT_MASK), "cut-to-clipboard"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT,
        InputEvent.META_MASK), "copy-to-clipboard"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT,
        InputEvent.SHIFT_MASK), "paste-from-clipboard"),

    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_CUT, 0),
                                  "cut-to-clipboard"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_COPY, 0),
                                  "copy-to-clipboard"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PASTE, 0),
                                  "paste-from-clipboard"),

    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F,
        InputEvent.META_MASK),
                                  "search-dialog"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_R,
        InputEvent.META_MASK),
                                  "replace-dialog"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
                                  "search-again"),
    // search delegates
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_E,
        InputEvent.META_MASK),
                                  "incremental-search"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_FIND,
        0),
                                  "search-dialog"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_T,
        InputEvent.SHIFT_MASK | InputEvent.META_MASK), "strip-trailing-spaces"),
};

  /**
   * Unlike the text table, each entry names its target by a constant from an IDE class (insight,
   * browser, build, runtime, debugger, message view, help) instead of an editor action name. Some
   * commands have more than one stroke: class, member and parameter insight each accept both an H
   * and a Space variant. Holding extra modifiers separates these commands from the editor's own
   * use of the same key. On Right, Command alone is end-line in the editor, Command+Ctrl navigates
   * forward, and Command+Option moves to the next open node. On Left, the same pattern gives
   * begin-line, navigate back and the previous open node.
   */
  static KeymapManager.KeyActionBinding [] macActionKeyBindings = {
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_I,
        InputEvent.META_MASK),
                                       OptimizeImportsEditorAction.
                                       EDITOR_ACTION_optimizeImports),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE,
        Event.CTRL_MASK | Event.ALT_MASK), ClassInsight.ACTION_ClassInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_H,
        Event.CTRL_MASK | Event.ALT_MASK), ClassInsight.ACTION_ClassInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_H,
        Event.CTRL_MASK), MemberInsight.ACTION_MemberInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE,
        Event.CTRL_MASK), MemberInsight.ACTION_MemberInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_H,
        Event.SHIFT_MASK | Event.CTRL_MASK), ParameterInsight.ACTION_ParameterInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE,
        Event.SHIFT_MASK | Event.CTRL_MASK), ParameterInsight.ACTION_ParameterInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,
        Event.CTRL_MASK), SymbolInsight.ACTION_SymbolInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_H,
        InputEvent.SHIFT_MASK | InputEvent.ALT_MASK), SymbolInsight.ACTION_SymbolInsight),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_N,
        Event.META_MASK), GalleryDialog.ACTION_Gallery),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_O,
        Event.META_MASK), BrowserFile.ACTION_FileOpen),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_W,
        Event.META_MASK), BrowserFile.ACTION_NodeClose),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_W,
        Event.SHIFT_MASK |
        Event.META_MASK), BrowserFile.ACTION_NodeCloseAll),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_S,
        Event.META_MASK), BrowserFile.ACTION_NodeSave),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_A,
        Event.SHIFT_MASK |
        Event.META_MASK), BrowserFile.ACTION_NodeSaveAll),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_P,
        Event.META_MASK), BrowserFile.DELEGATE_Print),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_X,
        Event.META_MASK), Browser.DELEGATE_Cut),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_C,
        Event.META_MASK), Browser.DELEGATE_Copy),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_V,
        Event.META_MASK), Browser.DELEGATE_Paste),

    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
        Event.META_MASK), Browser.DELEGATE_Undo),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
        Event.SHIFT_MASK |
        Event.META_MASK), Browser.DELEGATE_Redo),

    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_A,
        Event.META_MASK), Browser.DELEGATE_SelectAll),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F,
        Event.META_MASK), Browser.DELEGATE_SearchFind),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_FIND,
        0), Browser.DELEGATE_SearchFind),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_P,
        Event.CTRL_MASK | Event.META_MASK), JBuilderActions.ACTION_SearchSourcePath),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_R,
        Event.META_MASK), Browser.DELEGATE_SearchReplace),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F3,
        0), Browser.DELEGATE_SearchAgain),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_L,
        Event.META_MASK), JBuilderActions.ACTION_SearchGoToLine),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS,
        Event.META_MASK), JBuilderActions.ACTION_SearchBrowseClasses),

    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F9,
        Event.META_MASK), BuildActionPool.ACTION_ProjectMake),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F9,
        Event.SHIFT_MASK |
        Event.META_MASK), BuildActionPool.ACTION_ProjectNodeMake),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F9,
        0), RuntimeActionPool.ACTION_DummyRunOrResumeProject),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F9,
        Event.SHIFT_MASK),
                                       RuntimeActionPool.ACTION_ProjectDebug),

    // Navigation delegates
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,
        Event.CTRL_MASK | Event.META_MASK), BrowserNavigate.ACTION_NavigateBack),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,
        Event.CTRL_MASK | Event.META_MASK), BrowserNavigate.ACTION_NavigateForward),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,
        InputEvent.META_MASK | InputEvent.ALT_MASK),
                                       BrowserNavigate.ACTION_NextOpenNode),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,
        InputEvent.META_MASK | InputEvent.ALT_MASK),
                                       BrowserNavigate.ACTION_PreviousOpenNode),

    // Refresh
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0),
                                       Browser.DELEGATE_Refresh),

    // pane visibility
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_P,
        InputEvent.META_MASK | InputEvent.ALT_MASK),
                                       Browser.STATE_ProjectPaneVisible),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_S,
        InputEvent.META_MASK |
        InputEvent.ALT_MASK),
                                       Browser.STATE_StructurePaneVisible),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
        InputEvent.META_MASK |
        InputEvent.ALT_MASK),
                                       BrowserView.ACTION_ToggleCurtain),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_C,
        InputEvent.META_MASK | InputEvent.ALT_MASK),
                                       Browser.STATE_ContentPaneVisible),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_M,
        InputEvent.META_MASK | InputEvent.ALT_MASK),
                                       BrowserView.STATE_MessagePaneVisible),

    // Debugging
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F7,
        0), DebuggerActions.ACTION_StepInto),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F8,
        0), DebuggerActions.ACTION_StepOver),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F2,
        Event.META_MASK), DebuggerActions.ACTION_Reset),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0),
                                       DebuggerActions.
                                       ACTION_EditorToggleLineBreakpoint),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0),
                                       DebuggerActions.ACTION_RunToCursor),

    // Message navigation
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_N,
        Event.SHIFT_MASK | Event.META_MASK),
                                       MessageView.ACTION_NextMessage),
    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_P,
        Event.SHIFT_MASK | Event.META_MASK),
                                       MessageView.ACTION_PriorMessage),

    new KeymapManager.KeyActionBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F1,
        0), HelpManagerActions.DELEGATE_Help),

  };
  /**
   * Both keymaps are registered under this one name, so the IDE-wide keymap and the editor keymap
   * that belong together share a key.
   */
  public static final String NAME = "Macintosh";

  /**
   * Expects both static tables to be fully populated, since it reads them when it runs. The
   * version arguments are not consulted in this body.
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    // Builds the IDE-wide keymap from macActionKeyBindings and registers it with KeymapManager
    // under NAME. This step is independent of the editor keymap built next.
    KeymapManager.registerKeymap(KeymapManager.createKeymap(NAME, macActionKeyBindings));
    // Builds the editor keymap from the text bindings. It passes AppleActions.getActions() as the
    // actions the binding names are resolved against, including the apple- prefixed names used in
    // the table.
    Keymap keymap = EditorManager.createKeymap(NAME, macTextKeyBindings,
                                               AppleActions.getActions());
    // By the Swing Keymap contract, the default action receives key events that have no binding in
    // the keymap. Ordinary typed characters therefore reach EditorActions.DefaultKeyTypedAction,
    // since the table binds only a few typed characters itself. It is set before registration, so
    // the keymap is already complete when EditorManager first holds it.
    keymap.setDefaultAction(new EditorActions.DefaultKeyTypedAction());
    // Registers the finished editor keymap under NAME, pairing it with the IDE keymap registered
    // above under the same name.
    EditorManager.registerKeymap(keymap);
  }
}

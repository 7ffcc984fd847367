/*
 * Defines the Brief editor key layout and installs it as the keymap named "Brief" when the editor
 * tool starts. Editor keys live in a static table that pairs each keystroke with an action name.
 * initOpenTool passes that table, a new BriefKeymap and the actions from BriefActions to
 * EditorManager.createKeymap. It then sets a default action for typed keys, adds IDE file,
 * navigation and view shortcuts as Action objects, and registers the finished keymap. The steps
 * run in that order, so the keymap is complete before registerKeymap receives it.
 */
package com.borland.primetime.editor;

import com.borland.primetime.ide.BrowserFile;
import com.borland.primetime.ide.BrowserNavigate;
import com.borland.primetime.ide.BrowserWindow;
import com.borland.primetime.viewer.TextView;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent.KeyBinding;
import javax.swing.text.Keymap;

/**
 * Has only static members, and the whole setup runs through initOpenTool.
 */
public
    class BriefKeyBinding
{
                                
    /**
     * Binds keystrokes by action name; createKeymap gets this table together with the action list
     * from BriefActions.getActions(). Several keys share one name: Ctrl-U, Ctrl-E, Ctrl-Up and
     * keypad Ctrl-Up all map to scroll-up, and the keypad arrow entries repeat the arrow entries.
     * Modifiers are added, which equals a bitwise OR because each mask is one bit: SHIFT_MASK 1
     * plus CTRL_MASK 2 gives 3. Entries built from a char, such as '*', '-', '+', '\b' and '}',
     * are KEY_TYPED strokes. Keypad multiply, subtract and add fire their pressed action, then the
     * typed '*', '-' or '+' goes to brief-check-ignore rather than to the default typed action.
     */
    static final KeyBinding[] keyBindings =
    {
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_RIGHT, 0                           ), "caret-forward"              ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_LEFT, 0                           ), "caret-backward"             ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_UP, 0                              ), "caret-up"                   ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_DOWN, 0                            ), "caret-down"                 ),

        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_KP_RIGHT, 0                        ), "caret-forward"              ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_KP_LEFT, 0                         ), "caret-backward"             ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_KP_UP, 0                           ), "caret-up"                   ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_KP_DOWN, 0                         ), "caret-down"                 ),

        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK       ), "selection-forward"          ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK        ), "selection-backward"         ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_UP, InputEvent.SHIFT_MASK          ), "selection-up"               ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK        ), "selection-down"             ),

        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_KP_RIGHT, InputEvent.SHIFT_MASK    ), "selection-forward"          ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_KP_LEFT, InputEvent.SHIFT_MASK     ), "selection-backward"         ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_KP_UP, InputEvent.SHIFT_MASK       ), "selection-up"               ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_KP_DOWN, InputEvent.SHIFT_MASK     ), "selection-down"             ),

        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK        ), "brief-next-word"            ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_LEFT, InputEvent.CTRL_MASK         ), "brief-previous-word"        ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_KP_RIGHT, InputEvent.CTRL_MASK     ), "brief-next-word"            ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_KP_LEFT, InputEvent.CTRL_MASK      ), "brief-previous-word"        ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_HOME, 0                           ), "brief-home"                 ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_HOME, InputEvent.SHIFT_MASK       ), "brief-selection-home"       ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_END, 0                            ), "brief-end"                  ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_END, InputEvent.SHIFT_MASK        ), "brief-selection-end"        ),

        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_PAGE_UP, InputEvent.CTRL_MASK     ), "begin-file"                 ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_MASK   ), "end-file"                   ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_PAGE_UP, InputEvent.CTRL_MASK + InputEvent.SHIFT_MASK     ), "selection-begin-file"            ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_MASK + InputEvent.SHIFT_MASK   ), "selection-end-file"              ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_PAGE_UP, 0                      ), "page-up"                    ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_PAGE_DOWN, 0                    ), "page-down"                  ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_PAGE_UP, InputEvent.SHIFT_MASK ), "selection-page-up"          ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_PAGE_DOWN, InputEvent.SHIFT_MASK), "selection-page-down"        ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_HOME, InputEvent.CTRL_MASK        ), "top-of-screen"              ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_END, InputEvent.CTRL_MASK         ), "bottom-of-screen"           ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_HOME, InputEvent.SHIFT_MASK + InputEvent.CTRL_MASK ), "selection-top-of-screen"    ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_END, InputEvent.SHIFT_MASK + InputEvent.CTRL_MASK  ), "selection-bottom-of-screen" ),

        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_C, InputEvent.CTRL_MASK         ), "recenter"                   ),

        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_TAB, 0                        ), "tab-key"                    ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_TAB, InputEvent.SHIFT_MASK    ), "untab-key"                  ),

        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_U, InputEvent.CTRL_MASK ), "scroll-up"                      ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_E, InputEvent.CTRL_MASK ), "scroll-up"                      ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_D, InputEvent.CTRL_MASK ), "scroll-down"                    ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_UP, InputEvent.CTRL_MASK ), "scroll-up"                     ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_DOWN, InputEvent.CTRL_MASK ), "scroll-down"                 ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_KP_UP, InputEvent.CTRL_MASK ), "scroll-up"                  ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_KP_DOWN, InputEvent.CTRL_MASK ), "scroll-down"              ),

        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_G, InputEvent.ALT_MASK ),        "goto-line"                     ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_0, InputEvent.ALT_MASK ),        "set-bookmark-0"                ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_1, InputEvent.ALT_MASK ),        "set-bookmark-1"                ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_2, InputEvent.ALT_MASK ),        "set-bookmark-2"                ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_3, InputEvent.ALT_MASK ),        "set-bookmark-3"                ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_4, InputEvent.ALT_MASK ),        "set-bookmark-4"                ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_5, InputEvent.ALT_MASK ),        "set-bookmark-5"                ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_6, InputEvent.ALT_MASK ),        "set-bookmark-6"                ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_7, InputEvent.ALT_MASK ),        "set-bookmark-7"                ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_8, InputEvent.ALT_MASK ),        "set-bookmark-8"                ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_9, InputEvent.ALT_MASK ),        "set-bookmark-9"                ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_J, InputEvent.ALT_MASK ),        "goto-bookmark-dialog"          ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_I , InputEvent.ALT_MASK ),        "toggle-insert-mode"            ),

        // Delete, backspace
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_DELETE, 0                   ), "brief-delete"               ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_BACK_SPACE, 0                   ), "smart-backspace"               ),
        new KeyBinding( KeyStroke.getKeyStroke( '\b'                   ), "default-typed"               ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_D, InputEvent.ALT_MASK ),        "delete-line"                   ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_K, InputEvent.ALT_MASK ),        "delete-end-line"               ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_BACK_SPACE, InputEvent.ALT_MASK ),   "delete-word"               ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_BACK_SPACE, InputEvent.CTRL_MASK ),   "delete-begin-word"        ),

        // Indentation, reflow
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ),               "smart-indent"                  ),
        new KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, InputEvent.SHIFT_MASK + InputEvent.CTRL_MASK ),       "brief-insert-line"            ),

        // Undo/Redo
        new KeyBinding( KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.ALT_MASK ),         "undo"                          ),
        new KeyBinding( KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, 0 ),                     "brief-undo"                    ),
        new KeyBinding( KeyStroke.getKeyStroke('*' ),                     "brief-check-ignore"            ),
        new KeyBinding( KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.ALT_MASK ),         "redo"                          ),
        new KeyBinding( KeyStroke.getKeyStroke(KeyEvent.VK_UNDO, 0 ),                      "undo"                          ),
        new KeyBinding( KeyStroke.getKeyStroke(KeyEvent.VK_AGAIN, 0 ),                     "redo"                          ),

                    // Cut, Copy, Paste
        new KeyBinding( KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.SHIFT_MASK ),                     "cut-to-clipboard"     ),
        new KeyBinding( KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, 0 ),                 "brief-cut"                ),
        new KeyBinding( KeyStroke.getKeyStroke('-' ),                 "brief-check-ignore"            ),

        new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.CTRL_MASK ),               "brief-copy"                   ),
        new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, 0 ),                       "brief-copy"                ),
        new KeyBinding( KeyStroke.getKeyStroke('+' ),                         "brief-check-ignore"            ),
        new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0 ),                  "brief-paste"                   ),
        new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK ),                         "brief-paste"              ),
        new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.SHIFT_MASK ),                         "brief-paste"              ),

        new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_CUT, 0 ),                  "brief-cut"                   ),
        new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_COPY, 0 ),                      "brief-copy"                ),
        new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PASTE, 0 ),                "brief-paste"                   ),

        // Search, replace
        new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0 ),              "search-dialog" ),
        new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.ALT_MASK ),              "search-dialog" ),
        new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0 ),              "replace-dialog" ),
        new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.ALT_MASK ),              "replace-dialog" ),
        new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F5, InputEvent.SHIFT_MASK ),              "search-again" ),
        new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK ),              "incremental-search" ),
        new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK ),              "reverse-incremental-search" ),
        new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_FIND, 0 ), "search-dialog"),


        // Multi-line block selection
        new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.ALT_MASK ),          "select-multi-line"),

        // Block selection
        new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_MASK),           "brief-select-char"),
        new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.ALT_MASK),           "brief-select-char"),
        new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.ALT_MASK),           "brief-select-char"),
        new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK),        "select-all"),

        new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_CLOSE_BRACKET, InputEvent.CTRL_MASK),  "match-brace"),
        new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_CLOSE_BRACKET, InputEvent.SHIFT_MASK + InputEvent.CTRL_MASK),  "selection-match-brace"),
        new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_SLASH, InputEvent.CTRL_MASK),          "comment-line"),
        new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK),          "brief-exit-ide"),

        // The escape key
        new KeyBinding( KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),         "brief-escape"),
        new KeyBinding( KeyStroke.getKeyStroke('}'),  "closing-curly-brace"),
    };

    /**
     * Binds IDE commands as Action objects rather than by name, so they need no entry in the
     * BriefActions list. It needs a keymap that createKeymap has already built, and initOpenTool
     * calls it before registration so the registered keymap carries these keys. None of these
     * keystrokes appears in the keyBindings table, so the two sets do not overlap.
     */
    private static void addFileAndViewActions(Keymap keymap) {
        // Alt-E opens a file through the browser's file-open action, not an editor action.
        keymap.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.ALT_MASK),
                                     BrowserFile.ACTION_FileOpen);
        // Alt-W saves the current node; Ctrl-W, further down, is the next-view key, so only the
        // modifier tells them apart.
        keymap.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.ALT_MASK),
                                     BrowserFile.ACTION_NodeSave);
        // Ctrl plus the main-keyboard minus closes the node; keypad minus (VK_SUBTRACT) is a
        // separate key code bound to brief-cut in the table.
        keymap.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, InputEvent.CTRL_MASK),
                                     BrowserFile.ACTION_NodeClose);
        // Alt-X exits the browser window, while Ctrl-X in the table maps to brief-exit-ide, so two
        // keys lead to exit commands.
        keymap.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.ALT_MASK),
                                     BrowserWindow.ACTION_BrowserExit);
        // Alt-O renames the current node.
        keymap.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.ALT_MASK),
                                     BrowserFile.ACTION_NodeRename);
        // Alt-N and the Alt-minus binding below step forward and backward through the open nodes.
        keymap.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.ALT_MASK),
                                     BrowserNavigate.ACTION_NextOpenNode);
        // Uses the main-keyboard minus with Alt, the same key as the Ctrl-minus close binding
        // above but with a different modifier.
        keymap.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, InputEvent.ALT_MASK),
                                     BrowserNavigate.ACTION_PreviousOpenNode);
        // Ctrl-Z closes every text view except the current one; with Shift added, on the next
        // binding, it closes only the current view.
        keymap.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK),
                                     TextView.ACTION_CloseOtherViews);
        // SHIFT_MASK plus CTRL_MASK gives modifier 3, so this differs from the plain Ctrl-Z
        // binding above only by Shift.
        keymap.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.SHIFT_MASK + InputEvent.CTRL_MASK),
                                     TextView.ACTION_CloseView);
        // Ctrl-T splits horizontally and Ctrl-Shift-T vertically; Alt-T in the table is
        // replace-dialog, a different modifier, so there is no clash.
        keymap.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK),
                                     TextView.ACTION_SplitHorizontal);
        // Shift-Ctrl-T is the vertical counterpart of the Ctrl-T horizontal split.
        keymap.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.SHIFT_MASK + InputEvent.CTRL_MASK),
                                     TextView.ACTION_SplitVertical);
        // Ctrl-W moves focus to the next view, for example after a Ctrl-T split.
        keymap.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK),
                                     TextView.ACTION_NextView);
    }

    /**
     * Builds the keymap in a fixed order. createKeymap fills a new BriefKeymap named "Brief", with
     * no parent, from the table and the action list. The default action then handles any typed key
     * that has no binding, and the file and view shortcuts are added. Only then is the keymap
     * registered. Both casts need createKeymap to return a BriefKeymap that is also a
     * DefaultKeymap, or a ClassCastException stops the setup before registration.
     */
    public static void initOpenTool(byte major, byte minor) {
        // create the keymap and bind the key bindings from above
        Keymap keymap = (BriefKeymap) EditorManager.createKeymap(new BriefKeymap("Brief", null), keyBindings, BriefActions.getActions());

        // set up the default key typed action
        ((DefaultKeymap)keymap).setDefaultAction(new EditorActions.DefaultKeyTypedAction());


        // Runs after createKeymap so these Action bindings join the same keymap that gets
        // registered.
        addFileAndViewActions(keymap);

        // register it
        EditorManager.registerKeymap(keymap);
    }
}

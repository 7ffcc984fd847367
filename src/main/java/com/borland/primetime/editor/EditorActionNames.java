package com.borland.primetime.editor;

/**
 * The Action names for editor Actions.
 *
 * This interface provides access to all the bindable action names.
 */
public interface EditorActionNames {
  // special bindings
  public static final String defaultKeyTypedAction = "default-typed";

  // a regular ASCII key has been typed. This is special cased so
  // that automatic completion can be used. If this is used,
  // the action event source will be an EditorPane and the
  // action command will be the text for the key just typed.
  public static final String selectAllAction = "select-all";
  /**
   * Every constant value is the name an action is bound under, so each value must be unique and a
   * changed value changes that binding name.
   */
  public static final String selectMultiLineAction = "select-multi-line";
  public static final String selectLineAction = "select-line";
  public static final String selectWordAction = "select-word"; // select word at cursor
  public static final String selectionMatchBraceAction = "selection-match-brace";
  /**
   * The constant name drops "file", but the value keeps it, as do the other begin/end file names.
   */
  public static final String selectionEndAction = "selection-end-file"; // select to end of file
  public static final String selectionBeginAction = "selection-begin-file"; // select to beginning of file
  public static final String endAction = "end-file"; // goto end of file
  public static final String beginAction = "begin-file"; // goto beginning of file
  public static final String selectionEndLineAction = "selection-end-line"; // select to end of line
  public static final String selectionBeginLineAction = "selection-begin-line"; // select to beginning of line
  public static final String endLineAction = "end-line"; // goto end of line
  public static final String beginLineAction = "begin-line"; // goto beginning of line
  public static final String selectionNextWordAction = "selection-next-word"; // select to next word
  public static final String selectionPreviousWordAction = "selection-previous-word"; // select to previous word
  public static final String nextWordAction = "next-word"; // goto beginning of next word
  /**
   * Moves to the start of the previous word, mirroring nextWordAction.
   */
  public static final String previousWordAction = "previous-word";
  public static final String selectionEndWordAction = "selection-end-word"; // select to end of word
  public static final String selectionBeginWordAction = "selection-begin-word"; // select to beginning ogf word
  public static final String endWordAction = "end-word"; //goto end of word
  public static final String beginWordAction = "begin-word"; //goto beginning of word
  public static final String selectionDownAction = "selection-down";
  public static final String selectionUpAction = "selection-up";
  /**
   * The plain caret moves use the "caret-" prefix, while their selecting forms use "selection-".
   */
  public static final String downAction = "caret-down";
  public static final String upAction = "caret-up";
  public static final String selectionBackwardAction = "selection-backward"; // backward on selected character
  public static final String selectionForwardAction = "selection-forward"; // forward on selected character
  public static final String backwardAction = "caret-backward"; // backward on character
  public static final String forwardAction = "caret-forward"; // forward on character
  /**
   * Declares two constants in one statement.
   */
  public static final String pageRightAction = "page-right", pageLeftAction = "page-left";
  public static final String pageDownAction = "page-down";
  public static final String pageUpAction = "page-up";
  public static final String beepAction = "beep";
  public static final String pasteAction = "paste-from-clipboard";
  public static final String copyAction = "copy-to-clipboard";
  public static final String cutAction = "cut-to-clipboard";
  /**
   * Deletes one character after the caret; deletePrevCharAction deletes the one before.
   */
  public static final String deleteNextCharAction = "delete-next";
  public static final String deletePrevCharAction = "delete-previous";
  public static final String insertTabAction = "insert-tab";
  public static final String insertBreakAction = "insert-break";
  /**
   * Distinct from insertTabAction, which uses "insert-tab".
   */
  public static final String tabKeyAction = "tab-key";
  public static final String unTabKeyAction = "untab-key";
  public static final String scrollUpAction = "scroll-up";
  public static final String scrollDownAction = "scroll-down";
  public static final String scrollLeftAction = "scroll-left";
  public static final String scrollRightAction = "scroll-right";

  // Line navigation
  public static final String gotoLineDialogAction = "goto-line";
  /** Match brace at cursor */
  public static final String matchBraceAction = "match-brace";

  // Bookmark commands
  public static final String toggleBookmarkAction = "toggle-bookmark";
  /**
   * Ten numbered slots, 0 to 9; each set name has a matching goto name with the same digit.
   */
  public static final String setBookmark0Action = "set-bookmark-0";
  public static final String setBookmark1Action = "set-bookmark-1";
  public static final String setBookmark2Action = "set-bookmark-2";
  public static final String setBookmark3Action = "set-bookmark-3";
  public static final String setBookmark4Action = "set-bookmark-4";
  public static final String setBookmark5Action = "set-bookmark-5";
  public static final String setBookmark6Action = "set-bookmark-6";
  public static final String setBookmark7Action = "set-bookmark-7";
  public static final String setBookmark8Action = "set-bookmark-8";
  public static final String setBookmark9Action = "set-bookmark-9";
  /**
   * Applies to all bookmarks, unlike toggleBookmarkAction.
   */
  public static final String clearBookmarksAction = "clear-bookmarks";
  public static final String gotoBookmark0Action = "goto-bookmark-0";
  public static final String gotoBookmark1Action = "goto-bookmark-1";
  public static final String gotoBookmark2Action = "goto-bookmark-2";
  public static final String gotoBookmark3Action = "goto-bookmark-3";
  public static final String gotoBookmark4Action = "goto-bookmark-4";
  public static final String gotoBookmark5Action = "goto-bookmark-5";
  public static final String gotoBookmark6Action = "goto-bookmark-6";
  public static final String gotoBookmark7Action = "goto-bookmark-7";
  public static final String gotoBookmark8Action = "goto-bookmark-8";
  public static final String gotoBookmark9Action = "goto-bookmark-9";
  /**
   * Steps through bookmarks in order, not by slot number.
   */
  public static final String nextBookmarkAction = "next-bookmark";
  public static final String previousBookmarkAction = "previous-bookmark";

  // caret movement constrained by visible area
  public static final String topOfScreenAction = "top-of-screen";
  public static final String bottomOfScreenAction = "bottom-of-screen";

  // caret movement with selection
  public static final String selectionTopOfScreenAction = "selection-top-of-screen";
  /**
   * Selecting forms of the screen and page moves keep the "selection-" prefix plus the plain name.
   */
  public static final String selectionBottomOfScreenAction = "selection-bottom-of-screen";
  public static final String selectionPageUpAction = "selection-page-up";
  public static final String selectionPageDownAction = "selection-page-down";

  // rapid-paced editting commands
  public static final String toggleInsertModeAction = "toggle-insert-mode";
  /**
   * Separate from cutAction.
   */
  public static final String deleteSelectionAction = "delete-selection";
  public static final String deleteLineAction = "delete-line";
  public static final String deleteBeginLineAction = "delete-begin-line";
  public static final String deleteEndLineAction = "delete-end-line";
  public static final String deleteWordAction = "delete-word";
  public static final String deleteBeginWordAction = "delete-begin-word";
  public static final String indentBlockAction = "indent-block";
  public static final String outdentBlockAction = "outdent-block";
  public static final String smartIndentAction = "smart-indent";
  public static final String smartBackspaceAction = "smart-backspace";
  public static final String undoAction = "undo";
  public static final String redoAction = "redo";
  public static final String upperCaseAction = "upper-case";
  public static final String lowerCaseAction = "lower-case";
  public static final String toggleCaseAction = "toggle-case"; // reverse case
  public static final String openLineAction = "open-line";
  public static final String upperCaseWordAction = "upper-case-word";
  public static final String lowerCaseWordAction = "lower-case-word";

  // search commands
  public static final String searchDialogAction = "search-dialog";
  public static final String searchAgainAction = "search-again";
  /**
   * Both this and searchAgainBackwardAction exist with different values, so they are bound
   * separately.
   */
  public static final String searchAgainInReverseAction = "search-again-in-reverse";
  public static final String searchAgainForwardAction = "search-again-forward";
  public static final String searchAgainBackwardAction = "search-again-backward";
  public static final String replaceDialogAction = "replace-dialog";
  public static final String searchSelectedForwardAction = "search-selected-forward";
  public static final String searchSelectedBackwardAction = "search-selected-backward";
  /**
   * The reverse form has its own binding name rather than a modifier on this one.
   */
  public static final String incrSearchAction = "incremental-search";
  public static final String reverseIncrSearchAction = "reverse-incremental-search";
  public static final String recenterAction = "recenter"; // move caret to middle of window

  public static final String printAction = "print";

  /**
   * The value is plural while the constant name is singular.
   */
  public static final String stripTrailingSpaceAction = "strip-trailing-spaces";
  // line commenting
  public static final String commentLineAction = "comment-line";

  /**
   * Both indent names share the "previous-" prefix but are separate bindings.
   */
  public static final String previousIndentAction = "previous-indent";
  public static final String previousTabStopAction = "previous-tab-stop";

  /**
   * The three transpose names differ only in the unit moved: lines, words or chars.
   */
  public static final String transposeLinesAction = "transpose-lines";
  public static final String transposeWordsAction = "transpose-words";
  public static final String transposeCharsAction = "transpose-chars";

  /**
   * Distinct from gotoLineDialogAction.
   */
  public static final String gotoBookmarkDialogAction = "goto-bookmark-dialog";

  /**
   * Bound to the "}" key by name like any other action.
   */
  public static final String closingCurlyBraceAction = "closing-curly-brace";
}

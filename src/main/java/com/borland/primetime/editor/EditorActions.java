/*
 * Defines the editor's keyboard commands as static Swing Action singletons. Each is a nested
 * EditorAction subclass that finds its EditorPane through getEditorTarget and then moves the
 * caret, reshapes the selection or edits the document. customActions gathers the static actions
 * for getActions, while two static lists let other code register extra actions as bindable and tag
 * each one with a "KeymapName" list. Many motion actions consult the pane's
 * ModalKeymap.ModeStateInfo: while a modal selection is active they force the move to extend the
 * selection, and in mode 1 they snap the selection to whole rows. Multi-step edits sit inside
 * startUndoGroup/endUndoGroup or startUndoSegment/endUndoSegment, so one undo reverses them. The
 * static helpers at the end, for bracket matching and doc-comment alignment, are shared by the
 * brace, indent and closing-brace actions.
 */
package com.borland.primetime.editor;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.java.SourceInfo;
import com.borland.jbuilder.template.engine.TemplateEngine;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.util.Platform;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.SwingConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;

public class EditorActions implements EditorActionNames
{
 
  /**
   * Registry filled by addBindableIdeAction and read by getBindableIdeActions and
   * isBindableIdeAction. It is a raw list of Action objects, and adding the same action twice
   * stores it twice, since nothing checks for duplicates.
   */
  static ArrayList bindableIdeActions = new ArrayList();
  /**
   * Registry for bindable editor actions, kept separately from the IDE list but managed by the
   * same add, remove and snapshot pattern.
   */
  static ArrayList bindableEditorActions = new ArrayList();
  
  // Motion Commands
  public static EditorAction ACTION_Forward = new ForwardAction("caret-forward", false);
  /**
   * Each motion class is built with false here, for plain caret movement. The selection block
   * further down reuses the same classes with true, so the two variants differ only in that flag
   * and in their key names.
   */
  public static EditorAction ACTION_Backward = new BackwardAction("caret-backward", false);
  public static EditorAction ACTION_Up = new UpAction("caret-up", false);
  public static EditorAction ACTION_Down = new DownAction("caret-down", false);
  public static EditorAction ACTION_BeginWord = new BeginWordAction("begin-word", false);
  public static EditorAction ACTION_EndWord = new EndWordAction("end-word", false);
  public static EditorAction ACTION_NextWord = new NextWordAction("next-word", false);
  public static EditorAction ACTION_PreviousWord = new PreviousWordAction("previous-word", false);
  public static EditorAction ACTION_BeginLine = new BeginLineAction("begin-line", false);
  public static EditorAction ACTION_EndLine = new EndLineAction("end-line", false);
  public static EditorAction ACTION_TopOfScreen = new TopOfScreenAction("top-of-screen", false);
  public static EditorAction ACTION_BottomOfScreen = new BottomOfScreenAction("bottom-of-screen", false);
  public static EditorAction ACTION_PageUp = new PageUpAction("page-up", false);
  public static EditorAction ACTION_PageDown = new PageDownAction("page-down", false);
  /**
   * The horizontal page actions take no selection flag because they only scroll the view and never
   * touch the caret.
   */
  public static EditorAction ACTION_PageLeft = new PageLeftAction("page-left");
  public static EditorAction ACTION_PageRight = new PageRightAction("page-right");
  public static EditorAction ACTION_Begin = new BeginAction("begin-file", false);
  public static EditorAction ACTION_End = new EndAction("end-file", false);
  /**
   * Scrolling by one unit leaves the caret in place unless the scroll would push it out of the
   * visible area.
   */
  public static EditorAction ACTION_ScrollUp = new ScrollUpAction("scroll-up");
  public static EditorAction ACTION_ScrollDown = new ScrollDownAction("scroll-down");
  public static EditorAction ACTION_GotoLineDialog = new GotoLineDialogAction();
  public static EditorAction ACTION_MatchBrace = new MatchBraceAction("match-brace", false);

  // Bookmark Commands
  public static EditorAction ACTION_ToggleBookmark = new ToggleBookmarkAction("toggle-bookmark");
  /**
   * The integer is the numbered bookmark slot handed to BookmarkManager. The goto actions below
   * use the same slot numbers, so set-bookmark-3 pairs with goto-bookmark-3.
   */
  public static EditorAction ACTION_SetBookmark0 = new SetBookmarkAction("set-bookmark-0", 0);
  public static EditorAction ACTION_SetBookmark1 = new SetBookmarkAction("set-bookmark-1", 1);
  public static EditorAction ACTION_SetBookmark2 = new SetBookmarkAction("set-bookmark-2", 2);
  public static EditorAction ACTION_SetBookmark3 = new SetBookmarkAction("set-bookmark-3", 3);
  public static EditorAction ACTION_SetBookmark4 = new SetBookmarkAction("set-bookmark-4", 4);
  public static EditorAction ACTION_SetBookmark5 = new SetBookmarkAction("set-bookmark-5", 5);
  public static EditorAction ACTION_SetBookmark6 = new SetBookmarkAction("set-bookmark-6", 6);
  public static EditorAction ACTION_SetBookmark7 = new SetBookmarkAction("set-bookmark-7", 7);
  public static EditorAction ACTION_SetBookmark8 = new SetBookmarkAction("set-bookmark-8", 8);
  public static EditorAction ACTION_SetBookmark9 = new SetBookmarkAction("set-bookmark-9", 9);

  /**
   * Each goto action reads back the slot stored by the SetBookmarkAction with the same index.
   */
  public static EditorAction ACTION_GotoBookmark0 = new GotoBookmarkAction("goto-bookmark-0", 0);
  public static EditorAction ACTION_GotoBookmark1 = new GotoBookmarkAction("goto-bookmark-1", 1);
  public static EditorAction ACTION_GotoBookmark2 = new GotoBookmarkAction("goto-bookmark-2", 2);
  public static EditorAction ACTION_GotoBookmark3 = new GotoBookmarkAction("goto-bookmark-3", 3);
  public static EditorAction ACTION_GotoBookmark4 = new GotoBookmarkAction("goto-bookmark-4", 4);
  public static EditorAction ACTION_GotoBookmark5 = new GotoBookmarkAction("goto-bookmark-5", 5);
  public static EditorAction ACTION_GotoBookmark6 = new GotoBookmarkAction("goto-bookmark-6", 6);
  public static EditorAction ACTION_GotoBookmark7 = new GotoBookmarkAction("goto-bookmark-7", 7);
  public static EditorAction ACTION_GotoBookmark8 = new GotoBookmarkAction("goto-bookmark-8", 8);
  public static EditorAction ACTION_GotoBookmark9 = new GotoBookmarkAction("goto-bookmark-9", 9);
  public static EditorAction ACTION_NextBookmark = new NextBookmarkAction("next-bookmark");
  public static EditorAction ACTION_PreviousBookmark = new PreviousBookmarkAction("previous-bookmark");
  public static EditorAction ACTION_ClearBookmarks = new ClearBookmarksAction("clear-bookmarks");
  public static EditorAction ACTION_GotoBookmarkDialog = new GotoBookmarkDialogAction("goto-bookmark-dialog");

  // Selection Commands
  public static EditorAction ACTION_SelectionForward = new ForwardAction("selection-forward", true);
  /**
   * The selection variants are the same classes as the motion commands, built with true so they
   * call moveDot or moveCaretPosition and keep the mark.
   */
  public static EditorAction ACTION_SelectionBackward = new BackwardAction("selection-backward", true);
  public static EditorAction ACTION_SelectionUp = new UpAction("selection-up", true);
  public static EditorAction ACTION_SelectionDown = new DownAction("selection-down", true);
  public static EditorAction ACTION_SelectionBeginWord = new BeginWordAction("selection-begin-word", true);
  public static EditorAction ACTION_SelectionEndWord = new EndWordAction("selection-end-word", true);
  public static EditorAction ACTION_SelectionPreviousWord = new PreviousWordAction("selection-previous-word", true);
  public static EditorAction ACTION_SelectionNextWord = new NextWordAction("selection-next-word", true);
  public static EditorAction ACTION_SelectionBeginLine = new BeginLineAction("selection-begin-line", true);
  public static EditorAction ACTION_SelectionEndLine = new EndLineAction("selection-end-line", true);
  public static EditorAction ACTION_SelectionTopOfScreen = new TopOfScreenAction("selection-top-of-screen", true);
  public static EditorAction ACTION_SelectionBottomOfScreen = new BottomOfScreenAction("selection-bottom-of-screen", true);
  public static EditorAction ACTION_SelectionPageUp = new PageUpAction("selection-page-up", true);
  public static EditorAction ACTION_SelectionPageDown = new PageDownAction("selection-page-down", true);
  public static EditorAction ACTION_SelectionBegin = new BeginAction("selection-begin-file", true);
  public static EditorAction ACTION_SelectionEnd = new EndAction("selection-end-file", true);
  public static EditorAction ACTION_SelectionMatchBrace = new MatchBraceAction("selection-match-brace", true);
  public static EditorAction ACTION_SelectWord = new SelectWordAction();
  /**
   * With false, the action only selects the caret's row. The true variant also switches the modal
   * keymap between mode 1 and mode 0, as traced in SelectLineAction.
   */
  public static EditorAction ACTION_SelectLine = new SelectLineAction("select-line", false);
  public static EditorAction ACTION_SelectMultiLine = new SelectLineAction("select-multi-line", true);
  public static EditorAction ACTION_SelectAll = new SelectAllAction();

  // Deletion Commands
  public static EditorAction ACTION_ToggleInsertMode = new ToggleInsertModeAction("toggle-insert-mode");
  public static EditorAction ACTION_DeletePrevChar = new DeletePrevCharAction("delete-previous");
  public static EditorAction ACTION_DeleteNextChar = new DeleteNextCharAction("delete-next");
  public static EditorAction ACTION_DeleteSelection = new DeleteSelectionAction("delete-selection");
  public static EditorAction ACTION_DeleteLine = new DeleteLineAction("delete-line");
  public static EditorAction ACTION_DeleteBeginLine = new DeleteBeginLineAction("delete-begin-line");
  public static EditorAction ACTION_DeleteEndLine = new DeleteEndLineAction("delete-end-line");
  public static EditorAction ACTION_DeleteWord = new DeleteWordAction("delete-word");
  public static EditorAction ACTION_DeleteBeginWord = new DeleteBeginWordAction("delete-begin-word");

  // Block Commands
  public static EditorAction ACTION_IndentBlock = new IndentBlockAction("indent-block");
  public static EditorAction ACTION_OutdentBlock = new OutdentBlockAction("outdent-block");

  // Auto Indent Commands
  public static EditorAction ACTION_SmartIndent = new SmartIndentAction("smart-indent");
  public static EditorAction ACTION_SmartBackspace = new SmartBackspaceAction("smart-backspace");

  // UNDO/REDO Commands
  public static EditorAction ACTION_Undo = new UndoAction("undo");
  public static EditorAction ACTION_Redo = new RedoAction("redo");

  // Case Commands
  public static EditorAction ACTION_UpperCase = new UpperCaseAction("upper-case");
  public static EditorAction ACTION_LowerCase = new LowerCaseAction("lower-case");
  public static EditorAction ACTION_ToggleCase = new ToggleCaseAction("toggle-case");
  public static EditorAction ACTION_UpperCaseWord = new ChangeWordCaseAction("upper-case-word", true);
  public static EditorAction ACTION_LowerCaseWord = new ChangeWordCaseAction("lower-case-word", false);

  // "Open Line" command
  public static EditorAction ACTION_OpenLine = new OpenLineAction("open-line");

  // Clipboard Commands
  public static EditorAction ACTION_Cut = new CutAction();
  public static EditorAction ACTION_Copy = new CopyAction();
  public static EditorAction ACTION_Paste = new PasteAction();

  // Find
  public static EditorAction ACTION_SearchDialog = new SearchDialogAction();
  /**
   * The integer is SearchAgainAction.searchMode: 0 keeps the saved direction, 1 inverts it, 2
   * forces forward and 3 forces backward, each only for the duration of one search.
   */
  public static EditorAction ACTION_SearchAgain = new SearchAgainAction("search-again", 0);
  public static EditorAction ACTION_SearchAgainInReverse = new SearchAgainAction("search-again-in-reverse", 1);
  public static EditorAction ACTION_SearchAgainForward = new SearchAgainAction("search-again-forward", 2);
  public static EditorAction ACTION_SearchAgainBackward = new SearchAgainAction("search-again-backward", 3);
  /**
   * true searches for the selected text forward, false backward.
   */
  public static EditorAction ACTION_SearchSelectedForward = new SearchSelectedAction("search-selected-forward", true);
  public static EditorAction ACTION_SearchSelectedBackward = new SearchSelectedAction("search-selected-backward", false);  
  public static EditorAction ACTION_ReplaceDialog = new ReplaceDialogAction();

  /**
   * The boolean is the direction handed to SearchManager.incrementalSearch.
   */
  public static EditorAction ACTION_IncrementalSearch = new IncrementalSearchAction("incremental-search", true);
  public static EditorAction ACTION_ReverseIncrementalSearch = new IncrementalSearchAction("reverse-incremental-search", false);
  
  // Miscellaneous Commands
  public static EditorAction ACTION_Recenter = new RecenterAction("recenter");
  public static EditorAction ACTION_InsertTab = new InsertTabAction("insert-tab");
  public static EditorAction ACTION_TabKey = new TabKeyAction("tab-key");
  public static EditorAction ACTION_UnTabKey = new UnTabKeyAction("untab-key");
  public static EditorAction ACTION_StripTrailingSpace = new StripTrailingSpaceAction("strip-trailing-spaces");
  public static EditorAction ACTION_CommentLine = new CommentLineAction("comment-line");
  /**
   * Both previous-indent and previous-tab-stop are built with useBlockIndent true, so both step
   * back by the block indent size.
   */
  public static EditorAction ACTION_PreviousIndent = new PreviousIndentAction("previous-indent", true);
  public static EditorAction ACTION_PreviousTabStop = new PreviousIndentAction("previous-tab-stop", true);

  // INTERNAL SYSTEM Commands
  public static EditorAction ACTION_DefaultKeyTyped = new DefaultKeyTypedAction();
  /**
   * The transpose actions swap adjacent lines, words or characters, each inside one undo group.
   */
  public static EditorAction ACTION_TransposeLines = new TransposeLinesAction("transpose-lines");
  public static EditorAction ACTION_TransposeWords = new TransposeWordsAction("transpose-words");
  public static EditorAction ACTION_TransposeChars = new TransposeCharsAction("transpose-chars");
  public static EditorAction ACTION_ClosingCurlyBrace = new ClosingCurlyBraceAction("closing-curly-brace");

  /**
   * Array handed out by getActions. The static fields above must already be initialised when it is
   * built, which holds because static initialisers run in textual order and this array follows
   * them.
   */
  public static final Action[] customActions =
  {
    ACTION_Forward,
    ACTION_Backward,
    ACTION_Up,
    ACTION_Down,
    ACTION_BeginWord,
    ACTION_EndWord,
    ACTION_NextWord,
    ACTION_PreviousWord,
    ACTION_BeginLine,
    ACTION_EndLine,
    ACTION_TopOfScreen,
    ACTION_BottomOfScreen,
    ACTION_PageUp,
    ACTION_PageDown,
    ACTION_PageLeft,
    ACTION_PageRight,
    ACTION_Begin,
    ACTION_End,
    ACTION_ScrollUp,
    ACTION_ScrollDown,
    ACTION_GotoLineDialog,
    ACTION_MatchBrace,
    ACTION_ToggleBookmark,
    ACTION_SetBookmark0,
    ACTION_SetBookmark1,
    ACTION_SetBookmark2,
    ACTION_SetBookmark3,
    ACTION_SetBookmark4,
    ACTION_SetBookmark5,
    ACTION_SetBookmark6,
    ACTION_SetBookmark7,
    ACTION_SetBookmark8,
    ACTION_SetBookmark9,
    ACTION_GotoBookmark0,
    ACTION_GotoBookmark1,
    ACTION_GotoBookmark2,
    ACTION_GotoBookmark3,
    ACTION_GotoBookmark4,
    ACTION_GotoBookmark5,
    ACTION_GotoBookmark6,
    ACTION_GotoBookmark7,
    ACTION_GotoBookmark8,
    ACTION_GotoBookmark9,
    ACTION_NextBookmark,
    ACTION_PreviousBookmark,
    ACTION_ClearBookmarks,
    ACTION_GotoBookmarkDialog,
    ACTION_SelectionForward,
    ACTION_SelectionBackward,
    ACTION_SelectionUp,
    ACTION_SelectionDown,
    ACTION_SelectionBeginWord,
    ACTION_SelectionEndWord,
    ACTION_SelectionPreviousWord,
    ACTION_SelectionNextWord,
    ACTION_SelectionBeginLine,
    ACTION_SelectionEndLine,
    ACTION_SelectionTopOfScreen,
    ACTION_SelectionBottomOfScreen,
    ACTION_SelectionPageUp,
    ACTION_SelectionPageDown,
    ACTION_SelectionBegin,
    ACTION_SelectionEnd,
    ACTION_SelectionMatchBrace,
    ACTION_SelectWord,
    ACTION_SelectLine,
    ACTION_SelectMultiLine,
    ACTION_SelectAll,
    ACTION_ToggleInsertMode,
    ACTION_DeletePrevChar,
    ACTION_DeleteNextChar,
    ACTION_DeleteSelection,
    ACTION_DeleteLine,
    ACTION_DeleteBeginLine,
    ACTION_DeleteEndLine,
    ACTION_DeleteWord,
    ACTION_DeleteBeginWord,
    ACTION_IndentBlock,
    ACTION_OutdentBlock,
    ACTION_SmartIndent,
    ACTION_SmartBackspace,
    ACTION_Undo,
    ACTION_Redo,
    ACTION_UpperCase,
    ACTION_LowerCase,
    ACTION_ToggleCase,
    ACTION_UpperCaseWord,
    ACTION_LowerCaseWord,
    ACTION_OpenLine,
    ACTION_Cut,
    ACTION_Copy,
    ACTION_Paste,
    ACTION_SearchDialog,
    ACTION_SearchAgain,
    ACTION_SearchAgainInReverse,
    ACTION_SearchAgainForward,
    ACTION_SearchAgainBackward,
    ACTION_SearchSelectedForward,
    ACTION_SearchSelectedBackward,
    ACTION_ReplaceDialog,
    ACTION_IncrementalSearch,
    ACTION_ReverseIncrementalSearch,
    ACTION_Recenter,
    ACTION_InsertTab,
    ACTION_TabKey,
    ACTION_UnTabKey,
    ACTION_StripTrailingSpace,
    ACTION_CommentLine,
    ACTION_PreviousIndent,
    ACTION_PreviousTabStop,
    ACTION_DefaultKeyTyped,
    ACTION_TransposeLines,
    ACTION_TransposeWords,
    ACTION_TransposeChars,
    ACTION_ClosingCurlyBrace
  };
  
  /**
   *  getActions
   */
  public static Action[] getActions()
  {
    // Returns the shared array itself, so a caller that writes into it changes what every later
    // caller receives.
    return customActions;
  }

  
  public static boolean isBindableIdeAction(Action action)
  {
    // Compares by identity (==) rather than equals, so only the exact registered instance counts.
    // The scan is linear in the list size.
    for (int i = 0; i < bindableIdeActions.size(); i++)
      if (bindableIdeActions.get(i) == action)
        return true;
    return false;
  }
  
  
  public static Action[] getBindableIdeActions()
  {
    // Returns a fresh array snapshot, so actions added or removed later do not change an array
    // already handed out.
    return (Action[])bindableIdeActions.toArray(new Action[bindableIdeActions.size()]);
  }
  
  
  public static void removeBindableIdeAction(Action action)
  {
    // ArrayList.remove(Object) drops only the first equal entry. An action registered twice
    // therefore stays in the list once.
    bindableIdeActions.remove(action);
  }
  
  
  public static void addBindableIdeAction(Action action)
  {
    // Passing null still appends a null entry to the action's "KeymapName" list.
    addBindableIdeAction(action, null);
  }
  
  
  public static void addBindableIdeAction(Action action, String keymapName)
  {
    // The keymap names live on the action itself under the "KeymapName" key. Each call appends to
    // the existing list: registering once with "A" and once with "B" leaves ["A", "B"] on the
    // action and two list entries.
    ArrayList keymapNames = (ArrayList) action.getValue("KeymapName");
    if (keymapNames == null)
      keymapNames = new ArrayList();
    keymapNames.add(keymapName);
    action.putValue("KeymapName", keymapNames);
    bindableIdeActions.add(action);
  }
  
  
  public static Action[] getBindableEditorActions()
  {
    return (Action[])bindableEditorActions.toArray(new Action[bindableEditorActions.size()]);
  }
  
  
  public static void removeBindableEditorAction(Action action)
  {
    bindableEditorActions.remove(action);
  }
  
  
  public static void addBindableEditorAction(Action action)
  {
    addBindableEditorAction(action, null);
  }
  
  
  public static void addBindableEditorAction(Action action, String keymapName)
  {
    // Same tagging as addBindableIdeAction, but the action goes into the editor list. An action
    // registered in both lists gathers names from both calls in one shared "KeymapName" list.
    ArrayList keymapNames = (ArrayList) action.getValue("KeymapName");
    if (keymapNames == null)
      keymapNames = new ArrayList();
    keymapNames.add(keymapName);
    action.putValue("KeymapName", keymapNames);
    bindableEditorActions.add(action);
  }
  
  
  /**
   *  Marker interface for keymap switching actions
   */
  public interface KeymapSwitchAction
  {
  }

  /**
   *  Moves the caret (or extends the selection) one visual position
   *  in the given direction
   */
  public static class NextVisualPositionAction extends EditorAction
  {
    /**
     * A SwingConstants compass value. NORTH and SOUTH move by rows at a remembered x coordinate,
     * EAST and WEST ask the text UI for the next visual position, and any other value leaves the
     * dot where it is.
     */
    private int direction;
    /**
     * Subclasses overwrite this flag just before calling super.actionPerformed and restore it
     * right after. On these shared singleton actions its value is only the constructor's value
     * outside that window.
     */
    protected boolean select;

    /**
     * Computes the new dot for the configured direction, then either extends the selection
     * (moveDot) or collapses it (setDot). A BadLocationException from any model/view lookup
     * abandons the move silently.
     */
    public void actionPerformed(ActionEvent e)
    {
      JTextComponent target = getEditorTarget(e);
      if (target != null)
      {
        Caret caret = target.getCaret();
        int dot = caret.getDot();
        Position.Bias[] biasRet = new Position.Bias[1];
        try
        {
          // For vertical moves, the magic caret position holds the pixel x that successive up/down
          // presses aim for. A pass through a short line therefore does not lose the original
          // column.
          Point magicPosition = null;
          switch (direction)
          {
            case SwingConstants.NORTH:
            case SwingConstants.SOUTH:
              magicPosition = caret.getMagicCaretPosition();
              // With no remembered x, for example after typing or a horizontal move, the current
              // caret rectangle supplies it.
              if (magicPosition == null)
              {
                Rectangle r = target.modelToView(dot);
                magicPosition = new Point(r.x, r.y);
              }
              if (direction == SwingConstants.NORTH)
              {
                // getPositionAbove returns a negative value when there is no row above, and that
                // case is clamped to offset 0, so "up" on the first row jumps to the document
                // start.
                dot = Utilities.getPositionAbove(target, dot, magicPosition.x);
                if (dot < 0)
                  dot = 0;
                break;
              }
              dot = Utilities.getPositionBelow(target, dot, magicPosition.x);
              // Clamped to the document end when there is no row below.
              if (dot < 0)
                dot = target.getDocument().getLength();
              break;
            case SwingConstants.EAST:
            case SwingConstants.WEST:
              // Horizontal moves always start from forward bias and let the view decide the next
              // offset, so moves through tabs, wrapped text or bidirectional runs follow what is
              // drawn.
              dot = target.getUI().getNextVisualPositionFrom(target, dot, Position.Bias.Forward, direction, biasRet);
              break;
            default:
              break;
          }
          // moveDot keeps the mark and so grows or shrinks the selection. setDot moves both ends
          // together and clears any selection.
          if (select)
            caret.moveDot(dot);
          else
            caret.setDot(dot);
          // The x captured before the move is stored again afterwards, so the next vertical move
          // aims at the same column even if moving the dot replaced the remembered position.
          if (direction == SwingConstants.NORTH || direction == SwingConstants.SOUTH)
            caret.setMagicCaretPosition(magicPosition);
        }
        catch (BadLocationException ble)
        {}
      }
    }

    /**
     * The direction is fixed at construction, and each subclass passes one constant for both its
     * caret and selection variants.
     */
    public NextVisualPositionAction(String name, boolean select, int direction)
    {
      super(name);
      this.select = select;
      this.direction = direction;
    }
  }

  /**
   *  ForwardAction move the caret forward/selection forward
   */
  public static class ForwardAction extends NextVisualPositionAction
  {
    /**
     * With no modal selection this is a plain right move. In modal mode 1 the mode is reset to 0
     * first. In modes 2 and 8 a one-character selection with the dot on its left side is flipped
     * so further extension grows from the right end.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane == null)
        return;
      ModalKeymap.ModeStateInfo info = pane.getKeymapStateInfo();
      if (info != null && info.hasModalSelection)
      {
        int mode = info.getMode();
        if (mode == 1)
          info.setMode(0);
        else if ((mode == 2) ||
                 (mode == 8))
        {
          // Trace: dot 5 and mark 6 become mark 5 and dot 6, so a selecting right move then yields
          // 5..7 instead of collapsing the selection to nothing.
          Caret c = pane.getCaret();
          int mark = c.getMark();
          int dot  = c.getDot();
          if(mark == dot+1) {
             pane.setCaretPosition(dot);
             pane.moveCaretPosition(mark);
          }
        }
        // Any non-zero mode that is still set makes this move extend the selection. The flag is
        // restored straight after, leaving the singleton unchanged.
        boolean old = select;
        if (info.getMode() != 0)
          select = true;
        super.actionPerformed(e);
        select = old;
      }
      else
        super.actionPerformed(e);
    }

    public ForwardAction(String name, boolean select)
    {
      super(name, select, SwingConstants.EAST);
      this.select = select;
      if (select)
      {
        // The description and group text come from EditorStrings by index. All selection variants
        // in this class share one group index, and all caret variants share another.
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(259));
        putValue("ActionGroup", EditorStrings.getString(270));
      }
      else
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(133));
        putValue("ActionGroup", EditorStrings.getString(57));
      }
    }
  }

  /**
   *  BackwardAction
   */
  public static class BackwardAction extends NextVisualPositionAction
  {
    /**
     * Mirror image of ForwardAction. Mode 1 is reset to 0, and in modes 8 and 2 a one-character
     * selection with the dot on its right side is flipped so extension to the left grows from the
     * left end.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane == null)
        return;
      ModalKeymap.ModeStateInfo info = pane.getKeymapStateInfo();
      if (info != null && info.hasModalSelection)
      {
        int mode = info.getMode();
        if (mode == 1)
          info.setMode(0);
        else if ((mode == 8) ||
                 (mode == 2))
        {
          // Trace: mark 5 and dot 6 become mark 6 and dot 5, so a selecting left move then gives
          // 4..6.
          Caret c = pane.getCaret();
          int mark = c.getMark();
          int dot  = c.getDot();
          if(mark + 1 == dot) {
             pane.setCaretPosition(dot);
             pane.moveCaretPosition(mark);
          }
        }
        // A non-zero mode forces extension for this one move, and the previous flag comes back
        // afterwards.
        boolean old = select;
        if (info.getMode() != 0)
          select = true;
        super.actionPerformed(e);
        select = old;
      }
      else
        super.actionPerformed(e);
    }
    
    public BackwardAction(String name, boolean select)
    {
      super(name, select, SwingConstants.WEST);
      if (select)
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(250));
        putValue("ActionGroup", EditorStrings.getString(270));
      }
      else
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(19));
        putValue("ActionGroup", EditorStrings.getString(57));
      }
    }
  }

  /**
   *  DownAction
   */
  public static class DownAction extends NextVisualPositionAction
  {
    /**
     * Without a modal selection this is a plain down move. In modes 4, 2 and 8 the move extends
     * the selection, mode 0 moves normally, and mode 1 keeps the selection snapped to whole rows.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane == null)
        return;
      ModalKeymap.ModeStateInfo info = pane.getKeymapStateInfo();
      if (info != null && info.hasModalSelection)
      {
        try
        {
          boolean old = select;
          if (info.getMode() != 1)
          {
            int mode = info.getMode();
            if (mode == 4 ||
                mode == 2 ||
                mode == 8)
              select = true;
            super.actionPerformed(e);
            select = old;
          }
          else
          {
            // Mode 1: when the selection covers exactly the current row with the dot at the row
            // start, it is flipped so the dot sits at the row end and the downward move grows the
            // selection rather than shrinking it.
            Caret c = pane.getCaret();
            int mark = c.getMark();
            int dot  = c.getDot();
            int pos = pane.getCaretPosition();
            final int start = Utilities.getRowStart(pane, pos);
            final int end = Utilities.getRowEnd(pane, pos);
            if(dot==start&&mark==end) {
              pane.setCaretPosition(start);
              pane.moveCaretPosition(end);
              c.getDot();
              mark=c.getMark();
            }
            // After a selecting move down, a caret that ends up past the mark is pushed to the end
            // of its new row. For example, a selection 10..20 moved onto the row 20..30 becomes
            // 10..30.
            select = true;
            super.actionPerformed(e);
            select = old;
            pos = pane.getCaretPosition();
            if(pos>mark)
              pane.moveCaretPosition(Utilities.getRowEnd(pane, pos));
          }
        }
        catch (Exception ex)
        {
          // Any exception from the row or model lookups is printed and the move abandoned, leaving
          // the caret wherever the last successful step put it.
          ex.printStackTrace();
        }
      }
      else
        super.actionPerformed(e);
    }

    public DownAction(String name, boolean select)
    {
      super(name, select, SwingConstants.SOUTH);
      if (select)
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(255));
        putValue("ActionGroup", EditorStrings.getString(270));
      }
      else
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(101));
        putValue("ActionGroup", EditorStrings.getString(57));
      }
    }
  }

  /**
   *  UpAction
   */
  public static class UpAction extends NextVisualPositionAction
  {
    /**
     * Up counterpart of DownAction. Modes 4, 2 and 8 force the move to select, and mode 1 snaps
     * the selection to rows.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane == null)
        return;
      ModalKeymap.ModeStateInfo info = pane.getKeymapStateInfo();
      if (info != null && info.hasModalSelection)
      {
        try
        {
          boolean old = select;
          int mode = info.getMode();
          if (mode != 1)
          {
            if(mode == 4 ||
                mode == 2 ||
                mode == 8)
              select = true;
            super.actionPerformed(e);
            select = old;
          }
          else
          {

            // Mode 1: a selection covering exactly the current row with the dot at the row end is
            // flipped so the dot is at the row start and the upward move grows the selection.
            Caret c = pane.getCaret();
            int mark = c.getMark();
            int dot  = c.getDot();
            int pos = pane.getCaretPosition();
            final int start = Utilities.getRowStart(pane, pos);
            final int end = Utilities.getRowEnd(pane, pos);
            if(dot==end&&mark==start) {
              pane.setCaretPosition(end);
              pane.moveCaretPosition(start);
              c.getDot();
              mark=c.getMark();
            }
            // Forced selecting move up. Only a caret that is still after the mark is pushed on to
            // its row end, while one that crossed above the mark is left where the move put it.
            select = true;
            super.actionPerformed(e);
            select = old;
            pos = pane.getCaretPosition();
            if(pos>mark)
              pane.moveCaretPosition(Utilities.getRowEnd(pane, pos));

          }
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
      else
        super.actionPerformed(e);
    }

    public UpAction(String name, boolean select)
    {
      super(name, select, SwingConstants.NORTH);
      if (select)
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(267));
        putValue("ActionGroup", EditorStrings.getString(270));
      }
      else
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(312));
        putValue("ActionGroup", EditorStrings.getString(57));
      }
    }
  }

  /**
   *  BeginWordAction
   */
  public static class BeginWordAction extends EditorAction
  {
    private boolean extendSelection;

    /**
     * Word boundaries come from TextUtilities. The flag chooses between moving the caret and
     * extending the selection, and a BadLocationException beeps without moving.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane == null)
        return;
      try
      {
        int pos = TextUtilities.getWordStart(pane, pane.getCaretPosition());
        if (extendSelection)
          pane.moveCaretPosition(pos);
        else
          pane.setCaretPosition(pos);
      }
      catch (BadLocationException ble)
      {
        pane.getToolkit().beep();
      }
    }

    public BeginWordAction(String name, boolean extendSelection)
    {
      super(name);
      this.extendSelection = extendSelection;
      if (extendSelection)
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(253));
        putValue("ActionGroup", EditorStrings.getString(270));
      }
      else
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(25));
        putValue("ActionGroup", EditorStrings.getString(57));
      }
    }
  }

  /**
   *  EndWordAction
   */
  public static class EndWordAction extends EditorAction
  {
    private boolean extendSelection;

    /**
     * Same pattern as BeginWordAction, targeting the end of the word at the caret.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane == null)
        return;
      try
      {
        int pos = TextUtilities.getWordEnd(pane, pane.getCaretPosition());
        if (extendSelection)
          pane.moveCaretPosition(pos);
        else
          pane.setCaretPosition(pos);
      }
      catch (BadLocationException ble)
      {
        pane.getToolkit().beep();
      }
    }

    public EndWordAction(String name, boolean extendSelection)
    {
      super(name);
      this.extendSelection = extendSelection;
      if (extendSelection)
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(258));
        putValue("ActionGroup", EditorStrings.getString(270));
      }
      else
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(110));
        putValue("ActionGroup", EditorStrings.getString(57));
      }
    }
  }

  /**
   *  NextWordAction
   */
  public static class NextWordAction extends EditorAction
  {
    private boolean extendSelection;

    /**
     * Jumps to the start of the following word as TextUtilities defines it, selecting on the way
     * when extendSelection is set.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane == null)
        return;
      try
      {
        int pos = TextUtilities.getNextWord(pane, pane.getCaretPosition());
        if (extendSelection)
          pane.moveCaretPosition(pos);
        else
          pane.setCaretPosition(pos);
      }
      catch (BadLocationException ble)
      {
        pane.getToolkit().beep();
      }
    }

    public NextWordAction(String name, boolean extendSelection)
    {
      super(name);
      this.extendSelection = extendSelection;
      if (extendSelection)
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(262));
        putValue("ActionGroup", EditorStrings.getString(270));
      }
      else
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(177));
        putValue("ActionGroup", EditorStrings.getString(57));
      }
    }
  }

  /**
   *  PreviousWordAction
   */
  public static class PreviousWordAction extends EditorAction
  {
    private boolean extendSelection;

    /**
     * Jumps back to the start of the preceding word as TextUtilities defines it, selecting on the
     * way when extendSelection is set.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane == null)
        return;
      try
      {
        int pos = TextUtilities.getPreviousWord(pane, pane.getCaretPosition());
        if (extendSelection)
          pane.moveCaretPosition(pos);
        else
          pane.setCaretPosition(pos);
      }
      catch (BadLocationException ble)
      {
        pane.getToolkit().beep();
      }
    }

    public PreviousWordAction(String name, boolean extendSelection)
    {
      super(name);
      this.extendSelection = extendSelection;
      if (extendSelection)
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(265));
        putValue("ActionGroup", EditorStrings.getString(270));
      }
      else
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(199));
        putValue("ActionGroup", EditorStrings.getString(57));
      }
    }
  }

  /**
   *   BeginLineAction
   */
  public static class BeginLineAction extends EditorAction
  {
    private boolean extendSelection;

    /**
     * Moves to the start of the logical line, or with the smartHome option to its first non-blank
     * character. The extendSelection field is saved in old and restored before each normal exit,
     * because modal modes can switch it on for this call only.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane == null)
        return;
      try
      {
        boolean old = extendSelection;
        ModalKeymap.ModeStateInfo info = pane.getKeymapStateInfo();
        if (info != null && info.hasModalSelection)
        {
          int mode = info.getMode();
          // Mode 1: nothing happens if the caret is already at its row start. Otherwise, when mark
          // and dot are on the same line, that row is selected with the mark at the row end and
          // the dot at the row start. A selection spanning lines is left alone.
          if (mode == 1)
          {
            int pos = pane.getCaretPosition();
            if (Utilities.getRowStart(pane, pos) == pos)
              return;
            Element root = pane.getDocument().getDefaultRootElement();
            Caret c = pane.getCaret();
            int mark = c.getMark();
            int dot = c.getDot();
            if (root.getElementIndex(mark) == root.getElementIndex(dot))
            {
              pane.setCaretPosition(Utilities.getRowEnd(pane, mark));
              pane.moveCaretPosition(Utilities.getRowStart(pane, dot));
            }
            return;
          }
          else if (mode == 4 ||
                   mode == 2 ||
                   mode == 8)
            extendSelection = true;
        }

        int pos = pane.getCaretPosition();
        Document doc = pane.getDocument();
        // Uses the document's line element (text between newlines), not the visual row, so with
        // wrapped lines the target is the start of the whole logical line.
        Element line =
            doc.getDefaultRootElement().getElement(
                doc.getDefaultRootElement().getElementIndex(pos));
        int start = line.getStartOffset();
        int end = line.getEndOffset();
        int max = end - start;
        // Guard for an empty line element: the flag is restored and nothing moves.
        if (max <= 0)
        {
          extendSelection = old;
          return;
        }
        int newPos = start;
        // smartHome toggles between the first non-blank character and column 0. On "    int x;"
        // starting at 100, a caret at 107 goes to 104, and from 104 it goes to 100. A line of only
        // blanks stops at its newline, because '\n' counts as non-blank here.
        boolean known = EditorManager.isBooleanOptionValue("smartHome");
        if (known)
        {
          int n;
          Segment text = new Segment();
          doc.getText(start, max, text);
          n = text.offset;

          while (n < text.offset + text.count)
          {
            char ch = text.array[n];
            if (ch != ' ' && ch != '\t')
            {
              newPos = start + n - text.offset;
              break;
            }
            n++;
          }
          // Toggle back to the line start when already at the first non-blank
          if (pos == newPos)
            newPos = start;
        }
        if (extendSelection)
          pane.moveCaretPosition(newPos);
        else
          pane.setCaretPosition(newPos);
        extendSelection = old;
      }
      catch (BadLocationException ble)
      {
        pane.getToolkit().beep();
      }
    }

    public BeginLineAction(String name, boolean extendSelection)
    {
      super(name);
      this.extendSelection = extendSelection;
      if (extendSelection)
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(252));
        putValue("ActionGroup", EditorStrings.getString(270));
      }
      else
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(24));
        putValue("ActionGroup", EditorStrings.getString(57));
      }
    }
  }

  /**
   *   EndLineAction
   */
  public static class EndLineAction extends EditorAction
  {
    private boolean extendSelection;

    /**
     * Moves to the end of the logical line, or with smartEnd to just after its last non-blank
     * character. extendSelection is saved and restored around modal overrides, as in
     * BeginLineAction.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane == null)
        return;
      try
      {
        boolean old = extendSelection;
        ModalKeymap.ModeStateInfo info = pane.getKeymapStateInfo();
        if (info != null && info.hasModalSelection)
        {
          int mode = info.getMode();
          // Mode 1 behaves as in BeginLineAction: nothing happens at the row end. Otherwise a
          // same-line selection becomes the whole row with the mark at the row end and the dot at
          // the row start.
          if (mode == 1)
          {
            int pos = pane.getCaretPosition();
            if (Utilities.getRowEnd(pane, pos) == pos)
              return;
            Caret c = pane.getCaret();
            Document doc = pane.getDocument();
            Element root = doc.getDefaultRootElement();
            int mark = c.getMark();
            int dot = c.getDot();
            int markLine = root.getElementIndex(mark);
            int dotLine = root.getElementIndex(dot);
            if (markLine == dotLine)
            {
              pane.setCaretPosition(Utilities.getRowEnd(pane, mark));
              pane.moveCaretPosition(Utilities.getRowStart(pane, dot));
            }
            return;
          }
          else if (mode == 4 ||
                   mode == 2 ||
                   mode == 8)
            extendSelection = true;
        }
        int pos = pane.getCaretPosition();
        Document doc = pane.getDocument();
        Element root = doc.getDefaultRootElement();
        Element line =
            root.getElement(root.getElementIndex(pos));

        int start = line.getStartOffset();
        int end = line.getEndOffset();
        int max = end - start;
        if (max <= 0)
        {
          extendSelection = old;
          return;
        }
        // Line elements end just after their newline, so end - 1 is the offset before the newline,
        // where the caret sits at the visible end of the line.
        int newPos = end - 1;
        // Scanning backward skips trailing spaces, tabs and the newline. For "foo  \n" at 0..6 the
        // scan stops on the final 'o' at index 2, so newPos is 3. Pressing again at 3 moves to 5,
        // the real end, and a blank line stays at end - 1.
        boolean known = EditorManager.isBooleanOptionValue("smartEnd");
        if (known)
        {
          int n;
          Segment text = new Segment();
          doc.getText(start, max, text);


          n = text.offset + max - 1;
          while (n >= text.offset)
          {
            char ch = text.array[n];
            if (ch != ' ' && ch != '\t' && ch != '\n')
            {
              newPos = start + n - text.offset + 1;
              break;
            }
            n--;
          }
          // Toggle to the real line end when already after the last non-blank
          if (pos == newPos)
            newPos = end - 1;
        }
        if (extendSelection)
          pane.moveCaretPosition(newPos);
        else
          pane.setCaretPosition(newPos);
        extendSelection = old;
      }
      catch (BadLocationException ble)
      {
        pane.getToolkit().beep();
      }
    }

    public EndLineAction(String name, boolean extendSelection)
    {
      super(name);
      this.extendSelection = extendSelection;
      if (extendSelection)
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(257));
        putValue("ActionGroup", EditorStrings.getString(270));
      }
      else
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(109));
        putValue("ActionGroup", EditorStrings.getString(57));
      }
    }
  }

  /**
   *   TopOfScreenAction
   */
  public static class TopOfScreenAction extends EditorAction
  {
    private boolean extendSelection;

    /**
     * Keeps the caret's pixel x and moves it to the top edge of the visible rectangle, letting
     * viewToModel pick the character there. It only moves the caret and does not scroll.
     */
    public void realActionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane == null)
        return;
      // First, find current visible area of the document
      Rectangle extent = new Rectangle();
      pane.computeVisibleRect(extent);

      int pos = pane.getCaretPosition();
      int newPos;
      try
      {
        // The caret position is checked against -1 before any model lookup.
        if (pos != -1)
        {
          Rectangle current = pane.modelToView(pos);
          newPos =
              pane.viewToModel(
                  new Point(current.x,
                  extent.y));

          if (extendSelection)
          {
            pane.moveCaretPosition(newPos);
          }
          else
          {
            pane.setCaretPosition(newPos);
          }
        }
      }
      catch (BadLocationException ble)
      {
        pane.getToolkit().beep();
      }
    }

    /**
     * Without a modal selection this runs realActionPerformed directly. Otherwise mode 1 extends
     * upward and then snaps to rows, modes 4, 2 and 8 extend plainly, and mode 0 moves plainly.
     * BadLocationException from the row lookups is swallowed.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane;
      try
      {
        pane = getEditorTarget(e);
        if (pane == null)
          return;
        ModalKeymap.ModeStateInfo info = pane.getKeymapStateInfo();
        if (info == null || !info.hasModalSelection)
          realActionPerformed(e);
        else
        {
          boolean old = extendSelection;
          int mode = info.getMode();

          if (mode == 1)
          {
            // Mode 1: the end of the mark's row is recorded before the move. If the selection
            // already ran upward (dot at or before the mark), the plain extension is the whole
            // result.
            Caret c = pane.getCaret();
            int mark = c.getMark();
            int dot  = c.getDot();
            int start = Utilities.getRowEnd(pane, mark);
            extendSelection = true;
            realActionPerformed(e);
            extendSelection = old;
            if (dot <= mark)
              return;
            int pos = pane.getCaretPosition();
            // For a downward selection: a caret still below the mark is pushed to its row end. A
            // caret that crossed above the mark gets the anchor moved to the end of the mark's row
            // and the caret moved to its row start, so whole rows stay selected.
            if (c.getDot() > mark)
              pane.moveCaretPosition(Utilities.getRowEnd(pane, pos));
            else
            {
              pane.setCaretPosition(start);
              pane.moveCaretPosition(Utilities.getRowStart(pane, pos));
            }
          }
          else
          {
            if (mode == 4 ||
                mode == 2 ||
                mode == 8)
              extendSelection = true;
            realActionPerformed(e);
            extendSelection = old;
          }
        }
      }
      catch (BadLocationException ble)
      {}
    }

    public TopOfScreenAction(String name, boolean extendSelection)
    {
      super(name);
      this.extendSelection = extendSelection;
      if (extendSelection)
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(266));
        putValue("ActionGroup", EditorStrings.getString(270));
      }
      else
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(302));
        putValue("ActionGroup", EditorStrings.getString(57));
      }
    }
  }

  /**
   *   BottomOfScreenAction
   */
  public static class BottomOfScreenAction extends EditorAction
  {
    private boolean extendSelection;

    /**
     * Targets the last fully visible line at the caret's pixel x. It moves the caret without
     * scrolling.
     */
    public void realActionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane == null)
        return;

      // First, find current visible area of the document
      Rectangle extent = new Rectangle();
      pane.computeVisibleRect(extent);

      // Take into account that we overscroll by approx. a line
      int pos = pane.getCaretPosition();
      int newPos;
      try
      {
        if (pos != -1)
        {
          Rectangle current = pane.modelToView(pos);
          // fudge is the part of the pane height that does not fill a whole line. With height 1000
          // and font height 16 it is 8, so for a visible area y=320, height=400 the probe point is
          // 720 - 8 - 8 = 704, inside the last full line.
          int fudge = pane.getHeight() % pane.getFontHeight();
          newPos =
              pane.viewToModel(
                  new Point(current.x,
                  (extent.y + extent.height) - fudge - (pane.getFontHeight()/2)));
          if (extendSelection)
            pane.moveCaretPosition(newPos);
          else
            pane.setCaretPosition(newPos);
        }
      }
      catch (BadLocationException ble)
      {
        pane.getToolkit().beep();
      }
    }

    /**
     * As in TopOfScreenAction, but in every modal case the caret is snapped to a row end
     * afterwards. This holds in the non-selecting mode 0 path too, where the caret lands at the
     * end of the bottom visible row.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane;
      try
      {
        pane = getEditorTarget(e);
        if (pane == null)
          return;
        ModalKeymap.ModeStateInfo info = pane.getKeymapStateInfo();
        if (info == null || !info.hasModalSelection)
          realActionPerformed(e);
        else
        {
          boolean old = extendSelection;
          int mode = info.getMode();

          if (mode == 1)
          {
            Caret c = pane.getCaret();
            int mark = c.getMark();
            int dot  = c.getDot();
            // Mode 1: the start of the mark's row becomes the anchor if the caret crosses above
            // the mark.
            int start = Utilities.getRowStart(pane, mark);
            extendSelection = true;
            realActionPerformed(e);
            extendSelection = old;
            int pos = pane.getCaretPosition();
            // For a forward selection the caret goes to the row end. For a backward one it goes to
            // the row start while still above the mark, and once it has crossed below the mark the
            // anchor moves to the mark's row start and the caret to its row end.
            if(mark<=dot)
              pane.moveCaretPosition(Utilities.getRowEnd(pane, pos));
            else
              if (c.getDot() < mark)
                pane.moveCaretPosition(Utilities.getRowStart(pane, pos));
              else
              {
                pane.setCaretPosition(start);
                pane.moveCaretPosition(Utilities.getRowEnd(pane, pos));
              }
          }
          else
            if (extendSelection ||
                mode == 4 ||
                mode == 2 ||
                mode == 8)
            {
              extendSelection = true;
              realActionPerformed(e);
              extendSelection = old;
              pane.moveCaretPosition(Utilities.getRowEnd(pane, pane.getCaretPosition()));
            }
            else
            {
              realActionPerformed(e);
              pane.setCaretPosition(Utilities.getRowEnd(pane, pane.getCaretPosition()));
            }
        }
      }
      catch (BadLocationException ble)
      {}
    }

    public BottomOfScreenAction(String name, boolean extendSelection)
    {
      super(name);
      this.extendSelection = extendSelection;
      if (extendSelection)
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(254));
        putValue("ActionGroup", EditorStrings.getString(270));
      }
      else
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(35));
        putValue("ActionGroup", EditorStrings.getString(57));
      }
    }
  }

  /**
   *
   *    Page Up
   */
  public static class PageUpAction extends EditorAction
  {
    private boolean extendSelection;

    /**
     * Scrolls up by one page less one line, then moves the caret the same number of lines while
     * keeping its character column.
     */
    public void realActionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane == null)
        return;
      // First, find current visible area of the document
      Rectangle extent = new Rectangle();
      pane.computeVisibleRect(extent);

      int old = extent.y;
      // Block increment minus one unit increment leaves a line of overlap. With a block of 400 and
      // a unit of 16 the step is 384, so a view at y=1000 goes to 616, and a view at y=200 is
      // clamped to 0.
      int incr = pane.getScrollableBlockIncrement(extent, SwingConstants.VERTICAL, 1);
      int mini = pane.getScrollableUnitIncrement(extent, SwingConstants.VERTICAL, 3);
      incr -= mini;
      extent.y -= (incr );
      if (extent.y < 0)
        extent.y = 0;
      int scrolled = old - extent.y;

      pane.scrollRectToVisible(extent);


      // Now, adjust caret position, keeping it in the same column
      int pos = pane.getCaretPosition();
      try
      {
        if (pos != -1)
        {
          Document doc = pane.getDocument();
          Element root = doc.getDefaultRootElement();
          int line = root.getElementIndex(pos);
          int column = pos - root.getElement(line).getStartOffset();
          Element elem = root.getElement(Math.max(0, line - incr / pane.getFontHeight()));
          int newStart = elem.getStartOffset();
          int newPosition = Math.min(newStart + column, elem.getEndOffset() - 1);

          if (extendSelection)
            pane.moveCaretPosition(newPosition);
          else
            pane.setCaretPosition(newPosition);
        }
      }
      catch (Exception ex)
      {
        // Any failure while placing the caret beeps. The view has already scrolled by then.
        pane.getToolkit().beep();
      }
    }

    /**
     * Modal handling is the same as TopOfScreenAction. Mode 1 anchors at the end of the mark's row
     * and snaps the caret to a row end or row start depending on which side of the mark it lands.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane;
      try
      {
        pane = getEditorTarget(e);
        if (pane == null)
          return;
        ModalKeymap.ModeStateInfo info = pane.getKeymapStateInfo();
        if (info == null || !info.hasModalSelection)
          realActionPerformed(e);
        else
        {
          boolean old = extendSelection;
          int mode = info.getMode();

          if (mode == 1)
          {
            Caret c = pane.getCaret();
            int mark = c.getMark();
            int dot  = c.getDot();
            int start = Utilities.getRowEnd(pane, mark);
            extendSelection = true;
            realActionPerformed(e);
            extendSelection = old;
            if (dot <= mark)
              return;
            int pos = pane.getCaretPosition();
            if (c.getDot() > mark)
              pane.moveCaretPosition(Utilities.getRowEnd(pane, pos));
            else
            {
              pane.setCaretPosition(start);
              pane.moveCaretPosition(Utilities.getRowStart(pane, pos));
            }
          }
          else
          {
            if (mode == 4 ||
                mode == 2 ||
                mode == 8)
              extendSelection = true;
            realActionPerformed(e);
            extendSelection = old;
          }
        }
      }
      catch (BadLocationException ble)
      {}
    }

    public PageUpAction(String name, boolean extendSelection)
    {
      super(name);
      this.extendSelection = extendSelection;
      if (extendSelection)
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(264));
        putValue("ActionGroup", EditorStrings.getString(270));
      }
      else
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(188));
        putValue("ActionGroup", EditorStrings.getString(225));
      }
    }
  }

  /**
   *     Page Down
   */
  public static class PageDownAction extends EditorAction
  {
    private boolean extendSelection;

    /**
     * Scrolls down by one page less one line and moves the caret down by the matching number of
     * lines in the same character column.
     */
    public void realActionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane == null)
        return;
      // First, find current visible area of the document
      Rectangle extent = new Rectangle();
      pane.computeVisibleRect(extent);

      int old = extent.y;
      // The scroll step is computed the same way as in PageUpAction.
      int incr = pane.getScrollableBlockIncrement(extent, SwingConstants.VERTICAL, 3);
      int mini = pane.getScrollableUnitIncrement(extent, SwingConstants.VERTICAL, 3);
      incr -= mini;
      extent.y += incr;
      // Keeps the scrolled rectangle inside the pane. With a pane height of 2000, a visible height
      // of 400 and y pushed to 1700 by a step of 384, 1700 + 384 exceeds 2000, so y becomes 1600,
      // the last full page.
      if (extent.y + incr > pane.getHeight())
        extent.y = pane.getHeight() - extent.height;
      int scrolled = extent.y - old;

      pane.scrollRectToVisible(extent);


      // Now, adjust caret position, keeping it in the same column
      int pos = pane.getCaretPosition();
      try
      {
        if (pos != -1)
        {
          Document doc = pane.getDocument();
          Element root = doc.getDefaultRootElement();
          int line = root.getElementIndex(pos);
          int column = pos - root.getElement(line).getStartOffset();
          // Clamped to the last line element, so on the final page the caret stops on the last
          // line.
          Element elem = root.getElement(Math.min(root.getElementCount() - 1, line + incr / pane.getFontHeight()));
          int newStart = elem.getStartOffset();
          int newPosition = Math.min(newStart + column, elem.getEndOffset() - 1);

          if (extendSelection)
            pane.moveCaretPosition(newPosition);
          else
            pane.setCaretPosition(newPosition);
        }
      }
      catch (Exception ex)
      {
        pane.getToolkit().beep();
      }
    }

    /**
     * Mode 1 anchors at the start of the mark's row. A forward selection snaps to the row end, a
     * caret still before the mark stays unsnapped, and one that crossed below the mark gets the
     * anchor moved to the mark's row start and the caret to its row end.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane;
      try
      {
        pane = getEditorTarget(e);
        if (pane == null)
          return;
        ModalKeymap.ModeStateInfo info = pane.getKeymapStateInfo();
        if (info == null || !info.hasModalSelection)
          realActionPerformed(e);
        else
        {
          boolean old = extendSelection;
          int mode = info.getMode();
          if (mode == 1)
          {
            Caret c = pane.getCaret();
            int mark = c.getMark();
            int dot  = c.getDot();
            int start = Utilities.getRowStart(pane, mark);
            extendSelection = true;
            realActionPerformed(e);
            extendSelection = old;
            int pos = pane.getCaretPosition();
            if(mark<=dot)
              pane.moveCaretPosition(Utilities.getRowEnd(pane, pos));
            else
              if(c.getDot()<mark)
                return;
              else {
                pane.setCaretPosition(start);
                pane.moveCaretPosition(Utilities.getRowEnd(pane,pos));
              }

          }
          else
          {
            if (mode == 4 ||
                mode == 2 ||
                mode == 8)
              extendSelection = true;
            realActionPerformed(e);
            extendSelection = old;
          }
        }
      }
      catch (BadLocationException ble)
      {}
    }

    public PageDownAction(String name, boolean extendSelection)
    {
      super(name);
      this.extendSelection = extendSelection;
      if (extendSelection)
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(263));
        putValue("ActionGroup", EditorStrings.getString(270));
      }
      else
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(185));
        putValue("ActionGroup", EditorStrings.getString(225));
      }
    }
  }
  
  public static class PageLeftAction extends EditorAction
  {
    /**
     * Scrolls the view one horizontal block to the left, clamped at x=0. The caret does not move.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane == null)
        return;
      // First, find current visible area of the document
      Rectangle extent = new Rectangle();
      pane.computeVisibleRect(extent);

      int incr = pane.getScrollableBlockIncrement(extent, SwingConstants.HORIZONTAL, 2);
      extent.x -= (incr );
      if (extent.x < 0)
        extent.x = 0;
      pane.scrollRectToVisible(extent);
    }

    public PageLeftAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(186));
      putValue("ActionGroup", EditorStrings.getString(225));
    }
  }
  
  public static class PageRightAction extends EditorAction
  {
    /**
     * Scrolls one horizontal block to the right. If the rectangle would run past the pane's width,
     * it is pinned to the right edge, and Math.max keeps x at 0 when the pane is narrower than the
     * view.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane == null)
        return;
      // First, find current visible area of the document
      Rectangle extent = new Rectangle();
      pane.computeVisibleRect(extent);

      int incr = pane.getScrollableBlockIncrement(extent, SwingConstants.HORIZONTAL, 4);
      extent.x += (incr );
      if( (extent.x+extent.width)>(pane.getSize().width)) {
        extent.x=Math.max(0,pane.getSize().width-extent.width);
      }
      pane.scrollRectToVisible(extent);
    }

    public PageRightAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(187));
      putValue("ActionGroup", EditorStrings.getString(225));
    }
  }
  

  /**
   *  BeginAction
   */
  public static class BeginAction extends EditorAction
  {
    private boolean extendSelection;

    /**
     * Moves to offset 0. The modal path selects toward the start in modes 4, 2 and 8 or when
     * extending, and in mode 1 it snaps the result to whole rows.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane == null)
        return;
      ModalKeymap.ModeStateInfo info = pane.getKeymapStateInfo();
      if (info != null && info.hasModalSelection)
      {
        try
        {
          int mode = info.getMode();
          if (mode != 1)
          {
            if (!extendSelection && mode != 4 && mode != 2 && mode != 8)
              pane.setCaretPosition(0);
            else
              pane.moveCaretPosition(0);
            return;
          }
          Caret c = pane.getCaret();
          int mark = c.getMark();
          int dot  = c.getDot();
          // Mode 1: the end of the mark's row is saved and the selection is extended to 0. A
          // selection that already ran upward is then done.
          int start = Utilities.getRowEnd(pane, mark);
          pane.moveCaretPosition(0);
          if (dot <= mark)
            return;
          int pos = pane.getCaretPosition();
          // The dot is now 0, so it is at or after the mark only when the mark is 0. In the usual
          // case the anchor moves to the end of the mark's row, selecting from the document start
          // through that whole row.
          if (c.getDot() >= mark)
            pane.moveCaretPosition(Utilities.getRowEnd(pane, pos));
          else
          {
            pane.setCaretPosition(start);
            pane.moveCaretPosition(Utilities.getRowStart(pane, pos));
          }
        }
        catch (BadLocationException ble)
        {

        }
        return;
      }
      if (extendSelection)
      {
        pane.moveCaretPosition(0);
      }
      else
        pane.setCaretPosition(0);
    }

    /**
     * Package-private constructor, so only code in this package can create further instances.
     */
    BeginAction(String name, boolean extendSelection)
    {
      super(name);
      this.extendSelection = extendSelection;
      if (extendSelection)
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(251));
        putValue("ActionGroup", EditorStrings.getString(270));
      }
      else
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(23));
        putValue("ActionGroup", EditorStrings.getString(57));
      }
    }
  }

  /**
   *  EndAction
   */
  public static class EndAction extends EditorAction
  {
    private boolean extendSelection;

    /**
     * Moves to the document length. In mode 1 the anchor is the start of the mark's row and the
     * selection is snapped to row boundaries, mirroring BeginAction.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane == null)
        return;
      Document doc = pane.getDocument();
      int max = doc.getLength();
      ModalKeymap.ModeStateInfo info = pane.getKeymapStateInfo();
      if (info != null && info.hasModalSelection)
      {
        try
        {
          int mode = info.getMode();
          if (mode != 1)
          {
            if (!extendSelection && mode != 4 && mode != 2 && mode != 8)
              pane.setCaretPosition(max);
            else
              pane.moveCaretPosition(max);
            return;
          }
          Caret c = pane.getCaret();
          int mark = c.getMark();
          int dot  = c.getDot();
          int start = Utilities.getRowStart(pane, mark);
          pane.moveCaretPosition(max);
          int pos = pane.getCaretPosition();
          // A forward selection is extended to the row end of the document's end. For a backward
          // one the caret is now past the mark, so the anchor moves to the start of the mark's row
          // and the selection runs to the end.
          if (mark <= dot)
            pane.moveCaretPosition(Utilities.getRowEnd(pane, pos));
          else
          {
            if (c.getDot() < mark)
              pane.moveCaretPosition(Utilities.getRowStart(pane, pos));
            else
            {
              pane.setCaretPosition(start);
              pane.moveCaretPosition(Utilities.getRowEnd(pane, pos));
            }
          }
        }
        catch (BadLocationException ble)
        {}
        return;
      }
      if (extendSelection)
      {
        pane.moveCaretPosition(max);
      }
      else
        pane.setCaretPosition(max);
    }

    EndAction(String name, boolean extendSelection)
    {
      super(name);
      this.extendSelection = extendSelection;
      if (extendSelection)
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(256));
        putValue("ActionGroup", EditorStrings.getString(270));
      }
      else
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(108));
        putValue("ActionGroup", EditorStrings.getString(57));
      }
    }
  }

  /**
   *   Scroll Up Without Moving Caret
   */
  public static class ScrollUpAction extends EditorAction
  {

    /**
     * Scrolls one unit up without moving the caret, unless the caret would fall below the visible
     * area.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane == null)
        return;
      Rectangle extent = new Rectangle();
      pane.computeVisibleRect(extent);
      int incr = pane.getScrollableUnitIncrement(extent, SwingConstants.VERTICAL, -1);
      // The scroll happens only when the view is not already at the top.
      if(extent.y > 0) extent.y -= incr;
      pane.scrollRectToVisible(extent);
      // Move the caret if it is no longer visible
      int pos = pane.getCaretPosition();
      int newPos;
      try
      {
        if (pos != -1)
        {
          Rectangle current = pane.modelToView(pos);

          // A caret whose rectangle now starts at or below the bottom edge is moved up one row at
          // its magic x, so it stays visible and keeps its column.
          if (current.y >= (extent.y + extent.height))
          {
            // Keep the same x coordinate, one line higher
            Caret caret = pane.getCaret();
            int dot = caret.getDot();
            Point mcp = caret.getMagicCaretPosition();
            if (mcp == null)
            {
              Rectangle r = pane.modelToView(dot);
              mcp = new Point(r.x, r.y);
              // The computed x is stored as the magic position so consecutive scrolls keep the
              // same column.
              caret.setMagicCaretPosition(mcp);
            }
            newPos = Utilities.getPositionAbove(pane, dot, mcp.x);
            caret.setDot(newPos);
          }
        }
      }
      catch (BadLocationException ble)
      {
        pane.getToolkit().beep();
      }
    }

    public ScrollUpAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(224));
      putValue("ActionGroup", EditorStrings.getString(225));
    }
  }

  /**
   *  Scroll Down Without Moving Caret
   */
  public static class ScrollDownAction extends EditorAction
  {

    /**
     * Scrolls one unit down and moves the caret down one row only when it has gone above the new
     * top edge.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane == null)
        return;
      Rectangle extent = new Rectangle();
      pane.computeVisibleRect(extent);
      int incr = pane.getScrollableUnitIncrement(extent, SwingConstants.VERTICAL, 1);
      extent.y += incr;
      pane.scrollRectToVisible(extent);
      // Move the caret if it is no longer visible
      int pos = pane.getCaretPosition();
      int newPos;
      try
      {
        if (pos != -1)
        {
          Rectangle current = pane.modelToView(pos);

          // The caret rectangle starting above the new top means it scrolled out, so it is moved
          // one row down at the magic x.
          if (current.y < (extent.y))
          {
            // Keep the same x coordinate, one line lower
            Caret caret = pane.getCaret();
            int dot = caret.getDot();
            Point mcp = caret.getMagicCaretPosition();
            if (mcp == null)
            {
              Rectangle r = pane.modelToView(dot);
              mcp = new Point(r.x, r.y);
              caret.setMagicCaretPosition(mcp);
            }
            newPos = Utilities.getPositionBelow(pane, dot, mcp.x);
            caret.setDot(newPos);
          }
        }
      }
      catch (BadLocationException ble)
      {
        pane.getToolkit().beep();
      }
    }

    public ScrollDownAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(223));
      putValue("ActionGroup", EditorStrings.getString(225));
    }
  }

  /**
   *  Goto Line Dialog
   */
  public static class GotoLineDialogAction extends EditorAction
  {
    /**
     * Opens the go-to-line dialog for this pane, and the dialog does the navigation.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane == null)
        return;
      GotoLineDialog d = new GotoLineDialog(pane);
      d.setVisible(true);
    }

    public GotoLineDialogAction()
    {
      super("goto-line");
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(142));
      putValue("ActionGroup", EditorStrings.getString(226));
    }
  }

  /**
   * Match Brace
   */
  public static class MatchBraceAction extends EditorAction
  {
    private boolean extendSelection;

    /**
     * Looks at the character right after the caret. For a bracket it finds the partner with
     * findMatchingBracket, which skips quotes and comments, and either jumps there or selects the
     * text in between.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane == null)
        return;
      try
      {
        int pos = pane.getCaretPosition();
        // A caret at the document end makes getText throw, and the outer catch prints the stack
        // trace with no other effect.
        char ch = pane.getText(pos, 1).charAt(0);
        char matchCh;
        boolean searchForward = true;

        // Opening brackets search forward for their closer and closing brackets search backward
        // for their opener.
        switch (ch)
        {
          case '(':
            matchCh = ')';
            break;

          case ')':
            matchCh = '(';
            searchForward = false;
            break;

          case '[':
            matchCh = ']';
            break;

          case ']':
            matchCh = '[';
            searchForward = false;
            break;

          case '{':
            matchCh = '}';
            break;

          case '}':
            matchCh = '{';
            searchForward = false;
            break;

          default:
      /* we are not on a brace... */
            return;
        }

  /* we have a brace to match... */
        int p = findMatchingBracket(pos, searchForward, pane.getDocument(), ch, matchCh);
        if (p == -1)
          return;

        // Forward selection covers only the enclosed text: for "(abc)" at 10..14 the selection is
        // 11..14. Backward keeps the current mark and extends to just after the opening bracket.
        if (extendSelection)
        {
          if (searchForward)
          {
            pane.setCaretPosition(pos + 1);
            pane.moveCaretPosition(p);
          }
          else
            pane.moveCaretPosition(p + 1);
        }
        else
          pane.gotoOffset(p, false, 7);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }

    public MatchBraceAction(String name, boolean extendSelection)
    {
      super(name);
      this.extendSelection = extendSelection;
      if (extendSelection)
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(261));
        putValue("ActionGroup", EditorStrings.getString(270));
      }
      else
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(172));
        putValue("ActionGroup", EditorStrings.getString(226));
      }
    }
  }

  /**
   *  Toggle Bookmark
   */
  public static class ToggleBookmarkAction extends EditorAction
  {
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      // Toggles a bookmark at the caret offset. Bookkeeping and display belong to BookmarkManager.
      BookmarkManager.toggleBookmark(pane.getCaretPosition(), pane);
    }

    public ToggleBookmarkAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(299));
      putValue("ActionGroup", EditorStrings.getString(34));
    }
  }

  /**
   * Set Bookmark
   */
  public static class SetBookmarkAction extends EditorAction
  {
    /**
     * The numbered slot this instance stores into, fixed at construction.
     */
    private int bookmarkIndex;

    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      BookmarkManager.addBookmark(pane.getCaretPosition(), bookmarkIndex, pane);
    }

    public SetBookmarkAction(String name, int index)
    {
      super(name);
      bookmarkIndex = index;
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(272));
      putValue("ActionGroup", EditorStrings.getString(34));
    }
  }

  /**
   * Goto Bookmark
   */
  public static class GotoBookmarkAction extends EditorAction
  {
    private int bookmarkIndex;

    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);

      // Jumps to the bookmark in this instance's slot, with BookmarkManager handling the lookup
      // and movement.
      BookmarkManager.gotoBookmark(bookmarkIndex, pane);
    }

    public GotoBookmarkAction(String name, int index)
    {
      super(name);
      bookmarkIndex = index;
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(140));
      putValue("ActionGroup", EditorStrings.getString(34));
    }
  }

  /**
   * Clear Bookmarks
   */
  public static class ClearBookmarksAction extends EditorAction
  {
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      // Clears bookmarks through BookmarkManager, passing the active browser along with the pane.
      BookmarkManager.clearBookmarks(Browser.getActiveBrowser(), pane);
    }

    public ClearBookmarksAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(67));
      putValue("ActionGroup", EditorStrings.getString(34));
    }
  }

  /**
   * Next Bookmark
   */
  public static class NextBookmarkAction extends EditorAction
  {
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      // Next and previous navigation are delegated to BookmarkManager with the target pane.
      BookmarkManager.nextBookmark(pane);
    }

    public NextBookmarkAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(176));
      putValue("ActionGroup", EditorStrings.getString(34));
    }
  }

  /**
   *  Previous Bookmark
   */
  public static class PreviousBookmarkAction extends EditorAction
  {
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      BookmarkManager.previousBookmark(pane);
    }

    public PreviousBookmarkAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(196));
      putValue("ActionGroup", EditorStrings.getString(34));
    }
  }

  /**
   *  Goto Bookmark Dialog
   */
  public static class GotoBookmarkDialogAction extends EditorAction
  {
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      // The dialog is only created for a non-null pane.
      if (pane != null)
      {
        GotoBookmarkDialog d = new GotoBookmarkDialog(pane);
        d.setVisible(true);
      }
    }

    public GotoBookmarkDialogAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(141));
      putValue("ActionGroup", EditorStrings.getString(34));
    }
  }

  /**
   *  DeleteNextCharAction
   */
  public static class DeleteNextCharAction extends EditorAction
  {
    /**
     * Deletes the selection if there is one, otherwise the character after the caret. It beeps
     * when nothing was deleted: no pane, read-only or disabled pane, caret at the document end, or
     * a swallowed exception.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      boolean fail = true;
      if (pane != null && pane.isEditable() && pane.isEnabled())
      {
        try
        {
          Document doc = pane.getDocument();
          Caret c = pane.getCaret();
          int dot = c.getDot();
          if (dot != c.getMark())
          {
            // replaceSelection(null) deletes the selected text and inserts nothing.
            pane.replaceSelection(null);
            fail = false;
          }
          else if (dot < doc.getLength())
          {
            pane.deleteNextChar();
            fail = false;
          }
        }
        catch (Exception ex)
        {}
      }
      if (fail)
      {
        Toolkit t = Toolkit.getDefaultToolkit();
        t.beep();
      }
    }

    public DeleteNextCharAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(87));
      putValue("ActionGroup", EditorStrings.getString(82));
    }
  }

  /**
   *  DeletePrevCharAction
   */
  public static class DeletePrevCharAction extends EditorAction
  {
    /**
     * Backspace without smart indentation: removes the selection or the character before the
     * caret, and beeps at offset 0 or when the pane cannot be edited.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      boolean fail = true;
      if (pane != null && pane.isEditable() && pane.isEnabled())
      {
        try
        {
          Document doc = pane.getDocument();
          Caret c = pane.getCaret();
          int dot = c.getDot();
          if (dot != c.getMark())
          {
            pane.replaceSelection(null);
            fail = false;
          }
          else if (dot > 0)
          {
            pane.deletePrevChar();
            fail = false;
          }
        }
        catch (Exception ex)
        {}
      }
      if (fail)
      {
        Toolkit t = Toolkit.getDefaultToolkit();
        t.beep();
      }
    }

    public DeletePrevCharAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(88));
      putValue("ActionGroup", EditorStrings.getString(82));
    }
  }

  /**
   * Toggles between insert and overwrite mode
   */
  public static class ToggleInsertModeAction extends EditorAction
  {
    /**
     * Flips the insert/overwrite flag kept in EditorManager, so the mode is shared by every pane,
     * not stored on the target.
     */
    public void actionPerformed(ActionEvent e)
    {
      JTextComponent target = getEditorTarget(e);
      boolean b = EditorManager.isInsertMode();
      EditorManager.setInsertMode(!b);
      if (target != null)
      {
        Caret c = target.getCaret();
        // Hiding and showing the caret forces it to repaint under the new mode.
        c.setVisible(false);
        c.setVisible(true);
      }
    }

    public ToggleInsertModeAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(301));
      putValue("ActionGroup", EditorStrings.getString(175));
    }
  }

  public static class SelectAllAction
      extends EditorAction
  {
    /**
     * Puts the mark at 0 and the dot at the end, so the caret finishes at the document end with
     * everything selected.
     */
    public void actionPerformed(ActionEvent e)
    {
      JTextComponent target = getEditorTarget(e);
      if (target != null)
      {
        Document doc = target.getDocument();
        target.setCaretPosition(0);
        target.moveCaretPosition(doc.getLength());
      }
    }

    public SelectAllAction()
    {
      super("select-all");
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(249));
      putValue("ActionGroup", EditorStrings.getString(270));
    }
  }

  public static class SelectLineAction extends EditorAction
  {
    boolean extendSelection;

    /**
     * Selects the caret's row from its start to its end with the dot at the end. The multi-line
     * variant also cycles the modal mode before selecting.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane != null)
      {
        try
        {
          ModalKeymap.ModeStateInfo info = pane.getKeymapStateInfo();
          // Only the multi-line variant with modal state touches the mode. Modes 2, 4 and 8 end up
          // as mode 1 after passing through 0. Mode 1 is switched off, with the selection
          // collapsed to the caret and no row selected. Mode 0 becomes 1.
          if (extendSelection && info != null)
          {
            int mode = info.getMode();
            if (mode == 2 ||
                mode == 4 ||
                mode == 8)
            {
              info.setMode(0);
            }
            else if (mode == 1)
            {
              info.setMode(0);
              // Setting the caret to its own position drops the mark, which clears the selection.
              pane.setCaretPosition(pane.getCaretPosition());
              return;
            }
            info.setMode(1);
          }
          int pos = pane.getCaretPosition();
          int rowStart = Utilities.getRowStart(pane, pos);
          int rowEnd = Utilities.getRowEnd(pane, pos);
          pane.setCaretPosition(rowStart);
          pane.moveCaretPosition(rowEnd);
        }
        catch (BadLocationException ble)
        {
          pane.getToolkit().beep();
        }
      }
    }

    public SelectLineAction(String name, boolean extendSelection)
    {
      super(name);
      this.extendSelection = extendSelection;
      if (extendSelection)
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(282));
      }
      else
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(260));
      }
      putValue("ActionGroup", EditorStrings.getString(270));
    }
  }

  /**
   * SELECT WORD
   */
  public static class SelectWordAction
      extends EditorAction
  {
    public void actionPerformed(ActionEvent e)
    {
      JTextComponent target = getEditorTarget(e);
      if (target != null)
      {
        try
        {
          // Selects the word around the caret: the end is measured from the word's start, so the
          // caret's place inside the word does not matter. The third argument to the TextUtilities
          // calls is passed as false in both lookups.
          int pos = target.getCaretPosition();
          int start = TextUtilities.getWordStart(target, pos, false);
          pos = TextUtilities.getWordEnd(target, start, false);
          target.setCaretPosition(start);
          target.moveCaretPosition(pos);
        }
        catch (BadLocationException ble)
        {}
      }
    }

    public SelectWordAction()
    {
      super("select-word");
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(268));
      putValue("ActionGroup", EditorStrings.getString(270));
    }
  }

  /**
   * Replace
   */
  public static class ReplaceDialogAction extends EditorAction
  {
    /**
     * Opens the shared SearchDialog with its flag set true, and only for an editable, enabled
     * pane. SearchDialogAction opens the same dialog with false.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane != null && pane.isEditable() && pane.isEnabled())
      {
        SearchDialog d = new SearchDialog(pane, true);
        d.setVisible(true);
      }
    }

    public ReplaceDialogAction()
    {
      super("replace-dialog");
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(209));
      putValue("ActionGroup", EditorStrings.getString(226));
    }
  }

  /**
   *  Searches for the selected text
   */
  public static class SearchSelectedAction extends EditorAction
  {
    boolean forward;
    /**
     * Uses the current selection as the search text and repeats the search from it in this
     * action's direction. An empty selection does nothing.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane != null)
      {
        int mark = pane.getSelectionStart();
        int dot = pane.getSelectionEnd();

        if (mark == dot)
          return;

        String query = null;
        try
        {
          query = pane.getDocument().getText(mark, dot - mark);
          // The selection is re-oriented so the dot sits at the end that faces the search
          // direction: the end for forward, the start for backward.
          if (forward)
          {
            pane.setCaretPosition(mark);
            pane.moveCaretPosition(dot);

          }
          else
          {
            pane.setCaretPosition(dot);
            pane.moveCaretPosition(mark);
          }

          // The saved options object is changed in place: direction and text are set, the search
          // runs, and then only the direction is restored. The selected text stays as the saved
          // search text afterwards, and exceptions are swallowed.
          SearchOptions oldOpt = SearchManager.getSavedOptions();
          boolean old = oldOpt.forwardSearch;
          oldOpt.forwardSearch = forward;
          oldOpt.setSearchText(query);
          SearchManager.setOptions(oldOpt);
          SearchManager.repeatSearch(pane);
          oldOpt.forwardSearch = old;
          SearchManager.setOptions(oldOpt);
        }
        catch (Exception ex)
        {
        }
      }
    }

    public SearchSelectedAction(String name, boolean forward)
    {
      super(name);
      this.forward = forward;
      if (forward)
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(137));
      }
      else
      {
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(22));
      }
      putValue("ActionGroup", EditorStrings.getString(226));
    }
  }
  /**
   * search dialog
   */
  public static class SearchDialogAction extends EditorAction
  {
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane != null)
      {
        SearchDialog d = new SearchDialog(pane, false);
        d.setVisible(true);
      }
    }

    public SearchDialogAction()
    {
      super("search-dialog");
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(233));
      putValue("ActionGroup", EditorStrings.getString(226));
    }
  }

  /**
   * search again
   */
  public static class SearchAgainAction extends EditorAction
  {
    int searchMode; // 0 = default, 1 = reverse, 2 = forward, 3 = backward

    /**
     * Repeats the last replace if replace text is saved and the pane is editable, otherwise the
     * last search, and with neither opens the search dialog. Modes 1 to 3 adjust the saved
     * direction first and restore it afterwards.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane != null)
      {
        SearchOptions oldOpt = SearchManager.getSavedOptions();
        boolean old = oldOpt.forwardSearch;
        if ((searchMode == 2) || (searchMode == 3)) //fwd or back
        {
          oldOpt.forwardSearch = (searchMode == 2) ? true : false;
          SearchManager.setOptions(oldOpt);
        }
        else if (searchMode == 1)
        {
          // Mode 1 inverts the saved direction in place on the shared options object. The later
          // restore puts back the value read earlier.
          oldOpt.forwardSearch = !oldOpt.forwardSearch;
        }
        if ((oldOpt.replaceText.length() > 0) && pane.isEditable())
          SearchManager.repeatReplace(pane);
        else if (oldOpt.searchText.length() > 0)
          SearchManager.repeatSearch(pane);
        else
        {
          SearchDialog d = new SearchDialog(pane, false);
          d.setVisible(true);
        }
        // Mode 0 leaves the direction untouched, so only modes 1 to 3 need the restore.
        if (searchMode > 0)
        {
          oldOpt.forwardSearch = old;
          SearchManager.setOptions(oldOpt);
        }
      }
    }

    public SearchAgainAction(String name, int mode)
    {
      super(name);
      searchMode = mode;
      switch (searchMode)
      {
        case 1:
          putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(232));
          break;
        case 2:
          putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(229));
          break;
        case 3:
          putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(228));
          break;
        default:
          putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(227));
          break;
      }
      putValue("ActionGroup", EditorStrings.getString(226));
    }
  }

  /**
   * Paste
   */
  public static class PasteAction extends EditorAction
  {
    /**
     * Paste and cut require an editable, enabled pane. Copy, below, works on read-only panes too.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane != null && pane.isEditable() && pane.isEnabled())
      {
        pane.paste();
      }
    }

    public PasteAction()
    {
      super("paste-from-clipboard");
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(189));
      putValue("ActionGroup", EditorStrings.getString(68));
    }
  }

  public static class CopyAction extends EditorAction
  {
    public void actionPerformed(ActionEvent e)
    {
      JTextComponent pane = getEditorTarget(e);
      if (pane != null)
      {
        pane.copy();
      }
    }

    public CopyAction()
    {
      super("copy-to-clipboard");
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(77));
      putValue("ActionGroup", EditorStrings.getString(68));
    }
  }
       
  /**
   * Cut
   */
  public static class CutAction extends EditorAction
  {
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane != null && pane.isEditable() && pane.isEnabled())
        pane.cut();
    }
    
    public CutAction()
    {
      super("cut-to-clipboard");
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(79));
      putValue("ActionGroup", EditorStrings.getString(68));
    }
  }

  /**
   *  Toggle Upper/Lower case
   */
  public static class ToggleCaseAction extends EditorAction
  {
    private LowerCaseAction lowerCaseAction;
    private UpperCaseAction upperCaseAction =
        new UpperCaseAction("upper");

    /**
     * Swaps the case of each letter in a non-empty selection, so "aB1" becomes "Ab1". The text is
     * removed and re-inserted inside one undo group, then the same range is selected again.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane != null && pane.isEditable() && pane.isEnabled())
      {
        int start = pane.getSelectionStart();
        int end = pane.getSelectionEnd();
        if (start < end)
        {
          try
          {
            Document doc = pane.getDocument();
            // The change is character by character, so the replacement has exactly the original
            // length and start..end still covers it.
            char[] old = doc.getText(start, end - start).toCharArray();
            for (int i = 0; i < old.length; i++)
            {
              if (Character.isLetter(old[i]))
              {
                if (Character.isUpperCase(old[i]))
                {
                  old[i] = Character.toLowerCase(old[i]);
                }
                else
                {
                  old[i] = Character.toUpperCase(old[i]);
                }
              }
            }
            pane.startUndoGroup();
            doc.remove(start, end - start);
            doc.insertString(start, new String(old), null);
            pane.select(start, end);
            pane.endUndoGroup();
          }
          catch (BadLocationException ble)
          {}
        }
      }
    }
  
    public ToggleCaseAction(String name)
    {
      super(name);
      lowerCaseAction = new LowerCaseAction("lower");
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(300));
      putValue("ActionGroup", EditorStrings.getString(60));
    }
  }  // end ToggleCaseAction

  /**
   *  upper case
   */
  public static class UpperCaseAction extends EditorAction
  {
    /**
     * Upper-cases the selection by removing and re-inserting it inside one undo group, then
     * selects start..end again. String.toUpperCase uses the default locale.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane != null && pane.isEditable() && pane.isEnabled())
      {
        int start = pane.getSelectionStart();
        int end = pane.getSelectionEnd();
        if (start < end)
        {
          try
          {
            Document doc = pane.getDocument();
            String old = doc.getText(start, end - start);
            
            pane.startUndoGroup();
            doc.remove(start, end - start);
            doc.insertString(start, old.toUpperCase(), null);
            pane.select(start, end);
            pane.endUndoGroup();
          }
          catch (BadLocationException ble)
          {}
        }
      }
    }

    public UpperCaseAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(313));
      putValue("ActionGroup", EditorStrings.getString(60));
    }
  }

 /**
  * lower case
  */
  public static class LowerCaseAction extends EditorAction
  {
    /**
     * Lower-case counterpart of UpperCaseAction, built the same way with String.toLowerCase in the
     * default locale.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane != null && pane.isEditable() && pane.isEnabled())
      {
        int start = pane.getSelectionStart();
        int end = pane.getSelectionEnd();
        if (start < end)
        {
          try
          {
            Document doc = pane.getDocument();
            String old = doc.getText(start, end - start);

            pane.startUndoGroup();
            doc.remove(start, end - start);
            doc.insertString(start, old.toLowerCase(), null);
            pane.select(start, end);
            pane.endUndoGroup();
          }
          catch (BadLocationException ble)
          {}
        }
      }
    }

    public LowerCaseAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(167));
      putValue("ActionGroup", EditorStrings.getString(60));
    }
  }
  
  public static class UndoAction extends EditorAction
  {

    public void actionPerformed(ActionEvent e)
    {
      // Undo and redo go straight to the pane, which owns the undo history and its groups and
      // segments.
      EditorPane pane = getEditorTarget(e);
      if (pane != null)
        pane.undo();
    }

    public UndoAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(309));
      putValue("ActionGroup", EditorStrings.getString(175));
    }
  }

  public static class RedoAction extends EditorAction
  {

    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane != null)
        pane.redo();
    }

    public RedoAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(201));
      putValue("ActionGroup", EditorStrings.getString(175));
    }
  }

  public static class DeleteWordAction extends EditorAction
  {
    /**
     * Deletes from the caret to the end of the current word as TextUtilities defines it, and does
     * nothing when that end is not after the caret.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane != null)
      {
        try
        {
          if (!pane.isEditable() || !pane.isEnabled())
          {
            return;
          }
          int pos = pane.getCaretPosition();
          int newPos = TextUtilities.getWordEnd(pane, pos);
          if (newPos > pos)
          {
            Caret caret = pane.getCaret();
            EditorDocument doc = (EditorDocument)pane.getDocument();

            // The removal and the caret reset share one undo segment of kind 2, the same kind used
            // by the other deletion actions here.
            pane.startUndoSegment(2);
            doc.remove(pos, newPos - pos);
            caret.setDot(pos);
            pane.endUndoSegment();
          }
        }
        catch (BadLocationException ble)
        {
          pane.getToolkit().beep();
        }
      }
    }

    public DeleteWordAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(90));
      putValue("ActionGroup", EditorStrings.getString(82));
    }
  }

  public static class DeleteBeginWordAction extends EditorAction
  {
    /**
     * Deletes backward to the start of the word, but never past the start of the caret's row.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane != null)
      {
        try
        {
          if (!pane.isEditable() || !pane.isEnabled())
          {
            return;
          }
          // Trace: with the row starting at 50 and the word start found at 45, on the previous
          // row, newPos is 50. With the caret already at 50, nothing is deleted.
          int pos = pane.getCaretPosition();
          // Don't delete past the start of the row
          int newPos =
              Math.max(
              TextUtilities.getWordStart(pane, pos),
              Utilities.getRowStart(pane, pos));
          if (newPos < pos)
          {
            Caret caret = pane.getCaret();
            EditorDocument doc = (EditorDocument)pane.getDocument();

            pane.startUndoSegment(2);
            doc.remove(newPos, pos - newPos);
            caret.setDot(newPos);
            pane.endUndoSegment();
          }
        }
        catch (BadLocationException ble)
        {
          pane.getToolkit().beep();
        }
      }
    }

    public DeleteBeginWordAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(84));
      putValue("ActionGroup", EditorStrings.getString(82));
    }
  }

  public static class DeleteLineAction extends EditorAction
  {
    /**
     * Removes the caret's whole line element, including its newline, and puts the caret at the
     * line start.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane != null)
      {
        try
        {
          if (!pane.isEditable() || !pane.isEnabled())
          {
            return;
          }

          EditorDocument doc = (EditorDocument)pane.getDocument();
          Caret caret = pane.getCaret();

          Element line =
              TextUtilities.getLineElement(
                  pane,
                  pane.getCaretPosition());
          int startLine = line.getStartOffset();
          int endLine = Math.min(line.getEndOffset(), doc.getLength());

          if (startLine != endLine)
          {
            pane.startUndoSegment(2);
            doc.remove(startLine, endLine - startLine);
            caret.setDot(startLine);
            pane.endUndoSegment();
          }
        }
        catch (BadLocationException ble)
        {
          pane.getToolkit().beep();
        }
      }
    }

    public DeleteLineAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(86));
      putValue("ActionGroup", EditorStrings.getString(82));
    }
  }

  public static class DeleteBeginLineAction extends EditorAction
  {
    /**
     * Deletes from the start of the caret's visual row up to the caret.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane != null)
      {
        try
        {
          if (!pane.isEditable() || !pane.isEnabled())
          {
            return;
          }
          EditorDocument doc = (EditorDocument)pane.getDocument();
          Caret caret = pane.getCaret();

          int pos = pane.getCaretPosition();
          int newPos = Utilities.getRowStart(pane, pos);
          if (newPos != pos)
          {
            pane.startUndoSegment(2);
            doc.remove(newPos, pos - newPos);
            caret.setDot(newPos);
            pane.endUndoSegment();
          }
        }
        catch (BadLocationException ble)
        {
          pane.getToolkit().beep();
        }
      }
    }

    public DeleteBeginLineAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(83));
      putValue("ActionGroup", EditorStrings.getString(82));
    }
  }

  public static class DeleteEndLineAction extends EditorAction
  {
    /**
     * Deletes from the caret to the end of its visual row, and leaves the caret in place.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane != null)
      {
        try
        {
          if (!pane.isEditable() || !pane.isEnabled())
          {
            return;
          }
          EditorDocument doc = (EditorDocument)pane.getDocument();
          Caret caret = pane.getCaret();

          int pos = pane.getCaretPosition();
          int newPos = Utilities.getRowEnd(pane, pos);
          if (newPos != pos)
          {
            pane.startUndoSegment(2);
            doc.remove(pos, newPos - pos);
            caret.setDot(pos);
            pane.endUndoSegment();
          }
        }
        catch (BadLocationException ble)
        {
          pane.getToolkit().beep();
        }
      }
    }

    public DeleteEndLineAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(85));
      putValue("ActionGroup", EditorStrings.getString(82));
    }
  }

  public static class DeleteSelectionAction extends EditorAction
  {
    /**
     * Deletes the selection with no editability check and no beep.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane != null)
        pane.replaceSelection(null);
    }

    public DeleteSelectionAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(89));
      putValue("ActionGroup", EditorStrings.getString(82));
    }
  }

  /**
   *  Enter key with automatic indentation and doc comment continuation
   */
  public static class SmartIndentAction extends EditorAction
  {
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane != null)
      {
        if (!pane.isEditable() || !pane.isEnabled())
        {
          return;
        }
        try
        {
          EditorDocument doc = (EditorDocument)pane.getDocument();
          Element root = doc.getDefaultRootElement();
          Caret c = pane.getCaret();
          int tabWidth = EditorManager.getTabSize();
          int indWidth = EditorManager.getBlockIndent();
          boolean selection = (c.getDot() != c.getMark());
          int pos = pane.getCaretPosition();
          int line = root.getElementIndex(pos);
          Element l = root.getElement(line);

          // In overstrike mode just move to the start of the next line
          if (!EditorManager.isInsertMode())
          {
            // On the last line in overwrite mode there is no next line, so nothing happens.
            if (line < root.getElementCount() - 1)
              pane.setCaretPosition(root.getElement(line + 1).getStartOffset());
            return;
          }

          if (!EditorManager.isBooleanOptionValue("smartIndent"))
          {
            pane.replaceSelection("\n");
            return;
          }
          Segment text = new Segment();
          int lastStartOffset = l.getStartOffset();
          int lastEndOffset = l.getEndOffset();
          // text now holds the caret's line including its newline, so at least one character is
          // always available.
          doc.getText(lastStartOffset, lastEndOffset - lastStartOffset, text);
          boolean isComment = false;
          int newPos = -1;
          int col = -1;

          // With the caret at the line start, an indented line just gets a newline and keeps its
          // indent. Otherwise the indent of the nearest earlier non-blank line is reused.
          if (pos == lastStartOffset)
          {
            char ch = text.array[text.offset];
            if (ch == ' ' || ch == '\t')
            {
              if (selection)
                pane.replaceSelection("\n");
              else
                pane.insertChar("\n");
              return;
            }

            // Use the indent of the closest previous non-blank line
            for (int offset = line - 1; offset >= 0; offset--)
            {
              Element lineElement = root.getElement(offset);
              lastStartOffset = lineElement.getStartOffset();
              lastEndOffset = lineElement.getEndOffset();
              doc.getText(lastStartOffset, lastEndOffset - lastStartOffset, text);
              // Visual column: a tab jumps to the next multiple of tabWidth. With tabWidth 4, a
              // tab at column 1 leads to column 4.
              int column = 0;
              for (int k = text.offset; k < text.offset + text.count; k++)
              {
                char ch2 = text.array[k];
                if ((ch2 != ' ') && (ch2 != '\t') && (ch2 != '\n'))
                {
                  col = column;
                  break;
                }
                if (ch2 == '\t')
                {
                  column += tabWidth - (column % tabWidth);
                }
                else
                {
                  column++;
                }
              }
              if (col != -1)
              {
                break;
              }
            }
          }
          else
          {
            // Get the indent of the current line and see whether it starts a comment
            int column = 0;
            // Measures the indent of the text before the caret. A leading '*' or a single '/'
            // marks a possible comment; "//" just sets the column. So "   * foo" gives col 3 with
            // isComment, and "  // x" gives col 2 without it.
            for (int k = text.offset; k < text.offset + pos - lastStartOffset; k++)
            {
              char ch = text.array[k];
              if ((ch == '*') || (ch == '/'))
              {
                if (ch == '/' && k < (text.offset + pos - lastStartOffset - 1) && text.array[k + 1] == '/')
                {
                  col = column;
                }
                else
                {
                  isComment = true;
                  col = column;
                }
                break;
              }
              if (ch != ' ' && ch != '\t')
              {
                col = column;
                break;
              }
              if (ch == '\t')
              {
                column += tabWidth - (column % tabWidth);
              }
              else
              {
                column++;
              }
            }
            // A '{' before the caret, with no '}' nearer the caret, adds one indent level rounded
            // to a multiple of indWidth. With indWidth 4, col 3 becomes 4 and col 4 becomes 8.
            if (EditorManager.isBooleanOptionValue("indentAfterBrace"))
            {
              // Indent one more level after an unclosed "{" before the caret
              for (int x = text.offset + pos - lastStartOffset - 1; x >= text.offset; x--)
              {
                char ch = text.array[x];
                if (ch == '}')
                  break;
                if (ch == '{')
                {
                  if (col == -1)
                  {
                    col = indWidth;
                    break;
                  }
                  // Align at tabstop
                  col += (indWidth - (col % indWidth));
                  break;
                }
              }
            }
            // Only blanks precede the caret, so their visual width becomes the indent.
            if (col == -1)
            {
              col = column;
            }
          }

          String newStuff = "\n";
          if(col > 0) {
            char chars[];
            
            if (EditorManager.isBooleanOptionValue("useTabChar"))
            {
              // Tab form: col / tabWidth tabs followed by col % tabWidth spaces. col 10 with
              // tabWidth 4 gives two tabs and two spaces.
              chars = new char[col / tabWidth + (col % tabWidth)];
              for (int i = 0; i < chars.length; i++)
              {
                chars[i] = (i < col / tabWidth) ? '\t' : ' ';
              }
            
            }
            else
            {
              chars = new char[col];
              for (int i = 0; i < col; i++)
              {
                chars[i] = ' ';
              }
            }
          
            newStuff += new String(chars);
          }
          String saved = new String(newStuff);
          // Column just after the indent, measured as a 1-based position. It is compared with the
          // reference column to line up a continued "*".
          int newIndent = 1 + col;

          if (isComment)
          {
            char prev = 0;
            boolean hadLine = false;
            boolean doClose = false;
            for (int k = text.offset + pos - lastStartOffset - 1; k >= text.offset; k--)
            {
              char ch = text.array[k];
              if (ch == '/')
              {
                if (hadLine)
                {
                  // Opened a "/**" comment: continue it with an aligned " * "
                  int indent = k + 3;
                  int column = indent;
                  boolean hadChars = false;
                  for (; indent < (text.offset + pos - lastStartOffset); indent++)
                  {
                    char ch2 = text.array[indent];
                    if (ch2 == '\t')
                    {
                      column += tabWidth - (column % tabWidth);
                    }
                    else
                    {
                      if (ch2 != ' ')
                      {
                        hadChars = true;
                        break;
                      }
                      column++;
                    }
                  }
                  char chars[] = hadChars ? new char[3 + column - k - 3] : new char[3];
                
                  chars[0] = ' ';
                  chars[1] = '*';
                  for (int i = 2; i < chars.length; i++)
                  {
                    chars[i] = ' ';
                  }
                
                  newStuff += new String(chars);
                  isComment = false;
                  doClose = true;
                  break;
                }
                if (prev == '*')
                {
                  isComment = false;
                  break;
                }
                prev = ch;
                hadLine = false;
              }
              else if (ch == '*')
              {
                if (prev == '*')
                {
                  hadLine = true;
                }
                else
                {
                  if (prev == '/')
                  {
                    isComment = false;
                    break;
                  }
                  prev = ch;
                  hadLine = false;
                }
              }
              else
              {
                prev = ch;
                hadLine = false;
              }
            }
            // See if the user is pressing return at the end of the line
            boolean skip = true;
            for (int k = pos - lastStartOffset; k < lastEndOffset - lastStartOffset - 1; k++)
            {
              if (text.array[text.offset + k] != ' ' && text.array[text.offset + k] != '\t')
              {
                skip = false;
                break;
              }
            }
            if (doClose)
            {
              // Close the new doc comment unless a "*/" already follows
              int firstStart = line;
              for (int z = line; z < root.getElementCount(); z++)
              {
                prev = 0;
                if (firstStart != z)
                {
                  Element lineElement = root.getElement(z);
                  lastStartOffset = lineElement.getStartOffset();
                  doc.getText(lastStartOffset, lineElement.getEndOffset() - lastStartOffset, text);
                }
                for (int k = text.offset + (firstStart != z ? 0 : pos - lastStartOffset); k < text.offset + text.count; k++)
                {
                  char ch = text.array[k];
                  if (ch == '/')
                  {
                    if (prev == '*')
                    {
                      doClose = false;
                      break;
                    }
                    prev = ch;
                  }
                  else if (ch == '*')
                  {
                    if (prev == '/')
                    {
                      String insert = buildJavadocTemplate(doc, firstStart, newStuff);
                      // getSecondLineOffset gives the end of the first continuation line inside
                      // the insert, so the caret lands on the empty " * " line above the tags.
                      newPos = pos + getSecondLineOffset(insert);
                      newStuff = insert + saved + " */" + (skip ? "" : saved);
                      doClose = false;
                      break;
                    }
                    prev = ch;
                  }
                  else
                  {
                    prev = ch;
                  }
                }
                if (!doClose)
                  break;
                if (z == root.getElementCount() - 1)
                {
                  String insert = buildJavadocTemplate(doc, firstStart, newStuff);
                  newPos = pos + getSecondLineOffset(insert);
                  newStuff = insert + saved + " */" + (skip ? "" : saved);
                  break;
                }
              }
            }
            if (isComment)
            {
              // Inside a doc comment: continue it with a "*" aligned to the text
              for (int z = line - 1; z >= 0; z--)
              {
                prev = 0;
                boolean trip = false;
                Element lineElement = root.getElement(z);
                int startOffset = lineElement.getStartOffset();
                doc.getText(startOffset, lineElement.getEndOffset() - startOffset, text);
                for (int k = text.offset + text.count - 1; k >= text.offset; k--)
                {
                  char ch = text.array[k];
                  if (ch == '/')
                  {
                    if (trip)
                    {
                      int align = getReferenceIndent(line, doc);
                      if (align != -1 && align - newIndent + 1 > 0)
                      {
                        // Trace: col 3 gives newIndent 4, and a reference column of 6 gives 6 - 4
                        // + 1 = 3 chars, "*  ", so the text starts at column 6. When no usable
                        // column is found, "* " is used.
                        char chars[] = new char[align - newIndent + 1];
                        chars[0] = '*';
                        for (int i = 1; i < chars.length; i++)
                        {
                          chars[i] = ' ';
                        }
                        newStuff += new String(chars);
                      }
                      else
                      {
                        newStuff += "* ";
                      }
                      isComment = false;
                      break;
                    }
                    if (prev == '*')
                    {
                      isComment = false;
                      break;
                    }
                    prev = ch;
                    trip = false;
                  }
                  else if (ch == '*')
                  {
                    if (prev == '*')
                    {
                      trip = true;
                    }
                    else
                    {
                      if (prev == '/')
                      {
                        isComment = false;
                        break;
                      }
                      prev = ch;
                      trip = false;
                    }
                  }
                  else
                  {
                    prev = ch;
                    trip = false;
                  }
                }
                // A line where an opener or closer was recognised ends the upward search. If no
                // line decides it, nothing is added.
                if (!isComment)
                  break;
              }
            }
          }
          // With a selection the text simply replaces it and newPos is ignored. Otherwise the
          // insert and caret move form one undo segment, and the caret moves only when a template
          // was generated.
          if (selection)
          {
            pane.replaceSelection(newStuff);
          }
          else
          {
            pane.startUndoSegment(1);
            doc.insertString(pos, newStuff, null);
            if (newPos != -1)
            {
              pane.setCaretPosition(newPos);
            }
            pane.endUndoSegment();
          }
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
    }

    private int getSecondLineOffset(String text)
    {
      int nl = text.indexOf("\n");
      if (nl > -1 && text.length() > nl + 1)
      {
        int nl2 = text.substring(nl + 1).indexOf("\n");
        if (nl2 > -1)
        {
          return nl + nl2 + 1;
        }
      }
      return text.length();
    }

    /**
     * Builds the tag lines for a new doc comment. It returns newStuff unchanged unless
     * JBuilderInfo.isProEnabled reports true. Otherwise it parses up to 20 lines after the comment
     * with SourceInfo and appends class tags from the project template or method tags.
     */
    private String buildJavadocTemplate(EditorDocument doc, int yOffset, String newStuff)
    {
      if (!JBuilderInfo.isProEnabled())
        return newStuff;

      Element root = doc.getDefaultRootElement();

      Segment s = new Segment();
      StringBuffer str = new StringBuffer(1024);
      int max = Math.min(yOffset + 20, root.getElementCount());
      try
      {
        for (int i = yOffset; i < max; i++)
        {
          Element e = root.getElement(i);
          int offs = e.getStartOffset();
          int len = e.getEndOffset() - offs;
          doc.getText(offs, len, s);
          String p = s.toString();
          if (i == yOffset)
          {
            String javadoc = "/**";
            int javadocLoc = p.indexOf(javadoc);
            if (javadocLoc > -1 && p.length() > javadocLoc + javadoc.length())
            {
              p = p.substring(javadocLoc + javadoc.length());
            }
          }
          str.append(p);
        }
        // line2 is the indent plus " * " prefix after the first newline, repeated in front of each
        // tag line.
        String line2 = "";
        int idx = newStuff.indexOf("\n");
        if (idx > -1 && newStuff.length() > idx + 1)
        {
          line2 = newStuff.substring(idx + 1);
        }
        SourceInfo.Definition def = new SourceInfo(str.toString()).getDefinition();
        if ((def != null) && (def instanceof SourceInfo.Class))
        {
          String tags[] = TemplateEngine.getClassJavadoc(Browser.getActiveBrowser().getActiveProject());
          for (int i = 0; i < tags.length; i++)
          {
            newStuff += formatJavadocLine(line2, tags[i]);
          }
        }
        else if (def != null && (def instanceof SourceInfo.Method))
        {
          SourceInfo.Method method = (SourceInfo.Method)def;
          // Parameters and exceptions stop at the first "<error>" entry. For "int add(int a, int
          // b)" the result gains "@param a", "@param b" and "@return", each on its own prefixed
          // line.
          String params[] = method.getParameterNames();
          for (int i = 0; i < params.length && !params[i].equals("<error>"); i++)
          {
            newStuff += formatJavadocLine(line2, "@param " + params[i]);
          }
          String returnType = method.getReturnType();
          if (!returnType.equals("void") &&
              !returnType.equals("<error>") &&
              !returnType.equals("") &&
              !returnType.equals("unknown"))
          {
            newStuff += formatJavadocLine(line2, "@return");
          }
          String exceptions[] = method.getExceptions();
          for (int i = 0; i < exceptions.length && !exceptions[i].equals("<error>"); i++)
          {
            newStuff += formatJavadocLine(line2, "@throws " + exceptions[i]);
          }
        }
      }
      catch (Exception e)
      {
        // On any failure the tag lines added so far stay, and the partial text is returned.
        e.printStackTrace();
      }
      return newStuff;
    }

    private String formatJavadocLine(String line2, String tag)
    {
      return "\n" + line2 + tag;
    }

    public SmartIndentAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(278));
      putValue("ActionGroup", EditorStrings.getString(147));
    }
  }

  public static class OutdentBlockAction extends EditorAction
  {
    /**
     * Instance fields carry the line currently being processed into outdentCurrentLine: line
     * start, count of leading whitespace characters, visual width, and whether tabs occur. They
     * are overwritten for every line.
     */
    private int tabSize;
    private int leadingLength;
    private int lineStart;
    private int blockIndent;
    private int column;
    private Document document;
    private boolean hasTabs;

    /**
     * Reduces the indent of every line touched by a non-empty selection by up to one block indent.
     * It works bottom-up and reshapes the selection ends that fell inside removed whitespace.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane != null && pane.getSelectionStart() != pane.getSelectionEnd())
      {
        if (!pane.isEditable() || !pane.isEnabled())
        {
          return;
        }
        boolean anyActions = false;
        try
        {
          blockIndent = EditorManager.getBlockIndent();
          document = pane.getDocument();
          Element root = document.getDefaultRootElement();
          Caret c = pane.getCaret();
          int dot = c.getDot();
          int mark = c.getMark();
          tabSize = EditorManager.getTabSize();
          int originalStartPos = (dot < mark) ? dot : mark;
          int originalEndPos = (dot > mark) ? dot : mark;
          int originalStartRow = root.getElementIndex(originalStartPos);
          int originalEndRow = root.getElementIndex(originalEndPos);

          Segment text = new Segment();
          lineStart =  root.getElement(originalEndRow).getStartOffset();
          int limit = originalEndRow;
          // back up the last line if exactly at the beginning
          if (originalEndPos == lineStart)
          {
            limit--;
          }
          // Working from the last line upward means removals never shift the offsets of lines not
          // yet processed.
          for (int i = limit; i >= originalStartRow; i--)
          {
            Element line = root.getElement(i);
            lineStart = line.getStartOffset();
            int lineEnd = line.getEndOffset();

            document.getText(lineStart, lineEnd - lineStart, text);
            column = 0;
            leadingLength = text.offset;
            hasTabs = false;
            int newDot = -1;
            // leadingLength counts whitespace characters, then becomes relative to the segment,
            // while column accumulates their visual width. newDot records the column where the
            // original selection start falls, if it is inside this whitespace.
            while (leadingLength < text.offset + text.count)
            {
              if (leadingLength - text.offset == originalStartPos - lineStart)
              {
                newDot = column;
              }
              char ch = text.array[leadingLength];
              if (ch == '\t')
              {
                hasTabs = true;
                column += tabSize - (column % tabSize);
              }
              else if (ch == ' ')
              {
                column++;
              }
              else
              {
                break;
              }
              leadingLength++;
            }
            leadingLength -= text.offset;

            // If no indenting on that line, skip it
            if (column <= 0)
            {
              continue;
            }

            // The undo group opens only when a first line actually changes, and the matching end
            // call after the loop checks the same flag.
            if (!anyActions)
            {
              anyActions = true;
              pane.startUndoGroup();

            }
            // When the selection end lies inside the whitespace of the last line, it is first
            // moved to the end of that whitespace. Otherwise the removal would leave it pointing
            // before the line's text.
            if (i == originalEndRow && originalEndPos < lineStart + leadingLength)
            {
              if (dot > mark)
                c.moveDot(lineStart + leadingLength);
              else
              {
                c.setDot(lineStart + leadingLength);
                c.moveDot(originalStartPos);
              }
            }
            outdentCurrentLine();
            // When the selection start was inside the first line's whitespace, the segment's
            // whitespace is walked until the saved column newDot is reached, and that side of the
            // selection is placed there. The other side is kept.
            if (i == originalStartRow && originalStartPos < lineStart + leadingLength && newDot>=0)
            {
              int pos2 = 0;
              int pos3 = text.offset;
              while (pos3 < text.offset + text.count && pos2 < newDot)
              {
                char ch = text.array[pos3];
                if (ch == '\t')
                {
                  pos2 += tabSize - (pos2 % tabSize);
                  pos3++;
                }
                else if (ch == ' ')
                {
                  pos2++;
                  pos3++;
                }
                else
                  break;
              }
              pos3 -= text.offset;
              if (dot < mark)
                c.moveDot(lineStart + pos3);
              else
              {
                int d = c.getDot();
                c.setDot(lineStart + pos3);
                c.moveDot(d);
              }
            }
          }
        } catch (BadLocationException ble)
        {
          ble.printStackTrace();
        }
        if (anyActions)
        {
          pane.endUndoGroup();
        }
      }
    }

    /**
     * Without tabs, min(column, blockIndent) leading spaces are removed, so 6 spaces with
     * blockIndent 4 leave 2. With tabs, all whitespace is removed and rebuilt at the reduced
     * width.
     */
    private void outdentCurrentLine()
    {
      try
      {
        if (!hasTabs)
        {
          int removeLen = Math.min(column, blockIndent);
          document.remove(lineStart, removeLen);
        }
        else
        {
          document.remove(lineStart, leadingLength);
          column -= Math.min(column, blockIndent);
          if (column > 0)
          {
            char chars[];
            // Trace: "\t\t " with tabSize 4 has width 9, and blockIndent 4 leaves 5. useTabChar
            // gives 1 tab and 1 space, a two-character array; otherwise 5 spaces are used.
            int leadLen = column / tabSize + (column % tabSize);

            if (EditorManager.isBooleanOptionValue("useTabChar"))
            {
              chars = new char[leadLen];
              for (int i = 0; i < leadLen; i++)
              {
                chars[i] = (i < column / tabSize) ? '\t' : ' ';
              }

            }
            else
            {
              chars = new char[column];
              for (int i = 0; i < column; i++)
              {
                chars[i] = ' ';
              }
            }
            document.insertString(lineStart, new String(chars), null);
          }
        }
      }
      catch (Exception ex)
      {}
    }

    public OutdentBlockAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(184));
      putValue("ActionGroup", EditorStrings.getString(147));
    }
  }

  public static class IndentBlockAction extends EditorAction
  {
    /**
     * Adds one block indent to every line touched by a non-empty selection. Each line's leading
     * whitespace is rebuilt at the new width, bottom-up, all in one undo group.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane != null && pane.getSelectionStart() != pane.getSelectionEnd())
      {
        if (!pane.isEditable() || !pane.isEnabled())
        {
          return;
        }
        pane.startUndoGroup();
        try
        {
          char chars[];
          if (!EditorManager.isBooleanOptionValue("useTabChar"))
          {
            char[] spaces = new char[EditorManager.getBlockIndent()];
            for (int i = 0; i < spaces.length; i++)
            {
              spaces[i] = ' ';
            }
            new String(spaces);
          }
          else
          {
            new String("");
          }

          Document doc = pane.getDocument();
          Element root = doc.getDefaultRootElement();
          Caret c = pane.getCaret();
          int dot = c.getDot();
          int mark = c.getMark();
          int originalStartPos = (dot < mark) ? dot : mark;
          int originalEndPos = (dot > mark) ? dot : mark;
          int originalStartRow = root.getElementIndex(originalStartPos);
          int originalEndRow = root.getElementIndex(originalEndPos);

          int limit = originalEndRow;
          // A selection ending at a line start doesn't include that line
          if (originalEndPos == root.getElement(originalEndRow).getStartOffset())
          {
            limit--;
          }
          Segment text = new Segment();
          int blockIndent = EditorManager.getBlockIndent();
          int tabSize = EditorManager.getTabSize();
          for (int i = limit; i >= originalStartRow; i--)
          {
            Element line = root.getElement(i);
            int lineStart = line.getStartOffset();
            int lineEnd = line.getEndOffset();

            doc.getText(lineStart, lineEnd - lineStart, text);
            int column = 0;
            int pos = text.offset;
            int newDot = -1;
            // On the first row, newDot takes the column of the first whitespace position at or
            // after the selection start, which is needed to re-place the start after the rewrite.
            while (pos < text.offset + text.count)
            {
              if (i == originalStartRow && newDot < 0)
              {
                if (pos - text.offset >= originalStartPos - lineStart)
                {
                  newDot = column;
                }
              }
              char ch = text.array[pos];
              if (ch == '\t')
              {
                column += tabSize - (column % tabSize);
              }
              else if (ch == ' ')
              {
                column++;
              }
              else
              {
                break;
              }
              pos++;
            }

            // The whole run is rebuilt from its visual width, so mixed tabs and spaces become
            // uniform. "  \t" is width 4 with tabSize 4, and blockIndent 2 makes it 6: a tab and
            // two spaces, or six spaces.
            column += blockIndent;
            if (EditorManager.isBooleanOptionValue("useTabChar"))
            {
              int leadLen = column / tabSize + (column % tabSize);
              chars = new char[leadLen];
              for (int j = 0; j < leadLen; j++)
              {
                chars[j] = (j < column / tabSize) ? '\t' : ' ';
              }
            }
            else
            {
              chars = new char[column];
              for (int j = 0; j < column; j++)
              {
                chars[j] = ' ';
              }
            }
            // Replace the existing leading whitespace
            int removeLen = pos - text.offset;
            if (removeLen > 0)
            {
              doc.remove(lineStart, removeLen);
            }

            doc.insertString(lineStart, new String(chars), null);
            // When the selection start was at or inside the first row's whitespace, it is moved to
            // the offset reached by walking the whitespace up to column newDot, keeping the other
            // end.
            if (i == originalStartRow && originalStartPos <= lineStart + removeLen && newDot >= 0)
            {
              int pos2 = 0;
              int pos3 = text.offset;
              while (pos3 < text.offset + text.count && pos2 < newDot)
              {
                char ch = text.array[pos3];
                if (ch == '\t')
                {
                  pos2 += tabSize - (pos2 % tabSize);
                  pos3++;
                }
                else if (ch == ' ')
                {
                  pos2++;
                  pos3++;
                }
                else
                  break;
              }
              pos3 -= text.offset;
              if (dot < mark)
                c.moveDot(lineStart + pos3);
              else
              {
                int d = c.getDot();
                c.setDot(lineStart + pos3);
                c.moveDot(d);
              }
            }
          }
        } catch (BadLocationException ble)
        {
          pane.getToolkit().beep();
        }
        pane.endUndoGroup();
      }
    }

    public IndentBlockAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(149));
      putValue("ActionGroup", EditorStrings.getString(147));
    }
  }

  /**
   *  Smart backspace
   */
  public static class SmartBackspaceAction extends EditorAction
  {
    /**
     * Backspace that removes whole indent levels while only blanks precede the caret. In every
     * other case it behaves as an ordinary backspace or deletes the selection.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane != null)
      {
        try
        {
          if (!pane.isEditable() || !pane.isEnabled())
          {
            return;
          }
          Caret c = pane.getCaret();
          boolean selection = (c.getDot() != c.getMark());
          if (selection)
          {
            pane.replaceSelection(null);
            return;
          }
          EditorDocument doc = (EditorDocument)pane.getDocument();
          Element root = doc.getDefaultRootElement();
          int pos = pane.getCaretPosition();
          int line = root.getElementIndex(pos);
          Element l = root.getElement(line);
          Segment text = new Segment();
          int startOffset = l.getStartOffset();
          int endOffset = l.getEndOffset();
          doc.getText(startOffset, endOffset - startOffset, text);

          // At a line start it joins the line to the previous one, and at offset 0 it does
          // nothing.
          if (pos == startOffset)
          {
            if (pos > 0)
              pane.deletePrevChar();
            return;
          }
          int i = text.offset;
          boolean foundTab = false;
          // Any non-blank character before the caret means ordinary single-character backspace.
          while (i < text.offset + pos - startOffset)
          {
            char ch = text.array[i];
            if (ch != ' ' && ch != '\t')
            {
              pane.deletePrevChar();
              return;
            }
            if (ch == '\t')
              foundTab = true;
            i++;
          }

          int indent = EditorManager.getBlockIndent();
          int tabWidth = EditorManager.getTabSize();
          int column = TextUtilities.getTabbedTextPosition(text, tabWidth, pos - startOffset);
          int mod = column % indent;
          // delCol is the previous multiple of indent below the caret's column. With indent 4,
          // column 6 goes to 4, column 8 goes to 4, and column 0 stays 0.
          int delCol = (mod != 0) ? column - mod : (column == 0) ? column : column - indent;
          // Don't back up past the indent of the closest previous non-blank line
          int column2 = -1;
          int x = line - 1;
          while (x >= 0)
          {
            Element prevLine = root.getElement(x);
            int startOffset2 = prevLine.getStartOffset();
            doc.getText(startOffset2, prevLine.getEndOffset() - startOffset2, text);
            i = text.offset;
            while (i < text.offset + text.count)
            {
              char ch = text.array[i];
              if (ch != ' ' && ch != '\t' && ch != '\n')
              {
                column2 = i - text.offset;
                break;
              }
              i++;
            }
            if (column2 != -1)
              break;
            x--;
          }

          if (column2 > 0)
            column2 = TextUtilities.getTabbedTextPosition(text, tabWidth, column2);
          // The target is the smaller of delCol and the indent of the nearest earlier non-blank
          // line. Example: delCol 8 and a previous indent of 6 give 6.
          int newCol = column2 != -1 ? Math.min(delCol, column2) : delCol;
          // With tabs in the run, the whole run is replaced by newCol columns of tabs plus spaces,
          // or spaces only. Removal and insertion are separate undo segments. newCol 6 with tab
          // size 4 yields "\t  ".
          if (foundTab)
          {
            char chars[] = new char[newCol];
            int j = 0;
            if (EditorManager.isBooleanOptionValue("useTabChar"))
            {
              int t = newCol / tabWidth;
              while (j < t)
              {
                chars[j++] = '\t';
              }
              int spaces = newCol % tabWidth;
              for (int k = 0; k < spaces; k++)
              {
                chars[j++] = ' ';
              }
            }
            else
            {
              while (j < newCol)
              {
                chars[j++] = ' ';
              }
            }
            pane.startUndoSegment(2);
            doc.remove(startOffset, pos - startOffset);
            pane.endUndoSegment();
            if (j > 0)
            {
              pane.startUndoSegment(1);
              doc.insertString(startOffset, new String(chars, 0, j), null);
              pane.endUndoSegment();
            }
            return;
          }
          // With spaces only, each character is one column, so the text from newCol to the caret
          // is cut. A caret at 108 on a line starting at 100 with newCol 4 removes 104..108.
          pane.startUndoSegment(2);
          doc.remove(startOffset + newCol, pos - startOffset - newCol);
          pane.endUndoSegment();
          return;
        } catch (Exception ex)
        {
          ex.printStackTrace();
        }

      }
    }

    public SmartBackspaceAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(274));
      putValue("ActionGroup", EditorStrings.getString(82));
    }
  }

  public static class ChangeWordCaseAction extends EditorAction
  {
    private boolean toUpperCase;
    /**
     * Changes the case of the word before the caret, from getPreviousWord to that word's end. It
     * then restores the original dot and mark, so the caret and selection stay put.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane != null && pane.isEditable() && pane.isEnabled())
      {
        try
        {
          Caret caret = pane.getCaret();
          int dot = caret.getDot();
          int mark = caret.getMark();
          int pos = TextUtilities.getPreviousWord(pane, dot);
          int wordEnd = TextUtilities.getWordEnd(pane, pos);

          Document doc = pane.getDocument();
          String str = pane.getText(pos, wordEnd - pos);
          pane.startUndoGroup();
          doc.remove(pos, wordEnd - pos);
          doc.insertString(pos, toUpperCase ? str.toUpperCase() : str.toLowerCase(), null);
          if (dot != mark)
          {
            pane.setCaretPosition(mark);
            pane.moveCaretPosition(dot);
          }
          else
            pane.setCaretPosition(dot);
          pane.endUndoGroup();
        } catch (BadLocationException ble)
        {
          pane.getToolkit().beep();
        }
      }
    }

    public ChangeWordCaseAction(String name, boolean toUpperCase)
    {
      super(name);
      this.toUpperCase = toUpperCase;
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(63));
      putValue("ActionGroup", EditorStrings.getString(60));
    }
  }

  /**
   *  OpenLine
   */
  public static class OpenLineAction extends EditorAction
  {
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane != null)
      {
        if (!pane.isEditable() || !pane.isEnabled())
        {
          return;
        }
        int pos = pane.getCaretPosition();
        pane.startUndoGroup();
        // Inserts a newline in place of the selection and puts the caret back at its old offset,
        // so it stays at the end of the first half of the split line.
        pane.replaceSelection("\n");
        pane.setCaretPosition(pos);
        pane.endUndoGroup();
      }
    }

    public OpenLineAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(182));
      putValue("ActionGroup", EditorStrings.getString(175));
    }
  }  // end Open Line Action

  public static class CommentLineAction extends EditorAction
  {
    /**
     * Toggles a "//" at column 0 of each selected line, or of the caret's line, inside one undo
     * group. Only markers in the first two characters are recognised, so an indented "//" gets a
     * second marker.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane != null)
      {
        if (!pane.isEditable() || !pane.isEnabled())
        {
          return;
        }
        pane.startUndoGroup();
        try
        {
          Document doc = pane.getDocument();
          Element root = doc.getDefaultRootElement();
          Caret caret = pane.getCaret();
          if (caret.getDot() != caret.getMark())
          {
            // Toggle "//" on every selected line
            int start = root.getElementIndex(pane.getSelectionStart());
            int end = root.getElementIndex(pane.getSelectionEnd());
            int wackCheck = root.getElement(end).getStartOffset();

            // A selection ending exactly at a line start excludes that line, but at least the
            // first line is always processed.
            if ((pane.getSelectionEnd()) == wackCheck)
              end = Math.max(start, end - 1);

            Segment seg = new Segment();
            boolean anyInserts = false;
            for (int i = start; i <= end; i++)
            {
              Element line = root.getElement(i);
              int startOffset = line.getStartOffset();
              int textLen = line.getEndOffset() - startOffset;
              // Line elements include their newline, so a length of at least 2 is needed before
              // the first two characters can be read as "//".
              if (textLen >= 2)
              {
                doc.getText(startOffset, textLen, seg);
                if ( (seg.array[seg.offset] == '/') &&
                    (seg.array[seg.offset + 1] == '/'))
                {
                  doc.remove(startOffset, 2);
                  continue;

                }
              }
              doc.insertString(startOffset, "//", null);
              if (i == start)
                anyInserts = true;
            }
            // anyInserts reflects only the first line. When it gained a marker, the start of a
            // forward selection is pulled back two characters to include the "//"; for a backward
            // selection the dot is moved instead.
            if (anyInserts)
            {
              int newStart = caret.getMark();
              int newEnd = caret.getDot();
              if (newStart < newEnd)
              {
                pane.setCaretPosition(newStart - 2);
                pane.moveCaretPosition(newEnd);
              }
              else
              {
                pane.moveCaretPosition(newEnd - 2);
              }
            }
          }
          else
          {

            // With no selection, the line's offsets are captured first and the caret moves down
            // through ACTION_Down, so repeated presses toggle successive lines. The edit is still
            // made on the original line.
            Element line = root.getElement(root.getElementIndex(caret.getDot()));
            int startOffset = line.getStartOffset();
            int textLen = line.getEndOffset() - startOffset;
            EditorActions.ACTION_Down.actionPerformed(e);
            boolean removed = false;
            if (textLen >= 2)
            {
              Segment seg = new Segment();
              doc.getText(startOffset, textLen, seg);
              if ( (seg.array[seg.offset] == '/') &&
                  (seg.array[seg.offset + 1] == '/'))
              {
                doc.remove(startOffset, 2);
                removed = true;
              }
            }
            if (!removed)
              doc.insertString(startOffset, "//", null);
          }
        } catch (BadLocationException ble)
        {
          ble.printStackTrace();
        }
        pane.endUndoGroup();
      }
    }

    public CommentLineAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(75));
      putValue("ActionGroup", EditorStrings.getString(175));
    }
  }  // end Comment Line Action

  public static class StripTrailingSpaceAction extends EditorAction
  {
    /**
     * Removes trailing spaces and tabs from every line of the document, opening an undo group only
     * when the first removal happens.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane != null)
      {
        if (!pane.isEditable() || !pane.isEnabled())
        {
          return;
        }

        boolean doingActions = false;
        try
        {
          Document doc = pane.getDocument();
          Element root = doc.getDefaultRootElement();
          int lineCount = root.getElementCount();
          Segment seg = new Segment();
          for (int i = 0; i < lineCount; i++)
          {
            Element line = root.getElement(i);
            int startOffset = line.getStartOffset();
            int endOffset = line.getEndOffset();
            int len = endOffset - startOffset;
            int col = 0;
            doc.getText(startOffset, len, seg);
            // Starting at len - 2 skips each line's final newline. For "ab  \n" at 10..15 the
            // count is 2, and the removal starts at 15 - 2 - 1 = 12.
            int j = seg.offset + len - 2;
            while (j >= seg.offset)
            {
              char ch = seg.array[j];
              if (ch != ' ' && ch != '\t')
              {
                break;
              }
              col++;
              j--;
            }
            if (col > 0)
            {
              if (!doingActions)
              {
                pane.startUndoGroup();
                doingActions = true;
              }
              // Lines are read again from the root element on every pass, so earlier removals do
              // not leave stale offsets for later lines.
              doc.remove(endOffset - col - 1, col);
            }
          }
        } catch (BadLocationException ble)
        {
          ble.printStackTrace();
        }
        if (doingActions)
        {
          pane.endUndoGroup();
        }
      }
    }

    public StripTrailingSpaceAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(287));
      putValue("ActionGroup", EditorStrings.getString(82));
    }
  }  // end Strip Trailing Space Action

  /**
   *  Shift-Tab: outdents a multi-line selection, otherwise moves back a tab stop
   */
  public static class UnTabKeyAction extends EditorAction
  {
    /**
     * Shift-Tab: without a selection it moves the caret to the previous block-indent stop. A
     * selection spanning lines, or any selection in modal mode 1, is outdented. A selection inside
     * one line outside mode 1 is left alone.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane != null)
      {
        Caret c = pane.getCaret();
        boolean anyHit = (c.getDot() != c.getMark());
        if (!anyHit)
        {
          new EditorActions.PreviousIndentAction(
              "previous-tab-stop",
              true).actionPerformed(e);
          return;
        }
        Element root = pane.getDocument().getDefaultRootElement();
        anyHit = root.getElementIndex(c.getDot()) != root.getElementIndex(c.getMark());
        if(!anyHit) {
          ModalKeymap.ModeStateInfo info = pane.getKeymapStateInfo();
          if(info != null && info.hasModalSelection)
          {
            if(info.getMode() == 1)
              anyHit = true;
          }
        }  
        if(anyHit) {
          new EditorActions.OutdentBlockAction("outdent-block").actionPerformed(e);
          return;
        }
      }
    }

    public UnTabKeyAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(308));
      putValue("ActionGroup", EditorStrings.getString(291));
    }
  }  // un tab

  /**
   *  Tab: indents a multi-line selection, otherwise inserts indentation
   */
  public static class TabKeyAction extends EditorAction
  {
    /**
     * Tab: multi-line or mode-1 selections are indented as a block. Otherwise indentation is
     * inserted at the selection start, aligned by smartTabs to the next word of the line above or
     * to the next indent stop.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane != null)
      {
        try
        {
          Caret c = pane.getCaret();
          boolean anyHit = (c.getDot() != c.getMark());
          if (anyHit)
          {
            Element root = pane.getDocument().getDefaultRootElement();
            anyHit = root.getElementIndex(c.getDot()) != root.getElementIndex(c.getMark());
            if (!anyHit)
            {
              ModalKeymap.ModeStateInfo info = pane.getKeymapStateInfo();
              if(info != null && info.hasModalSelection)
              {
                if(info.getMode() == 1)
                  anyHit = true;
              }
            }
            if (anyHit)
            {
              new EditorActions.IndentBlockAction(
                  "indent-block").actionPerformed(e);
              return;
            }
          }

          // The selection start is the insertion point, and any single-line selection is replaced
          // by the indentation.
          int pos = pane.getSelectionStart();
          Document doc = pane.getDocument();
          Element root = doc.getDefaultRootElement();
          int line = root.getElementIndex(pos);
          Element l = root.getElement(line);
          int startOffset = l.getStartOffset();
          int endOffset = l.getEndOffset();
          int tabWidth = EditorManager.getTabSize();
          int indent = EditorManager.getBlockIndent();
          Segment text = new Segment();
          doc.getText(startOffset, endOffset - startOffset, text);
          int column = TextUtilities.getTabbedTextPosition(text, tabWidth, pos - startOffset);
          int idx = text.offset;
          // atLeft is true when only blanks precede the insertion point, and only then may the
          // whole leading run be rewritten with tabs.
          boolean atLeft = true;
          while (idx < text.offset + pos - startOffset)
          {
            char ch = text.array[idx];
            if (ch != ' ' && ch != '\t')
            {
              atLeft = false;
              break;
            }
            idx++;
          }
          int x = -1;
          // smartTabs takes the nearest earlier non-blank line, skips its text at or after the
          // caret column to the end of a blank run, and aligns with the next word. For "int
          // value" and caret column 0, x becomes 5.
          if (EditorManager.isBooleanOptionValue("smartTabs"))
          {
            // Align with the next word of the closest previous non-blank line
            int y = line - 1;
            while (y >= 0)
            {
              Element prevLine = root.getElement(y);
              int startOffset2 = prevLine.getStartOffset();
              int endOffset2 = prevLine.getEndOffset();
              doc.getText(startOffset2, endOffset2 - startOffset2, text);
              if (TextUtilities.isBlankLine(text.array, text.offset, text.count))
              {
                y--;
                continue;
              }
              int lineColumn = 0;
              boolean hadSpace = false;
              for (int z = text.offset; z < text.offset + text.count; z++)
              {
                char ch = text.array[z];
                if (lineColumn >= column)
                {
                  if (hadSpace)
                  {
                    if (!Character.isWhitespace(ch))
                    {
                      x = lineColumn - column;
                      break;
                    }
                  }
                  else if (Character.isWhitespace(ch))
                  {
                    hadSpace = true;
                  }
                }
                if (ch == '\t')
                {
                  lineColumn += tabWidth - (lineColumn % tabWidth);
                }
                else
                {
                  lineColumn++;
                }
              }
              break;
            }
          }

          if (x == -1)
          {
            // The default step reaches the next indent stop: column 5 with indent 4 gives 3, and
            // column 4 gives 4.
            x = indent - (column % indent);
          }

          if (!pane.isEditable())
          {
            // In a read-only pane the caret moves right by x characters instead.
            pane.setCaretPosition(pane.getCaretPosition() + x);
            return;
          }
          // With tabs enabled at the left margin, the run is rebuilt at width column + x. The new
          // run goes in at the caret before the old run is removed, so startOffset..pos is still
          // the old whitespace when it is deleted. Four spaces plus x=4 at tab size 4 become
          // "\t\t".
          if (atLeft && EditorManager.isBooleanOptionValue("useTabChar"))
          {
            int finalCol = x + column;
            char chars[];
            int leadLen = finalCol / tabWidth + (finalCol % tabWidth);
            chars = new char[leadLen];
            for (int i = 0; i < leadLen; i++)
            {
              chars[i] = (i < finalCol / tabWidth) ? '\t' : ' ';
            }

            pane.startUndoGroup();
            pane.replaceSelection(new String(chars, 0, leadLen));
            // Remove the old leading whitespace
            doc.remove(startOffset, pos - startOffset);
            pane.endUndoGroup();
            return;
          }
          // Anywhere else, x spaces replace the selection.
          char chars[] = new char[x];
          for (int i = 0; i < x; i++)
          {
            chars[i] = ' ';
          }
          pane.replaceSelection(new String(chars, 0, x));
        } catch (BadLocationException ble)
        {
          // Only diagnostics are printed on a bad offset, and no edit from the failing branch is
          // rolled back.
          System.err.println("BadLocationException: p0: " + pane.getCaretPosition() + ", length: " + pane.getText().length());
        }
      }
    }

    public TabKeyAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(292));
      putValue("ActionGroup", EditorStrings.getString(291));
    }
  }  // tab key

  /**
   * INSERT TAB
   */
  public static class InsertTabAction
      extends EditorAction
  {
    public void actionPerformed(ActionEvent e)
    {
      // Inserts one real tab character, checking only that the pane is editable.
      EditorPane target = getEditorTarget(e);
      if (target != null && target.isEditable())
      {
        // Always inserts a real tab, ignoring the tab size
        String tabString = "\t";

        target.replaceSelection(new String(tabString));
      }
    }

    public InsertTabAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(152));
      putValue("ActionGroup", EditorStrings.getString(291));
    }
  }

  /**
   * Moves the caret back to the previous indent (or tab) stop
   */
  public static class PreviousIndentAction
      extends EditorAction
  {
    private boolean useBlockIndent;

    /**
     * Moves the caret to the previous indent stop on its line. The stop index is applied as a
     * character offset from the line start.
     */
    public void actionPerformed(ActionEvent e)
    {
      JTextComponent target = getEditorTarget(e);
      if (target != null)
      {
        try
        {
          Document doc = target.getDocument();
          int indent = useBlockIndent ? EditorManager.getBlockIndent() : EditorManager.getTabSize();
          int tabWidth = EditorManager.getTabSize();
          int pos = target.getCaretPosition();
          Element line = TextUtilities.getLineElement(target, pos);
          int startOffset = line.getStartOffset();
          int endOffset = line.getEndOffset();
          Segment text = new Segment();
          doc.getText(startOffset, endOffset - startOffset, text);
          int column = TextUtilities.getTabbedTextPosition(text, tabWidth, pos - startOffset);
          // x is the index of the stop before the caret. Column 8 with indent 4 is exactly on a
          // stop, giving 1 and so offset 4. Column 6 gives 1, also 4. Column 0 gives -1, clamped
          // to 0.
          int x = column % indent == 0 ? column / indent - 1 : column / indent;
          target.setCaretPosition(startOffset + Math.max(x, 0) * indent);
        } catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
    }

    public PreviousIndentAction(String name, boolean useBlockIndent)
    {
      super(name);
      this.useBlockIndent = useBlockIndent;
      if (useBlockIndent)
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(197));
      else
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(198));
      putValue("ActionGroup", EditorStrings.getString(57));
    }
  }

  /**
   * Recenter
   */
  public static class RecenterAction
      extends EditorAction
  {
    public void actionPerformed(ActionEvent e)
    {
      EditorPane target = getEditorTarget(e);
      if (target != null)
      {
        int p0 = target.getCaretPosition();
        // Hands the caret offset back to the pane's gotoOffset with a mode argument of 1.
        target.gotoOffset(p0, false, 1);
      }
    }

    public RecenterAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(200));
      putValue("ActionGroup", EditorStrings.getString(175));
    }
  }

  /**
   * INCREMENTAL SEARCH
   */
  public static class IncrementalSearchAction
      extends EditorAction
  {
    protected boolean forward;

    public void actionPerformed(ActionEvent e)
    {
      EditorPane target = getEditorTarget(e);
      if (target != null)
      {
        // The search session and its direction are handled by SearchManager.incrementalSearch.
        SearchManager.incrementalSearch(target, forward);
      }
    }

    public IncrementalSearchAction(String name, boolean forward)
    {
      super(name);
      this.forward = forward;
      if (forward)
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(134));
      else
        putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(146));
      putValue("ActionGroup", EditorStrings.getString(226));
    }
  }

  /**
   * Handles typed characters: inserts, overwrites or replaces the selection
   */
  public static class DefaultKeyTypedAction extends EditorAction
  {
    /**
     * Inserts typed characters. It ignores empty commands, control characters below space and DEL,
     * and keys typed with Ctrl or Meta, or with Alt except on the Mac platform.
     */
    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if (pane != null && e != null)
      {
        if (!pane.isEditable() || !pane.isEnabled())
        {
          return;
        }
        try
        {
          String content = e.getActionCommand();
          int mods = e.getModifiers();
          if (content != null && content.length() > 0 &&
              ((mods & ActionEvent.ALT_MASK) == 0 || Platform.MAC) &&
              (mods & ActionEvent.CTRL_MASK) == 0 &&
              (mods & ActionEvent.META_MASK) == 0)
          {
            char ch = content.charAt(0);
            if (ch >= ' ' && ch != '\u007f')
            {
              Caret c = pane.getCaret();
              // A selection is replaced. Insert mode inserts. Overwrite mode overwrites, except in
              // front of a newline, where it inserts so the line is not joined with the next.
              if (c.getDot() != c.getMark())
                pane.replaceSelection(content);
              else if (EditorManager.isInsertMode())
                pane.insertChar(content);
              else if (pane.getText(pane.getCaretPosition(), 1).charAt(0) != '\n')
                pane.overwriteChar(content);
              else
                pane.insertChar(content);
            }
          }
        }
        catch (BadLocationException ble)
        {
          System.err.println("BadLocationException: p0: " + pane.getCaretPosition() + ", length: " + pane.getText().length());
        }
      }
    }

    public DefaultKeyTypedAction()
    {
      super("default-typed");
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(80));
      putValue("ActionGroup", EditorStrings.getString(175));
    }
  }

  /**
   * Given a document offset and a bracket character, searches the document
   * for the matching bracket (nesting, quotes and comments are taken into
   * account) and returns its offset, or -1 if none was found.
   *
   * @param  start     the offset at which searching starts
   * @param  next      whether to search forward or backward for a match
   * @param  doc       the document to search
   * @param  fromChar  the bracket at the start offset
   * @param  toChar    the bracket to find
   */
  static int findMatchingBracket(int start, boolean next, Document doc, char fromChar, char toChar)
  {
    return scanForMatchingBracket(start, next, doc, fromChar, toChar);
  }
  
  /**
   * Scans line by line from start, forward or backward, for toChar at nesting depth 0. Each
   * further fromChar deepens the nesting, and characters in quotes, block comments and line
   * comments are skipped. Returns the offset of the match or -1.
   */
  private static int scanForMatchingBracket(int start, boolean next, Document doc, char fromChar, char toChar)
  {
    // Depth of fromChar brackets opened since the start. A toChar at depth 0 is the match, and any
    // other toChar closes one level.
    int scope = 0;
    Element lines = doc.getDefaultRootElement();
    int lineCount = lines.getElementCount();
    int currentLineNo = lines.getElementIndex(start);
    Segment segment = new Segment();
    boolean inMultilineComment = false;
    try
    {
      // Forwards.
      if (next)
      {
        for (; currentLineNo < lineCount; currentLineNo++)
        {
          Element line = lines.getElement(currentLineNo);
          int lineStart = line.getStartOffset();
          doc.getText(lineStart, line.getEndOffset() - lineStart, segment);
          char previous = '\0';
          // On the first line, start becomes the column after the bracket. If "//" appears before
          // that point, the bracket is inside a line comment and -1 is returned.
          if (start != 0)
          {
            // The start lies inside a line comment: no match
            start = start - lineStart + 1;
            int k = segment.offset;
            while (k < segment.offset + start)
            {
              if (previous == '/' && segment.array[k] == '/')
                return -1;
              previous = segment.array[k++];
            }
            previous = '\0';
          }
          boolean inSingleQuote = false;
          boolean inDoubleQuote = false;
          boolean inEscape = false;
          int i = segment.offset + start;
          // Trace for "x(a(b)c)" with the bracket at 1: scanning from 2, '(' at 3 raises the depth
          // to 1, ')' at 5 lowers it to 0, and ')' at 7 is returned.
          while (i < segment.offset + segment.count)
          {
            char c = segment.array[i];
            // A backslash toggles the escape state, and a quote right after an escape does not
            // open or close a string.
            if (inEscape && (c == '\'' || c == '"'))
            {
              inEscape = false;
            }
            else if (c == '\\')
            {
              inEscape = !inEscape;
            }
            else
            {
              inEscape = false;
              // Block-comment state persists across lines. Line comments end only the current
              // line's scan.
              if (c == '*' && previous == '/')
              {
                inMultilineComment = true;
              }
              else if (c == '/' && previous == '*')
              {
                inMultilineComment = false;
              }
              else if (!inMultilineComment)
              {
                if (c == '/' && previous == '/')
                  break;
                if (c == '\'' && !inDoubleQuote)
                {
                  inSingleQuote = !inSingleQuote;
                }
                else if (!inSingleQuote)
                {
                  if (c == '"')
                  {
                    inDoubleQuote = !inDoubleQuote;
                  }
                  else if (!inDoubleQuote)
                  {
                    if (c == fromChar)
                    {
                      scope++;
                    }
                    else if (c == toChar)
                    {
                      if (scope == 0)
                        return lineStart + i - segment.offset;
                      scope--;
                    }
                  }
                }
              }
            }
            previous = segment.array[i++];
          }
          // Later lines are scanned from their first character.
          start = 0;
        }
      }
      // Backwards.
      else
      {
        boolean first = true;
        for (; currentLineNo >= 0; currentLineNo--)
        {
          Element line = lines.getElement(currentLineNo);
          int lineStart = line.getStartOffset();
          doc.getText(lineStart, line.getEndOffset() - lineStart, segment);
          // On the first line, start becomes the caret column and only the text before it is read.
          // Earlier lines are read whole.
          if (first)
            start -= lineStart;
          else
            start = segment.count;
          char previous = '\0';
          int scan = segment.offset;
          // Stop at a line comment
          while (scan < segment.offset + start)
          {
            if (previous != '/' || segment.array[scan] != '/')
            {
              previous = segment.array[scan++];
              continue;
            }
            if (first)
              return -1;
            scan--;
            break;
          }
          char following = '\0';
          boolean inSingleQuote = false;
          boolean inDoubleQuote = false;
          int i = scan - 1;
          // Reads right to left, with following holding the character to the right. An escaped
          // quote toggles its flag once when the quote is read and again when the backslash is
          // read, leaving the state unchanged.
          while (i >= segment.offset)
          {
            char c = segment.array[i];
            // A backslash that touches another backslash is passed over, so an escaped backslash
            // does not cancel the quote after it.
            if (c != '\\' || following != '\\' && (i <= segment.offset || segment.array[i - 1] != '\\'))
            {
              if (c == '\\' && following == '\'')
              {
                inSingleQuote = !inSingleQuote;
              }
              else if (c == '\\' && following == '"')
              {
                inDoubleQuote = !inDoubleQuote;
              }
              else if (c == '*' && following == '/')
              {
                inMultilineComment = true;
              }
              else if (c == '/' && following == '*')
              {
                inMultilineComment = false;
              }
              else if (!inMultilineComment)
              {
                if (c == '\'' && !inDoubleQuote)
                {
                  inSingleQuote = !inSingleQuote;
                }
                else if (!inSingleQuote)
                {
                  if (c == '"')
                  {
                    inDoubleQuote = !inDoubleQuote;
                  }
                  else if (!inDoubleQuote)
                  {
                    if (c == fromChar)
                    {
                      scope++;
                    }
                    else if (c == toChar)
                    {
                      if (scope == 0)
                        return lineStart + i - segment.offset;
                      scope--;
                    }
                  }
                }
              }
            }
            following = segment.array[i--];
          }
          first = false;
        }
      }
    } catch(Exception e)
    {
      e.printStackTrace();
    }
    return -1;
  }

  /**
   *  Returns the column of the text inside the doc comment above the given
   *  line, or -1 if there is none
   */
  private static int getReferenceIndent(int line, Document doc)
  {
    return computeReferenceIndent(line, doc);
  }
  
  private static int computeReferenceIndent(int line, Document doc)
  {
    try
    {
      Element root = doc.getDefaultRootElement();
      Segment seg = new Segment();
      int tabWidth = EditorManager.getTabSize();
      for (; line >= 0; line--)
      {
        Element lineElement = root.getElement(line);
        int startOffset2 = lineElement.getStartOffset();
        doc.getText(startOffset2, lineElement.getEndOffset() - startOffset2, seg);
        int k = seg.offset;
        int column = 0;
        for (; k < seg.offset + seg.count; k++)
        {
          char ch = seg.array[k];
          if (ch != '*' && (ch != '/' || seg.array[k + 1] != '*' || seg.array[k + 2] != '*'))
          {
            if (ch == '\t')
            {
              column += tabWidth - (column % tabWidth);
            }
            else
            {
              if (ch != ' ')
              {
                if (TextUtilities.isBlankLine(seg.array, seg.offset, seg.count))
                  break;
                return column;
              }
              column++;
            }
          }
          else
          {
            // Skip the "*" or "/**" and find the next non-blank character
            if (ch == '*')
            {
              // Trace for "   * foo": '*' at column 3, then the space at 4, so 'f' gives 5.
              k++;
              column++;
            }
            else
            {
              k += 3;
              column += 3;
            }
            if (TextUtilities.isBlankLine(seg.array, k, seg.offset + seg.count - k))
            {
              if (ch == '*')
                return -1;
              break;
            }
            for (; k < seg.offset + seg.count; k++)
            {
              char ch2 = seg.array[k];
              if (ch2 == '\t')
              {
                column += tabWidth - (column % tabWidth);
              }
              else
              {
                if (ch2 != ' ')
                  return column;
                column++;
              }
            }
          }
        }
      }
    } catch (Exception ex)
    {
    }
    return -1;
  }

  public static class TransposeWordsAction extends EditorAction
  {
    /**
     * Swaps the word at the caret with the next word, in one undo group, and beeps when there is
     * no second word.
     */
    public void actionPerformed(ActionEvent e)
    {

      EditorPane pane = getEditorTarget(e);
      if (pane == null)
        return;

      if (!pane.isEditable())
        return;

      try
      {
        Document doc = pane.getDocument();
        int ptr = pane.getCaretPosition();
        // ptr..pos1 is the current word and pos3..pos2 the next one. For "foo bar" these are 0..3
        // and 4..7, giving "bar foo".
        ptr = TextUtilities.getWordStart(pane,ptr);
        int pos1 = TextUtilities.getWordEnd(pane,ptr);
        int pos2 = TextUtilities.getWordEnd(pane, pos1);
        int pos3 = TextUtilities.getWordStart(pane, pos2);
        if(pos3 == ptr)
        {
          pane.setCaretPosition(ptr);
          pane.getToolkit().beep();
          return;
        }

        pane.startUndoGroup();

        String first = doc.getText(ptr,pos1 - ptr);
        String last = doc.getText(pos3,pos2-pos3);
        // The later word is replaced first so ptr and pos1 still point at the earlier word when it
        // is replaced.
        doc.remove( pos3, pos2 - pos3);
        doc.insertString(pos3, first, null);
        doc.remove(ptr, pos1 - ptr);
        doc.insertString(ptr, last, null);
        // The two words swap places without changing the total length, so pos2 is still the end of
        // the swapped pair.
        pane.setCaretPosition(pos2);

        pane.endUndoGroup();
      }
      catch (BadLocationException ble)
      {
        ble.printStackTrace();
      }
    }

    public TransposeWordsAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(306));
      putValue("ActionGroup", EditorStrings.getString(303));
    }
  }

  public static class TransposeLinesAction extends EditorAction
  {
    /**
     * Swaps the caret's line with the line above it, or on the first line swaps the first two
     * lines, by moving the lower line in front of the upper one.
     */
    public void actionPerformed(ActionEvent e)
    {

      EditorPane pane = getEditorTarget(e);
      if (pane == null)
        return;

      if (!pane.isEditable())
        return;

      try
      {
          Document doc = pane.getDocument();
          int ptr = pane.getCaretPosition();
          Element root = doc.getDefaultRootElement();
          int loc =  root.getElementIndex(ptr);
          // At least two lines are needed.
          if( (root.getElementCount()) <= 1)
          {
           return;
          }
          pane.startUndoGroup();
          Element cur = root.getElement(loc > 0 ? loc : (loc + 1));
          Element prev = root.getElement(loc > 0 ? (loc -1) : loc);
          int location = cur.getStartOffset();
          // The last element ends one past the document length, so its end is clamped before the
          // text is read.
          int loc2 = Math.min(cur.getEndOffset(), doc.getLength());
          int loc3 = prev.getStartOffset();

          String contents = doc.getText(location, loc2 - location);

          doc.remove(location, loc2 - location);

          // Trace: "a\nbb" with the caret on "bb" reads "bb", adds "\n", and yields "bb\na\n" with
          // the caret at 5. The document gains a trailing newline.
          if(!contents.endsWith("\n") )
          {
            // The last line has no newline of its own
            contents = contents + "\n";
            loc2++;
          }
          doc.insertString(loc3, contents, null);
          // The moved line and the one it jumped over together still end at loc2, so the caret
          // lands after the pair.
          pane.setCaretPosition(loc2); // set caret at end
          pane.endUndoGroup();
     }
      catch (BadLocationException ble)
      {
          pane.getToolkit().beep();
          ble.printStackTrace();
      }
    }

    public TransposeLinesAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(305));
      putValue("ActionGroup", EditorStrings.getString(303));
    }
  }

  public static class TransposeCharsAction extends EditorAction
  {
    /**
     * Swaps two adjacent characters in one undo group. At a row end it swaps the last two before
     * the caret and leaves the caret; elsewhere it swaps the characters around the caret and moves
     * right.
     */
    public void actionPerformed(ActionEvent e)
    {

      EditorPane pane = getEditorTarget(e);
      if (pane == null)
        return;

      if (!pane.isEditable())
        return;

      try
      {
        int ptr = pane.getCaretPosition();
        Utilities.getRowStart(pane, ptr);
        int lineEnd = Utilities.getRowEnd(pane, ptr);
        Document doc = pane.getDocument();

        char[] chars;
        char ch;
        // Trace: "abc" with the caret at 1 becomes "bac" with the caret at 2. With the caret at 3
        // on that row end it becomes "acb" and the caret stays.
        boolean differentLine = (ptr == lineEnd);
        if (differentLine)
        {
          // At the end of the line, swap the last two characters
          chars = doc.getText(ptr - 2, 2).toCharArray();
        } else if(ptr > 0)
        {
          // Otherwise swap the characters around the caret
          chars = doc.getText(ptr -1, 2).toCharArray();
        }else
        {
           pane.getToolkit().beep();
           return;
        }
        // The two characters are exchanged in the array before the document is rewritten.
        ch = chars[0];
        chars[0] = chars[1];
        chars[1] = ch;
        pane.startUndoGroup();
        doc.remove(differentLine ? (ptr - 2) : (ptr-1), 2);
        doc.insertString(differentLine ? (ptr-2) : (ptr-1), new String(chars), null);

        // At the end of the line the caret stays, otherwise it moves forward one char
        pane.setCaretPosition(differentLine ? ptr : (ptr+1));
        pane.endUndoGroup();
      }
      catch (BadLocationException ble)
      {
        pane.getToolkit().beep();
      }
    }

    public TransposeCharsAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(304));
      putValue("ActionGroup", EditorStrings.getString(303));
    }
  }

  public static class ClosingCurlyBraceAction extends EditorAction
  {
    /**
     * Typing "}". With alignClosingCurlyBrace on and only blanks before the caret, the line is
     * replaced by the matching opener's indent plus "}". Otherwise the key goes through the
     * default typed-key action.
     */
    public void actionPerformed(ActionEvent e)
    {
      try {
      int mods = e.getModifiers();

      // Don't handle alt (except on the Mac), ctrl or meta
      if (((mods & ActionEvent.ALT_MASK) != 0 && !Platform.MAC) ||
         (mods & ActionEvent.CTRL_MASK) != 0 ||
         (mods & ActionEvent.META_MASK) != 0)
      {
        return;
      }
      if(EditorManager.isBooleanOptionValue("alignClosingCurlyBrace")) {
         EditorPane pane = getEditorTarget(e);
         if (pane != null && pane.isEditable()) {
           Document doc=pane.getDocument();
           int dot=pane.getCaretPosition();
           Element root=doc.getDefaultRootElement();
           Element line=root.getElement(root.getElementIndex(dot));
           int offs=line.getStartOffset();
           int dot2=Math.min(dot,doc.getLength());
           Segment s=new Segment();
           // Only the text from the line start to the caret is checked, so text after the caret
           // does not stop the alignment.
           doc.getText(offs,dot2-offs,s);
           if (TextUtilities.isBlankLine(s.array, s.offset, s.count)) {
              // The matching "{" is searched backward from the caret, skipping quotes and
              // comments. With no match the brace is typed normally.
              int offset = findMatchingBracket(dot,false,doc,'}','{');
              if (offset!=-1) {
                     // If the opening brace follows a ")", align with the line of the matching "("
                     Element elem = root.getElement(root.getElementIndex(offset));
                     int startOffset = elem.getStartOffset();
                     int endOffset = Math.min(offset, elem.getEndOffset());
                     doc.getText(startOffset, endOffset - startOffset, s);
                     // Ignore whitespace
                      for(int i=s.offset+s.count-1;i>s.offset;i--) {
                        offset--;
                        char ch=s.array[i];
                        if(ch==')') {
                          int newDot=findMatchingBracket(offset,false,doc,')','(');
                          if (newDot!=-1) {
                            Element lineElement = root.getElement(root.getElementIndex(newDot));
                            int sOff=lineElement.getStartOffset();
                            doc.getText(sOff,Math.min(newDot,lineElement.getEndOffset())-sOff,s);
                          }
                          break;
                        }
                        else if(!Character.isWhitespace(ch))
                         break;
                      }

                      // The indent is copied exactly as it appears, so tabs stay tabs. Under "
                      // if (x) {", typing "}" on a blank line yields four spaces and "}".
                      int col = 0;
                      for (int i = s.offset; i < s.offset + s.count; i++) {
                        if (!Character.isWhitespace(s.array[i])) {
                          break;
                        }
                        col++;
                      }
                      String text = new String(s.array,s.offset,col);
                      text+="}";
                      pane.startUndoGroup();
                      doc.remove(offs,dot-offs);
                      doc.insertString(offs,text,null);
                      pane.endUndoGroup();
                      return;
                    }

            }
          }
        }
        // Every case that does not align, including the option being off or text before the caret,
        // inserts "}" as ordinary typed input.
        EditorActions.ACTION_DefaultKeyTyped.actionPerformed(e);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }

    public ClosingCurlyBraceAction(String name)
    {
      super(name);
      putValue(Action.LONG_DESCRIPTION, EditorStrings.getString(69));
      putValue("ActionGroup", EditorStrings.getString(175));
    }
  }

}

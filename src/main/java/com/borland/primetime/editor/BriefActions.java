/*
 * Supplies Brief-style editor actions that sit on top of EditorActions and mostly work by calling
 * its existing actions (word moves, line ends, paste, delete) in a chosen order. Each editor
 * action finds its target pane with getEditorTarget and reads or writes that pane's state from
 * getStateInfo: an integer mode that select-char sets and most other actions reset to 0, and an
 * ignoringKey flag. Cut and copy store a copy mode on the shared BriefKeymap from EditorManager,
 * and paste reads it back, so paste depends on how the last cut or copy was made. Undo, and cut or
 * copy with a '-' or '+' command, set ignoringKey, which the check-ignore action clears once
 * instead of running the keymap's default action. The static block builds one instance of each
 * action and getActions merges them into the base list.
 */
package com.borland.primetime.editor;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserFile;
import com.borland.primetime.ide.BrowserWindow;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.TextAction;

/**
 * The unqualified ACTION_ constants used below, such as ACTION_NextWord or ACTION_Paste, come from
 * the superclass or the implemented interface.
 */
public class BriefActions extends EditorActions implements BriefActionNames
{
  /**
   * Ends any mode set by select-char and drops the current selection.
   */
  public static class BriefEscapeAction extends BriefAction
  {
    public BriefEscapeAction(String name)
    {
      super(name);
      putValue("LongDescription", EditorStrings.getString(41));
      putValue("ActionGroup", EditorStrings.getString(51));
    }

    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if(pane != null)
      {
        getStateInfo(pane).setMode(0);
        // Setting the caret to its own offset moves the mark there as well, so any selection
        // collapses to a plain caret.
        int caretPosition = pane.getCaretPosition();
        if(caretPosition >= 0)
          pane.setCaretPosition(caretPosition);
      }
    }
  }

  /**
   * Moves back one word, either as a plain move or extending the selection, depending on the
   * pane's mode.
   */
  public static class BriefPreviousWordAction extends BriefAction
  {
    public BriefPreviousWordAction(String name)
    {
      super(name);
      putValue("LongDescription", EditorStrings.getString(47));
      putValue("ActionGroup", EditorStrings.getString(51));
    }

    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if(pane != null)
      {
        // The mode is read once and kept in a local, so the check at the bottom still sees the
        // value from before mode 1 was reset.
        int mode = getStateInfo(pane).getMode();
        if(mode == 1)
          getStateInfo(pane).setMode(0);
        int mark = 0;
        int dot = 0;
        javax.swing.text.Caret caret = pane.getCaret();
        // Mark and dot are saved before the move, because the delegated word action changes both.
        mark = caret.getMark();
        dot = caret.getDot();
        if(getStateInfo(pane).getMode() == 0)
          ACTION_PreviousWord.actionPerformed(e);
        else
          ACTION_SelectionPreviousWord.actionPerformed(e);
        if(mode == 2 || mode == 8)
        {
          // Example: mark 10, dot 15, and the move lands on 8; the caret is put at 11 and then
          // moved to 8, giving 8..11, which still holds the character at 10 instead of stopping
          // just before it.
          int newDot = 0;
          newDot = pane.getCaret().getDot();
          // keep the character at the mark selected when the caret crosses it
          if(mark < dot && newDot <= mark)
          {
            pane.setCaretPosition(mark + 1);
            pane.moveCaretPosition(newDot);
          }
        }
      }
    }
  }

  /**
   * Moves forward one word; this mirrors the previous-word action with the direction reversed.
   */
  public static class BriefNextWordAction extends BriefAction
  {
    public BriefNextWordAction(String name)
    {
      super(name);
      putValue("LongDescription", EditorStrings.getString(45));
      putValue("ActionGroup", EditorStrings.getString(51));
    }

    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if(pane != null)
      {
        int mode = getStateInfo(pane).getMode();
        if(mode == 1)
          getStateInfo(pane).setMode(0);
        int mark = 0;
        int dot = 0;
        javax.swing.text.Caret caret = pane.getCaret();
        mark = caret.getMark();
        dot = caret.getDot();
        if(getStateInfo(pane).getMode() == 0)
          ACTION_NextWord.actionPerformed(e);
        else
          ACTION_SelectionNextWord.actionPerformed(e);
        if(mode == 2 || mode == 8)
        {
          // Example: mark 10, dot 5, and the move lands on 14; the caret is put at 9 and moved to
          // 14, giving 9..14, which keeps the character at 9 selected.
          int newDot = 0;
          newDot = pane.getCaret().getDot();
          // keep the character at the mark selected when the caret crosses it
          if(mark > dot && newDot >= mark)
          {
            pane.setCaretPosition(mark - 1);
            pane.moveCaretPosition(newDot);
          }
        }
      }
    }
  }

  /**
   * Does not use the event's pane; it acts on the active browser.
   */
  public static class BriefExitIDEAction extends BriefAction
  {
    public BriefExitIDEAction(String name)
    {
      super(name);
      putValue("LongDescription", EditorStrings.getString(42));
      putValue("ActionGroup", EditorStrings.getString(51));
    }

    public void actionPerformed(ActionEvent e)
    {
      // Save-all runs first, so the files are saved before the exit action is started.
      Browser browser = Browser.getActiveBrowser();
      BrowserFile.ACTION_NodeSaveAll.actionPerformed(browser);
      BrowserWindow.ACTION_BrowserExit.actionPerformed(browser);
    }
  }

  /**
   * Moves to the end of the caret's row and runs smart indent there. The undo group makes the
   * whole thing one undo step.
   */
  public static class BriefInsertLineAction extends BriefAction
  {
    public BriefInsertLineAction(String name)
    {
      super(name);
      putValue("LongDescription", EditorStrings.getString(44));
      putValue("ActionGroup", EditorStrings.getString(51));
    }

    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = null;
      try
      {
        pane = getEditorTarget(e);
        if(pane != null)
        {
          // A read-only or disabled pane returns before the undo group is opened.
          if(!pane.isEditable() || !pane.isEnabled())
            return;
          pane.startUndoGroup();
          pane.setCaretPosition(javax.swing.text.Utilities.getRowEnd(pane, pane.getCaretPosition()));
          ACTION_SmartIndent.actionPerformed(e);
          pane.endUndoGroup();
        }
      }
      catch(BadLocationException ex) { }
    }
  }

  /**
   * Sets ignoringKey before undoing, so the next check-ignore call skips the default action
   * exactly once.
   */
  public static class BriefUndoAction extends BriefAction
  {
    public BriefUndoAction(String name)
    {
      super(name);
      putValue("LongDescription", EditorStrings.getString(52));
      putValue("ActionGroup", EditorStrings.getString(51));
    }

    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if(pane != null)
      {
        getStateInfo(pane).setIgnoringKey(true);
        ACTION_Undo.actionPerformed(e);
      }
    }
  }

  /**
   * Pastes according to the copy mode that the last Brief cut or copy stored on the keymap.
   */
  public static class BriefPasteAction extends BriefAction
  {
    public BriefPasteAction(String name)
    {
      super(name);
      putValue("LongDescription", EditorStrings.getString(46));
      putValue("ActionGroup", EditorStrings.getString(51));
    }

    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = null;
      try
      {
        pane = getEditorTarget(e);
        if(pane != null)
        {
          if(!pane.isEditable() || !pane.isEnabled())
            return;
          int caretPosition = pane.getCaretPosition();
          pane.startUndoGroup();
          BriefKeymap keymap = (BriefKeymap)EditorManager.getKeymap();
          // Copy mode 1 is what a whole-line cut or copy stores.
          if(keymap.getCopyMode() == 1)
          {
            // whole lines are pasted above the current line
            Element element = pane.getDocument().getDefaultRootElement();
            // The line count is taken before the paste so the number of added lines can be worked
            // out afterwards.
            int lineCount = element.getElementCount();
            pane.setCaretPosition(javax.swing.text.Utilities.getRowStart(pane, caretPosition));
            ACTION_OpenLine.actionPerformed(e);
            ACTION_Paste.actionPerformed(e);
            // Putting the caret back at the old offset and then moving Down once per added line
            // moves it past the pasted text. Example: 100 lines before and 103 after gives three
            // Down moves.
            pane.setCaretPosition(caretPosition);
            for(int k = element.getElementCount() - lineCount; k > 0; k--)
              ACTION_Down.actionPerformed(e);
          } else
          {
            ACTION_Paste.actionPerformed(e);
            // In copy mode 2, the caret goes back to where the paste began and then moves down one
            // line.
            if(keymap.getCopyMode() == 2)
            {
              pane.setCaretPosition(caretPosition);
              ACTION_Down.actionPerformed(e);
            }
          }
          pane.endUndoGroup();
        }
      }
      catch(BadLocationException ex) { }
    }
  }

  /**
   * Deletes the next character. In mode 1 it deletes one more, and it always ends with mode 0.
   */
  public static class BriefDeleteAction extends BriefAction
  {
    public BriefDeleteAction(String name)
    {
      super(name);
      putValue("LongDescription", EditorStrings.getString(39));
      putValue("ActionGroup", EditorStrings.getString(51));
    }

    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if(pane != null)
      {
        ACTION_DeleteNextChar.actionPerformed(e);
        if(getStateInfo(pane).getMode() == 1)
          ACTION_DeleteNextChar.actionPerformed(e);
        getStateInfo(pane).setMode(0);
      }
    }
  }

  /**
   * Same class serves both end and selection-end; the flag picks the selection variants of every
   * delegated action.
   */
  public static class BriefEndAction extends BriefAction
  {
    boolean extendSelection;

    public BriefEndAction(String name, boolean extendSelection)
    {
      super(name);
      this.extendSelection = extendSelection;
      if(extendSelection)
        putValue("LongDescription", EditorStrings.getString(49));
      else
        putValue("LongDescription", EditorStrings.getString(40));
      putValue("ActionGroup", EditorStrings.getString(51));
    }

    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = null;
      try
      {
        pane = getEditorTarget(e);
        if(pane != null)
        {
          // A repeat means the last action, matched by its Name value, was either Brief end action
          // or the base end-line or selection-end-line action.
          boolean repeated = false;
          Action action = pane.getLastAction();
          if(action != null)
          {
            Object lastName = action.getValue("Name");
            if(lastName != null && (lastName.equals(BriefActions.ACTION_BriefEnd.getValue("Name")) || lastName.equals(BriefActions.ACTION_BriefSelectionEnd.getValue("Name")) || lastName.equals(ACTION_EndLine.getValue("Name")) || lastName.equals(ACTION_SelectionEndLine.getValue("Name"))))
              repeated = true;
          }
          // A first press, or a press that is not at row end, only goes to the end of the row.
          int caretPosition = pane.getCaretPosition();
          // repeated presses go to end of line, then bottom of screen, then end of document
          if(repeated && javax.swing.text.Utilities.getRowEnd(pane, caretPosition) == caretPosition)
          {
            if(extendSelection)
              ACTION_SelectionBottomOfScreen.actionPerformed(e);
            else
              ACTION_BottomOfScreen.actionPerformed(e);
            // If bottom-of-screen left the caret where it was, the caret was already there, so
            // this press moves to the end of the document instead.
            if(caretPosition == pane.getCaretPosition())
              if(extendSelection)
                ACTION_SelectionEnd.actionPerformed(e);
              else
                ACTION_End.actionPerformed(e);
          } else
          if(extendSelection)
            ACTION_SelectionEndLine.actionPerformed(e);
          else
            ACTION_EndLine.actionPerformed(e);
        }
      }
      catch(BadLocationException ex) { }
    }
  }

  /**
   * Same class serves both home and selection-home; the flag picks the selection variants and the
   * description.
   */
  public static class BriefHomeAction extends BriefAction
  {
    boolean extendSelection;

    public BriefHomeAction(String name, boolean extendSelection)
    {
      super(name);
      this.extendSelection = extendSelection;
      if(extendSelection)
        putValue("LongDescription", EditorStrings.getString(50));
      else
        putValue("LongDescription", EditorStrings.getString(43));
      putValue("ActionGroup", EditorStrings.getString(51));
    }

    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = null;
      try
      {
        pane = getEditorTarget(e);
        if(pane != null)
        {
          // A repeat is detected the same way as in the end action, using the two Brief home
          // actions and the base begin-line actions.
          boolean repeated = false;
          Action action = pane.getLastAction();
          if(action != null)
          {
            Object lastName = action.getValue("Name");
            if(lastName != null && (lastName.equals(BriefActions.ACTION_BriefHome.getValue("Name")) || lastName.equals(BriefActions.ACTION_BriefSelectionHome.getValue("Name")) || lastName.equals(ACTION_BeginLine.getValue("Name")) || lastName.equals(ACTION_SelectionBeginLine.getValue("Name"))))
              repeated = true;
          }
          int caretPosition = pane.getCaretPosition();
          // repeated presses go to start of line, then top of screen, then start of document
          if(repeated && javax.swing.text.Utilities.getRowStart(pane, caretPosition) == caretPosition)
          {
            // Maps the top-left corner of the visible area to a document offset. If the caret is
            // already there, the press goes to the document start; otherwise it goes to the top of
            // the screen.
            java.awt.Rectangle rectangle = new Rectangle();
            pane.computeVisibleRect(rectangle);
            int topPosition = pane.viewToModel(new Point(rectangle.x, rectangle.y));
            if(topPosition == caretPosition)
            {
              if(extendSelection)
                ACTION_SelectionBegin.actionPerformed(e);
              else
                ACTION_Begin.actionPerformed(e);
            } else
            if(extendSelection)
              ACTION_SelectionTopOfScreen.actionPerformed(e);
            else
              ACTION_TopOfScreen.actionPerformed(e);
          } else
          if(extendSelection)
            ACTION_SelectionBeginLine.actionPerformed(e);
          else
            ACTION_BeginLine.actionPerformed(e);
        }
      }
      catch(BadLocationException ex) { }
    }
  }

  /**
   * Starts or ends a selection mode, chosen by the first character of the action command.
   */
  public static class BriefSelectCharAction extends BriefAction
  {
    public BriefSelectCharAction(String name)
    {
      super(name);
      putValue("LongDescription", EditorStrings.getString(48));
      putValue("ActionGroup", EditorStrings.getString(51));
    }

    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if(pane != null)
      {
        // Mode 1 is reset to 0, but the branch below uses the old value, so from mode 1 the action
        // takes the else branch.
        int mode = getStateInfo(pane).getMode();
        if(mode == 1)
          getStateInfo(pane).setMode(0);
        if(mode == 0)
        {
          String command = e.getActionCommand();
          if(command != null)
          {
            char c = command.charAt(0);
            // For 'm' and 'c' the selection is first extended forward by one character, so the
            // character under the caret is selected at once; 'a' sets its mode with no selection.
            if(c == 'm' || c == 'c')
              ACTION_SelectionForward.actionPerformed(e);
            switch(c)
            {
            case 109: // 'm'
              getStateInfo(pane).setMode(8);
              break;

            case 99: // 'c'
              getStateInfo(pane).setMode(2);
              break;

            case 97: // 'a'
              getStateInfo(pane).setMode(4);
              break;

            // Any other first character leaves the pane in mode 0.
            default:
              getStateInfo(pane).setMode(0);
              break;
            }
          }
        } else
        {
          // From any non-zero mode, the action ends the mode and collapses the selection, as
          // escape does.
          getStateInfo(pane).setMode(0);
          pane.setCaretPosition(pane.getCaretPosition());
        }
      }
    }
  }

  /**
   * Cuts the selection, or the whole current line when there is none, and records on the keymap
   * how the cut was made.
   */
  public static class BriefCutAction extends BriefAction
  {
    public BriefCutAction(String name)
    {
      super(name);
      putValue("LongDescription", EditorStrings.getString(38));
      putValue("ActionGroup", EditorStrings.getString(51));
    }

    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = null;
      try
      {
        pane = getEditorTarget(e);
        if(pane != null)
        {
          if(!pane.isEditable() || !pane.isEnabled())
            return;
          String command = e.getActionCommand();
          // A '-' command sets ignoringKey, so the next check-ignore call skips the default action
          // once.
          if(command != null && command.charAt(0) == '-')
            getStateInfo(pane).setIgnoringKey(true);
          Action action = pane.getLastAction();
          // A selection left by the search dialog or search-again is not cut; the current line is
          // cut instead.
          boolean afterSearch = false;
          if(action != null)
          {
            Object lastName = action.getValue("Name");
            if(lastName != null && (lastName.equals(ACTION_SearchDialog.getValue("Name")) || lastName.equals(ACTION_SearchAgain.getValue("Name"))))
              afterSearch = true;
          }
          pane.startUndoGroup();
          javax.swing.text.Caret caret = pane.getCaret();
          int dot = caret.getDot();
          int mark = caret.getMark();
          BriefKeymap keymap = (BriefKeymap)EditorManager.getKeymap();
          if(dot != mark && !afterSearch)
          {
            pane.cut();
            int mode = getStateInfo(pane).getMode();
            // The pane's mode is stored as the copy mode, so a later paste can match how the text
            // was selected. In mode 1, one more character after the cut is deleted.
            keymap.setCopyMode(mode);
            if(mode == 1)
              ACTION_DeleteNextChar.actionPerformed(e);
          } else
          {
            // no selection (or one left by a search): cut the whole current line
            int caretPosition = pane.getCaretPosition();
            int rowStart = javax.swing.text.Utilities.getRowStart(pane, caretPosition);
            int rowEnd = javax.swing.text.Utilities.getRowEnd(pane, caretPosition);
            pane.setCaretPosition(rowStart);
            pane.moveCaretPosition(rowEnd);
            pane.cut();
            // Removes the character after the row's end, so the line's contents and that character
            // both go; copy mode 1 then makes the next paste go above the current line.
            ACTION_DeleteNextChar.actionPerformed(e);
            keymap.setCopyMode(1);
          }
          // The mode is reset after both branches, so a cut always ends the selection mode.
          getStateInfo(pane).setMode(0);
          pane.endUndoGroup();
        }
      }
      catch(BadLocationException ex) { }
    }
  }

  /**
   * Works like the cut action but copies instead. It has no editable check because the document is
   * not changed.
   */
  public static class BriefCopyAction extends BriefAction
  {
    public BriefCopyAction(String name)
    {
      super(name);
      putValue("LongDescription", EditorStrings.getString(37));
      putValue("ActionGroup", EditorStrings.getString(51));
    }

    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = null;
      try
      {
        pane = getEditorTarget(e);
        if(pane != null)
        {
          String command = e.getActionCommand();
          // A '+' command sets ignoringKey, in the same way as '-' does for cut.
          if(command != null && command.charAt(0) == '+')
            getStateInfo(pane).setIgnoringKey(true);
          Action action = pane.getLastAction();
          boolean afterSearch = false;
          if(action != null)
          {
            Object lastName = action.getValue("Name");
            if(lastName != null && (lastName.equals(ACTION_SearchDialog.getValue("Name")) || lastName.equals(ACTION_SearchAgain.getValue("Name"))))
              afterSearch = true;
          }
          pane.startUndoGroup();
          javax.swing.text.Caret caret = pane.getCaret();
          int dot = caret.getDot();
          int mark = caret.getMark();
          BriefKeymap keymap = (BriefKeymap)EditorManager.getKeymap();
          if(dot != mark && !afterSearch)
          {
            pane.copy();
            // After copying, setting the caret to its own offset drops the selection.
            pane.setCaretPosition(pane.getCaretPosition());
            keymap.setCopyMode(getStateInfo(pane).getMode());
          } else
          {
            // no selection (or one left by a search): copy the whole current line
            int caretPosition = pane.getCaretPosition();
            int rowStart = javax.swing.text.Utilities.getRowStart(pane, caretPosition);
            int rowEnd = javax.swing.text.Utilities.getRowEnd(pane, caretPosition);
            pane.setCaretPosition(rowStart);
            pane.moveCaretPosition(rowEnd);
            pane.copy();
            // After a whole-line copy the caret goes back to its original offset, so the copy does
            // not move the cursor.
            pane.setCaretPosition(caretPosition);
            keymap.setCopyMode(1);
          }
          getStateInfo(pane).setMode(0);
          pane.endUndoGroup();
        }
      }
      catch(BadLocationException ex) { }
    }
  }

  /**
   * Runs the keymap's default action unless ignoringKey is set; in that case it clears the flag,
   * so only one call is skipped per set.
   */
  public static class BriefCheckIgnoreAction extends BriefAction
  {
    public BriefCheckIgnoreAction(String name)
    {
      super(name);
      putValue("LongDescription", EditorStrings.getString(36));
      putValue("ActionGroup", EditorStrings.getString(51));
    }

    public void actionPerformed(ActionEvent e)
    {
      EditorPane pane = getEditorTarget(e);
      if(pane != null)
        if(!getStateInfo(pane).ignoringKey())
        {
          EditorManager.getKeymap().getDefaultAction().actionPerformed(e);
        } else
        {
          getStateInfo(pane).setIgnoringKey(false);
        }
    }
  }


  /**
   * Each action is built once here, and each public field is assigned inside the array
   * initializer, so the array and the fields hold the same instances.
   */
  static 
  {
    customActions = (new Action[] {
      ACTION_BriefCheckIgnore = new BriefCheckIgnoreAction("brief-check-ignore"), ACTION_BriefCopy = new BriefCopyAction("brief-copy"), ACTION_BriefCut = new BriefCutAction("brief-cut"), ACTION_BriefSelectChar = new BriefSelectCharAction("brief-select-char"), ACTION_BriefHome = new BriefHomeAction("brief-home", false), ACTION_BriefSelectionHome = new BriefHomeAction("brief-selection-home", true), ACTION_BriefEnd = new BriefEndAction("brief-end", false), ACTION_BriefSelectionEnd = new BriefEndAction("brief-selection-end", true), ACTION_BriefDelete = new BriefDeleteAction("brief-delete"), ACTION_BriefPaste = new BriefPasteAction("brief-paste"), ACTION_BriefUndo = new BriefUndoAction("brief-undo"), ACTION_BriefInsertLine = new BriefInsertLineAction("brief-insert-line"), ACTION_BriefExitIDE = new BriefExitIDEAction("brief-exit-ide"), ACTION_BriefNextWord = new BriefNextWordAction("brief-next-word"), ACTION_BriefPreviousWord = new BriefPreviousWordAction("brief-previous-word"), ACTION_BriefEscape = new BriefEscapeAction("brief-escape")
    });
  }

  /**
   * Holds all sixteen Brief actions in the order built above.
   */
  public static final Action customActions[];
  public static EditorAction ACTION_BriefCheckIgnore;
  public static EditorAction ACTION_BriefCopy;
  public static EditorAction ACTION_BriefCut;
  public static EditorAction ACTION_BriefSelectChar;
  public static EditorAction ACTION_BriefHome;
  public static EditorAction ACTION_BriefSelectionHome;
  public static EditorAction ACTION_BriefEnd;
  public static EditorAction ACTION_BriefSelectionEnd;
  public static EditorAction ACTION_BriefDelete;
  public static EditorAction ACTION_BriefPaste;
  public static EditorAction ACTION_BriefUndo;
  public static EditorAction ACTION_BriefInsertLine;
  public static EditorAction ACTION_BriefExitIDE;
  public static EditorAction ACTION_BriefNextWord;
  public static EditorAction ACTION_BriefPreviousWord;
  public static EditorAction ACTION_BriefEscape;

  /**
   * TextAction.augmentList merges the two lists by each action's Name; a custom action whose name
   * matches a base action replaces it.
   */
  public static Action[] getActions()
  {
    return TextAction.augmentList(EditorActions.getActions(), customActions);
  }
}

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
 * Brief-style editor actions. The per-pane mode is 0 when not marking and 1 in one further state;
 * 'c' sets 2, 'a' sets 4 and 'm' sets 8. The keymap's copy mode records how the last cut or copy
 * was made.
 */
public class BriefActions extends EditorActions implements BriefActionNames
{
  public static class BriefEscapeAction extends BriefAction
  {
    public BriefEscapeAction(String name)
    {
      super(name);
      putValue("LongDescription", EditorStrings.getString(41));
      putValue("ActionGroup", EditorStrings.getString(51));
    }

    public void actionPerformed(ActionEvent actionevent)
    {
      EditorPane editorpane = getEditorTarget(actionevent);
      if(editorpane != null)
      {
        getStateInfo(editorpane).setMode(0);
        int caretPosition = editorpane.getCaretPosition();
        // Setting the caret to its own position drops any selection while keeping the caret where
        // it is.
        if(caretPosition >= 0)
          editorpane.setCaretPosition(caretPosition);
      }
    }
  }

  public static class BriefPreviousWordAction extends BriefAction
  {
    public BriefPreviousWordAction(String name)
    {
      super(name);
      putValue("LongDescription", EditorStrings.getString(47));
      putValue("ActionGroup", EditorStrings.getString(51));
    }

    public void actionPerformed(ActionEvent actionevent)
    {
      EditorPane editorpane = getEditorTarget(actionevent);
      if(editorpane != null)
      {
        // Mode 1 is cleared before moving, so the caret moves without extending. Modes 2, 4 and 8
        // extend the selection, but only 2 and 8 get the crossing fix below.
        int mode = getStateInfo(editorpane).getMode();
        if(mode == 1)
          getStateInfo(editorpane).setMode(0);
        // Mark and dot are read before the word move, because the crossing test below compares the
        // old selection direction with the new dot.
        int mark = 0;
        int dot = 0;
        javax.swing.text.Caret caret = editorpane.getCaret();
        mark = caret.getMark();
        dot = caret.getDot();
        if(getStateInfo(editorpane).getMode() == 0)
          ACTION_PreviousWord.actionPerformed(actionevent);
        else
          ACTION_SelectionPreviousWord.actionPerformed(actionevent);
        if(mode == 2 || mode == 8)
        {
          int newDot = 0;
          newDot = editorpane.getCaret().getDot();
          // keep the character at the mark selected when the caret crosses it
          if(mark < dot && newDot <= mark)
          {
            // Worked example: mark 10, dot 15, and the word move lands at 7. The anchor is reset
            // to 11, so the selection becomes 7..11 and still covers the character at offset 10.
            editorpane.setCaretPosition(mark + 1);
            editorpane.moveCaretPosition(newDot);
          }
        }
      }
    }
  }

  public static class BriefNextWordAction extends BriefAction
  {
    public BriefNextWordAction(String name)
    {
      super(name);
      putValue("LongDescription", EditorStrings.getString(45));
      putValue("ActionGroup", EditorStrings.getString(51));
    }

    public void actionPerformed(ActionEvent actionevent)
    {
      EditorPane editorpane = getEditorTarget(actionevent);
      if(editorpane != null)
      {
        // Same rule as the previous-word action: mode 1 moves plainly, and only modes 2 and 8 get
        // the crossing fix.
        int mode = getStateInfo(editorpane).getMode();
        if(mode == 1)
          getStateInfo(editorpane).setMode(0);
        int mark = 0;
        int dot = 0;
        javax.swing.text.Caret caret = editorpane.getCaret();
        mark = caret.getMark();
        dot = caret.getDot();
        if(getStateInfo(editorpane).getMode() == 0)
          ACTION_NextWord.actionPerformed(actionevent);
        else
          ACTION_SelectionNextWord.actionPerformed(actionevent);
        if(mode == 2 || mode == 8)
        {
          int newDot = 0;
          newDot = editorpane.getCaret().getDot();
          // keep the character at the mark selected when the caret crosses it
          if(mark > dot && newDot >= mark)
          {
            // Worked example: mark 11, dot 7, and the word move lands at 14. The anchor becomes
            // 10, so the selection is 10..14 and the character at offset 10 stays included.
            editorpane.setCaretPosition(mark - 1);
            editorpane.moveCaretPosition(newDot);
          }
        }
      }
    }
  }

  public static class BriefExitIDEAction extends BriefAction
  {
    public BriefExitIDEAction(String name)
    {
      super(name);
      putValue("LongDescription", EditorStrings.getString(42));
      putValue("ActionGroup", EditorStrings.getString(51));
    }

    public void actionPerformed(ActionEvent actionevent)
    {
      Browser browser = Browser.getActiveBrowser();
      // All nodes are saved before the exit action runs.
      BrowserFile.ACTION_NodeSaveAll.actionPerformed(browser);
      BrowserWindow.ACTION_BrowserExit.actionPerformed(browser);
    }
  }

  public static class BriefInsertLineAction extends BriefAction
  {
    public BriefInsertLineAction(String name)
    {
      super(name);
      putValue("LongDescription", EditorStrings.getString(44));
      putValue("ActionGroup", EditorStrings.getString(51));
    }

    public void actionPerformed(ActionEvent actionevent)
    {
      EditorPane editorpane = null;
      try
      {
        editorpane = getEditorTarget(actionevent);
        if(editorpane != null)
        {
          // A read-only or disabled pane returns before any undo group is opened.
          if(!editorpane.isEditable() || !editorpane.isEnabled())
            return;
          editorpane.startUndoGroup();
          // The caret moves to the end of the visual row first, so the indent action starts after
          // the current text instead of splitting it. The undo group makes the whole insert one
          // undo step.
          editorpane.setCaretPosition(javax.swing.text.Utilities.getRowEnd(editorpane, editorpane.getCaretPosition()));
          ACTION_SmartIndent.actionPerformed(actionevent);
          editorpane.endUndoGroup();
        }
      }
      catch(BadLocationException ex) { }
    }
  }

  public static class BriefUndoAction extends BriefAction
  {
    public BriefUndoAction(String name)
    {
      super(name);
      putValue("LongDescription", EditorStrings.getString(52));
      putValue("ActionGroup", EditorStrings.getString(51));
    }

    public void actionPerformed(ActionEvent actionevent)
    {
      EditorPane editorpane = getEditorTarget(actionevent);
      if(editorpane != null)
      {
        // Marks the key as handled, so the next brief-check-ignore run swallows it instead of
        // running the default action.
        getStateInfo(editorpane).setIgnoringKey(true);
        ACTION_Undo.actionPerformed(actionevent);
      }
    }
  }

  public static class BriefPasteAction extends BriefAction
  {
    public BriefPasteAction(String name)
    {
      super(name);
      putValue("LongDescription", EditorStrings.getString(46));
      putValue("ActionGroup", EditorStrings.getString(51));
    }

    public void actionPerformed(ActionEvent actionevent)
    {
      EditorPane editorpane = null;
      try
      {
        editorpane = getEditorTarget(actionevent);
        if(editorpane != null)
        {
          // A read-only or disabled pane returns before the caret is read or an undo group is
          // opened.
          if(!editorpane.isEditable() || !editorpane.isEnabled())
            return;
          int caretPosition = editorpane.getCaretPosition();
          editorpane.startUndoGroup();
          BriefKeymap briefkeymap = (BriefKeymap)EditorManager.getKeymap();
          // Copy mode 1 is recorded when a whole line was cut or copied, or when a selection was
          // cut in mode 1.
          if(briefkeymap.getCopyMode() == 1)
          {
            // whole lines are pasted above the current line
            Element element = editorpane.getDocument().getDefaultRootElement();
            int lineCount = element.getElementCount();
            editorpane.setCaretPosition(javax.swing.text.Utilities.getRowStart(editorpane, caretPosition));
            ACTION_OpenLine.actionPerformed(actionevent);
            ACTION_Paste.actionPerformed(actionevent);
            editorpane.setCaretPosition(caretPosition);
            // The caret goes back to its old offset and then moves down once per added line. For
            // example, one pasted line raises the count by 1, so Down runs once.
            for(int k = element.getElementCount() - lineCount; k > 0; k--)
              ACTION_Down.actionPerformed(actionevent);
          } else
          {
            ACTION_Paste.actionPerformed(actionevent);
            // In copy mode 2 the caret returns to where the paste started and moves down one row.
            if(briefkeymap.getCopyMode() == 2)
            {
              editorpane.setCaretPosition(caretPosition);
              ACTION_Down.actionPerformed(actionevent);
            }
          }
          editorpane.endUndoGroup();
        }
      }
      catch(BadLocationException ex) { }
    }
  }

  public static class BriefDeleteAction extends BriefAction
  {
    public BriefDeleteAction(String name)
    {
      super(name);
      putValue("LongDescription", EditorStrings.getString(39));
      putValue("ActionGroup", EditorStrings.getString(51));
    }

    public void actionPerformed(ActionEvent actionevent)
    {
      EditorPane editorpane = getEditorTarget(actionevent);
      if(editorpane != null)
      {
        ACTION_DeleteNextChar.actionPerformed(actionevent);
        // Mode 1 deletes two characters. Every delete leaves mode 0.
        if(getStateInfo(editorpane).getMode() == 1)
          ACTION_DeleteNextChar.actionPerformed(actionevent);
        getStateInfo(editorpane).setMode(0);
      }
    }
  }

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

    public void actionPerformed(ActionEvent actionevent)
    {
      EditorPane editorpane = null;
      try
      {
        editorpane = getEditorTarget(actionevent);
        if(editorpane != null)
        {
          boolean repeated = false;
          Action action = editorpane.getLastAction();
          if(action != null)
          {
            Object lastName = action.getValue("Name");
            // A press counts as a repeat only when the last action's name matches one of these, so
            // the names given in the static block decide the cycle.
            if(lastName != null && (lastName.equals(BriefActions.ACTION_BriefEnd.getValue("Name")) || lastName.equals(BriefActions.ACTION_BriefSelectionEnd.getValue("Name")) || lastName.equals(ACTION_EndLine.getValue("Name")) || lastName.equals(ACTION_SelectionEndLine.getValue("Name"))))
              repeated = true;
          }
          int caretPosition = editorpane.getCaretPosition();
          // repeated presses go to end of line, then bottom of screen, then end of document
          if(repeated && javax.swing.text.Utilities.getRowEnd(editorpane, caretPosition) == caretPosition)
          {
            if(extendSelection)
              ACTION_SelectionBottomOfScreen.actionPerformed(actionevent);
            else
              ACTION_BottomOfScreen.actionPerformed(actionevent);
            // If moving to the bottom of the screen left the caret where it was, it was already
            // there, so this press goes to the end of the document.
            if(caretPosition == editorpane.getCaretPosition())
              if(extendSelection)
                ACTION_SelectionEnd.actionPerformed(actionevent);
              else
                ACTION_End.actionPerformed(actionevent);
          } else
          if(extendSelection)
            ACTION_SelectionEndLine.actionPerformed(actionevent);
          else
            ACTION_EndLine.actionPerformed(actionevent);
        }
      }
      catch(BadLocationException ex) { }
    }
  }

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

    public void actionPerformed(ActionEvent actionevent)
    {
      EditorPane editorpane = null;
      try
      {
        editorpane = getEditorTarget(actionevent);
        if(editorpane != null)
        {
          boolean repeated = false;
          Action action = editorpane.getLastAction();
          if(action != null)
          {
            Object lastName = action.getValue("Name");
            if(lastName != null && (lastName.equals(BriefActions.ACTION_BriefHome.getValue("Name")) || lastName.equals(BriefActions.ACTION_BriefSelectionHome.getValue("Name")) || lastName.equals(ACTION_BeginLine.getValue("Name")) || lastName.equals(ACTION_SelectionBeginLine.getValue("Name"))))
              repeated = true;
          }
          int caretPosition = editorpane.getCaretPosition();
          // repeated presses go to start of line, then top of screen, then start of document
          if(repeated && javax.swing.text.Utilities.getRowStart(editorpane, caretPosition) == caretPosition)
          {
            java.awt.Rectangle rectangle = new Rectangle();
            editorpane.computeVisibleRect(rectangle);
            int topPosition = editorpane.viewToModel(new Point(rectangle.x, rectangle.y));
            // Unlike End, this test runs before moving. If the caret already sits at the first
            // visible position, it goes to the start of the document instead of the top of the
            // screen.
            if(topPosition == caretPosition)
            {
              if(extendSelection)
                ACTION_SelectionBegin.actionPerformed(actionevent);
              else
                ACTION_Begin.actionPerformed(actionevent);
            } else
            if(extendSelection)
              ACTION_SelectionTopOfScreen.actionPerformed(actionevent);
            else
              ACTION_TopOfScreen.actionPerformed(actionevent);
          } else
          if(extendSelection)
            ACTION_SelectionBeginLine.actionPerformed(actionevent);
          else
            ACTION_BeginLine.actionPerformed(actionevent);
        }
      }
      catch(BadLocationException ex) { }
    }
  }

  public static class BriefSelectCharAction extends BriefAction
  {
    public BriefSelectCharAction(String name)
    {
      super(name);
      putValue("LongDescription", EditorStrings.getString(48));
      putValue("ActionGroup", EditorStrings.getString(51));
    }

    public void actionPerformed(ActionEvent actionevent)
    {
      EditorPane editorpane = getEditorTarget(actionevent);
      if(editorpane != null)
      {
        int mode = getStateInfo(editorpane).getMode();
        if(mode == 1)
          getStateInfo(editorpane).setMode(0);
        // This tests the mode read before the reset, so a press while in mode 1 turns marking off
        // rather than starting it.
        if(mode == 0)
        {
          String s = actionevent.getActionCommand();
          if(s != null)
          {
            char c = s.charAt(0);
            // 'm' and 'c' select the character under the caret at once, so marking starts with it
            // included. 'a' starts with nothing selected.
            if(c == 'm' || c == 'c')
              ACTION_SelectionForward.actionPerformed(actionevent);
            switch(c)
            {
            case 109: // 'm'
              getStateInfo(editorpane).setMode(8);
              break;

            case 99: // 'c'
              getStateInfo(editorpane).setMode(2);
              break;

            case 97: // 'a'
              getStateInfo(editorpane).setMode(4);
              break;

            default:
              getStateInfo(editorpane).setMode(0);
              break;
            }
          }
        } else
        {
          // A press in any mode other than 0 ends marking and collapses the selection onto the
          // caret.
          getStateInfo(editorpane).setMode(0);
          editorpane.setCaretPosition(editorpane.getCaretPosition());
        }
      }
    }
  }

  public static class BriefCutAction extends BriefAction
  {
    public BriefCutAction(String name)
    {
      super(name);
      putValue("LongDescription", EditorStrings.getString(38));
      putValue("ActionGroup", EditorStrings.getString(51));
    }

    public void actionPerformed(ActionEvent actionevent)
    {
      EditorPane editorpane = null;
      try
      {
        editorpane = getEditorTarget(actionevent);
        if(editorpane != null)
        {
          if(!editorpane.isEditable() || !editorpane.isEnabled())
            return;
          String command = actionevent.getActionCommand();
          // A command starting with '-' marks the key as handled. The next brief-check-ignore run
          // then clears the flag instead of passing the key to the keymap's default action.
          if(command != null && command.charAt(0) == '-')
            getStateInfo(editorpane).setIgnoringKey(true);
          Action action = editorpane.getLastAction();
          boolean afterSearch = false;
          if(action != null)
          {
            Object lastName = action.getValue("Name");
            if(lastName != null && (lastName.equals(ACTION_SearchDialog.getValue("Name")) || lastName.equals(ACTION_SearchAgain.getValue("Name"))))
              afterSearch = true;
          }
          editorpane.startUndoGroup();
          javax.swing.text.Caret caret = editorpane.getCaret();
          int dot = caret.getDot();
          int mark = caret.getMark();
          BriefKeymap briefkeymap = (BriefKeymap)EditorManager.getKeymap();
          if(dot != mark && !afterSearch)
          {
            editorpane.cut();
            int mode = getStateInfo(editorpane).getMode();
            briefkeymap.setCopyMode(mode);
            // In mode 1, cutting a selection also removes the next character. The copy mode is
            // recorded as the current mode so that paste can act on it.
            if(mode == 1)
              ACTION_DeleteNextChar.actionPerformed(actionevent);
          } else
          {
            // no selection (or one left by a search): cut the whole current line
            int caretPosition = editorpane.getCaretPosition();
            int rowStart = javax.swing.text.Utilities.getRowStart(editorpane, caretPosition);
            int rowEnd = javax.swing.text.Utilities.getRowEnd(editorpane, caretPosition);
            editorpane.setCaretPosition(rowStart);
            editorpane.moveCaretPosition(rowEnd);
            editorpane.cut();
            // This removes the character after the row end, normally the line break, so the next
            // line moves up. Copy mode 1 makes a later paste insert above the current line.
            ACTION_DeleteNextChar.actionPerformed(actionevent);
            briefkeymap.setCopyMode(1);
          }
          getStateInfo(editorpane).setMode(0);
          editorpane.endUndoGroup();
        }
      }
      catch(BadLocationException ex) { }
    }
  }

  public static class BriefCopyAction extends BriefAction
  {
    public BriefCopyAction(String name)
    {
      super(name);
      putValue("LongDescription", EditorStrings.getString(37));
      putValue("ActionGroup", EditorStrings.getString(51));
    }

    public void actionPerformed(ActionEvent actionevent)
    {
      EditorPane editorpane = null;
      try
      {
        editorpane = getEditorTarget(actionevent);
        if(editorpane != null)
        {
          String command = actionevent.getActionCommand();
          // Same as cut, but for a command starting with '+'.
          if(command != null && command.charAt(0) == '+')
            getStateInfo(editorpane).setIgnoringKey(true);
          Action action = editorpane.getLastAction();
          boolean afterSearch = false;
          if(action != null)
          {
            Object lastName = action.getValue("Name");
            if(lastName != null && (lastName.equals(ACTION_SearchDialog.getValue("Name")) || lastName.equals(ACTION_SearchAgain.getValue("Name"))))
              afterSearch = true;
          }
          editorpane.startUndoGroup();
          javax.swing.text.Caret caret = editorpane.getCaret();
          int dot = caret.getDot();
          int mark = caret.getMark();
          BriefKeymap briefkeymap = (BriefKeymap)EditorManager.getKeymap();
          if(dot != mark && !afterSearch)
          {
            editorpane.copy();
            // Setting the caret to its own position collapses the selection after copying.
            editorpane.setCaretPosition(editorpane.getCaretPosition());
            briefkeymap.setCopyMode(getStateInfo(editorpane).getMode());
          } else
          {
            // no selection (or one left by a search): copy the whole current line
            int caretPosition = editorpane.getCaretPosition();
            int rowStart = javax.swing.text.Utilities.getRowStart(editorpane, caretPosition);
            int rowEnd = javax.swing.text.Utilities.getRowEnd(editorpane, caretPosition);
            editorpane.setCaretPosition(rowStart);
            editorpane.moveCaretPosition(rowEnd);
            editorpane.copy();
            // The caret returns to its old offset, so copying a line leaves it unmoved.
            editorpane.setCaretPosition(caretPosition);
            briefkeymap.setCopyMode(1);
          }
          getStateInfo(editorpane).setMode(0);
          editorpane.endUndoGroup();
        }
      }
      catch(BadLocationException ex) { }
    }
  }

  public static class BriefCheckIgnoreAction extends BriefAction
  {
    public BriefCheckIgnoreAction(String name)
    {
      super(name);
      putValue("LongDescription", EditorStrings.getString(36));
      putValue("ActionGroup", EditorStrings.getString(51));
    }

    public void actionPerformed(ActionEvent actionevent)
    {
      EditorPane editorpane = getEditorTarget(actionevent);
      if(editorpane != null)
        if(!getStateInfo(editorpane).ignoringKey())
        {
          // The ignore flag is one-shot: it suppresses exactly one default-action call and is then
          // cleared.
          EditorManager.getKeymap().getDefaultAction().actionPerformed(actionevent);
        } else
        {
          getStateInfo(editorpane).setIgnoringKey(false);
        }
    }
  }


  static 
  {
    // The action names here are what Home and End compare against the last action, so renaming one
    // breaks their repeat detection. Each public field is assigned as the array is built.
    customActions = (new Action[] {
      ACTION_BriefCheckIgnore = new BriefCheckIgnoreAction("brief-check-ignore"), ACTION_BriefCopy = new BriefCopyAction("brief-copy"), ACTION_BriefCut = new BriefCutAction("brief-cut"), ACTION_BriefSelectChar = new BriefSelectCharAction("brief-select-char"), ACTION_BriefHome = new BriefHomeAction("brief-home", false), ACTION_BriefSelectionHome = new BriefHomeAction("brief-selection-home", true), ACTION_BriefEnd = new BriefEndAction("brief-end", false), ACTION_BriefSelectionEnd = new BriefEndAction("brief-selection-end", true), ACTION_BriefDelete = new BriefDeleteAction("brief-delete"), ACTION_BriefPaste = new BriefPasteAction("brief-paste"), ACTION_BriefUndo = new BriefUndoAction("brief-undo"), ACTION_BriefInsertLine = new BriefInsertLineAction("brief-insert-line"), ACTION_BriefExitIDE = new BriefExitIDEAction("brief-exit-ide"), ACTION_BriefNextWord = new BriefNextWordAction("brief-next-word"), ACTION_BriefPreviousWord = new BriefPreviousWordAction("brief-previous-word"), ACTION_BriefEscape = new BriefEscapeAction("brief-escape")
    });
  }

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

  public static Action[] getActions()
  {
    // Actions in customActions take precedence over base editor actions with the same name.
    return TextAction.augmentList(EditorActions.getActions(), customActions);
  }
}

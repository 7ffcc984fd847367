/*
 * Defines the editor actions behind a Visual Studio style keymap: deleting or cutting whole lines,
 * an escape that resets the keymap mode, and toggles for character and column selection. The
 * static block builds each action once and collects all five in customActions, which getActions
 * merges into the base EditorActions list. The selection toggles and escape share per-pane mode
 * state through getStateInfo: 0 is the plain mode, 2 column selection and 4 character selection,
 * while mode 1 is cleared before toggling. Setting the caret back to its own position after
 * leaving a mode drops the current selection.
 */
package com.borland.primetime.editor;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.TextAction;
import javax.swing.text.Utilities;

public class VisualStudioActions extends EditorActions implements VisualStudioActionNames {
  public static final Action[] customActions;
  public static EditorAction ACTION_VisualStudioSelectColumn;
  public static EditorAction ACTION_VisualStudioSelectChar;
  public static EditorAction ACTION_VisualStudioEscape;
  public static EditorAction ACTION_VisualStudioCutLine;
  public static EditorAction ACTION_VisualStudioDeleteLine = new VisualStudioDeleteLineAction("visualstudio-delete-line", false);

  static {
    ACTION_VisualStudioCutLine = new VisualStudioDeleteLineAction("visualstudio-cut-line", true);
    ACTION_VisualStudioEscape = new VisualStudioEscapeAction("visualstudio-escape");
    ACTION_VisualStudioSelectChar = new VisualStudioSelectCharAction("visualstudio-select-char");
    ACTION_VisualStudioSelectColumn = new VisualStudioSelectColumnAction("visualstudio-select-column");
    customActions = new Action[] { ACTION_VisualStudioDeleteLine,
        ACTION_VisualStudioCutLine,
        ACTION_VisualStudioEscape,
        ACTION_VisualStudioSelectChar,
        ACTION_VisualStudioSelectColumn
    };
  }
  public static Action[] getActions() {
    // TextAction.augmentList returns a new array in which an entry from customActions replaces any
    // base action that has the same name.
    return TextAction.augmentList(EditorActions.getActions(), customActions);
  }

  static public class VisualStudioSelectColumnAction extends VisualStudioAction{
    public VisualStudioSelectColumnAction(String name) {
      super(name);
      // Every action here takes its group text from resource id 324, so all five share one action
      // group.
      putValue("LongDescription", EditorStrings.getString(323));
      putValue("ActionGroup", EditorStrings.getString(324));
    }

    public void actionPerformed(ActionEvent actionEvent) {
      EditorPane editorPane = getEditorTarget(actionEvent);
      if (editorPane == null)
        return;
      // oldMode is read before mode 1 is cleared, so a call made in mode 1 still takes the branch
      // that turns column mode on.
      int oldMode = getStateInfo(editorPane).getMode();
      if (oldMode == 1)
        getStateInfo(editorPane).setMode(0);

      // mode 2: column selection
      if (oldMode != 2) {
        EditorActions.ACTION_SelectionForward.actionPerformed(actionEvent);
        getStateInfo(editorPane).setMode(2);
      }
      else {
        getStateInfo(editorPane).setMode(0);
        // Setting the caret to its own position moves the mark there too, which drops the
        // selection when column mode is turned off.
        editorPane.setCaretPosition(editorPane.getCaretPosition());
      }
    }

  }


  static public class VisualStudioSelectCharAction extends VisualStudioAction{
    public VisualStudioSelectCharAction(String name) {
      super(name);
      putValue("LongDescription", EditorStrings.getString(322));

      putValue("ActionGroup", EditorStrings.getString(324));
    }

    public void actionPerformed(ActionEvent actionEvent) {
      EditorPane editorPane = getEditorTarget(actionEvent);
      if (editorPane == null)
        return;
      int oldMode = getStateInfo(editorPane).getMode();
      if (oldMode == 1)
        getStateInfo(editorPane).setMode(0);


      // mode 4: character selection
      if (oldMode != 4) {
        // Entering character mode changes only the mode; the caret and any selection stay as they
        // are.
        getStateInfo(editorPane).setMode(4);
      }
      else {
        getStateInfo(editorPane).setMode(0);
        editorPane.setCaretPosition(editorPane.getCaretPosition());
      }
    }
  }

  static public class VisualStudioEscapeAction extends VisualStudioAction{

    public VisualStudioEscapeAction(String name) {
      super(name);
      putValue("LongDescription", EditorStrings.getString(321));
      putValue("ActionGroup", EditorStrings.getString(324));
    }
    public void actionPerformed(ActionEvent actionEvent) {
      EditorPane editorPane = getEditorTarget(actionEvent);
      if (editorPane != null) {
        // Escape resets to mode 0 from any mode, then collapses any selection in the same way the
        // toggle actions do.
        getStateInfo(editorPane).setMode(0);
        int pos = editorPane.getCaretPosition();
        if (pos >= 0)
          editorPane.setCaretPosition(pos);
      }
    }

  }

  /**
   * Removes, or with cutLine cuts to the clipboard, every row the selection touches (or the
   * caret's row when nothing is selected), plus the line break after the last of those rows.
   */
  static public class VisualStudioDeleteLineAction extends VisualStudioAction {
    boolean cutLine;
    public void actionPerformed(ActionEvent actionEvent) {
      Object r = null;
      try {
        EditorPane editorPane = getEditorTarget(actionEvent);
        if (editorPane != null) {
          if (!editorPane.isEditable() || !editorPane.isEnabled())
            return;
          editorPane.startUndoGroup();

          Caret caret = editorPane.getCaret();
          int p0 = caret.getDot();
          int p1 = caret.getMark();

          Document doc = editorPane.getDocument();
          int start;
          int end;
          int linestart;
          int lineend;
          // With dot 12 and mark 5, the range runs from the start of the row holding offset 5 to
          // the end of the row holding offset 12, so partly selected rows are taken whole.
          if (p0 != p1)  {
            start = Math.min(p0, p1);
            end = Math.max(p0, p1);
            linestart = Utilities.getRowStart(editorPane, start);
            lineend = Utilities.getRowEnd(editorPane, end);
          }
          else {
            linestart = Utilities.getRowStart(editorPane,
                                              editorPane.getCaretPosition());
            lineend = Utilities.getRowEnd(editorPane, linestart);
          }
          // getRowEnd yields the row's last offset, and stepping one further takes in the line
          // break. In "ab\ncd" with the caret at 1, this removes 0..3, which is "ab\n". On the
          // last row the range is 3..5, and the guard keeps it from passing the document length.
          if (lineend < doc.getLength())
            lineend++;
          // The cut path selects the range and calls cut, which places the text on the clipboard.
          // The other path removes the text from the document directly and leaves the clipboard
          // alone.
          if (cutLine) {
            editorPane.setCaretPosition(linestart);
            editorPane.moveCaretPosition(lineend);
            editorPane.cut();
          }
          else
            doc.remove(linestart, lineend - linestart);
          editorPane.endUndoGroup();
        }
      }
      catch (BadLocationException e) {
      }
    }

    public VisualStudioDeleteLineAction(String actionName, boolean cutLine) {
      super(actionName);
      this.cutLine = cutLine;
      if (cutLine)
        putValue("LongDescription", EditorStrings.getString(319));
      else
        putValue("LongDescription", EditorStrings.getString(320));
      putValue("ActionGroup", EditorStrings.getString(324));
    }
  }
}

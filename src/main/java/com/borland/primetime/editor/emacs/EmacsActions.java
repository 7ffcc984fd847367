/*
 * Implements Emacs-style editing commands as Swing actions for EditorPane: setting and swapping a
 * per-editor mark, killing and yanking through a shared KillRing, changing case, deleting blank
 * lines and whitespace, indenting a region, and switching keymaps for prefix keys. Each command is
 * a nested EmacsAction subclass whose actionPerformed resolves the target pane, checks that it
 * exists (and is editable where text changes), and wraps document edits in
 * startUndoGroup/endUndoGroup so that one command undoes as a unit. The region is the span between
 * the caret and the mark from getStateInfo, taken in either order. Kill and yank commands
 * coordinate through KillRing.activeKillPosition and KillRing.activeYank, so consecutive kills
 * merge into one entry and yank-pop only follows a yank. A static initializer builds one instance
 * per command, and getActions merges them over the inherited editor actions.
 */
package com.borland.primetime.editor.emacs;

import com.borland.primetime.editor.EditorAction;
import com.borland.primetime.editor.EditorActions;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.TextUtilities;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.TextAction;
import javax.swing.text.Utilities;

public class EmacsActions extends com.borland.primetime.editor.EditorActions
    implements EmacsActionNames {

  /**
   * Holds every action instance built in the static initializer; because it is final it can only
   * be filled there, and class initialization completes before getActions can read it.
   */
  public static final Action[] customActions;

  public static Action[] getActions() {
    // TextAction.augmentList returns the inherited actions plus these, with an Emacs action
    // replacing any inherited one that has the same Action.NAME.
    return TextAction.augmentList(com.borland.primetime.editor.EditorActions.getActions(), customActions);
  }

  public static EditorAction ACTION_IndentRegion;

  /**
   * Indents every line touched by the region between caret and mark by the configured block
   * indent, either prepending spaces or rebuilding each line's leading whitespace as tabs followed
   * by spaces.
   */
  public static class IndentRegionAction extends EmacsAction {
    public void actionPerformed(ActionEvent e) {
      EditorPane target = getEditorTarget(e);
      if (target == null || !target.isEditable() || !target.isEnabled())
        return;

      // A non-empty selection takes priority over the mark region, and ACTION_IndentBlock handles
      // it entirely.
      if (target.getSelectionStart() != target.getSelectionEnd()) {
        EditorActions.ACTION_IndentBlock.actionPerformed(e);
        return;
      }

      target.startUndoGroup();
      try {
        char data[];
        String indentString;
        // In space mode the same prefix of getBlockIndent spaces is inserted on each line; in tab
        // mode the string stays empty because the tab branch in the loop rebuilds each line's
        // whitespace instead.
        if (!EditorManager.isBooleanOptionValue("useTabChar")) {
          data = new char[EditorManager.getBlockIndent()];
          for (int i = 0; i < data.length; i++)
            data[i] = ' ';

          indentString = new String(data);
        }
        else
          indentString = new String("");

        Document doc = target.getDocument();
        Element root = doc.getDefaultRootElement();
        int pos = target.getCaretPosition();
        int mark = getStateInfo(target).getEmacsMark();
        // An empty region does nothing, but the undo group opened above must still be closed
        // before returning.
        if (pos == mark) {
          target.endUndoGroup();
          return;
        }
        int start = pos < mark ? pos : mark;
        int end = pos > mark ? pos : mark;
        int startLine = root.getElementIndex(start);
        int endLine = root.getElementIndex(end);

        // If the region ends at the start of a line, don't
        // count that line.
        Element line = root.getElement(endLine);
        if (end == line.getStartOffset())
          endLine--;
        Segment seg = new Segment();
        int indent = EditorManager.getBlockIndent();
        int tabSize = EditorManager.getTabSize();
        // Walks from the last line up, so each edit only touches text below the lines still to be
        // visited.
        for (int i = endLine; i >= startLine; i--) {
          line = root.getElement(i);
          int lineStart = line.getStartOffset();

          if (EditorManager.isBooleanOptionValue("useTabChar")) {
            // The segment covers the whole line including its line break, which ends the
            // whitespace scan below like any other non-blank character.
            doc.getText(lineStart, line.getEndOffset() - lineStart, seg);
            int length = 0;
            int j = seg.offset;
            int newStart = -1;
            // Measures the visual column where the leading whitespace ends: a tab advances to the
            // next multiple of tabSize, a space by one, and j stops at the first other character.
            for (; j < seg.offset + seg.count; j++) {
              if (i == startLine && newStart < 0 && (j - seg.offset >= start - lineStart))
                newStart = length;
              char ch = seg.array[j];
              if (ch == '\t')
                length += tabSize - (length % tabSize);
              else if (ch == ' ')
                length++;
              else
                break;
            }
            // Example with tabSize 8 and indent 4: a tab plus two spaces reaches column 10, plus 4
            // gives 14, rebuilt as 14 / 8 = 1 tab and 14 % 8 = 6 spaces, 7 characters.
            length += indent;
            // number of tabs plus the remaining spaces
            int charCount = length / tabSize + length % tabSize;
            char[] bytes = new char[charCount];
            for (int k = 0; k < charCount; k++) {
              // tabs first, then spaces
              bytes[k] = (k < length / tabSize) ? '\t' : ' ';
            }
            // The original leading whitespace, j - seg.offset characters, is removed and replaced
            // by the rebuilt run, so mixed tabs and spaces come out as tabs first, then spaces.
            int deleteCount = j - seg.offset;
            if (deleteCount > 0)
              doc.remove(lineStart, deleteCount);

            doc.insertString(lineStart, new String(bytes), null);

            continue;
          }
          // Space mode only prepends, keeping whatever whitespace the line already had.
          doc.insertString(lineStart, indentString, null);
        }
      }
      catch (BadLocationException ble) {
        // A bad offset stops the remaining lines with a beep; lines already changed stay in the
        // undo group, which is still closed below.
        target.getToolkit().beep();
      }
      target.endUndoGroup();
    }

    /**
     * Each constructor passes the command name to EmacsAction and stores a long description and an
     * action group read from ResTableAccessor by index; every action in this class uses group
     * entry 25.
     */
    public IndentRegionAction(String name) {
      super(name);
      putValue("LongDescription", ResTableAccessor.getString(9));
      putValue("ActionGroup", ResTableAccessor.getString(25));
    }
  }

  /**
   * Member-less marker implemented by YankAction and YankPopAction.
   */
  public interface EmacsYankAction { }
  public static EditorAction ACTION_DowncaseRegion;

  /**
   * Upper- or lowercases the whole region between caret and mark, the direction chosen by
   * downcase.
   */
  public static class ChangeCaseRegionAction extends EmacsAction {
    private boolean downcase;

    public void actionPerformed(ActionEvent e) {
      EditorPane target = getEditorTarget(e);
      if (target == null || !target.isEditable())
        return;

      try {
        int pos = target.getCaretPosition();
        int mark = getStateInfo(target).getEmacsMark();
        // An empty region is a no-op; no undo group has been opened yet, so a plain return is
        // enough.
        if (pos == mark)
          return;

        Document doc = target.getDocument();
        int start = mark < pos ? mark : pos;
        int end = mark < pos ? pos : mark;
        // The text is replaced by a remove followed by an insert rather than edited in place, so
        // both steps sit inside one undo group.
        String tempString = doc.getText(start, end - start);
        String replace = downcase ? tempString.toLowerCase() : tempString.toUpperCase();
        target.startUndoGroup();
        doc.remove(start, end - start);
        doc.insertString(start, replace, null);

        // The remove and insert can shift the caret and mark, so whichever end lies at start is
        // set there again, keeping the region anchored at its original start.
        if (mark < pos)
          getStateInfo(target).setEmacsMark(mark);
        else
          target.setCaretPosition(pos);

        target.endUndoGroup();
      }
      catch (BadLocationException ble) {
        target.getToolkit().beep();
      }
    }

    /**
     * downcase chooses both the case direction and which long description is stored.
     */
    public ChangeCaseRegionAction(String name, boolean downcase) {
      super(name);
      this.downcase = downcase;
      if (downcase)
        putValue("LongDescription", ResTableAccessor.getString(17));
      else
        putValue("LongDescription", ResTableAccessor.getString(26));

      putValue("ActionGroup", ResTableAccessor.getString(25));
    }
  }

  public static EditorAction ACTION_UpcaseRegion;
  public static EditorAction ACTION_CapitalizeWord;

  /**
   * Capitalizes from the caret to the word end given by TextUtilities.getWordEnd: the span is
   * lowercased and then its first character uppercased, so "hELLO" becomes "Hello", and the caret
   * ends after the word.
   */
  public static class CapitalizeWordAction extends EmacsAction {
    public void actionPerformed(ActionEvent e) {
      EditorPane target = getEditorTarget(e);
      if (target == null || !target.isEditable())
        return;

      try {
        int pos = target.getCaretPosition();
        int end = TextUtilities.getWordEnd(target, pos);
        // Nothing changes when the caret is already at or past the word end; this check also
        // guarantees that ch[0] exists.
        if (pos >= end)
          return;

        Document doc = target.getDocument();
        String tempString = doc.getText(pos, end - pos);
        char ch[] = tempString.toLowerCase().toCharArray();
        ch[0] = Character.toUpperCase(ch[0]);
        String replace = new String(ch);
        target.startUndoGroup();
        doc.remove(pos, end - pos);
        doc.insertString(pos, replace, null);
        target.setCaretPosition(end);
        target.endUndoGroup();
      }
      catch (BadLocationException ble) {
        target.getToolkit().beep();
      }
    }

    public CapitalizeWordAction(String name) {
      super(name);
      putValue("LongDescription", ResTableAccessor.getString(3));
      putValue("ActionGroup", ResTableAccessor.getString(25));
    }
  }

  public static EditorAction ACTION_UpcaseWord;

  /**
   * Converts the same caret-to-word-end span as CapitalizeWordAction wholly to upper or lower case
   * and leaves the caret after the word.
   */
  public static class ChangeCaseWordAction extends EmacsAction {
    private boolean downcase;

    public void actionPerformed(ActionEvent e) {
      EditorPane target = getEditorTarget(e);
      if (target == null || !target.isEditable())
        return;

      try {
        int pos = target.getCaretPosition();
        int end = TextUtilities.getWordEnd(target, pos);
        if (pos >= end)
          return;

        Document doc = target.getDocument();
        String tempString = doc.getText(pos, end - pos);
        String replace = downcase ? tempString.toLowerCase() : tempString.toUpperCase();
        target.startUndoGroup();
        doc.remove(pos, end - pos);
        doc.insertString(pos, replace, null);
        target.setCaretPosition(end);
        target.endUndoGroup();
      }
      catch (BadLocationException ble) {
        target.getToolkit().beep();
      }
    }

    public ChangeCaseWordAction(String name, boolean downcase) {
      super(name);
      this.downcase = downcase;
      if (downcase)
        putValue("LongDescription", ResTableAccessor.getString(18));
      else
        putValue("LongDescription", ResTableAccessor.getString(27));

      putValue("ActionGroup", ResTableAccessor.getString(25));
    }
  }

  public static EditorAction ACTION_DowncaseWord;

  /**
   * Collapses blank lines around the caret: on a blank line with a blank neighbour, every adjacent
   * blank line except the current one is removed; on an isolated blank line that line itself is
   * removed; on a non-blank line, the run of blank lines directly below it is removed.
   */
  public static class DeleteBlankLinesAction extends EmacsAction {
    public void actionPerformed(ActionEvent e) {
      EditorPane target = getEditorTarget(e);
      if (target == null || !target.isEditable())
        return;

      try {
        Document doc = target.getDocument();
        Element root = doc.getDefaultRootElement();

        int pos = target.getCaretPosition();
        int lineIndex = root.getElementIndex(pos);
        int lineCount = root.getElementCount();
        Element line = root.getElement(lineIndex);

        // If in empty line
        if (TextUtilities.isBlankLine(target, line)) {
          // Count up empty lines, before and after.
          boolean blankBefore = false;
          boolean blankAfter = false;
          Element lineBefore = null;
          Element lineAfter = null;
          int ptrBefore = lineIndex - 1;
          int ptrAfter = lineIndex + 1;
          // The post-increment and post-decrement move ptrBefore and ptrAfter past the immediate
          // neighbours, so the loops below continue outward from the next line.
          if (ptrBefore >= 0)
            lineBefore = root.getElement(ptrBefore--);
          if (ptrAfter < lineCount)
            lineAfter = root.getElement(ptrAfter++);
          if ((lineBefore != null) && TextUtilities.isBlankLine(target, lineBefore))
            blankBefore = true;
          if ((lineAfter != null) && TextUtilities.isBlankLine(target, lineAfter))
            blankAfter = true;

          // If more than one blank line, delete extra ones.
          if (blankBefore || blankAfter) {
            // A Position follows the current line's start through both removals, so the caret can
            // be put back on the surviving blank line afterwards.
            Position posMark = target.getDocument().createPosition(line.getStartOffset());
            target.startUndoGroup();
            int start, end;
            // The blank run below is removed first; it lies after the current line, so the offsets
            // of lineBefore and the lines above stay valid.
            if (blankAfter) {
              start = lineAfter.getStartOffset();
              // End offsets are capped at the document length because a Swing document's last line
              // element ends one past it.
              end = Math.min(lineAfter.getEndOffset(), doc.getLength());
              // Extends end over each further blank line and stops at the first non-blank line or
              // at the last line.
              while (ptrAfter < lineCount) {
                lineAfter = root.getElement(ptrAfter++);
                if (!TextUtilities.isBlankLine(target, lineAfter))
                  break;

                end = Math.min(lineAfter.getEndOffset(), doc.getLength());
              }
              doc.remove(start, end - start);
            }
            if (blankBefore) {
              // The run above ends where the current line begins; start then moves up over each
              // further blank line until a non-blank line or the first line.
              end = lineBefore.getEndOffset();
              start = lineBefore.getStartOffset();
              while (true) {
                if (ptrBefore < 0)
                  break;
                lineBefore = root.getElement(ptrBefore--);
                if (!TextUtilities.isBlankLine(target, lineBefore))
                  break;

                start = lineBefore.getStartOffset();
              }
              doc.remove(start, end - start);
            }
            target.setCaretPosition(posMark.getOffset());
            target.endUndoGroup();
          }
          else {
            // If no blank lines before or after, delete
            // this one.
            int start = line.getStartOffset();
            // The line is removed together with its break; on the last line the cap keeps the
            // range inside the document.
            int end = Math.min(line.getEndOffset(), doc.getLength());
            target.startUndoGroup();
            doc.remove(start, end - start);
            target.endUndoGroup();
          }
          return;
        }

        // Non blank lines
        // If current line not blank,
        // but next line is, delete the blank lines
        int nextLine = lineIndex + 1;
        // With no following line there is nothing to remove.
        if (nextLine < lineCount) {
          line = root.getElement(nextLine++);
          if (TextUtilities.isBlankLine(target, line)) {
            int start = line.getStartOffset();
            int end = Math.min(line.getEndOffset(), doc.getLength());
            while (nextLine < lineCount) {
              line = root.getElement(nextLine++);
              if (!TextUtilities.isBlankLine(target, line))
                break;

              end = Math.min(line.getEndOffset(), doc.getLength());
            }
            target.startUndoGroup();
            doc.remove(start, end - start);
            // The removal lies after pos, so that offset is still valid and the caret is put back
            // on it.
            target.setCaretPosition(pos);
            target.endUndoGroup();
          }
        }
      }
      catch (BadLocationException ble) {
        target.getToolkit().beep();
      }
    }

    public DeleteBlankLinesAction(String name) {
      super(name);
      putValue("LongDescription", ResTableAccessor.getString(5));
      putValue("ActionGroup", ResTableAccessor.getString(25));
    }
  }

  public static EditorAction ACTION_DeleteBlankLines;

  /**
   * Removes every space and tab on both sides of the caret within its line; example: in "a  " + "
   * b" with the caret at 3, the backward scan gives start 1, the forward scan gives end 4, and the
   * result is "ab" with the caret at 1.
   */
  public static class DeleteHorizontalSpaceAction extends EmacsAction {
    public void actionPerformed(ActionEvent e) {
      EditorPane target = getEditorTarget(e);

      if (target == null || !target.isEditable())
        return;

      try {
        int pos = target.getCaretPosition();
        int start = pos;
        int end = pos;

        // check for space backward
        Element line = TextUtilities.getLineElement(target, pos);
        int lineStart = line.getStartOffset();
        Document doc = target.getDocument();
        // lineEnd is capped because the final line element ends one past the document length; on
        // other lines the text includes the line break, which stops the forward scan.
        int lineEnd = Math.min(line.getEndOffset(), doc.getLength());
        String text = target.getText(lineStart, lineEnd - lineStart);
        char chars[] = text.toCharArray();

        // get caretpos relative to lineStart,
        for (int i = pos - lineStart - 1; i >= 0; i--) {
          if ((chars[i] != ' ') && (chars[i] != '\t')) {
            start = Math.min(lineStart + i + 1, pos);
            break;
          }
          if (i == 0)
            start = lineStart;
        }

        // check for space forward
        for (int i = pos - lineStart; i < chars.length; i++) {
          if ((chars[i] != ' ') && (chars[i] != '\t')) {
            end = lineStart + i;
            break;
          }
        }

        if (start != end) {
          target.startUndoGroup();
          doc.remove(start, end - start);
          target.setCaretPosition(start);
          target.endUndoGroup();
        }
        target.replaceSelection(null);
      }
      catch (BadLocationException ble) {
        target.getToolkit().beep();
      }
    }

    public DeleteHorizontalSpaceAction(String name) {
      super(name);
      putValue("LongDescription", ResTableAccessor.getString(6));
      putValue("ActionGroup", ResTableAccessor.getString(25));
    }
  }

  public static EditorAction ACTION_DeleteHorizontalSpace;

  /**
   * Inserts the newest kill-ring text at the caret, or pastes from the system clipboard when
   * useClipboard is set, then leaves the mark at the old caret so the inserted text spans mark to
   * caret.
   */
  public static class YankAction extends EmacsAction implements EmacsYankAction {
    private boolean useClipboard;

    public void actionPerformed(ActionEvent e) {
      EditorPane target = getEditorTarget(e);
      if (target == null || !target.isEditable())
        return;

      try {
        int pos = target.getCaretPosition();
        if (useClipboard) {
          target.paste();
        }
        else {
          Document doc = target.getDocument();
          String text = KillRing.get();
          // An empty kill ring returns before the mark or the yank flags are touched.
          if (text == null)
            return;

          target.startUndoGroup();
          doc.insertString(pos, text, null);
          target.setCaretPosition(pos + text.length());
          target.endUndoGroup();
        }
        // Marking the insertion start and setting activeYank lets YankPopAction replace exactly
        // this text; clearing activeKillPosition stops the next kill from appending to an older
        // kill-ring entry.
        getStateInfo(target).setEmacsMark(pos);
        KillRing.activeYank = true;
        KillRing.activeKillPosition = -1;
      }
      catch (BadLocationException ble) {
        target.getToolkit().beep();
      }
    }

    public YankAction(String name, boolean useClipboard) {
      super(name);
      this.useClipboard = useClipboard;
      if (useClipboard)
        putValue("LongDescription", ResTableAccessor.getString(28));
      else
        putValue("LongDescription", ResTableAccessor.getString(29));

      putValue("ActionGroup", ResTableAccessor.getString(25));
    }
  }

  public static EditorAction ACTION_ClipboardYank;
  public static EditorAction ACTION_ClipboardKillRingSave;
  public static EditorAction ACTION_ClipboardKillRegion;

  /**
   * Copies or cuts the region between caret and mark: copyToClipboard also sends it to the system
   * clipboard, deleteRegion removes it, and in both cases the text is added to the kill ring.
   */
  public static class KillRegionAction extends EmacsAction implements EmacsKillAction {
    private boolean deleteRegion;
    private boolean copyToClipboard;

    public void actionPerformed(ActionEvent e) {
      EditorPane target = getEditorTarget(e);
      if (target == null)
        return;

      try {
        int pos = target.getCaretPosition();
        int mark = getStateInfo(target).getEmacsMark();

        // Not active region; do nothing
        if (pos == mark)
          return;

        Document doc = target.getDocument();
        int start = mark < pos ? mark : pos;
        int end = mark < pos ? pos : mark;
        String text = doc.getText(start, end - start);
        if (copyToClipboard) {
          // copy() works on the selection, so the region is first selected from start to end.
          target.setCaretPosition(start);
          target.moveCaretPosition(end);
          target.copy();
        }

        if (deleteRegion) {
          // A read-only editor still gets the clipboard copy, but the text is neither added to the
          // kill ring nor removed.
          if (!target.isEditable())
            return;

          KillRing.add(text);
          // Recording start lets a following kill from that same caret offset grow this kill-ring
          // entry instead of starting a new one.
          KillRing.activeKillPosition = start;
          target.startUndoGroup();
          doc.remove(start, end - start);
          target.setCaretPosition(start);
          target.endUndoGroup();
        }
        else {
          KillRing.add(text);
          KillRing.activeKillPosition = -1;
          // Putting the caret back at pos drops any selection made for the copy and leaves the
          // region as it was.
          target.setCaretPosition(pos);
        }
      }
      catch (BadLocationException ble) {
        target.getToolkit().beep();
      }
    }

    public KillRegionAction(String name, boolean deleteRegion, boolean copyToClipboard) {
      super(name);
      this.deleteRegion = deleteRegion;
      this.copyToClipboard = copyToClipboard;
      // The two flags give four combinations, each with its own long description.
      if (copyToClipboard && deleteRegion)
        putValue("LongDescription", ResTableAccessor.getString(13));
      else if (copyToClipboard && !deleteRegion)
        putValue("LongDescription", ResTableAccessor.getString(15));
      else if (!copyToClipboard && deleteRegion)
        putValue("LongDescription", ResTableAccessor.getString(14));
      else
        putValue("LongDescription", ResTableAccessor.getString(12));

      putValue("ActionGroup", ResTableAccessor.getString(25));
    }
  }

  public static EditorAction ACTION_KillRegion;
  public static EditorAction ACTION_KillRingSave;
  public static EditorAction ACTION_Yank;
  public static EditorAction ACTION_YankPop;

  /**
   * Replaces the text between mark and caret, which a yank left as its inserted text, with the
   * entry KillRing.getPrevious returns.
   */
  public static class YankPopAction extends EmacsAction implements EmacsYankAction {
    public void actionPerformed(ActionEvent e) {
      EditorPane target = getEditorTarget(e);
      if (target == null)
        return;

      try {
        // Runs only while KillRing.activeYank is set, which YankAction does after inserting.
        if (!KillRing.activeYank)
          return;
        
        Document doc = target.getDocument();
        int pos = target.getCaretPosition();
        int mark = getStateInfo(target).getEmacsMark();
        String replacement = KillRing.getPrevious();
        target.startUndoGroup();
        // Relies on the mark lying at or before the caret, as a yank leaves them; the mark is set
        // again after the insert so a further yank-pop replaces the new text.
        doc.remove(mark, pos - mark);
        doc.insertString(mark, replacement, null);
        target.setCaretPosition(mark + replacement.length());
        getStateInfo(target).setEmacsMark(mark);
        target.endUndoGroup();
      }
      catch (BadLocationException ble) {
        target.getToolkit().beep();
      }
    }
    public YankPopAction(String name) {
      super(name);
      putValue("LongDescription", ResTableAccessor.getString(30));
      putValue("ActionGroup", ResTableAccessor.getString(25));
    }
  }

  /**
   * Member-less marker implemented by the region, line, word and backward-word kill commands.
   */
  public interface EmacsKillAction {}
  public static EditorAction ACTION_KillLine;

  /**
   * Kills from the caret to the end of its displayed row, or just the line break when the caret
   * already sits at the row end.
   */
  public static class KillLineAction extends EmacsAction implements EmacsKillAction {
    public void actionPerformed(ActionEvent e) {
      EditorPane target = getEditorTarget(e);
      if (target == null || !target.isEditable())
        return;

      try {
        int pos = target.getCaretPosition();
        // Utilities.getRowEnd gives the end offset of the displayed row that contains pos.
        int endPos = Utilities.getRowEnd(target, pos);
        // If at very end of line
        if (pos == endPos) {
          // Try move to start of next line
          Document doc = target.getDocument();
          // Example: in "abc\nxyz" with the caret at 3 the row end is also 3, so endPos becomes 4
          // and only the newline is killed; the cap at length - 1 keeps the end inside the
          // document.
          endPos = Math.min(doc.getLength() - 1, endPos + 1);
        }

        if (pos == endPos)
          return;

        // Repeated kills from an unchanged caret grow one kill-ring entry, so killing two lines in
        // a row yanks back as one block.
        if (KillRing.activeKillPosition == pos) {
          // Same position as last kill ring operation
          // add the new kill line regularly
          KillRing.addFollowing(target.getText(pos, endPos - pos));
        }
        else {
          KillRing.add(target.getText(pos, endPos - pos));
          KillRing.activeKillPosition = pos;
        }
        target.startUndoGroup();
        target.getDocument().remove(pos, endPos - pos);
        target.setCaretPosition(pos);
        target.endUndoGroup();
      }
      catch (BadLocationException ble) {
        target.getToolkit().beep();
      }
    }

    public KillLineAction(String name) {
      super(name);
      putValue("LongDescription", ResTableAccessor.getString(11));
      putValue("ActionGroup", ResTableAccessor.getString(25));
    }
  }

  public static EditorAction ACTION_BackwardKillWord;

  /**
   * Kills from the start of the word before the caret, as TextUtilities.getWordStart finds it, up
   * to the caret.
   */
  public static class BackwardKillWordAction extends EmacsAction implements EmacsKillAction {
    public void actionPerformed(ActionEvent e) {
      EditorPane target = getEditorTarget(e);
      if (target == null || !target.isEditable())
        return;

      try {
        int pos = target.getCaretPosition();
        int start = TextUtilities.getWordStart(target, pos);
        if (pos == start)
          return;

        // When the previous kill ended at the caret, addPrevious puts the new text in front so the
        // entry keeps document order; activeKillPosition then moves to start so another backward
        // kill from there chains again.
        if (KillRing.activeKillPosition == pos)
          KillRing.addPrevious(target.getText(start, pos - start));
        else
          KillRing.add(target.getText(start, pos - start));
        
        KillRing.activeKillPosition = start;
        target.startUndoGroup();
        target.getDocument().remove(start, pos - start);
        target.setCaretPosition(start);
        target.endUndoGroup();
      }
      catch (BadLocationException ble) {
        target.getToolkit().beep();
      }
    }

    public BackwardKillWordAction(String name) {
      super(name);
      putValue("LongDescription", ResTableAccessor.getString(1));
      putValue("ActionGroup", ResTableAccessor.getString(25));
    }
  }

  public static EditorAction ACTION_KillWord;

  /**
   * Kills from the caret to the word end given by TextUtilities.getWordEnd.
   */
  public static class KillWordAction extends EmacsAction implements EmacsKillAction {
    public void actionPerformed(ActionEvent e) {
      EditorPane target = getEditorTarget(e);
      if (target == null || !target.isEditable())
        return;

      try {
        int pos = target.getCaretPosition();
        int end = TextUtilities.getWordEnd(target, pos);
        if (pos == end)
          return;

        // The caret does not move after a forward kill, so activeKillPosition keeps matching it
        // and further kills append with addFollowing.
        if (KillRing.activeKillPosition == pos) {
          // Same position as last kill ring operation
          // add the new kill word regularly
          KillRing.addFollowing(target.getText(pos, end - pos));
        }
        else {
          KillRing.add(target.getText(pos, end - pos));
          KillRing.activeKillPosition = pos;
        }
        target.startUndoGroup();
        target.getDocument().remove(pos, end - pos);
        target.setCaretPosition(pos);
        target.endUndoGroup();
      }
      catch (BadLocationException ble) {
        target.getToolkit().beep();
      }
    }

    public KillWordAction(String name) {
      super(name);
      putValue("LongDescription", ResTableAccessor.getString(16));
      putValue("ActionGroup", ResTableAccessor.getString(25));
    }
  }

  public static EditorAction ACTION_BackToIndentation;

  /**
   * Moves the caret to the first character of its line that is not a space or tab.
   */
  public static class BackToIndentationAction extends EmacsAction {
    public void actionPerformed(ActionEvent e) {
      EditorPane target = getEditorTarget(e);
      if (target == null)
        return;

      try {
        int pos = target.getCaretPosition();
        Document doc = target.getDocument();
        Element root = doc.getDefaultRootElement();
        int line = root.getElementIndex(pos);
        Element lineElement = root.getElement(line);
        int start = lineElement.getStartOffset();
        int end = lineElement.getEndOffset();
        // indent first holds the line length for the early exit, then is reused as the target
        // offset, defaulting to the line start.
        int indent = end - start;
        if (indent <= 0)
          return;

        // Skip tabs and spaces
        indent = start;
        Segment seg = new Segment();
        doc.getText(start, end - start, seg);
        for (int i = seg.offset; i < seg.offset + seg.count; i++) {
          char c = seg.array[i];
          // The line break counts as non-blank too, so on a whitespace-only line the caret lands
          // just before the break; "\t  x" puts it at start + 3.
          if (c != ' ' && c != '\t') {
            // First non-blank character of the line
            indent = start + i - seg.offset;
            break;
          }
        }

        target.setCaretPosition(indent);
      }
      catch (BadLocationException ble) {
        target.getToolkit().beep();
      }
    }

    public BackToIndentationAction(String name) {
      super(name);
      putValue("LongDescription", ResTableAccessor.getString(0));
      putValue("ActionGroup", ResTableAccessor.getString(25));
    }
  }

  public static EditorAction ACTION_EndBuffer;

  /**
   * Jumps to the document end and leaves the mark at the previous caret so the skipped text
   * becomes the region; with extendSelection the caret moves while the selection anchor stays.
   */
  public static class EndBufferAction extends EmacsAction {
    private boolean extendSelection;

    public void actionPerformed(ActionEvent e) {
      EditorPane target = getEditorTarget(e);
      if (target == null)
        return;

      try {
        getStateInfo(target).setEmacsMark(target.getCaretPosition());
        // getLength is the offset just after the last character.
        int lastPos = target.getDocument().getLength();
        if (extendSelection)
          target.moveCaretPosition(lastPos);
        else
          target.setCaretPosition(lastPos);

        // Shows the same status string as SetMarkAction, since the old caret has become the mark.
        EditorManager.showStatusMessage(target, ResTableAccessor.getString(31), false, true);
      }
      catch (BadLocationException ble) {
        ble.printStackTrace();
      }
    }

    public EndBufferAction(String name, boolean extendSelection) {
      super(name);
      this.extendSelection = extendSelection;
      if (extendSelection)
        putValue("LongDescription", ResTableAccessor.getString(21));
      else
        putValue("LongDescription", ResTableAccessor.getString(7));

      putValue("ActionGroup", ResTableAccessor.getString(25));
    }
  }

  public static EditorAction ACTION_BeginBuffer;

  /**
   * Jumps to offset 0 the same way EndBufferAction jumps to the end; the static initializer builds
   * only the non-extending variant of both.
   */
  public static class BeginBufferAction extends EmacsAction {
    private boolean extendSelection;

    public void actionPerformed(ActionEvent e) {
      EditorPane target = getEditorTarget(e);
      if (target == null)
        return;

      try {
        getStateInfo(target).setEmacsMark(target.getCaretPosition());
        if (extendSelection)
          target.moveCaretPosition(0);
        else
          target.setCaretPosition(0);

        EditorManager.showStatusMessage(target, ResTableAccessor.getString(31), false, true);
      }
      catch (BadLocationException ble) {
        ble.printStackTrace();
      }
    }

    public BeginBufferAction(String name, boolean extendSelection) {
      super(name);
      this.extendSelection = extendSelection;
      if (extendSelection) {
        putValue("LongDescription", ResTableAccessor.getString(20));
      }
      else
        putValue("LongDescription", ResTableAccessor.getString(2));

      putValue("ActionGroup", ResTableAccessor.getString(25));
    }
  }

  public static EditorAction ACTION_MarkWholeBuffer;

  /**
   * Makes the whole document the region by putting the mark at the end and the caret at 0;
   * ACTION_MarkPage and ACTION_MarkWholeBuffer are both instances of this class.
   */
  public static class MarkPageAction extends EmacsAction {
    public void actionPerformed(ActionEvent e) {
      EditorPane target = getEditorTarget(e);
      if (target == null)
        return;

      try {
        Document doc = target.getDocument();
        int lastPos = doc.getLength();
        getStateInfo(target).setEmacsMark(lastPos);
        target.setCaretPosition(0);
      }
      catch (BadLocationException ble) {
        ble.printStackTrace();
      }
    }

    public MarkPageAction(String name) {
      super(name);
      putValue("LongDescription", ResTableAccessor.getString(19));
      putValue("ActionGroup", ResTableAccessor.getString(25));
    }
  }

  public static EditorAction ACTION_MarkPage;

  /**
   * Swaps caret and mark; pos is read first because the caret moves before the mark is rewritten.
   */
  public static class ExchangePointAndMarkAction extends EmacsAction {
    public void actionPerformed(ActionEvent e) {
      EditorPane target = getEditorTarget(e);
      if (target == null)
        return;

      try {
        int pos = target.getCaretPosition();
        target.setCaretPosition(getStateInfo(target).getEmacsMark());
        getStateInfo(target).setEmacsMark(pos);
      }
      catch (BadLocationException ble) {
        ble.printStackTrace();
      }
    }

    public ExchangePointAndMarkAction(String name) {
      super(name);
      putValue("LongDescription", ResTableAccessor.getString(8));
      putValue("ActionGroup", ResTableAccessor.getString(25));
    }
  }

  public static EditorAction ACTION_ExchangePointAndMark;

  /**
   * Anchors the region at the caret and reports it in the status bar.
   */
  public static class SetMarkAction extends EmacsAction {
    public void actionPerformed(ActionEvent e) {
      EditorPane target = getEditorTarget(e);
      if (target == null)
        return;

      try {
        int pos = target.getCaretPosition();
        getStateInfo(target).setEmacsMark(pos);
        EditorManager.showStatusMessage(target, ResTableAccessor.getString(31), false, true);
      }
      catch (BadLocationException ble) {
        ble.printStackTrace();
      }
    }

    public SetMarkAction(String name) {
      super(name);
      putValue("LongDescription", ResTableAccessor.getString(24));
      putValue("ActionGroup", ResTableAccessor.getString(25));
    }
  }

  public static EditorAction ACTION_SetMark;

  /**
   * Resets the per-editor mode field to 0 and beeps; the mark is left unchanged.
   */
  public static class KeyboardQuitAction extends EmacsAction {
    public void actionPerformed(ActionEvent e) {
      EditorPane target = getEditorTarget(e);
      if (target != null) {
        getStateInfo(target).mode = 0;
        target.getToolkit().beep();
      }
    }

    public KeyboardQuitAction(String name) {
      super(name);
      putValue("LongDescription", ResTableAccessor.getString(10));
      putValue("ActionGroup", ResTableAccessor.getString(25));
    }
  }

  public static EditorAction ACTION_KeyboardQuit;
  public static EditorAction ACTION_SetEscKey;

  /**
   * Handles a prefix key by installing the keymap registered as "Escape", so the next keystroke is
   * looked up there, and echoes the prefix in the status bar.
   */
  public static class SetEscKeyAction extends EmacsAction implements KeymapSwitchAction {
    public void actionPerformed(ActionEvent e) {
      EditorPane target = getEditorTarget(e);
      if (target != null) {
        target.setKeymap(EditorManager.getKeymap("Escape"));
        EditorManager.showStatusMessage(target, "Escape ", false, false);
      }
    }

    public SetEscKeyAction(String name) {
      super(name);
      putValue("LongDescription", ResTableAccessor.getString(23));
      putValue("ActionGroup", ResTableAccessor.getString(25));
    }
  }

  public static EditorAction ACTION_SetControlX;

  /**
   * Installs the keymap registered as "Control-X" for the next keystroke and echoes the prefix in
   * the status bar.
   */
  public static class SetControlXAction extends EmacsAction implements KeymapSwitchAction {
    public void actionPerformed(ActionEvent e) {
      EditorPane target = getEditorTarget(e);
      if (target != null) {
        target.setKeymap(EditorManager.getKeymap("Control-X"));
        EditorManager.showStatusMessage(target, "Ctrl-X ", false, false);
      }
    }

    public SetControlXAction(String name) {
      super(name);
      putValue("LongDescription", ResTableAccessor.getString(22));
      putValue("ActionGroup", ResTableAccessor.getString(25));
    }
  }

  public static EditorAction ACTION_DefaultEsc;

  /**
   * Returns the editor to the "Emacs" keymap and resets the status text to a single space, ending
   * a prefix sequence.
   */
  public static class DefaultEscAction extends EmacsAction {
    public void actionPerformed(ActionEvent e) {
      EditorPane target = getEditorTarget(e);
      if (target != null) {
        target.setKeymap(EditorManager.getKeymap("Emacs"));
        EditorManager.showStatusMessage(target, " ", false, false);
      }
    }

    public DefaultEscAction(String name) {
      super(name);
      putValue("LongDescription", ResTableAccessor.getString(4));
      putValue("ActionGroup", ResTableAccessor.getString(25));
    }
  }

  public interface EmacsUniversalArgAction { }

  static {
    // Creates one shared instance per command under the name it is bound by; some classes are
    // built more than once with different names or flags.
    ACTION_DefaultEsc = new DefaultEscAction("emacs-default-escape");
    ACTION_SetControlX = new EmacsActions.SetControlXAction("emacs-set-control-x");
    ACTION_SetEscKey = new SetEscKeyAction("emacs-set-escape");
    ACTION_KeyboardQuit = new KeyboardQuitAction("emacs-keyboard-clear");
    ACTION_SetMark = new SetMarkAction("emacs-set-mark");
    ACTION_ExchangePointAndMark = new ExchangePointAndMarkAction("emacs-exchange-point-mark");
    ACTION_MarkPage = new MarkPageAction("emacs-mark-page");
    ACTION_MarkWholeBuffer = new MarkPageAction("emacs-mark-buffer");
    ACTION_BeginBuffer = new BeginBufferAction("emacs-begin-buffer", false);
    ACTION_EndBuffer = new EndBufferAction("emacs-end-buffer", false);
    ACTION_BackToIndentation = new BackToIndentationAction("emacs-back-to-indentation");
    ACTION_KillWord = new KillWordAction("emacs-kill-word");
    ACTION_BackwardKillWord = new BackwardKillWordAction("emacs-backward-kill-word");
    ACTION_KillLine = new KillLineAction("emacs-kill-line");

    // KillRegionAction flags are deleteRegion then copyToClipboard: the kill-region variants
    // remove the text, the kill-ring-save variants only copy it, and every variant here also
    // copies to the clipboard.
    ACTION_KillRegion = new KillRegionAction("emacs-kill-region", true, true); 
    ACTION_KillRingSave = new KillRegionAction("emacs-kill-ring-save", false, true);
    // YankAction's flag chooses the system clipboard over the kill ring.
    ACTION_Yank = new YankAction("emacs-yank", false);
    ACTION_YankPop = new YankPopAction("emacs-yank-pop");
    ACTION_ClipboardKillRegion = new KillRegionAction("emacs-clipboard-kill-region", true, true);
    ACTION_ClipboardKillRingSave = new KillRegionAction("emacs-clipboard-kill-ring-save", false, true);
    ACTION_ClipboardYank = new YankAction("emacs-clipboard-yank", true);

    ACTION_DeleteHorizontalSpace = new DeleteHorizontalSpaceAction("emacs-delete-horizontal-space");
    ACTION_DeleteBlankLines = new DeleteBlankLinesAction("emacs-delete-blank-lines");
    // ChangeCase actions take downcase, so true lowercases and false uppercases.
    ACTION_DowncaseWord = new ChangeCaseWordAction("emacs-downcase-word", true);
    ACTION_UpcaseWord = new ChangeCaseWordAction("emacs-upcase-word", false);
    ACTION_CapitalizeWord = new CapitalizeWordAction("emacs-capitalize-word");
    ACTION_UpcaseRegion = new ChangeCaseRegionAction("emacs-upcase-region", false);
    ACTION_DowncaseRegion = new ChangeCaseRegionAction("emacs-downcase-region", true);
    ACTION_IndentRegion = new IndentRegionAction("emacs-indent-region");

    // Lists every ACTION_ field built above, 29 in all; getActions publishes exactly this array.
    customActions = new Action[] {
      ACTION_DefaultEsc, ACTION_SetControlX, ACTION_SetEscKey, ACTION_KeyboardQuit,
      ACTION_SetMark, ACTION_ExchangePointAndMark, ACTION_MarkPage, ACTION_MarkWholeBuffer,
      ACTION_BeginBuffer, ACTION_EndBuffer, ACTION_BackToIndentation, ACTION_KillWord,
      ACTION_BackwardKillWord, ACTION_KillLine, ACTION_KillRegion, ACTION_KillRingSave,
      ACTION_Yank, ACTION_YankPop, ACTION_ClipboardKillRegion, ACTION_ClipboardKillRingSave,
      ACTION_ClipboardYank, ACTION_DeleteHorizontalSpace, ACTION_DeleteBlankLines,
      ACTION_DowncaseWord, ACTION_UpcaseWord, ACTION_CapitalizeWord, 
      ACTION_UpcaseRegion, ACTION_DowncaseRegion, ACTION_IndentRegion
    };
  }
}

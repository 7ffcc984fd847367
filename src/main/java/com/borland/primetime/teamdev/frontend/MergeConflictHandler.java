package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionPopupMenu;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.Gutter;
import com.borland.primetime.editor.GutterListener;
import com.borland.primetime.editor.GutterMark;
import com.borland.primetime.editor.LineMark;
import com.borland.primetime.ide.BrowserIcons;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Segment;
import javax.swing.text.Style;

/**
 * Prepares the UpdateActions and ActionGroups for merge conflict resolution,
 * and carries out the selected resolution.
 */
public class MergeConflictHandler
    implements GutterListener {
  /**
   * Holds the text of the clicked line; both actions enable themselves only when it contains their
   * own marker, so an empty string leaves both disabled.
   */
  private String lineText = "";

  /**
   * One-based line from the gutter click; applyMerge subtracts one to get the document element
   * index.
   */
  private int clickedLine = 0;
  private EditorPane editorPane;

  private ActionGroup popupActions = new ActionGroup();
  private ActionPopupMenu popupMenu;
  /**
   * This action resolves a merge conflict in favor of the version contained
   * in the workspace, deleting the copy from the repository.
   */
  public UpdateAction ACTION_MergeFromWorkspace = new UpdateAction(ResTableStrings.lookup(146),
      (ResTableStrings.lookup(76)).charAt(0),
      ResTableStrings.lookup(74),
      BrowserIcons.ICON_DISK) {
    public void actionPerformed(ActionEvent e) {
      applyMerge(e, false);
    }

    public void update(Object optional) {
      // Enabled only when the clicked line contains the workspace marker text, so the choice is
      // offered only from that marker's line.
      if (lineText.indexOf("@merge workspace") != -1) {
        setEnabled(true);
      } else {
        setEnabled(false);
      }
    }
  };
  /**
   * This action resolves a merge conflict in favor of the version contained
   * in the repository, deleting the copy in the workspace.
   */
  public UpdateAction ACTION_MergeFromRepository = new UpdateAction(ResTableStrings.lookup(145),
      (ResTableStrings.lookup(75)).charAt(0),
      ResTableStrings.lookup(73),
      BrowserIcons.ICON_JDATASTORE_SERVER) {
    public void actionPerformed(ActionEvent e) {
      applyMerge(e, true);
    }

    public void update(Object optional) {
      // Enabled only when the clicked line contains the repository marker text.
      if (lineText.indexOf("@merge repository") != -1) {
        setEnabled(true);
      } else {
        setEnabled(false);
      }
    }
  };

  /**
   * This method determines whether a line in a file is the marker that opens
   * the workspace's version of a piece of code, in the case of a merge conflict.
   *
   * @param doc The document being tested
   * @param lineNum The line number being tested
   * @return whether this line in this document starts with the workspace
   * merge marker
   */
  private static boolean isWorkspaceMarkerLine(Document doc,
                                               int lineNum,
                                               Element root) {
    try {
      Element line = root.getElement(lineNum);
      int startOffset = line.getStartOffset();
      int endOffset = line.getEndOffset();
      Segment segment = new Segment();
      // Reads the line into a Segment, whose array may be shared with the document, so the scan
      // must stay within offset and offset + count.
      doc.getText(startOffset, endOffset - startOffset, segment);
      // find the first non-whitespace character
      for (int i = segment.offset; i < segment.offset + segment.count; i++) {
        if (!Character.isWhitespace(segment.array[i])) {
          // we have the first character, compare with the workspace merge marker
          if ((segment.array[i] == '/') &&
              (segment.array[i + 1] == '*') &&
              (segment.array[i + 2] == '*') &&
              (segment.array[i + 3] == ' ') &&
              (segment.array[i + 4] == '@') &&
              (segment.array[i + 5] == 'm') &&
              (segment.array[i + 6] == 'e') &&
              (segment.array[i + 7] == 'r') &&
              (segment.array[i + 8] == 'g') &&
              (segment.array[i + 9] == 'e') &&
              (segment.array[i + 10] == ' ') &&
              (segment.array[i + 11] == 'w') &&
              (segment.array[i + 12] == 'o') &&
              (segment.array[i + 13] == 'r') &&
              (segment.array[i + 14] == 'k') &&
              (segment.array[i + 15] == 's') &&
              (segment.array[i + 16] == 'p') &&
              (segment.array[i + 17] == 'a') &&
              (segment.array[i + 18] == 'c') &&
              (segment.array[i + 19] == 'e')
              ) {
            return true;
          } else {
            return false;
          }
        }
      }
    } catch (Exception be) {
      // Any read or index failure is printed and the line is treated as not being a marker.
      be.printStackTrace();
    }

    return false;
  }

  /**
   * This method retrieves the LineMark attached to a line in an EditorDocument,
   * assuming it has a LineMark and that it has the given style.
   * Always returns the first LineMark attached to the given line with the
   * given style, if one exists, even if there are other LineMarks of that
   * style further back in the array.
   *
   * @param doc The EditorDocument, which may have zero or more LineMarks attached
   * @param lineNum The line the LineMark is possibly attached to
   * @param type The style the mark might be.
   * @return The LineMark that matches, if one exists; null otherwise
   */
  private static LineMark findMergeMark(EditorDocument doc,
                                        int lineNum,
                                        Style type) {
    // The loop assumes getLineMarks returns an array, empty when the line has no marks.
    LineMark[] marks = doc.getLineMarks(lineNum);
    for (int i = 0; i < marks.length; i++) {
      // Styles are compared by reference, so the caller must pass the same Style object that was
      // used to create the marks.
      if (marks[i].getStyle() == type) {
        return marks[i];
      }
    }
    return null;
  }

  /**
   * Applies the chosen merge resolution - repository or workspace.
   *
   * @param e The ActionEvent that initiated this method.
   * @param repository Whether the merge should take place with the workspace
   * or the repository's version of the code.  True specifies the repository's
   * code, false specifies the workspace's.
   */
  private void applyMerge(ActionEvent e, boolean repository) {
    // editorPane and clickedLine are set only in lineClicked, so this must run after a gutter
    // click has filled them in.
    EditorDocument doc = (EditorDocument) editorPane.getDocument();
    Element root = doc.getDefaultRootElement();
    // Style 14 of the style map is the merge highlight; only lines carrying a mark with this exact
    // style count as part of a conflict.
    Style mergeStyle = doc.getStyleMap().getStyle(14);
    int endLoc, startLoc, markLoc;

    // Gutter lines are one-based and document elements are zero-based; for example, a click on
    // line 10 starts at element 9.
    startLoc = markLoc = clickedLine - 1;
    // the starting line must carry a merge mark
    if (findMergeMark(doc, markLoc, mergeStyle) == null) {
      return;
    }
    // rewind to the marked workspace marker line that opens the conflict
    while (markLoc >= 0 &&
           ((findMergeMark(doc, markLoc, mergeStyle) == null) ||
            (! isWorkspaceMarkerLine(doc, markLoc, root)))) {
      markLoc--;
    }
    if (markLoc < 0) {
      return;
    }
    startLoc = markLoc;
    // step to the separator
    markLoc = markLoc + 1;
    // The first marked line below the opening marker is taken as the separator between the two
    // versions.
    while (markLoc < root.getElementCount() &&
           findMergeMark(doc, markLoc, mergeStyle) == null) {
      markLoc++;
    }
    if (markLoc >= root.getElementCount()) {
      return;
    }
    // step to the end
    endLoc = markLoc + 1;
    // Extends through the contiguous run of marked lines after the separator; the first unmarked
    // line ends the block, and endLoc steps back to the last marked line.
    while (endLoc < root.getElementCount()) {
      if (findMergeMark(doc, endLoc, mergeStyle) == null) {
        endLoc--;
        break;
      }
      endLoc++;
    }
    if (endLoc >= root.getElementCount()) {
      endLoc = root.getElementCount() - 1;
    }
    // The mark removal and both text deletions form one undo group, so a single undo restores the
    // whole conflict.
    editorPane.startUndoGroup();
    // remove all the merge color marks
    for (int i = startLoc; i <= endLoc; i++) {
      LineMark mark = findMergeMark(doc, i, mergeStyle);
      if (mark != null) {
        doc.removeLineMark(mark);
      }
    }
    // remove the proper code section
    try {
      int start, end;
      if (repository) {
        // The later block is deleted first, so the element indices used for the earlier block are
        // still valid when it is removed.
        start = root.getElement(endLoc).getStartOffset();
        // get the end offset of the last line, which may be the end of the document
        endLoc++;
        if (endLoc >= root.getElementCount()) {
          end = doc.getLength();
        } else {
          end = root.getElement(endLoc).getStartOffset();
        }
        doc.remove(start, end - start);
        // remove the workspace version
        start = root.getElement(startLoc).getStartOffset();
        // Removes the lines from the opening marker through the separator, keeping the repository
        // lines that follow it.
        end = root.getElement(markLoc + 1).getStartOffset();
        doc.remove(start, end - start);
      } else {
        // Removes everything from the separator to the end of the block, keeping the workspace
        // lines.
        start = root.getElement(markLoc).getStartOffset();
        // get the end offset of the last line, which may be the end of the document
        endLoc++;
        if (endLoc >= root.getElementCount()) {
          end = doc.getLength();
        } else {
          end = root.getElement(endLoc).getStartOffset();
        }
        doc.remove(start, end - start);
        // remove the workspace marker line
        start = root.getElement(startLoc).getStartOffset();
        // Removes only the opening marker line itself.
        end = root.getElement(startLoc + 1).getStartOffset();
        doc.remove(start, end - start);
      }
    } catch (Exception be) {
      be.printStackTrace();
    }
    editorPane.endUndoGroup();
  }

  public void linesChanged(Gutter gutter) {

  }

  /**
   * Each matching GutterMark rebuilds the menu and shows it, so several merge marks on one line
   * open the popup several times.
   */
  public void lineClicked(Gutter gutter, int line, MouseEvent e, LineMark[] markArray) {
    for (int i = 0; i < markArray.length; i++) {
      if (markArray[i].getStyle() != null) {
        if (markArray[i].getStyle().getName() != null) {
          // Matches the style by its name here, while applyMerge matches by reference to style 14;
          // the two must refer to the same style.
          if (markArray[i].getStyle().getName().equals("mergeconflict")) {
            if (markArray[i] instanceof GutterMark) {
              popupActions = new ActionGroup();
              popupActions.add(ACTION_MergeFromWorkspace);
              popupActions.add(ACTION_MergeFromRepository);
              popupMenu = new ActionPopupMenu(gutter, popupActions);
              editorPane = gutter.getEditor();
              clickedLine = line;
              lineText = editorPane.getTextLine(clickedLine);
              popupMenu.show(gutter, e.getX(), e.getY());
            }
          }
        }
      }
    }
  }

}

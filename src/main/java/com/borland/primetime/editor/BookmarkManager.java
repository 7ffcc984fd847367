/*
 * Keeps bookmarks for each Browser: ten numbered marks at indexes 0 to 9, then any number of
 * unnumbered marks appended after them. Each mark is tied to an editor pane and to a document
 * Position that is drawn in that pane's gutter. Static entry points find or lazily create the
 * manager for a browser through managerHash, then forward to private methods that toggle, set,
 * clear, cycle and jump. A mark whose editor is null is a free slot. The manager listens to its
 * browser, so closing the browser drops it from managerHash.
 */
package com.borland.primetime.editor;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAdapter;
import com.borland.primetime.ide.GutterIcons;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.viewer.AbstractTextNodeViewer;
import com.borland.primetime.viewer.NodeViewMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

public class BookmarkManager extends BrowserAdapter {
  /**
   * A gutter mark that remembers its pane and a Swing Position. The Position shifts as text is
   * inserted or removed before it, so the stored offset follows edits.
   */
  protected class EditorMark extends GutterMark {
    private Position position;
    private EditorPane editor;

    public int getDisplayPriority() {
      return 300;
    }

    public Position getPosition() {
      return position;
    }

    public void setPosition(Position newPosition) {
      position = newPosition;
    }

    public EditorPane getEditor() {
      return editor;
    }

    public void setEditor(EditorPane newEditor) {
      editor = newEditor;
    }

    public EditorMark(Icon icon) {
      super(icon);
    }
  }

  /**
   * Only the map entry is removed; the marks held by the manager stay as they are.
   */
  public void browserClosed(Browser closedBrowser) {
    BookmarkManager manager = (BookmarkManager) managerHash.get(closedBrowser);

    if(manager != null) {
      managerHash.remove(closedBrowser);
    }
  }

  /**
   * Finds the nearest mark in this pane that lies strictly before the caret. With marks at 10, 50
   * and 90 and the caret at 60, it picks 50. With the caret at 5 nothing lies before it, so the
   * second pass takes the largest offset after the caret, which is 90. A mark exactly at the caret
   * is never chosen.
   */
  private void gotoPreviousMark(EditorPane editorPane) {
    int caretPos = editorPane.getCaretPosition();
    editorPane.getLineNumber(caretPos);
    int target = -1;

    for(int i = 0; i < marks.size(); i++) {
      EditorMark mark = (EditorMark) marks.elementAt(i);
      if(mark.getEditor() == editorPane) {
        int offset = mark.getPosition().getOffset();
        if(offset < caretPos && (target == -1 || offset > target)) {
          target = offset;
        }
      }
    }

    // Nothing before the caret: wrap around to the last mark
    if(target == -1) {
      for(int i = 0; i < marks.size(); i++) {
        EditorMark mark = (EditorMark) marks.elementAt(i);
        if(mark.getEditor() == editorPane) {
          int offset = mark.getPosition().getOffset();
          if(offset > caretPos && (target == -1 || offset > target)) {
            target = offset;
          }
        }
      }
    }

    if(target != -1) {
      editorPane.gotoOffset(target, false, 6);
    }
  }

  /**
   * Mirrors gotoPreviousMark. With marks at 10, 50 and 90, a caret at 60 picks 90, and a caret at
   * 95 wraps to the smallest offset before it, which is 10. If the pane has no marks, the caret
   * does not move.
   */
  private void gotoNextMark(EditorPane editorPane) {
    int caretPos = editorPane.getCaretPosition();
    editorPane.getLineNumber(caretPos);
    int target = -1;

    for(int i = 0; i < marks.size(); i++) {
      EditorMark mark = (EditorMark) marks.elementAt(i);
      if(mark.getEditor() == editorPane) {
        int offset = mark.getPosition().getOffset();
        if(offset > caretPos && (target == -1 || offset < target)) {
          target = offset;
        }
      }
    }

    // Nothing after the caret: wrap around to the first mark
    if(target == -1) {
      for(int i = 0; i < marks.size(); i++) {
        EditorMark mark = (EditorMark) marks.elementAt(i);
        if(mark.getEditor() == editorPane) {
          int offset = mark.getPosition().getOffset();
          if(offset < caretPos && (target == -1 || offset < target)) {
            target = offset;
          }
        }
      }
    }

    if(target != -1) {
      editorPane.gotoOffset(target, false, 6);
    }
  }

  /**
   * Only numbered marks, with an index below markCount, can be jumped to, and an empty slot does
   * nothing. The mark's file node and viewer are activated in the browser first, so the jump works
   * even when the mark is in a different file.
   */
  private void gotoMark(int index) {
    if(index < 0 || index >= markCount) {
      return;
    }

    EditorMark mark = (EditorMark) marks.elementAt(index);
    EditorPane editorPane = mark.getEditor();
    if(editorPane == null) {
      return;
    }

    try {
      FileNode fileNode = NodeViewMap.getNode(editorPane);

      browser.setActiveNode(fileNode, true);

      AbstractTextNodeViewer nodeViewer = NodeViewMap.getNodeViewer(editorPane);
      browser.setActiveViewer(fileNode, nodeViewer, true);

      editorPane.gotoOffset(mark.getPosition().getOffset(), false, 6);
      editorPane.requestFocus();
    } catch(Exception e) {}
  }

  /**
   * A mark already on the offset's line in this pane is removed, whichever slot it occupies,
   * including numbered ones. Otherwise a new unnumbered mark is placed in the first free slot
   * after the numbered ones, and it gets the default bookmark icon when no icon is given.
   */
  private void toggleMarkWithIcon(int offset, EditorPane editorPane, Icon icon) {
    int line = editorPane.getLineNumber(offset);

    for(int j = 0; j < marks.size(); j++) {
      EditorMark mark = (EditorMark) marks.elementAt(j);
      if(line == mark.getMarkLine() && editorPane == mark.getEditor()) {
        NodeViewMap.getView(editorPane).
            getGutter().removeMark(mark);
        mark.setEditor(null);
        mark.setPosition(null);

        return;
      }

    }

    for(int j = markCount; j < marks.size(); j++) {
      EditorMark mark = (EditorMark) marks.elementAt(j);
      if(mark.getEditor() == null) {
        mark.setIcon(icon == null ? GutterIcons.ICON_BOOKMARK : icon);
        setMark(offset, j, editorPane);
        return;
      }
    }

    marks.add(new EditorMark(icon == null ? GutterIcons.ICON_BOOKMARK : icon));
    setMark(offset, marks.size() - 1, editorPane);
  }

  private void setMark(int offset, int index, EditorPane editorPane) {
    if(index > marks.size()) {
      return;
    }

    EditorMark mark = (EditorMark) marks.elementAt(index);
    int oldLine = mark.getMarkLine();
    EditorPane oldEditor = mark.getEditor();
    if(oldEditor != null) {
      NodeViewMap.getView(oldEditor).getGutter().
          removeMark(mark);
      mark.setEditor(null);
      mark.setPosition(null);
    }

    try {
      int line = editorPane.getLineNumber(offset);
      if(editorPane != oldEditor || oldLine != line) {
        // A Position is stored rather than a raw offset so that the mark follows later edits.
        Position position = editorPane.getDocument().createPosition(offset);

        mark.setEditor(editorPane);
        mark.setPosition(position);
        NodeViewMap.getView(editorPane).getGutter().addMark(line, mark);
      }
    } catch(BadLocationException e) {
      e.printStackTrace();
    }
  }

  public static void previousBookmark(EditorPane editorPane) {
    getBookmarkManager(NodeViewMap.getBrowser(editorPane))
        .gotoPreviousMark(editorPane);
  }

  public static void nextBookmark(EditorPane editorPane) {
    getBookmarkManager(NodeViewMap.getBrowser(editorPane)).gotoNextMark
        (editorPane);
  }

  public static void gotoBookmark(int index, EditorPane editorPane) {
    // The 0 to 9 range matches the ten numbered slots created by the constructor.
    if(index < 0 || index > 9) {
      return;
    }

    getBookmarkManager(NodeViewMap.getBrowser(editorPane)).gotoMark(index);
  }

  public static void toggleBookmark(int offset, EditorPane editorPane, Icon icon) {
    getBookmarkManager(NodeViewMap.getBrowser(editorPane)).toggleMarkWithIcon(offset, editorPane, icon);
  }

  public static void toggleBookmark(int offset, EditorPane editorPane) {
    getBookmarkManager(NodeViewMap.getBrowser(editorPane)).
        toggleMarkWithIcon(offset, editorPane, null);
  }

  public static void addBookmark(int offset, int index, EditorPane editorPane) {
    if(index < 0 || index > 9) {
      return;
    }

    getBookmarkManager(NodeViewMap.getBrowser(editorPane)).setMark(offset, index, editorPane);
  }

  /**
   * Frees every mark of this browser that sits in the given pane, numbered or not. The slots stay
   * in the vector, ready for reuse.
   */
  public static void clearBookmarks(Browser browser, EditorPane editorPane) {
    Vector browserMarks = getBookmarkManager(browser).marks;
    for(int i = 0; i < browserMarks.size(); i++) {
      EditorMark mark = (EditorMark) browserMarks.elementAt(i);
      if(mark.getEditor() == editorPane) {
        NodeViewMap.getView(editorPane).getGutter().removeMark(mark);
        mark.setEditor(null);
        mark.setPosition(null);
      }
    }
  }

  /**
   * Creates one manager per browser on first use and registers it as a listener, so that
   * browserClosed can later remove the map entry.
   */
  public static BookmarkManager getBookmarkManager(Browser browser) {
    BookmarkManager manager = (BookmarkManager) managerHash.get(browser);
    if(manager == null) {
      manager = new BookmarkManager(browser);
      managerHash.put(browser, manager);
      browser.addBrowserListener(manager);
    }

    return manager;
  }

  public BookmarkManager(Browser ownerBrowser) {
    browser = ownerBrowser;

    EditorMark mark0 = new EditorMark(GutterIcons.ICON_BOOKMARK0);
    EditorMark mark1 = new EditorMark(GutterIcons.ICON_BOOKMARK1);
    EditorMark mark2 = new EditorMark(GutterIcons.ICON_BOOKMARK2);
    EditorMark mark3 = new EditorMark(GutterIcons.ICON_BOOKMARK3);
    EditorMark mark4 = new EditorMark(GutterIcons.ICON_BOOKMARK4);
    EditorMark mark5 = new EditorMark(GutterIcons.ICON_BOOKMARK5);
    EditorMark mark6 = new EditorMark(GutterIcons.ICON_BOOKMARK6);
    EditorMark mark7 = new EditorMark(GutterIcons.ICON_BOOKMARK7);
    EditorMark mark8 = new EditorMark(GutterIcons.ICON_BOOKMARK8);
    EditorMark mark9 = new EditorMark(GutterIcons.ICON_BOOKMARK9);

    marks = new Vector(10);
    marks.add(mark0);
    marks.add(mark1);
    marks.add(mark2);
    marks.add(mark3);
    marks.add(mark4);
    marks.add(mark5);
    marks.add(mark6);
    marks.add(mark7);
    marks.add(mark8);
    marks.add(mark9);

    markCount = 10;
  }

  /**
   * Shared by all browsers and keyed by Browser.
   */
  protected static Map managerHash = new HashMap();

  protected Browser browser;

  protected Vector marks;

  /**
   * The number of numbered slots at the front of marks, set to 10 by the constructor. Slots from
   * this index on hold unnumbered marks added by toggling.
   */
  private int markCount;

}

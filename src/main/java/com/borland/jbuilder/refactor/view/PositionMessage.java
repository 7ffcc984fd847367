package com.borland.jbuilder.refactor.view;

import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.GutterIcons;
import com.borland.primetime.ide.Message;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.viewer.TextNodeViewer;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * A message that stands for a position in a source file: line, one-based column and the length of
 * the text there. Activating it opens the file in a text viewer and selects that text; line 0
 * stands for the whole file, which is only opened.
 */
public class PositionMessage extends Message {
  private Project project;
  private Url url;
  private int line;
  private int column;
  private int length;

  /**
   * Loaded on first use by displayResult and kept for later calls.
   */
  static Class textNodeViewerClass;

  public Url getUrl() {
    return url;
  }

  public int getLine() {
    return line;
  }

  public int getColumn() {
    return column;
  }

  public int getLength() {
    return length;
  }

  public void messageAction(Browser browser) {
    // Activating moves the focus to the editor.
    displayResult(browser, true);
  }

  public void selectAction(Browser browser) {
    // Selecting makes the same selection but gives the focus back to its former owner.
    displayResult(browser, false);
  }

  /**
   * Opens the file and selects the text of this position. With activate false the focus goes back
   * to its former owner after the selection is made.
   */
  public void displayResult(Browser browser, boolean activate) {
    if (browser == null)
      return;
    try {
      FileNode fileNode = project.getNode(url);
      // A file that is not a node of the project is not opened.
      if (fileNode == null)
        return;
      browser.setActiveNode(fileNode, activate);
      // The viewer class is looked up by name and kept in a static field after the first call.
      TextNodeViewer viewer = (TextNodeViewer)browser.getViewerOfType(fileNode, textNodeViewerClass == null ?
          (textNodeViewerClass = loadClass("com.borland.primetime.viewer.TextNodeViewer")) : textNodeViewerClass);
      if (viewer == null)
        return;
      browser.setActiveViewer(fileNode, viewer, activate);
      if (line < 1)
        return;
      final EditorPane editor = viewer.getEditor();
      final Component focusOwner = browser.getFocusOwner();
      // The offset is computed now; the caret moves in the runnable, which runs later on the event
      // dispatch thread after the events already queued.
      final int offset = editor.calcCaretPosition(line, column);
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          try {
            editor.requestFocus();
            editor.gotoOffset(offset);
            // gotoOffset places the caret and moveCaretPosition extends the selection over length
            // characters; a length of 0 or less just places the caret.
            if (length > 0)
              editor.moveCaretPosition(offset + length);
            if (!activate && focusOwner != null)
              focusOwner.requestFocus();
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      });
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public PositionMessage(Project project, Url url, int line, int column, int length, String text, String toolTip, Icon icon) {
    super(text, icon, toolTip);
    this.project = project;
    this.url = url;
    this.line = line;
    this.column = column;
    this.length = length;
  }

  public PositionMessage(Project project, Url url, int line, int column, int length, String text, String toolTip) {
    this(project, url, line, column, length, text, toolTip, GutterIcons.ICON_EXECLINE);
  }

  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex) {
      // A missing class becomes an error rather than a checked exception, so callers need no
      // handler.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}

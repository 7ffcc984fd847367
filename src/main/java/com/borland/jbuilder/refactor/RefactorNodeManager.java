/*
 * Saves the active browser, node and viewer, plus the text editor's top line and caret line, so
 * the same view can be brought back after a refactoring. saveCurrentViewerInfo must run first;
 * restoreViewer then reapplies the saved state later on the Swing event thread.
 */
package com.borland.jbuilder.refactor;

import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.node.Node;
import com.borland.primetime.viewer.TextNodeViewer;

import javax.swing.SwingUtilities;

public class RefactorNodeManager {
  private Browser browser;
  private NodeViewer viewer;
  private Node node;
  private int topLine;
  private int caretLine;
  private int caretColumn;

  public RefactorNodeManager() {
  }

  public void restoreViewer() {
    // Deferred with invokeLater, so the restore runs after pending UI events. Any exception is
    // printed rather than thrown to the caller.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        try {
          // If nothing was saved, only the title is updated, and only when a browser was found.
          if (node != null && viewer != null) {
            browser.setActiveViewer(node, viewer, true);
            if (viewer instanceof TextNodeViewer) {
              EditorPane pane = ( (TextNodeViewer) viewer).getEditor();
              pane.requestFocus();
              pane.setTopLine(topLine);
              pane.gotoLine(caretLine);
            }
          }
          if (browser != null) {
            browser.updateTitle();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  public void saveCurrentViewerInfo() {
    browser = Browser.getActiveBrowser();
    if (browser != null) {
      node = browser.getActiveNode();
      // Each step stops at the first null, and line positions are read only from text viewers.
      if (node != null) {
        viewer = browser.getActiveViewer(node);
        if (viewer != null) {
          if (viewer instanceof TextNodeViewer) {
            EditorPane pane = ( (TextNodeViewer) viewer).getEditor();
            topLine = pane.getTopLine();
            int caretPosition = pane.getCaretPosition();
            caretLine = pane.getLineNumber(caretPosition);
            caretColumn = pane.getColumnNumber(caretPosition);
          }
        }
      }
    }
  }
}

package com.borland.jbuilder.debugger;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.editor.Gutter;
import com.borland.primetime.editor.GutterListener;
import com.borland.primetime.editor.LineMark;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.Platform;
import com.borland.primetime.viewer.NodeViewMap;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Adds and removes breakpoints in response to gutter clicks.
 */
public class DebuggerGutterListener implements GutterListener {

  /**
   * Forwards only when the editor shows a file node that belongs to a project; otherwise nothing
   * happens.
   */
  public void linesChanged(Gutter gutter) {

    FileNode node = NodeViewMap.getNode(gutter.getEditor());
    if (node != null) {
      JBProject project = (JBProject) node.getProject();
      if (project != null) {
        project.getDebugInfoManager().getBreakpointTreeModel().linesChanged(gutter,
            node.getUrl().getFile());
      }
    }
  }

  public void lineClicked(Gutter gutter, int lineNum, MouseEvent mouseEvent, LineMark[] lineMarks) {

    // Any mouse button counts on Mac; elsewhere only the left button does.
    if (SwingUtilities.isLeftMouseButton(mouseEvent) || Platform.MAC) {

      // Do nothing if line is inside a merge conflict
      for (int i = 0; i < lineMarks.length; i++) {
        if ((lineMarks[i].getStyle() != null) &&
            (lineMarks[i].getStyle().getName() != null) &&
            (lineMarks[i].getStyle().getName().equals("mergeconflict"))) {
          // We are in a merge conflict
          return;
        }
      }

      JBProject p = null;
      // Get current project. First see if editor belongs to source file
      Node node = NodeViewMap.getNode(gutter.getEditor());
      // The cast throws ClassCastException if the project is not a JBProject.
      if (node != null) {
        p = (JBProject) node.getProject();
      } else {
        // If not, get active project. This may be a file that is not in the project.
        Browser b = NodeViewMap.getBrowser(gutter.getEditor());
        if (b != null) {
          p = (JBProject) b.getProjectView().getActiveUserProject();
        }
      }
      // With no project found, the click is ignored.
      if (p != null) {
        p.getDebugInfoManager().getBreakpointTreeModel().lineClicked(gutter, lineNum, mouseEvent);
      }
    }
  }

  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    // A single static listener serves every gutter.
    Gutter.addStaticGutterListener(new DebuggerGutterListener());
    BreakpointMark breakPointMark = new BreakpointMark(-1, null);
    ExecutionPointMark executionPointMark = new ExecutionPointMark();
  }
}

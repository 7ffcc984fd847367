/*
 * Plugs the revision history view into the IDE's node viewer framework for the node taken from the
 * context at construction. createViewerComponent builds a HistoryViewerComponent for that node,
 * and activation, deactivation and release are forwarded to that component.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.ide.Context;
import com.borland.primetime.node.Node;
import com.borland.primetime.viewer.AbstractNodeViewer;

import javax.swing.JComponent;

public class HistoryViewer extends AbstractNodeViewer {
  Node node;

  public JComponent createViewerComponent() {
    return new HistoryViewerComponent(node);
  }

  public JComponent createStructureComponent() {
    // No structure component is supplied.
    return null;
  }

  public String getViewerTitle() {
    return ResTableStrings.lookup(173);
  }

  public String getViewerDescription() {
    return ResTableStrings.lookup(172);
  }

  public void viewerActivated(boolean requestFocus) {
    // Rechecks the history on every activation; the focus flag is not used.
    if (viewerComponent != null)
      ((HistoryViewerComponent)viewerComponent).checkUpdate();
  }

  public void viewerDeactivated() {
    if ((viewerComponent != null) && (viewerComponent instanceof HistoryViewerComponent))
      ((HistoryViewerComponent)viewerComponent).viewerDeactivated();
  }

  public void releaseViewer() {
    if ((viewerComponent != null) && (viewerComponent instanceof HistoryViewerComponent)) {
      ((HistoryViewerComponent)viewerComponent).release();
      // Clearing the reference makes the later callbacks here skip the released component.
      viewerComponent = null;
    }
  }

  public HistoryViewer(Context context) {
    super(context);
    node = context.getNode();
  }
}

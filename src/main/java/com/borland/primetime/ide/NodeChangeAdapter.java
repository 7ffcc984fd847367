package com.borland.primetime.ide;

import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectAdapter;

import javax.swing.SwingUtilities;

// Queues a refresh on the event thread whenever a node changes.

class NodeChangeAdapter extends ProjectAdapter{

  /**
   * Each change queues its own refresher; repeated changes to one node are not merged.
   */
  private void queueUpdate(Node node) {
    SwingUtilities.invokeLater(new OpenNodeRefresher(node));
  }

  public void nodeChanged(Project project, Node node) {
    queueUpdate(node);
  }

  /**
   * The view argument is not kept.
   */
  NodeChangeAdapter(ProjectView view) {
    super();
  }
}

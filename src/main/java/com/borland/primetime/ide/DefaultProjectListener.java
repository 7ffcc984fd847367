package com.borland.primetime.ide;

import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectAdapter;

import javax.swing.SwingUtilities;

/**
 * Listens to the default project while the ProjectView shows it: changed nodes
 * are brought up to date in the Browsers that have them open.
 */
class DefaultProjectListener extends ProjectAdapter
{
  private final ProjectView view;

  DefaultProjectListener(ProjectView view)
  {
    this.view = view;
  }

  public void projectPropertyChanged(Project project, String category, String name,
                                     String oldValue, String newValue)
  {
    // A property change only repaints the project view.
    view.repaint();
  }

  public void nodeChanged(Project project, Node node)
  {
    // The notification runs later on the event thread, after this listener call has returned.
    SwingUtilities.invokeLater(new NodeChangeNotifier(node));
  }

  public void nodeChildrenChanged(Project project, Node node)
  {
    SwingUtilities.invokeLater(new NodeChangeNotifier(node));
  }
}

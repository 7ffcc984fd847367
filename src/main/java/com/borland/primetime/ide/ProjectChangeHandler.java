/*
 * Keeps a project tree in step with project events. Property changes re-lay out and repaint the
 * tree's owner view. Node and child changes first reset the child data of the node's tree entry,
 * found through the tree's nodeMap, and then refresh the tree. A node with no tree entry skips the
 * tree work but still reaches the steps that follow. Structural refreshes are deferred to the
 * event thread, and child changes also notify the content manager of each browser that has the
 * node open.
 */
package com.borland.primetime.ide;

import com.borland.primetime.ide.ProjectView.ProjectNodeTree;
import com.borland.primetime.ide.ProjectView.ProjectNodeTree.ProjectTreeNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectListener;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

class ProjectChangeHandler implements ProjectListener
{

  private final ProjectView.ProjectNodeTree tree;

  public void projectPropertyChanged(Project project, String category, String name, String oldValue,
                                     String newValue)
  {
    ProjectNodeTree.getOwner(tree).validate();
    ProjectNodeTree.getOwner(tree).repaint();
  }

  public void nodeChanged(Project project, Node node)
  {
    final ProjectView.ProjectNodeTree.ProjectTreeNode n = (ProjectView.ProjectNodeTree.ProjectTreeNode)tree.nodeMap.get(node);
    if(n != null)
    {
      // Nulls the entry's child fields and marks its children unchecked before the model reports
      // the change.
      ProjectNodeTree.ProjectTreeNode.setDisplayChildren(n, (Node [])null);
      ProjectNodeTree.ProjectTreeNode.setChildrenChecked(n, false);
      ProjectNodeTree.ProjectTreeNode.setChildNodes(n, (ProjectTreeNode[])null);
      tree.treeModel.nodeChanged(n);

      SwingUtilities.invokeLater(new Runnable()
      {
        private final ProjectChangeHandler owner = ProjectChangeHandler.this;
        public void run()
        {
          ProjectNodeTree.getOwner(owner.tree).validate();
          ProjectNodeTree.getOwner(owner.tree).repaint();
        }
      });

    }
    // Queued whether or not the tree has an entry for the node.
    SwingUtilities.invokeLater(new NodeChangeNotifier(node));
  }

  public void nodeChildrenChanged(Project project, Node node)
  {
    ProjectTreeNode n = (ProjectTreeNode)tree.nodeMap.get(node);
    if(n != null)
    {
      ProjectNodeTree.ProjectTreeNode.setDisplayChildren(n, (Node [])null);
      ProjectNodeTree.ProjectTreeNode.setChildrenChecked(n, false);
      ProjectNodeTree.ProjectTreeNode.setChildNodes(n, (ProjectTreeNode[])null);
      // Expansion state is captured now, before the structure change is fired, so it can be
      // reapplied once the queued task runs.
      final ArrayList state = tree.getExpandState();
      SwingUtilities.invokeLater(new Runnable()
      {
        private final ProjectChangeHandler owner = ProjectChangeHandler.this;
        private final ArrayList expandState = state;
        public void run()
        {
          // Skips the refresh if the tree no longer has a project by the time the queued task
          // runs.
          if(owner.tree.project!=null)
          {
            owner.tree.treeModel.nodeStructureChanged(owner.tree.rootNode);
            owner.tree.setExpandState(expandState);
            ProjectNodeTree.getOwner(owner.tree).validate();
            ProjectNodeTree.getOwner(owner.tree).repaint();
          }
        }
      });
    }
    // Runs for every child change, even when the tree holds no entry for the node.
    Browser [] browsers = Browser.getBrowsers();
    for(int i=0; i<browsers.length; i++)
    {
      if(browsers[i].isOpenNode(node))
      {
        browsers[i].getContentManager().nodeChanged(node);
      }
    }
  }

  ProjectChangeHandler(ProjectView.ProjectNodeTree tree) {
    super();
    this.tree = tree;
  }
}

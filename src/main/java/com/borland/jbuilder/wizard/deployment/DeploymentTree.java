package com.borland.jbuilder.wizard.deployment;

import com.borland.primetime.ui.CheckTree;
import com.borland.primetime.ui.CheckTreeNode;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Check tree that keeps check marks consistent. Checking a node checks its subtree and its
 * unchecked ancestors, while unchecking clears only the subtree.
 */
class DeploymentTree extends CheckTree implements TreeModelListener
{
    // a flag indicating whether or not we are in the middle of an update. Prevents infinite recursive
    // callbacks when doing mass node updates
    private boolean updating = false;


    // TreeModelListener methods. The only one in which we're interested is treeNodesChanged
    public void treeStructureChanged(TreeModelEvent e)
    {
        ; // Do Nothing
    }

    public void treeNodesRemoved(TreeModelEvent e)
    {
        ; // Do Nothing
    }

    public void treeNodesInserted(TreeModelEvent e)
    {
        ; // Do Nothing
    }


    // This is where the meat happens. This method is called whenever a node in the tree changes
    public void treeNodesChanged(TreeModelEvent e)
    {
        // Don't respond to update notices if we're in the middle of processing an update request
        if (!updating) {
            // setChecked plus nodeChanged below fires treeNodesChanged back into this listener.
            // While the flag is set, those nested calls return at once.
            updating = true;

            TreePath parentPath = e.getTreePath();
            if (parentPath != null) {
                Object parent = parentPath.getLastPathComponent();
                if (parent instanceof CheckTreeNode) {
                    DefaultTreeModel model = (DefaultTreeModel) getModel();
                    CheckTreeNode parentNode = (CheckTreeNode) parent;

                    // true if any of the changed child nodes is checked
                    boolean isChecked = false;
                    int[] childIndices = e.getChildIndices();
                    // a change to the root carries no child indices; the root itself changed
                    if (childIndices == null) {
                        if (parentNode.isChecked())
                            checkSubtree(model, parentNode);
                        else
                            uncheckSubtree(model, parentNode);
                        childIndices = new int[0];
                    }

                    // if any of the child nodes have changed that I need to check or uncheck their subtrees
                    for (int i = 0; i < childIndices.length; i++) {
                        // The event's indices refer to children of the event's path, so they are
                        // resolved against parentNode.
                        CheckTreeNode node = (CheckTreeNode)parentNode.getChildAt(childIndices[i]);
                        if (node.isChecked()) {
                            checkSubtree(model, node);
                            isChecked = true;
                        }
                        else
                            uncheckSubtree(model, node);
                    }

                    // if any of the child nodes were selected walk up the tree checking all parent nodes
                    // if necessary. If none of the child nodes were selected, the parents are left alone.
                    if (isChecked) {
                        // Starts at the direct parent and climbs until it meets a null,
                        // uncheckable or already-checked node. Ancestors that are already checked
                        // are left as they are.
                        while ((parentNode != null) && (parentNode.isCheckable()) && (!parentNode.isChecked())) {
                            parentNode.setChecked(true);
                            model.nodeChanged(parentNode);
                            parentNode = (CheckTreeNode)parentNode.getParent();
                        }
                    }
                }
            }
            updating = false;
        }
    }


    /**
     * Children are handled before the node itself. A child that is already checked is skipped
     * along with its own subtree, and uncheckable children are never entered.
     */
    private void checkSubtree(DefaultTreeModel model, CheckTreeNode node)
    {
        int childCount = node.getChildCount();
        CheckTreeNode curChild = null;

        // inverse walk the tree checking off any nodes that should be checked
        for (int i = 0; i < childCount; i++) {
            curChild = (CheckTreeNode) node.getChildAt(i);
            if ((curChild.isCheckable()) && (!curChild.isChecked()))
                checkSubtree(model, curChild);
        }

        // check this node's check box
        if (!node.isChecked()) {
            node.setChecked(true);
            model.nodeChanged(node);
        }
    }

    /**
     * Mirrors checkSubtree. An unchecked or uncheckable child is skipped with its whole subtree,
     * and parents are never touched.
     */
    private void uncheckSubtree(DefaultTreeModel model, CheckTreeNode node)
    {
        int childCount = node.getChildCount();
        CheckTreeNode curChild = null;

        // inverse walk the tree unchecking any nodes that should be unchecked
        for (int i = 0; i < childCount; i++) {
            curChild = (CheckTreeNode) node.getChildAt(i);
            if ((curChild.isCheckable()) && (curChild.isChecked()))
                uncheckSubtree(model, curChild);
        }

        // uncheck this node's check box
        if (node.isChecked()) {
            node.setChecked(false);
            model.nodeChanged(node);
        }
    }


    // constructor
    DeploymentTree(DeploymentSourcePanel panel)
    {
    }
}

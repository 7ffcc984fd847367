/*
 * Fetches a lazy message's children the first time its node is about to expand, using the owning
 * view's browser. It then restores the selection captured beforehand and scrolls it into view.
 * Collapsing is never vetoed.
 */
package com.borland.primetime.ide;

import javax.swing.tree.TreePath;

class TreeWillExpandHandler implements javax.swing.event.TreeWillExpandListener
{
    private final MessageView.CategoryTree tree;

    public void treeWillCollapse(javax.swing.event.TreeExpansionEvent e)
        throws javax.swing.tree.ExpandVetoException
    {
    }


    public void treeWillExpand(javax.swing.event.TreeExpansionEvent e)
        throws javax.swing.tree.ExpandVetoException
    {
        Object lastObj = e.getPath().getLastPathComponent();

        if (lastObj instanceof MessageView.MessageNode)
        {
            MessageView.MessageNode msgnode = (MessageView.MessageNode)lastObj;
            Message msg = msgnode.message;

            // Lazy children are fetched only on the first expansion
            if (msg.isLazyFetchChildren() &&
                !msgnode.fetched)
            {
                // The node is marked before fetching, so if fetchChildren fails it is not fetched
                // again on later expansions.
                msgnode.fetched = true;

                // The selection is captured before fetching so it can be put back afterwards.
                TreePath tp = tree.getSelectionPath();

                msg.fetchChildren(MessageView.CategoryTree.getOwner(tree).browser);
                tree.setSelectionPath(tp);
                tree.scrollPathToVisible(tp);
            }
        }
    }


    TreeWillExpandHandler(MessageView.CategoryTree messagetree)
    {
        tree = messagetree;
    }
}

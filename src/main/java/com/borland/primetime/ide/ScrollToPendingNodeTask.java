/*
 * Runnable that scrolls a category tree to its pending node and then clears it. It holds the
 * tree's monitor so reading and clearing happen as one step.
 */
package com.borland.primetime.ide;

import javax.swing.tree.TreePath;

class ScrollToPendingNodeTask implements java.lang.Runnable
{
    private final MessageView.CategoryTree tree;

    public void run()
    {
        synchronized (tree)
        {
            tree.scrollPathToVisible(
                new TreePath(MessageView.CategoryTree.getPendingNode(tree).getPath()));

            MessageView.CategoryTree.setPendingNode(tree, null);
        }
    }


    ScrollToPendingNodeTask(MessageView.CategoryTree messagetree)
    {
        tree = messagetree;
    }
}

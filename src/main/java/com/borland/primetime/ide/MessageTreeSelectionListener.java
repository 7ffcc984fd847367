/*
 * Calls selectAction on the message of the last selected node whenever a category tree's selection
 * changes, passing the owning view's browser.
 */
package com.borland.primetime.ide;

import javax.swing.event.TreeSelectionEvent;

class MessageTreeSelectionListener implements
javax.swing.event.TreeSelectionListener
{
    private final MessageView.CategoryTree tree;

    public void valueChanged(TreeSelectionEvent e)
    {
        Object nodeObj = tree.getLastSelectedPathComponent();

        // A cleared selection yields null, so nothing runs.
        if (nodeObj instanceof MessageView.MessageNode)
        {
            Message msg = ((MessageView.MessageNode)nodeObj).message;

            msg.selectAction(MessageView.CategoryTree.getOwner(tree).browser);
        }
    }

    MessageTreeSelectionListener(MessageView.CategoryTree messagetree)
    {
        tree = messagetree;
    }
}

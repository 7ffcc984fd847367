/*
 * Runs a message's action when Enter is pressed while a message node is selected in a category
 * tree, passing the owning view's browser.
 */
package com.borland.primetime.ide;

import java.awt.event.KeyEvent;

class MessageTreeKeyListener extends java.awt.event.KeyAdapter
{
    private final MessageView.CategoryTree tree;

    public void keyPressed(KeyEvent e)
    {
        switch(e.getKeyCode())
        {
            case KeyEvent.VK_ENTER:
                {
                    Object nodeObj = tree.getLastSelectedPathComponent();

                    // The root, any other node type, or no selection at all fails this test, so
                    // Enter then does nothing.
                    if (nodeObj instanceof MessageView.MessageNode)
                    {
                        Message msg = ((MessageView.MessageNode)nodeObj).message;

                        msg.messageAction(MessageView.CategoryTree.getOwner(tree).browser);
                    }
                }
                break;
        }
    }

    MessageTreeKeyListener(MessageView.CategoryTree messagetree)
    {
        tree = messagetree;
    }

}

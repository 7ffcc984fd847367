/*
 * Handles mouse input on a category tree. Presses set the selection, popup gestures open the
 * tree's context menu, and double-clicks run a message's action with the owning view's browser.
 * When the menu is already open, a new popup gesture hides it and reopens it at the new point on a
 * later event-queue turn.
 */
package com.borland.primetime.ide;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

class MessageTreeMouseListener extends java.awt.event.MouseAdapter
{
    private final MessageView.CategoryTree tree;

    /**
     * Gives the local runnable class below access to the private tree field.
     */
    static MessageView.CategoryTree getTree(MessageTreeMouseListener o)
    {
        return o.tree;
    }


    public void mouseReleased(MouseEvent e)
    {
        // Some platforms report the popup trigger on release, so it is checked here as well as on
        // press.
        if (e.isPopupTrigger())
        {
            tree.showContextMenu(e.getPoint());
        }
    }


    public void mousePressed(MouseEvent e)
    {
        // Only move the selection when no modifier key is held
        if ((e.getModifiers() & (InputEvent.ALT_MASK
                | InputEvent.CTRL_MASK
                | InputEvent.SHIFT_MASK)) == 0)
        {
            TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());

            // A press on empty space gives a null path and leaves the selection alone. A right
            // press on a row already selected keeps the current selection, so a multi-row
            // selection survives opening the menu.
            boolean doselection = (selPath != null);
            doselection = doselection && !(SwingUtilities.isRightMouseButton(e)
                    && tree.isPathSelected(selPath));

            if (doselection)
                tree.setSelectionPath(selPath);
        }

        if (e.isPopupTrigger())
        {
            // The menu is opened directly only while no menu is showing.
            if (!MessageView.CategoryTree.getOwner(tree).contextMenu.isVisible())
            {
                tree.showContextMenu(e.getPoint());
            }
            else
            {
                try
                {
                    // Hide the open menu and reopen it at the new point later
                    MessageView.CategoryTree.getOwner(tree).contextMenu.setVisible(false);

                    class ShowPopupThread implements java.lang.Runnable
                    {
                        private final MessageTreeMouseListener listener;
                        java.awt.Point point;

                        public void run()
                        {
                            MessageTreeMouseListener.getTree(listener).showContextMenu(point);
                        }

                        public ShowPopupThread(MessageTreeMouseListener mtml,Point p)
                        {
                            listener = mtml;
                            point = p;
                        }
                    }

                    // invokeLater runs the reopen after the current event has been handled, after
                    // the hide above.
                    SwingUtilities.invokeLater(new ShowPopupThread(this, e.getPoint()));

                }
                catch (Exception exc)
                {
                }
            }
        }
    }

    public void mouseClicked(MouseEvent e)
    {
        if (!SwingUtilities.isRightMouseButton(e))
        {
            // Only a double-click with a button other than the right one, on a message node, runs
            // its action.
            if (e.getClickCount() == 2)
            {
                TreePath selPath = tree.getPathForLocation(e.getX(),
                                                           e.getY());
                if (selPath != null)
                {
                    Object nodeObj = selPath.getLastPathComponent();

                    if (nodeObj instanceof MessageView.MessageNode)
                    {
                        Message msg = ((MessageView.MessageNode)nodeObj).message;

                        msg.messageAction(MessageView.CategoryTree.getOwner(tree).browser);
                    }
                }
            }
        }
    }



    MessageTreeMouseListener(MessageView.CategoryTree messagetree)
    {
        tree = messagetree;
    }

}

/*
 * Opens the message view's context menu on a popup gesture over the tab strip. For that moment it
 * adds the actions registered for the selected category.
 */
package com.borland.primetime.ide;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.SwingUtilities;

class MessagePopupListener extends MouseAdapter
{
    private final MessageView view;

    /**
     * Both press and release call showPopup, since platforms differ in which event reports the
     * popup trigger.
     */
    public void mouseReleased(MouseEvent e)
    {
        showPopup(e);
    }


    public void mousePressed(MouseEvent e)
    {
        showPopup(e);
    }


    private void showPopup(MouseEvent e)
    {
        if (e.isPopupTrigger() && view.tabbedPane.getTabCount() > 0)
        {
            int index = view.tabbedPane.getSelectedIndex();
            MessageCategory mc = (MessageCategory)view.tabbedPane.getIconAt(index);

            // add the selected category's own actions only while the menu is shown
            Vector addedActions = new Vector();

            // Each entry in the context-action list is a pair of category and action. Only pairs
            // whose category is the selected one, compared by identity, are added.
            for (int i = 0; i < MessageView.contextActionsOf(view).size(); i++)
            {
                Object[] actionPair = (Object[]) MessageView.contextActionsOf(view).get(i);

                if ((MessageCategory)actionPair[0] == mc)
                {
                    view.contextActionGroup.add((Action)actionPair[1]);
                    addedActions.add(actionPair[1]);
                }
            }

            // Refreshes the menu's look so newly added items match the current look and feel.
            SwingUtilities.updateComponentTreeUI(view.contextMenu);
            view.contextMenu.show(view.tabbedPane, e.getX(), e.getY());

            // Removing the same actions right after show leaves the group with no category actions
            // between popups.
            for (int i = 0; i < addedActions.size(); i++)
                view.contextActionGroup.remove((Action)addedActions.get(i));
        }
    }


    MessagePopupListener(MessageView messageView)
    {
        view = messageView;
    }
}

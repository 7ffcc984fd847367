/*
 * Removes every tab of the message view, one category at a time.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.UpdateAction;

import java.awt.event.ActionEvent;

class RemoveAllTabsAction extends UpdateAction
{
    private final MessageView view;

    public void actionPerformed(ActionEvent e)
    {
        // The loop walks the array fetched before any removal.
        MessageCategory[] mcs = view.getTabs();

        for (int i = 0; i < mcs.length; i++)
        {
            // A vetoed removal is skipped, and the remaining tabs are still removed.
            try
            {
                view.removeTab(mcs[i]);
            }
            catch (com.borland.primetime.util.VetoException ve)
            {
            }
        }
    }


    RemoveAllTabsAction(MessageView messageView, String actionname, char mnemonic, String description)
    {
        super(actionname, mnemonic, description);
        view = messageView;
    }

}

/*
 * Clears the messages of the category in the selected tab, the tab icon being the category object.
 * update enables the action only when that category holds messages, and then formats its label
 * with the category title. Otherwise it disables the action and shows a fixed label.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.UpdateAction;

import java.awt.event.ActionEvent;

class ClearTabMessagesAction extends UpdateAction
{
    private final MessageView view;

    public void actionPerformed(ActionEvent e)
    {
        int index = view.tabbedPane.getSelectedIndex();

        view.clearMessages((MessageCategory)view.tabbedPane.getIconAt(index));
    }


    public void update(Object data)
    {
        int index = view.tabbedPane.getSelectedIndex();
        MessageCategory mc = (MessageCategory)view.tabbedPane.getIconAt(index);

        if (view.hasMessages(mc))
        {
            setEnabled(true);
            setShortText(com.borland.primetime.util.Strings.format(MessageBundle.getString(33), mc.getTitle()));
        }
        else
        {
            setEnabled(false);
            setShortText(MessageBundle.getString(28));
        }
    }

    ClearTabMessagesAction(MessageView messageView, String actionname,char mnemonic,String description)
    {
        super(actionname, mnemonic, description);
        view = messageView;
    }
}

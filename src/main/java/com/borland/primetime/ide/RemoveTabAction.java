/*
 * Removes the selected tab's category through the two-argument removeTab, passing false. It also
 * labels itself with the selected tab's title.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.UpdateAction;

import java.awt.event.ActionEvent;

class RemoveTabAction extends UpdateAction
{
    private final MessageView view;

    public void actionPerformed(ActionEvent e)
    {
        int index = view.tabbedPane.getSelectedIndex();

        try
        {
            // If the category vetoes closing, the VetoException is swallowed and the tab stays.
            view.removeTab((MessageCategory)view.tabbedPane.getIconAt(index), false);
        }
        catch (com.borland.primetime.util.VetoException ve)
        {
        }
    }


    public void update(Object data)
    {
        int index = view.tabbedPane.getSelectedIndex();
        String title = view.tabbedPane.getTitleAt(index);

        // The bundle string is a format pattern filled with the tab title.
        setShortText(com.borland.primetime.util.Strings.format(MessageBundle.getString(287), title));
    }


    RemoveTabAction(MessageView messageView,String actionname,char mnemonic,String description)
    {
        super(actionname, mnemonic, description);
        view = messageView;
    }
}

/*
 * Swing action, created with a display name and icon, that passes each action event to the owning
 * DataModelerDialog's onAddLink handler.
 */
package com.borland.jbuilder.wizard.datamodeler;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class AddLinkAction extends AbstractAction
{

    public void actionPerformed(ActionEvent e)
    {
        dialog.onAddLink(e);
    }

    private final DataModelerDialog dialog;

    AddLinkAction(DataModelerDialog datamodelerdialog, String name, Icon icon)
    {
        super(name, icon);
        dialog = datamodelerdialog;
    }
}

/*
 * Action listener that passes each action event to the owning DataModelerDialog's onHelp handler
 * and keeps no other state.
 */
package com.borland.jbuilder.wizard.datamodeler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpListener
    implements ActionListener
{

    public void actionPerformed(ActionEvent e)
    {
        dialog.onHelp(e);
    }

    private final DataModelerDialog dialog;

    HelpListener(DataModelerDialog datamodelerdialog)
    {
        dialog = datamodelerdialog;
    }
}

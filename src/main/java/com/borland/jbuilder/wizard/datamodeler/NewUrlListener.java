/*
 * Action listener that passes each action event to the owning DataModelerDialog's onNewUrl handler
 * and keeps no other state.
 */
package com.borland.jbuilder.wizard.datamodeler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewUrlListener
    implements ActionListener
{

    public void actionPerformed(ActionEvent e)
    {
        dialog.onNewUrl(e);
    }

    private final DataModelerDialog dialog;

    NewUrlListener(DataModelerDialog datamodelerdialog)
    {
        dialog = datamodelerdialog;
    }
}

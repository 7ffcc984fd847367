/*
 * Action listener that passes each action event to the owning DataModelerDialog's onOpenConnection
 * handler and holds no state of its own.
 */
package com.borland.jbuilder.wizard.datamodeler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenConnectionListener
    implements ActionListener
{

    public void actionPerformed(ActionEvent e)
    {
        dialog.onOpenConnection(e);
    }

    private final DataModelerDialog dialog;

    OpenConnectionListener(DataModelerDialog datamodelerdialog)
    {
        dialog = datamodelerdialog;
    }
}

/*
 * Action listener that passes each action event to the owning DataModelerDialog's
 * onCloseConnection handler and holds no state of its own.
 */
package com.borland.jbuilder.wizard.datamodeler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseConnectionListener
    implements ActionListener
{

    public void actionPerformed(ActionEvent e)
    {
        dialog.onCloseConnection(e);
    }

    private final DataModelerDialog dialog;

    CloseConnectionListener(DataModelerDialog datamodelerdialog)
    {
        dialog = datamodelerdialog;
    }
}

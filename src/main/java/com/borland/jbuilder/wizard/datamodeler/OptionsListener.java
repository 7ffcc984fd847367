/*
 * Action listener that passes each action event to the owning DataModelerDialog's onOptions
 * handler and keeps no other state.
 */
package com.borland.jbuilder.wizard.datamodeler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionsListener
    implements ActionListener
{

    public void actionPerformed(ActionEvent e)
    {
        dialog.onOptions(e);
    }

    private final DataModelerDialog dialog;

    OptionsListener(DataModelerDialog datamodelerdialog)
    {
        dialog = datamodelerdialog;
    }
}

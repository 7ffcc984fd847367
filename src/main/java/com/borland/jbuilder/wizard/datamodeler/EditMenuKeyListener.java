/*
 * Key adapter that reacts only to key presses and passes each one to the owning
 * DataModelerDialog's onEditMenuKey handler.
 */
package com.borland.jbuilder.wizard.datamodeler;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EditMenuKeyListener extends KeyAdapter
{

    public void keyPressed(KeyEvent e)
    {
        dialog.onEditMenuKey(e);
    }

    private final DataModelerDialog dialog;

    EditMenuKeyListener(DataModelerDialog datamodelerdialog)
    {
        dialog = datamodelerdialog;
    }
}

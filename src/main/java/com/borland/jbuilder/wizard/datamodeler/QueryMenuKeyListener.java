/*
 * Key adapter that reacts only to key presses and passes each one to the owning
 * DataModelerDialog's onQueryMenuKey handler.
 */
package com.borland.jbuilder.wizard.datamodeler;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class QueryMenuKeyListener extends KeyAdapter
{

    public void keyPressed(KeyEvent e)
    {
        dialog.onQueryMenuKey(e);
    }

    private final DataModelerDialog dialog;

    QueryMenuKeyListener(DataModelerDialog datamodelerdialog)
    {
        dialog = datamodelerdialog;
    }
}

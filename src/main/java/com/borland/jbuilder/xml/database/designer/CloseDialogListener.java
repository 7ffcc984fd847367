/*
 * Action listener that hides and then disposes the dialog given to its constructor each time it
 * receives an action event.
 */
package com.borland.jbuilder.xml.database.designer;

import com.borland.primetime.ui.DefaultDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener implements ActionListener {


    public void actionPerformed(ActionEvent e) {
      dialog.setVisible(false);
      dialog.dispose();
    }

    CloseDialogListener(DefaultDialog dialog) {
      this.dialog = dialog;
    }

    private final DefaultDialog dialog;
}

/*
 * Menu action that disables every element of the browser's table model through the same model call
 * as the whole-list variant, and greys itself out once no files are selected.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.actions.UpdateAction;

import java.awt.event.ActionEvent;

class VCSCommitBrowserNoActionForAllInDirectoryAction extends UpdateAction {

    private final VCSCommitBrowser browser;

    public void actionPerformed(ActionEvent e) 
    {
        // The model call takes no directory argument, so every element in the table model is
        // disabled.
        VCSCommitBrowser.getTableModel(browser).setEnableElements(false);
    }

    public void update(Object source) 
    {
        // Disabled only when areNoFilesSelected is true, so there is something to turn off.
        setEnabled(!VCSCommitBrowser.getTableModel(browser).areNoFilesSelected());
    }

    VCSCommitBrowserNoActionForAllInDirectoryAction(VCSCommitBrowser browser, String name, char mnemonic, String description)
    {
        super(name, mnemonic, description);
        this.browser = browser;
    }
}

/*
 * Menu action that enables every file row in the browser's table model, and greys itself out
 * whenever the model reports that all files are already selected.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.actions.UpdateAction;

import java.awt.event.ActionEvent;

class VCSCommitBrowserActionForAllAction extends UpdateAction {

    private final VCSCommitBrowser browser;

    public void actionPerformed(ActionEvent e) 
    {
        // Passing true switches on every element in one call, so no per-row loop is needed here.
        VCSCommitBrowser.getTableModel(browser).setEnableElements(true);
    }

    public void update(Object source) 
    {
        // Run by the update framework, so the enabled state follows the model whenever menus are
        // refreshed.
        setEnabled(!VCSCommitBrowser.getTableModel(browser).areAllFilesSelected());
    }

    VCSCommitBrowserActionForAllAction(VCSCommitBrowser browser, String name, char mnemonic, String description)
    {
        super(name, mnemonic, description);
        this.browser = browser;
    }
}

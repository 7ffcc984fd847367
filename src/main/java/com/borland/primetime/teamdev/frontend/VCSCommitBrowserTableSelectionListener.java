/*
 * Passes every selection change of the file table, adjusting ones included, to the browser's
 * onSelectionChanged handler along with the event.
 */
package com.borland.primetime.teamdev.frontend;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class VCSCommitBrowserTableSelectionListener implements ListSelectionListener {

    /**
     * Browser that handles the table selection changes.
     */
    private final VCSCommitBrowser browser;

    public void valueChanged(ListSelectionEvent e) 
    {
        VCSCommitBrowser.onSelectionChanged(browser, e);
    }

    VCSCommitBrowserTableSelectionListener(VCSCommitBrowser browser)
    {
        this.browser = browser;
    }
}

/*
 * Calls the browser's onFileTabSelected handler on each state change of the main tab pane.
 */
package com.borland.primetime.teamdev.frontend;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class VCSCommitBrowserMainTabListener implements ChangeListener {

    /**
     * Browser notified when the main tab changes.
     */
    private final VCSCommitBrowser browser;

    public void stateChanged(ChangeEvent e) 
    {
        VCSCommitBrowser.onFileTabSelected(browser);
    }

    VCSCommitBrowserMainTabListener(VCSCommitBrowser browser)
    {
        this.browser = browser;
    }
}

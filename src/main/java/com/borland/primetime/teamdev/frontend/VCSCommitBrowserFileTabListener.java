/*
 * Calls the browser's onPersonalTabSelected handler on each state change of the tab pane it is
 * attached to.
 */
package com.borland.primetime.teamdev.frontend;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class VCSCommitBrowserFileTabListener implements ChangeListener {

    /**
     * Browser notified when the tab selection changes.
     */
    private final VCSCommitBrowser browser;

    public void stateChanged(ChangeEvent e) 
    {
        VCSCommitBrowser.onPersonalTabSelected(browser);
    }

    VCSCommitBrowserFileTabListener(VCSCommitBrowser browser)
    {
        this.browser = browser;
    }
}

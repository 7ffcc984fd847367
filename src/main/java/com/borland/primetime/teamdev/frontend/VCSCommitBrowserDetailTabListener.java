/*
 * Refreshes the browser's detail tab on each state change of the tab pane it is attached to.
 */
package com.borland.primetime.teamdev.frontend;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class VCSCommitBrowserDetailTabListener implements ChangeListener {

    /**
     * Browser whose detail tab is refreshed.
     */
    private final VCSCommitBrowser browser;

    public void stateChanged(ChangeEvent e) 
    {
        VCSCommitBrowser.refreshDetailTab(browser);
    }

    VCSCommitBrowserDetailTabListener(VCSCommitBrowser browser)
    {
        this.browser = browser;
    }
}

/*
 * Calls VCSUtils.showProjectStatus with the browser and commit action given at construction, on a
 * thread of its own once start() is called.
 */
package com.borland.primetime.teamdev.vssimp;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.vcs.CommitAction;

class CommitStatusThread extends Thread {
    private final Browser browser;
    private final CommitAction commitAction;

    public void run() {
        com.borland.primetime.teamdev.vcs.VCSUtils.showProjectStatus(browser,
                commitAction);
    }

    CommitStatusThread(Browser browser, CommitAction commitAction) {
        this.browser = browser;
        this.commitAction = commitAction;
    }
}

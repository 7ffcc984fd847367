/*
 * Calls VCSUtils.showProjectStatus for the given browser with a null commit action, on a thread of
 * its own once started.
 */
package com.borland.primetime.teamdev.vssimp;

import com.borland.primetime.ide.Browser;

class ProjectStatusThread extends Thread {
    private final Browser browser;

    public void run() {
        com.borland.primetime.teamdev.vcs.VCSUtils.showProjectStatus(browser,
                                                                     null);
    }

    ProjectStatusThread(com.borland.primetime.ide.Browser browser) {
        this.browser = browser;
    }
}

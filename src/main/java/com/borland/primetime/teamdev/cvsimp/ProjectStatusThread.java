/*
 * Runs VCSUtils.showProjectStatus on its own thread, using the browser and commit action fixed at
 * construction. It does that work only once start() is called.
 */
package com.borland.primetime.teamdev.cvsimp;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.vcs.CommitAction;
import com.borland.primetime.teamdev.vcs.VCSUtils;

class ProjectStatusThread extends Thread {
  private final Browser browser;
  private final CommitAction action;
  
  public void run() {
    VCSUtils.showProjectStatus(browser, action);
  }
  
  ProjectStatusThread(Browser browser, CommitAction action) {
    this.browser = browser;
    this.action = action;
  }
}

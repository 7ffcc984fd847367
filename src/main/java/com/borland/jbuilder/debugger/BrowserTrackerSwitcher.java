/*
 * Switches which debug process tracker is current as IDE browsers are activated. The tracker
 * current for another browser is kept in a map under its browser and cleared, and any tracker kept
 * for the newly active browser is made current. On project activation, each breakpoint of a
 * JBProject refreshes its listeners.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.JavaProcessTracker;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAdapter;
import com.borland.primetime.node.Project;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class BrowserTrackerSwitcher
    extends BrowserAdapter {
  /**
   * Browser to the tracker that was current in it; a tracker is removed once it is made current
   * again.
   */
  private HashMap trackerByBrowser = new HashMap();

  public void browserActivated(Browser browser) {
    JavaProcessTracker current = DebugJavaProcessTracker.getCurrent();
    // Only a tracker owned by a different browser is parked; one owned by this browser stays
    // current.
    if (current != null && current.getBrowser() != browser) {
      trackerByBrowser.put(current.getBrowser(), current);
      DebugJavaProcessTracker.setCurrent(null);
    }
    DebugJavaProcessTracker newCurrent = (DebugJavaProcessTracker)
        trackerByBrowser.get(browser);
    if (newCurrent != null) {
      trackerByBrowser.remove(browser);
      DebugJavaProcessTracker.setCurrent(newCurrent);
    }
  }


  public void browserProjectActivated(Browser browser, Project project) {
    if (project instanceof JBProject) {
      List breakpoints = ( (JBProject) project).getDebugInfoManager().
          getBreakpointTreeModel().getBreakpointList();
      for (Iterator iter = breakpoints.iterator(); iter.hasNext(); ) {
        ( (BreakpointTreeNode) iter.next()).updateListenersOnProjectActivated(
            browser, project);
      }
    }
  }
}

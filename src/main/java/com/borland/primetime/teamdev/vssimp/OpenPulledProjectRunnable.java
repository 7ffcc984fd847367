/*
 * Opens a project pulled from the repository and saves the repository settings into it. When run,
 * it opens the given project URL in the active browser and refreshes the project tree. It then
 * takes whatever project the browser reports as active and stores the VSS module name, database
 * location, user name and password from the held VSSProjectState as team properties. Last, it
 * creates the project's backup and output directories if they are missing.
 */
package com.borland.primetime.teamdev.vssimp;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.vfs.Url;

class OpenPulledProjectRunnable
  implements Runnable
{

  public void run()
  {
    Browser.getActiveBrowser().doOpen(url, project, false);
    Browser.getActiveBrowser().getProjectView().refreshTree();
    // The properties go to the browser's active project after the open, not to the project passed
    // in, and the cast fails unless that project is a JBProject.
    JBProject activeProject = (JBProject)Browser.getActiveBrowser().getActiveProject();
    activeProject.setAutoProperty("team", "ActiveVCS", VSSMessages.getMessage(161));
    activeProject.setAutoProperty("team", "VssModuleName", projectName);
    activeProject.setAutoProperty("team", "VssDatabaseLoc", projectState.getVSSDatabaseDir());
    activeProject.setAutoProperty("team", "VssUsername", projectState.getVSSUsername());
    activeProject.setAutoProperty("team", "VssPassword", projectState.getVSSPassword());
    // The backup path may be unset, so it is checked for null first; the output path is used
    // without a null check.
    if (activeProject.getPaths().getBakPath() != null && !activeProject.getPaths().getBakPath().getFileObject().exists())
    {
      activeProject.getPaths().getBakPath().getFileObject().mkdirs();
    }
    if (!activeProject.getPaths().getOutPath().getFileObject().exists())
    {
      activeProject.getPaths().getOutPath().getFileObject().mkdirs();
    }
  }

  OpenPulledProjectRunnable(Url u, JBProject p, String s, VSSProjectState vpstate)
  {
    url = u;
    project = p;
    projectName = s;
    projectState = vpstate;
  }

  private final Url url;
  private final JBProject project;
  private final String projectName;
  private final VSSProjectState projectState;
}

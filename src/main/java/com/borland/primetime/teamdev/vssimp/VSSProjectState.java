/*
 * Keeps the connection settings for a VSS project: the database and runtime directories, user
 * name, password, module name, local target directory and autosave flag. The constructor sets
 * defaults and picks a free "untitled" target folder under the user's jbproject directory. It then
 * calls readProperties, which overrides those values from the given project's team properties when
 * a project was supplied. writeProperties stores the settings on the browser's active project
 * instead. The runtime directory is shared with the global VSS setting, and past database
 * locations are kept in a global history property that every instance shares.
 */
package com.borland.primetime.teamdev.vssimp;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalArrayProperty;

import java.io.File;
import java.util.Vector;

public class VSSProjectState
{
  private static final GlobalArrayProperty vssHistoryProperty = new GlobalArrayProperty(
   "vss",
   "vss_database_history");

  private boolean autosaveEnabled;
  private String jpxProjectFilename;
  private Vector history;
  private String vssDatabaseDir;
  private String vssRuntimeDir;
  private String vssPassword;
  private String vssUsername;
  private String vssTargetDir;
  private String vssProjectName;
  public static final String FORWARD_SLASH = "/";
  private Project project;

  public VSSProjectState()
  {
    this(null);
  }

  /**
   * Default values are set before readProperties runs, so any team property the project lacks
   * keeps its default.
   */
  public VSSProjectState(Project aProject)
  {
    vssProjectName = VSSMessages.getMessage(101);
    vssTargetDir = null;
    vssRuntimeDir = VSS.visualSourceSafeDirectory.getValue();
    vssDatabaseDir = "";
    history = null;
    jpxProjectFilename = "";
    autosaveEnabled = true;
    project = null;
    project = aProject;
    String userDir = System.getProperties().getProperty("user.home") + FORWARD_SLASH + "jbproject";
    String tmp;

    // pick the first unused "untitled" folder, falling back to the last candidate
    int maxNum = 9999;
    int num = 1;
    while (num < maxNum)
    {
      tmp = UNTITLED + String.valueOf(num);
      File destination = new File(userDir, tmp);
      // The candidate at 9998 is taken even if it exists, so the loop always sets a target. For
      // example, if untitled1 and untitled2 exist, untitled3 is chosen.
      if (destination.exists() == false || num == (maxNum - 1))
      {
        setVSSTargetDir(destination.getAbsolutePath());
        break;
      }
      num++;
    }
    readProperties();
  }

  /**
   * Writes to the browser's active project, not to the project given to the constructor, and does
   * nothing when no project is open.
   */
  public void writeProperties()
  {
    JBProject project = (JBProject)Browser.getActiveBrowser().getActiveProject();
    if (project != null)
    {
      project.setAutoProperty("team", "ActiveVCS", VSSMessages.getMessage(161));
      project.setAutoProperty("team", "VssModuleName", getVSSProjectName());
      project.setAutoProperty("team", "VssDatabaseLoc", getVSSDatabaseDir());
      project.setAutoProperty("team", "VssUsername", getVSSUsername());
      project.setAutoProperty("team", "VssPassword", getVSSPassword());
    }
  }

  /**
   * The target directory becomes the folder holding the project file. Each property present
   * replaces the current value, and each absent one leaves it unchanged.
   */
  public void readProperties()
  {
    if (project != null)
    {
      setVSSTargetDir(project.getUrl().getParent().getFileObject().getAbsolutePath());
      String tmp = null;
      tmp = project.getAutoProperty("team", "VssCommandShellLoc");
      if (tmp != null)
      {
        setVSSRuntimeDir(tmp);
      }
      tmp = project.getAutoProperty("team", "VssDatabaseLoc");
      if (tmp != null)
      {
        setVSSDatabaseDir(tmp);
      }
      tmp = project.getAutoProperty("team", "VssModuleName");
      if (tmp != null)
      {
        setVSSProjectName(tmp);
      }
      tmp = project.getAutoProperty("team", "VssUsername");
      if (tmp != null)
      {
        setVSSUsername(tmp);
      }
      tmp = project.getAutoProperty("team", "VssPassword");
      if (tmp != null)
      {
        setVSSPassword(tmp);
      }
      // Only the string "1" enables autosave; any other value turns it off, and a missing property
      // turns it on.
      tmp = project.getAutoProperty("team", "VssAutosaveEnabled");
      if (tmp != null)
      {
        setAutosaveEnabled(tmp.equals("1") ? true : false);
      }
      else
      {
        setAutosaveEnabled(true);
      }
    }
  }

  public static String[] getVSSDatabaseHistory()
  {
    return vssHistoryProperty.getValues();
  }

  public static void addVSSDatabaseHistoryItem(String item)
  {
    ProjectUtil.updateHistoryList(vssHistoryProperty, item);
  }

  public void setAutosaveEnabled(boolean enabled)
  {
    this.autosaveEnabled = enabled;
  }

  public boolean isAutosaveEnabled()
  {
    return autosaveEnabled;
  }

  public void setVSSTargetDir(String dir)
  {
    this.vssTargetDir = dir;
  }

  public String getVSSTargetDir()
  {
    return vssTargetDir;
  }

  public String getVSSProjectName()
  {
    return vssProjectName;
  }

  public void setVSSProjectName(String vssProjectname)
  {
    this.vssProjectName = vssProjectname;
  }

  public void setVSSPassword(String password)
  {
    this.vssPassword = password;
  }

  public String getVSSPassword()
  {
    return vssPassword;
  }

  public void setVSSUsername(String username)
  {
    this.vssUsername = username;
  }

  public String getVSSUsername()
  {
    return vssUsername;
  }

  public void setVSSDatabaseDir(String dir)
  {
    this.vssDatabaseDir = dir;
  }

  public String getVSSDatabaseDir()
  {
    return vssDatabaseDir;
  }

  /**
   * Also writes the value into the global VSS.visualSourceSafeDirectory setting, so other states
   * built later start from it.
   */
  public void setVSSRuntimeDir(String runtimeDir)
  {
    this.vssRuntimeDir = runtimeDir;
    VSS.visualSourceSafeDirectory.setValue(vssRuntimeDir);
  }

  /**
   * Falls back in order: the stored value, then the DVSSLocation system property, then an empty
   * string, so the result is never null.
   */
  public String getVSSRuntimeDir()
  {
    if (vssRuntimeDir != null && !vssRuntimeDir.equals(""))
    {
      return vssRuntimeDir;
    }
    String userDefined = System.getProperty("DVSSLocation");
    if (userDefined != null && !userDefined.equals(""))
    {
      return userDefined;
    }
    return "";
  }

  public String getJpxProjectFilename()
  {
    return jpxProjectFilename;
  }

  public void setJpxProjectFilename(String jpxProjectFilename)
  {
    this.jpxProjectFilename = jpxProjectFilename;
  }
  public static final String UNTITLED = VSSMessages.getMessage(92);
}

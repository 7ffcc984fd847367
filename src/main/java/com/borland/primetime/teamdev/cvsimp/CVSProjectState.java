/*
 * Holds the CVS connection settings for one IDE project: access method, server, user, repository,
 * module, remote shell, branch, helper ports, checkout target directory and exclude lists. The
 * constructor sets defaults, picks a not-yet-existing untitled directory under the user's
 * jbproject folder as the target, and then loads settings. Helper ports come from global "cvs"
 * properties. The rest come from the project's "team" auto-properties, falling back to the default
 * project's. Connection setters write through to the attached project's auto-properties, and
 * writeProperties pushes them together; isCvsSettingsComplete and getCVSRoot read the stored
 * fields.
 */
package com.borland.primetime.teamdev.cvsimp;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalIntegerProperty;

import java.io.File;

public class CVSProjectState
{
  private boolean autosaveEnabled;
  /**
   * The constructor does not reset this default, so it stays "pserver" unless loadSettings finds a
   * stored access method.
   */
  private String accessMethod = "pserver";
  private boolean showConsoleEnabled;
  private String server;
  private String username;
  private String repository;
  private String module;
  private String remoteShell;
  private String targetDirectory;

  /**
   * The constructor gives these 2401 and 2442, and loadSettings passes those values as defaults
   * when reading the global "cvs" port properties.
   */
  private int cvsHelperPort;
  private int pserverHelperPort;

  /**
   * While this is null, setters only update fields and loadSettings reads only the default
   * project.
   */
  private Project project;
  private String description;
  private String branch;
  /**
   * Both exclude arrays are stored and returned as the same reference the caller passed in; the
   * constructor starts them as empty arrays.
   */
  private File[] excludeFiles;
  private File[] excludeDirs;
  
  public File[] getExcludeFiles()
  {
    return excludeFiles;
  }

  public void setExcludeFiles(File[] excludeFiles)
  {
    this.excludeFiles = excludeFiles;
  }

  public File[] getExcludeDirs()
  {
    return excludeDirs;
  }

  public void setExcludeDirs(File[] excludeDirs)
  {
    this.excludeDirs = excludeDirs;
  }

  public String getBranch()
  {
    return branch;
  }

  public void setBranch(String branch)
  {
    this.branch = branch;
  }

  /**
   * Fails when access method, server, repository or module is null; for "pserver" and "ext" the
   * server and username must also be non-empty, and repository and module must be non-empty for
   * every method. Example: method "local", server "", repository "/cvs", module "app" counts as
   * complete.
   */
  public boolean isCvsSettingsComplete()
  {
    boolean incomplete = (accessMethod == null || server ==
      null || repository == null || module == null);

    if (!incomplete)
    {
      if (accessMethod.equals("pserver") ||
          accessMethod.equals("ext"))
      {
        incomplete = (server.length() == 0 ||
                      username.length() == 0);
      }

      incomplete = incomplete || (repository.length() == 0 ||
                                  module.length() == 0);
    }

    if (incomplete)
    {
      return false;
    }
    else
    {
      return true;
    }
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String str)
  {
    description = str;
  }

  /**
   * Only "ext" passes the remote shell to CVSRoot; every other method uses the four-argument form.
   */
  public CVSRoot getCVSRoot()
  {
    if (accessMethod.equals("ext"))
      return new CVSRoot(getAccessMethod(), getServer(), getUsername(),
                         getRepository(), getRemoteShell());
    else
      return new CVSRoot(getAccessMethod(), getServer(), getUsername(),
                         getRepository());
  }

  public int getPserverHelperPort()
  {
    return pserverHelperPort;
  }

  public void setPserverHelperPort(int port)
  {
    pserverHelperPort = port;
  }

  public int getCvsHelperPort()
  {
    return cvsHelperPort;
  }

  public void setCvsHelperPort(int port)
  {
    cvsHelperPort = port;
  }

  public File getTargetDirectoryFileObject()
  {
    // Wraps the stored path string, which the constructor always sets, so this returns a File even
    // before the caller chooses a directory.
    return new File(targetDirectory);
  }

  public String getTargetDirectory()
  {
    return targetDirectory;
  }

  public void setTargetDirectory(File targetDirectory)
  {
    // The File overload stores the absolute path, while the String overload below keeps the text
    // exactly as given.
    this.targetDirectory = targetDirectory.getAbsolutePath();
  }

  public void setTargetDirectory(String targetDirectory)
  {
    this.targetDirectory = targetDirectory;
  }

  public void setRemoteShell(String remoteShell)
  {
    this.remoteShell = remoteShell;
    // Each connection setter follows this pattern: update the field, then mirror the value under
    // the same "team" key that loadSettings reads back.
    if (project != null)
    {
      project.setAutoProperty("team", "CvsRemoteShell", remoteShell);
    }
  }

  public String getRemoteShell()
  {
    return remoteShell;
  }

  public String getModule()
  {
    return module;
  }

  public void setModule(String module)
  {
    this.module = module;
    if (project != null)
    {
      project.setAutoProperty("team", "CvsModule", module);
    }
  }

  public String getRepository()
  {
    return repository;
  }

  public void setRepository(String repository)
  {
    this.repository = repository;
    if (project != null)
    {
      project.setAutoProperty("team", "CvsRepository", repository);
    }
  }

  public void setUsername(String userName)
  {
    username = userName;
    if (project != null)
    {
      project.setAutoProperty("team", "CvsUsername", userName);
    }
  }

  public String getUsername()
  {
    return username;
  }

  public void setServer(String server)
  {
    this.server = server;
    if (project != null)
    {
      project.setAutoProperty("team", "CvsServer", server);
    }
  }

  public String getServer()
  {
    return server;
  }

  public void setShowConsoleEnabled(boolean enabled)
  {
    showConsoleEnabled = enabled;
    if (project != null)
    {
      // Booleans are persisted as "1" or "0".
      project.setAutoProperty("team", "CvsShowConsole", (enabled ? "1" : "0"));
    }
  }

  public boolean isShowConsoleEnabled()
  {
    return showConsoleEnabled;
  }

  public boolean isAutosaveEnabled()
  {
    return autosaveEnabled;
  }

  public void setAutosaveEnabled(boolean enabled)
  {
    autosaveEnabled = enabled;
    if (project != null)
    {
      project.setAutoProperty("team", "CvsAutosaveEnabled", (enabled ? "1" : "0"));
    }
  }

  public void setAccessMethod(String accessMethod)
  {
    this.accessMethod = accessMethod;
    if (project != null)
    {
      project.setAutoProperty("team", "CvsAccessMethod", accessMethod);
    }
  }

  public String getAccessMethod()
  {
    return accessMethod;
  }

  /**
   * Writes the same keys the setters write. CvsBranch is written only for a non-empty branch, so
   * an empty branch leaves any earlier stored branch untouched.
   */
  public void writeProperties()
  {
    if (project != null)
    {
      project.setAutoProperty("team", "CvsRemoteShell", remoteShell);
      project.setAutoProperty("team", "CvsServer", server);
      project.setAutoProperty("team", "CvsShowConsole",
                              (showConsoleEnabled ? "1" : "0"));
      project.setAutoProperty("team", "CvsRepository", repository);
      project.setAutoProperty("team", "CvsAutosaveEnabled",
                              (autosaveEnabled ? "1" : "0"));
      project.setAutoProperty("team", "CvsAccessMethod", accessMethod);
      project.setAutoProperty("team", "CvsUsername", username);
      project.setAutoProperty("team", "CvsModule", module);
      if (!branch.equals(""))
      {
        project.setAutoProperty("team", "CvsBranch", branch);
      }
    }
  }

  /**
   * For each key, the project's value wins, then the default project's value; if neither exists,
   * the constructor default stays. Because project is already set, the setters called here also
   * copy any fallback values into the project's own properties.
   */
  private void loadSettings()
  {
    String pref;

    Browser.getActiveBrowser();
    Project dp = Browser.getDefaultProject();

    //load global settings
    GlobalIntegerProperty globalProp = new GlobalIntegerProperty("cvs", "pserver_port",
      pserverHelperPort);
    // The current field value is handed to GlobalIntegerProperty as its default before being
    // replaced by the stored global value.
    pserverHelperPort = globalProp.getInteger();

    globalProp = new GlobalIntegerProperty("cvs", "helper_port",
      cvsHelperPort);
    cvsHelperPort = globalProp.getInteger();

    if (project != null)
    {
      pref = project.getAutoProperty("team", "CvsAccessMethod");
      if (pref == null)
      {
        pref = dp.getAutoProperty("team", "CvsAccessMethod");
      }
      if (pref != null)
      {
        setAccessMethod(pref);
      }

      pref = project.getAutoProperty("team", "CvsShowConsole");
      if (pref == null)
      {
        pref = dp.getAutoProperty("team", "CvsShowConsole");
      }
      if (pref != null)
      {
        // Any stored value other than "0" turns the console on, whereas autosave below turns on
        // only for "1"; a value of "true" would enable the console but disable autosave.
        if (pref.equals("0"))
        {
          setShowConsoleEnabled(false);
        }
        else
        {
          setShowConsoleEnabled(true);
        }
      }

      pref = project.getAutoProperty("team", "CvsAutosaveEnabled");
      if (pref == null)
      {
        pref = dp.getAutoProperty("team", "CvsAutosaveEnabled");
      }
      if (pref != null)
      {
        setAutosaveEnabled(pref.equals("1"));
      }

      pref = project.getAutoProperty("team", "CvsServer");
      if (pref == null)
      {
        pref = dp.getAutoProperty("team", "CvsServer");
      }
      if (pref != null)
      {
        setServer(pref);
      }

      pref = project.getAutoProperty("team", "CvsUsername");
      if (pref == null)
      {
        pref = dp.getAutoProperty("team", "CvsUsername");
      }
      if (pref != null)
      {
        setUsername(pref);
      }

      pref = project.getAutoProperty("team", "CvsRemoteShell");
      if (pref == null)
      {
        pref = dp.getAutoProperty("team", "CvsRemoteShell");
      }
      if (pref != null)
      {
        setRemoteShell(pref);
      }

      pref = project.getAutoProperty("team", "CvsRepository");
      if (pref == null)
      {
        pref = dp.getAutoProperty("team", "CvsRepository");
      }
      if (pref != null)
      {
        setRepository(pref);
      }

      pref = project.getAutoProperty("team", "CvsModule");
      // Module and branch have no default-project fallback, unlike the keys above.
      if (pref != null)
      {
        setModule(pref);
      }
      else
      {
        // default the module to the project name without its extension
        String projName = project.getDisplayName();
        // Takes the display name up to its first dot, so "Shop.jpx" becomes module "Shop".
        String projLetter = projName.substring(0, projName.indexOf("."));
        setModule(projLetter);
      }
      
      pref = project.getAutoProperty("team", "CvsBranch");
      if (pref != null)
      {
        setBranch(pref);
      }
    }
    else
    { // no project: use the default project's settings
      pref = dp.getAutoProperty("team", "CvsAccessMethod");
      if (pref != null)
      {
        setAccessMethod(pref);
      }

      pref = dp.getAutoProperty("team", "CvsShowConsole");
      if (pref != null)
      {
        if (pref.equals("0"))
        {
          setShowConsoleEnabled(false);
        }
        else
        {
          setShowConsoleEnabled(true);
        }
      }

      pref = dp.getAutoProperty("team", "CvsAutosaveEnabled");
      if (pref != null)
      {
        setAutosaveEnabled(pref.equals("1"));
      }

      pref = dp.getAutoProperty("team", "CvsServer");
      if (pref != null)
      {
        setServer(pref);
      }

      pref = dp.getAutoProperty("team", "CvsUsername");
      if (pref != null)
      {
        setUsername(pref);
      }

      pref = dp.getAutoProperty("team", "CvsRemoteShell");
      if (pref != null)
      {
        setRemoteShell(pref);
      }

      pref = dp.getAutoProperty("team", "CvsRepository");
      if (pref != null)
      {
        setRepository(pref);
      }

      // Without a project the module is cleared, so isCvsSettingsComplete returns false until a
      // module is set.
      setModule("");
    }
  }

  public void setProject(Project project)
  {
    this.project = project;
  }

  public CVSProjectState()
  {
    this(null);
  }

  /**
   * Field defaults are assigned before the project is attached. The project must be set before
   * loadSettings runs, because loadSettings chooses between project and default-project lookup
   * based on it.
   */
  public CVSProjectState(Project project)
  {
    autosaveEnabled = true;
    showConsoleEnabled = false;

    server = "";
    username = "";
    module = "";
    repository = "";
    remoteShell = "";
    targetDirectory = "";
    this.project = null;
    description = null;
    branch = "";

    pserverHelperPort = 2401;
    cvsHelperPort = 2442;

    // initialize excludes to empty arrays
    excludeDirs = new File[0];
    excludeFiles = new File[0];

    this.project = project;


    // Candidates are numbered 1 through 9998; the first one that does not exist becomes the
    // target, and 9998 is taken even if it exists. Example: if UNTITLED followed by 1 and by 2
    // both exist, the one ending in 3 is chosen.
    int MAX_UNTITLED = 9999;
    // Candidates sit in a "jbproject" folder under the JVM's user.home directory.
    String projectsDir = System.getProperties().getProperty("user.home") + "/" +
        "jbproject";

    // pick the first untitled directory that does not exist yet
    for (int i = 1; i < MAX_UNTITLED; i++)
    {
      String untitled = UNTITLED + String.valueOf("" + i);
      File dir = new File(projectsDir, untitled);
      // setTargetDirectory with a File stores its absolute path, and it does not touch project
      // properties.
      if (!dir.exists() || (i == MAX_UNTITLED - 1))
      {
        setTargetDirectory(dir);
        break;
      }
    }
    loadSettings();
  }

  public final static String FORWARD_SLASH = "/";
  /**
   * Prefix for the candidate target directory names, read once from ResourceStrings when the class
   * loads, before any constructor uses it.
   */
  public final static String UNTITLED = ResourceStrings.getMessage(261);
}

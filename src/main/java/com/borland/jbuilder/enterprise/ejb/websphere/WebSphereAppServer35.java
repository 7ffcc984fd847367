/*
 * Describes a WebSphere 3.5 application server to the IDE and registers it at startup. Defaults
 * are rooted at an install directory and a DB2 directory: class paths, VM parameters, launch
 * parameters and environment arrays. It also builds the client, JetAce and XMLConfig libraries.
 * When a project selects or drops this server, the project's JDK and library list are adjusted to
 * match. The DB2 home is per-instance state; changing it rewrites the VM parameters and any class
 * path entries under the old DB2 home. Deployment is delegated to the deployer returned by
 * getEjbDeployer, cast to WebSphereEjbDeployer35.
 */
package com.borland.jbuilder.enterprise.ejb.websphere;

import com.borland.jbuilder.enterprise.EnterpriseUtils;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.AppServerSetup;
import com.borland.jbuilder.enterprise.ejb.CommandLineEjbDeployer;
import com.borland.jbuilder.ide.SetupManager;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.JDKPathSet;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.paths.PathSetManager;
import com.borland.jbuilder.paths.ProjectPathSet;
import com.borland.jbuilder.runtime.RunJavaProcessTracker;
import com.borland.jbuilder.runtime.ejb.DeployJavaProcessTracker;
import com.borland.jbuilder.wizard.ejbclient.EjbTestClientState;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.MultipleNodeProperty;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.io.File;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Server description for WebSphere 3.5; most behaviour comes from AppServer, and this class
 * supplies version-specific paths, parameters and capability answers.
 */
public class WebSphereAppServer35 extends AppServer {

  // When enabled, run/debug class path entries that are extra client library paths are skipped.
  private static boolean fixClassPath35Enabled = System.getProperties().getProperty("jbuilder.websphere.fixClassPath.35", "1").equals("1");

  // location of DB2
  private Url db2HomeDirectory = getDefaultDb2HomeDirectory();

  // version and name
  public static String APP_SERVER_VERSION = WebSphereResources.getString(40);
  /**
   * These resource strings are what getDefaultName and getDefaultVersion return.
   */
  public static String APP_SERVER_NAME = WebSphereResources.getString(41);

  // ////////////////////////////////////////////////////////////////////////////
  //
  // methods from base class
  //
  // ////////////////////////////////////////////////////////////////////////////

  // ////////
  // paths //
  // ////////

  protected Url[] getExtraClientLibraryPaths() {
    // Returns null unless a library with the client library name is registered under exactly that
    // name. Otherwise it returns the library's entries that are not among the default client jars.
    // Example: a library holding ejs.jar, ujc.jar, servlet.jar and my.jar yields only my.jar.
    Url[] extraClientLibraryPaths = null;

    String libName = getClientLibraryName();
    PathSet pathSet = PathSetManager.getLibrary(libName);
    if (pathSet != null && pathSet.getName().equals(libName)) {
      Url[] classPath = pathSet.getClassPath();
      // The configured home directory is passed so the comparison uses the same jar URLs that
      // getClientLibraryClassPath builds.
      Url[] defaultPath = getClientLibraryClassPath(getHomeDirectory().getFile());
      ArrayList paths = new ArrayList();
      // this code is of complexity n^2
      if (classPath != null && classPath.length > 0) {
        for (int i = 0; i < classPath.length; i++) {
          boolean duplicate = false;
          for (int j = 0; j < defaultPath.length && !duplicate; j++) {
            if (classPath[i].equals(defaultPath[j]))
              duplicate = true;
          }

          if (!duplicate)
            paths.add(classPath[i]);
        }
      }

      // An empty or missing library class path gives a zero-length array here, not null, so
      // callers can tell "library exists but adds nothing" from "no library".
      extraClientLibraryPaths = (Url[]) paths.toArray(new Url[paths.size()]);
    }

    return extraClientLibraryPaths;
  }

  // JDKs
  public void updateProjectJdk(boolean addRequire, JBProject project) {
    JDKPathSet setToAdd = null;
    JDKPathSet setToRem = null;

    // Finds the JDK tied to this server. A configured JDK version name wins; otherwise the
    // registered JDKs are scanned in order, and the first whose home path equals the IBM JDK
    // install path is used.
    String version = this.getJdkVersionGlobalProperty().getValue();
    if (version != null && !"".equals(version))
      setToRem = PathSetManager.getJDK(version);
    else {
      String ibmJdkInstallPath = this.getIbmJdkInstallPathGlobalProperty().getValue();
      if (ibmJdkInstallPath != null) {
        AbstractList jdks = PathSetManager.getJDKs();
        if (jdks != null) {
          Iterator it = jdks.iterator();
          while (it.hasNext() && setToRem == null) {
            JDKPathSet jdk = (JDKPathSet) it.next();
            if (ibmJdkInstallPath.equals(jdk.getHomePath().getFile()))
              setToRem = jdk;
          }
        }
      }
    }

    // When requiring, the project switches to the found JDK. When releasing, the project falls
    // back to the JDK its paths return for an empty name, but only if it currently uses the found
    // JDK. If no JDK was found while requiring, nothing changes.
    if (addRequire)
      setToAdd = setToRem;
    else if (project.getPaths().getJDKPathSet().equals(setToRem)) {
      setToAdd = project.getPaths().getJDK("");
    }

    if (setToAdd != null) {
      ProjectPathSet paths = project.getPaths();
      // Comparing by name avoids resetting the JDK and re-checking the project when it already
      // uses that JDK; project.check() runs only after a real change.
      if (!paths.getJDKPathSet().getName().equals(setToAdd.getName())) {
        paths.setJDKPathSet(setToAdd);
        project.check();
      }
    }
  }

  protected void removeWebSphereLibraries(JBProject project) {
    // Only the XMLConfig and JetAce libraries are removed here; the client library is left in the
    // project.
    modifyProjectLibraryList(getXmlConfigLibraryName(), project, false);
    modifyProjectLibraryList(getJetaceLibraryName(), project, false);
  }

  public void appServerSelectionChangedAndSaved(AppServer newAppServer, AppServer oldAppServer, JBProject project) {
    super.appServerSelectionChangedAndSaved(newAppServer, oldAppServer, project);

    // Identity comparison: selecting this server requires its JDK and checks setup in the active
    // browser. Deselecting it restores the default JDK and drops the WebSphere libraries. The base
    // class handles the change first.
    if (newAppServer == this) {
      updateProjectJdk(true, project);
      checkSetup(Browser.getActiveBrowser());
    } else if (oldAppServer == this) {
      updateProjectJdk(false, project);
      removeWebSphereLibraries(project);
    }
  }

  public void appServerModified(AppServer appServer) {
  }

  public void appServerSelectionChanged(AppServer newAppServer, AppServer oldAppServer, JBProject project) {
  }

  public GlobalProperty getJdkVersionGlobalProperty() {
    return WebSpherePropertyGroup.JDK_VERSION_35;
  }

  public GlobalProperty getDb2InstallPathGlobalProperty() {
    return WebSpherePropertyGroup.DB2_INSTALL_PATH_35;
  }

  public MultipleNodeProperty getAddProjectClassPathOnDeployNodeProperty() {
    return WebSpherePropertyGroup.ADD_PROJECT_CLASSPATH_ON_DEPLOY_NODE_35;
  }

  public GlobalBooleanProperty getAddProjectClassPathOnDeployGlobalProperty() {
    return WebSpherePropertyGroup.ADD_PROJECT_CLASSPATH_ON_DEPLOY_GLOBAL_35;
  }

  protected GlobalProperty getIbmJdkInstallPathGlobalProperty() {
    return WebSpherePropertyGroup.IBM_JDK_INSTALL_PATH_35;
  }

  public String[] getDeployEnvp(Project project) {
    // Deploy runs get a custom environment only on UNIX and only for JBProject instances;
    // otherwise null is returned.
    if (!(project instanceof JBProject) || !Platform.UNIX) {
      return null;
    }
    else {
      JBProject jbproject = (JBProject) project;
      // The PATH prefix is the bin directory of the project's own JDK, so deploy tools run with
      // that JDK.
      return getEnvpWithPathVariablePrefix(jbproject.getPaths().getJDKPathSet().getHomePath().getRelativeUrl("bin").getFile());
    }
  }

  public String[] getRunDebugEnvp() {
    // Returns null when no home directory is configured. Example: home /WebSphere/AppServer/ gives
    // PATH prefixed with /WebSphere/AppServer/bin and WAS_HOME=/WebSphere/AppServer/.
    String[] envp = null;
    Url homeDirectory = getHomeDirectory();
    if (homeDirectory != null) {
      String homeDir = homeDirectory.getRelativeUrl("bin").getFile();
      envp = getEnvpWithPathVariablePrefix(homeDir);
      boolean containsWASHome = false;
      if (envp != null) {
        // An existing WAS_HOME entry is overwritten in place. Note that its value is the home
        // directory itself, while the PATH prefix is the bin directory under it.
        for (int i = 0; i < envp.length && !containsWASHome; i++) {
          if (envp[i].startsWith("WAS_HOME=")) {
            containsWASHome = true;
            envp[i] = "WAS_HOME=" + homeDirectory.getFile();
          }
        }
      }
      if (!containsWASHome) {
        // No WAS_HOME entry was found, so the array is grown by one and WAS_HOME is appended last.
        // A null envp gives a one-element array.
        String curr[] = (envp == null) ? new String[1]
            : new String[envp.length + 1];
        int newSize = curr.length - 1;
        for (int i = 0; i < newSize; i++)
          curr[i] = envp[i];
        curr[curr.length - 1] = "WAS_HOME=" + homeDirectory.getFile();
        envp = curr;
      }
    }
    return envp;
  }

  /**
   * Fails with a ClassCastException if getEjbDeployer returns anything other than a
   * WebSphereEjbDeployer35.
   */
  public void finishDeployAction(DeployJavaProcessTracker delegate, JBProject project) {
    ((WebSphereEjbDeployer35) getEjbDeployer()).finishDeployAction(delegate, project);
  }

  /**
   * Builds all three WebSphere libraries from one install directory, each via createLibrary with
   * its own name and class path.
   */
  public void createLibrariesFromSetup(String homeDirectory) {
    // Client Library
    createClientLibrary(homeDirectory);

    // Jetace Library
    createJetaceLibrary(homeDirectory);

    // XmlConfig Library
    createXmlConfigLibrary(homeDirectory);
  }

  // //////////////////////
  // XmlConfig Library //
  // //////////////////////

  public String getXmlConfigLibraryName() {
    // The name is the short name followed by " XMLConfig", so it tracks the server version.
    return Strings.format("{0} XMLConfig", getShortName());
  }

  public Url[] getXmlConfigLibraryClassPath(String homeDirectory) {
    String homeDir = homeDirectory;
    // Entries below are built by string concatenation, so the home path must end in a slash.
    if (!homeDir.endsWith("/"))
      homeDir += '/';

    Url[] classPath = new Url[13];
    classPath[0] = new Url("zip", "[" + homeDir + "lib/ibmwebas.jar]");
    classPath[1] = new Url("zip", "[" + homeDir + "lib/servlet.jar]");
    classPath[2] = new Url("zip", "[" + homeDir + "lib/xml4j.jar]");
    classPath[3] = new Url("zip", "[" + homeDir + "lib/ujc.jar]");
    classPath[4] = new Url("zip", "[" + homeDir + "lib/ejs.jar]");
    classPath[5] = new Url("zip", "[" + homeDir + "lib/console.jar]");
    classPath[6] = new Url("zip", "[" + homeDir + "lib/admin.jar]");
    classPath[7] = new Url("zip", "[" + homeDir + "lib/repository.jar]");
    classPath[8] = new Url("zip", "[" + homeDir + "lib/sslight.jar]");
    classPath[9] = new Url("zip", "[" + homeDir + "lib/tasks.jar]");
    classPath[10] = new Url("zip", "[" + homeDir + "lib/ivjejb35.jar]");

    // The properties directory is added as a directory entry rather than a zip, so files inside it
    // are found as resources.
    classPath[11] = new Url("file", homeDir + "properties");

    String jdkPath = null;
    // tools.jar comes from the active project's JDK when there is a project, otherwise from the
    // first registered JDK.
    JBProject project = (JBProject) Browser.getActiveBrowser().getActiveProject();
    if (project != null) {
      JDKPathSet jdk = project.getPaths().getJDKPathSet();
      jdkPath = jdk.getHomePath().getFile();
    }
    else {
      ArrayList jdks = PathSetManager.getJDKs();
      if (jdks != null && jdks.size() > 0) {
        JDKPathSet jdk = (JDKPathSet) jdks.get(0);
        jdkPath = jdk.getHomePath().getFile();
      }
    }

    if (jdkPath != null)
      classPath[12] = new Url("zip", "[" + jdkPath + "/lib/tools.jar]");
    else {
      // With no JDK available, the last slot is dropped, leaving 12 entries and no null element in
      // the result.
      Url[] tmp = new Url[classPath.length - 1];
      for (int i = 0; i < tmp.length; i++)
        tmp[i] = classPath[i];

      classPath = tmp;
    }

    return classPath;
  }

  public PathSet createXmlConfigLibrary(String homeDirectory) {
    return createLibrary(getXmlConfigLibraryName(), getXmlConfigLibraryClassPath(homeDirectory));
  }

  // //////////////////////
  // Jetace Library //
  // //////////////////////

  public String getJetaceLibraryName() {
    return Strings.format("{0} JetAce", getShortName());
  }

  public Url[] getJetaceLibraryClassPath(String homeDirectory) {
    String homeDir = homeDirectory;
    if (!homeDir.endsWith("/"))
      homeDir += '/';

    // JetAce needs six jars, some of which overlap with the XMLConfig and client libraries.
    Url[] classPath = new Url[6];
    classPath[0] = new Url("zip", "[" + homeDir + "lib/jetace.jar]");
    classPath[1] = new Url("zip", "[" + homeDir + "lib/ivbjfaceall.jar]");
    classPath[2] = new Url("zip", "[" + homeDir + "lib/ejs.jar]");
    classPath[3] = new Url("zip", "[" + homeDir + "lib/ujc.jar]");
    classPath[4] = new Url("zip", "[" + homeDir + "lib/vaprt.jar]");
    classPath[5] = new Url("zip", "[" + homeDir + "lib/xml4j.jar]");

    return classPath;
  }

  public PathSet createJetaceLibrary(String homeDirectory) {
    return createLibrary(getJetaceLibraryName(), getJetaceLibraryClassPath(homeDirectory));
  }

  // ////////////////////////////////////////////////////////////////////////////
  //
  // methods from AppServer
  //
  // ////////////////////////////////////////////////////////////////////////////

  // ///////////////
  // Client Classes
  // ///////////////

  public Url[] getClientLibraryClassPath(String homeDirectory) {
    // A null or empty argument falls back to the configured home. Example: "/WebSphere/AppServer"
    // becomes zip URLs such as "[/WebSphere/AppServer/lib/ejs.jar]".
    if (homeDirectory == null || homeDirectory.equals(""))
      homeDirectory = getHomeDirectory().getFile();

    String homeDir = homeDirectory;
    if (!homeDir.endsWith("/"))
      homeDir += '/';

    Url[] classPath = new Url[3];
    classPath[0] = new Url("zip", "[" + homeDir + "lib/ejs.jar]");
    classPath[1] = new Url("zip", "[" + homeDir + "lib/ujc.jar]");
    classPath[2] = new Url("zip", "[" + homeDir + "lib/servlet.jar]");

    return classPath;
  }

  public String createClientGetInitialContext(EjbTestClientState ejbTestClientState, JotClassSource classsource) {
    String methodName = "getInitialContext";
    // Generates a getInitialContext() method returning Context in the test client source. It
    // builds a Hashtable env and sets INITIAL_CONTEXT_FACTORY to the WebSphere naming factory. The
    // method name is returned so callers can emit calls to it.
    JotMethodSource javamethodsource = classsource.addMethod(null, false, "Context", methodName);
    // After adding the method, add a blank line after it.
    classsource.addBlankLine(javamethodsource, true);

    // private
    javamethodsource.setModifiers(2);
    javamethodsource.addThrowSpecifier(null, false, "Exception");

    // Add the body and contents of the method
    JotCodeBlock javamethodbody = javamethodsource.getCodeBlock();

    // The Hashtable type name is resolved against the declaring file through the client state.
    javamethodbody.addVariableDeclaration(null, false, ejbTestClientState.getMinimalClassType("java.util.Hashtable",
        classsource.getDeclaringFile()), "env").setInitializer("new Hashtable()");

    javamethodbody.addStatement(null, false, "env.put(Context.INITIAL_CONTEXT_FACTORY, \"com.ibm.ejs.ns.jndi.CNInitialContextFactory\")");

    // The return statement is followed by a blank line inside the generated body.
    javamethodbody.addBlankLine(javamethodbody.addReturnStatement(null, false, "new InitialContext(env)"), true);

    return methodName;
  }

  public int getSupportedDeployActions(ArrayList proj) {
    // Returns the same constant whatever projects are passed.
    return 111;
  }

  public boolean supportsDeployEjbsAtAppServerStartup() {
    return false;
  }

  // ///////////
  // Deployment
  // ///////////

  public RunConfiguration getDeployRunConfiguration(ArrayList projects, int deployAction, JBProject project) {
    RunConfiguration config = null;
    // Returns null when no deployer is available; otherwise the deployer builds the run
    // configuration for the given action.
    CommandLineEjbDeployer deployer = (WebSphereEjbDeployer35) getEjbDeployer();
    if (deployer != null)
      config = deployer.createRunConfiguration(projects, deployAction, project);

    return config;
  }

  public PropertyPageFactory getDeployPropertyPageFactory(FileNode node) {
    return new WebSphere35DeployPropertyPageFactory(this, node, getShortName());
  }

  public String isValidSetupDirectory(String setupPath) {
    String error = null;
    // Returns the setup's validation result for the path, or null when no setup is registered
    // under this server's short name.
    WebSphereSetup35 setup = (WebSphereSetup35) SetupManager.getSetup(getShortName(), AppServerSetup.APPSERVER_SETUP_NAME);
    if (setup != null)
      error = setup.validateInstallDirectory(setupPath);

    return error;
  }

  public String getDefaultNecessaryVmParameters() {
    return "";
  }

  public boolean supportsMinimalJars() {
    return false;
  }

  public void updateSetup(Component parent) {
    // Persists the current home directory into the registered setup; the parent component is not
    // used.
    WebSphereSetup35 setup = (WebSphereSetup35) SetupManager.getSetup(getShortName(), AppServerSetup.APPSERVER_SETUP_NAME);
    if (setup != null)
      setup.saveSettings(getHomeDirectory().getFile());
  }

  public String getDefaultClassName() {
    return "com.ibm.ejs.sm.server.AdminServer";
  }

  public boolean supportsPrimitivePrimaryKeys() {
    return false;
  }

  public Url[] getDefaultClassPath() {
    // Thirty entries are rooted at the default install directory, not the configured one, and the
    // last slot holds db2java.zip from the default DB2 home. Entry order is the class path search
    // order.
    Url[] classpaths = new Url[31];
    String homedir = getDefaultHomeDirectory().getFile();

    if (!homedir.endsWith("/"))
      homedir += '/';

    classpaths[0] = new Url("zip", "[" + homedir + "lib/ibmwebas.jar]");
    classpaths[1] = new Url("file", homedir + "properties");
    classpaths[2] = new Url("zip", "[" + homedir + "lib/servlet.jar]");
    classpaths[3] = new Url("zip", "[" + homedir + "lib/webtlsrn.jar]");
    classpaths[4] = new Url("zip", "[" + homedir + "lib/lotusxsl.jar]");
    classpaths[5] = new Url("zip", "[" + homedir + "lib/compat.jar]");
    classpaths[6] = new Url("zip", "[" + homedir + "lib/xalan.jar]");
    classpaths[7] = new Url("zip", "[" + homedir + "lib/ns.jar]");
    classpaths[8] = new Url("zip", "[" + homedir + "lib/ejs.jar]");
    classpaths[9] = new Url("zip", "[" + homedir + "lib/ujc.jar]");
    classpaths[10] = new Url("zip", "[" + homedir + "lib/idb.jar]");
    classpaths[11] = new Url("zip", "[" + homedir + "lib/repository.jar]");
    classpaths[12] = new Url("zip", "[" + homedir + "lib/admin.jar]");
    classpaths[13] = new Url("zip", "[" + homedir + "lib/console.jar]");
    classpaths[14] = new Url("zip", "[" + homedir + "lib/was20cm.jar]");
    classpaths[15] = new Url("zip", "[" + homedir + "lib/tasks.jar]");
    classpaths[16] = new Url("zip", "[" + homedir + "lib/xml4j.jar]");
    classpaths[17] = new Url("zip", "[" + homedir + "lib/vaprt.jar]");
    classpaths[18] = new Url("zip", "[" + homedir + "lib/dertrjrt.jar]");
    classpaths[19] = new Url("zip", "[" + homedir + "lib/derdbpw.jar]");
    classpaths[20] = new Url("zip", "[" + homedir + "lib/sslight.jar]");
    classpaths[21] = new Url("zip", "[" + homedir + "lib/ibmjndi.jar]");
    classpaths[22] = new Url("zip", "[" + homedir + "lib/deployTool.jar]");
    classpaths[23] = new Url("zip", "[" + homedir + "lib/databeans.jar]");
    classpaths[24] = new Url("file", homedir + "classes");
    classpaths[25] = new Url("zip", "[" + homedir + "lib/jsp10.jar]");
    classpaths[26] = new Url("zip", "[" + homedir + "lib/ivbjfaceall.jar]");
    classpaths[27] = new Url("zip", "[" + homedir + "lib/ivjejb35.jar]");
    classpaths[28] = new Url("zip", "[" + homedir + "lib/js.jar]");
    classpaths[29] = new Url("zip", "[" + homedir + "lib/bsf.jar]");

    // The DB2 home comes from the global property, or /DB2/ when it is unset.
    String db2HomeDir = getDefaultDb2HomeDirectory().getFile();

    if (!db2HomeDir.endsWith("/"))
      db2HomeDir += '/';

    classpaths[30] = new Url("zip", "[" + db2HomeDir + "java/db2java.zip]");

    return classpaths;
  }

  public int[] supportedEjbSpecifications() {
    // Exactly one specification is reported, the one getEjbCompliance gives.
    int[] versions = { getEjbCompliance() };
    return versions;
  }

  public String getDefaultServerName() {
    return "";
  }

  public String getDefaultNecessaryParameters() {
    return "";
  }

  public int getEjbCompliance() {
    return 1;
  }

  public boolean supportsCmp1xRelations() {
    return false;
  }

  public boolean shutdown(Project project, Map options, RunJavaProcessTracker runJavaProcess) {
    return false;
  }

  public String getDefaultParameters() {
    // Example: the default home gives " -bootFile /WebSphere/AppServer/bin/admin.config
    // -nodeRestart ".
    String homedir = getDefaultHomeDirectory().getFile();

    if (!homedir.endsWith("/"))
      homedir += '/';

    StringBuffer parameters = new StringBuffer();
    parameters.append(" -bootFile ");
    parameters.append(homedir);
    parameters.append("bin/admin.config");
    parameters.append(" -nodeRestart ");

    return parameters.toString();
  }

  public Url getDefaultDb2HomeDirectory() {
    String dbInstallPath = getDb2InstallPathGlobalProperty().getValue();
    // Null and empty property values both fall back to /DB2/.
    return new Url("file", (dbInstallPath == null || "".equals(dbInstallPath)) ? "/DB2/" : dbInstallPath);
  }

  public Url getDefaultHomeDirectory() {
    return new Url("file", "/WebSphere/AppServer/");
  }

  /**
   * Moves class path entries from the current DB2 home to a new root. Each entry is compared by
   * absolute path; a match keeps the remainder after the old prefix, gets the new root prepended
   * and backslashes turned into slashes. Example: old /DB2, entry /DB2/java/db2java.zip, new
   * D:/IBM/DB2 gives D:/IBM/DB2/java/db2java.zip.
   */
  protected Url[] getNewPathsBasedOnNewDb2HomeDirectory(String newDb2HomeDirectory, Url[] currList) {
    Url[] newValue = currList;

    Url oldDb2Home = getDb2HomeDirectory();
    // Without a stored DB2 home there is nothing to match, so the input array itself is returned.
    if (oldDb2Home == null)
      return currList;

    int count = currList.length;

    newValue = new Url[count];
    String oldHomeDirectory = oldDb2Home.getFileObject().getAbsoluteFile().getPath();
    int beginIndex = oldHomeDirectory.length();
    // The rewrite runs only for a non-empty old home path.
    if (beginIndex > 0) {
      for (int i = 0; i < count; i++) {
        Url url = currList[i];
        String path = url.getFileObject().getAbsoluteFile().getPath();
        if (path.startsWith(oldHomeDirectory)) {
          String pathWithoutHomeDir = path.substring(beginIndex);
          String newPath = newDb2HomeDirectory + pathWithoutHomeDir;
          newPath = newPath.replace('\\', '/');
          String protocol = url.getFilesystem().getProtocol();
          // The original protocol and host are kept; only the file part changes.
          newValue[i] = new Url(protocol, url.getHost(), getFileNameBasedOnProtocol(protocol, newPath));
        }
        else {
          // Entries outside the old DB2 home are carried over unchanged.
          newValue[i] = currList[i];
        }
      }
    }
    return newValue;
  }

  public void updateSettingsWithNewDb2HomeDirectory(String newDb2HomeDirectory) {
    // Reads the stored DB2 home as the old value, so this must run before the stored DB2 home is
    // replaced. VM parameters and class path are both rewritten from old to new.
    String vmParams = getVmParameters();
    String oldDb2HomeDirectory = getDb2HomeDirectory().getFile();
    String newVmParams = changeDirectoryReferencesInString(vmParams, oldDb2HomeDirectory, newDb2HomeDirectory);
    setVmParameters(newVmParams);
    Url[] oldClassPath = getClassPath();
    Url[] newClassPath = getNewPathsBasedOnNewDb2HomeDirectory(newDb2HomeDirectory, oldClassPath);
    setClassPath(newClassPath);
  }

  public void updateClassPathWithNewHomeDirectory(String newHomeDirectory) {
    // VM parameters and launch parameters are rewritten for the new home before the base class
    // updates the class path.
    setVmParameters(getNewVmParametersBasedOnNewHomeDirectory(newHomeDirectory));
    setParameters(getNewParametersBasedOnNewHomeDirectory(newHomeDirectory));
    super.updateClassPathWithNewHomeDirectory(newHomeDirectory);
  }

  public String customizeVmParameters(String vmParameters, ArrayList projects, com.borland.primetime.node.Project project, Map deployOptions) {
    return vmParameters;
  }

  public boolean supportsMessageDrivenBeans() {
    return false;
  }

  public String getDefaultVmParameters() {
    String workspace = getDefaultHomeDirectory().getFile();

    if (!workspace.endsWith("/"))
      workspace += '/';

    String db2HomeDir = getDefaultDb2HomeDirectory().getFile();
    if (!db2HomeDir.endsWith("/"))
      db2HomeDir += '/';

    StringBuffer vmParameters = new StringBuffer();
    // Example on UNIX with defaults: "-Xmx128m -Xminf0.15 -Xmaxf0.25
    // -Djava.library.path=/WebSphere/AppServer/bin:/DB2/bin:/DB2/lib". File.pathSeparator gives
    // ';' on Windows instead.
    vmParameters.append("-Xmx128m -Xminf0.15 -Xmaxf0.25 ");
    vmParameters.append("-Djava.library.path=");
    vmParameters.append(workspace);
    vmParameters.append("bin");
    vmParameters.append(File.pathSeparator);
    vmParameters.append(db2HomeDir);
    vmParameters.append("bin");
    vmParameters.append(File.pathSeparator);
    vmParameters.append(db2HomeDir);
    vmParameters.append("lib");

    return vmParameters.toString();
  }

  public boolean supportsPoolNames() {
    return false;
  }

  public String getDefaultName() {
    return APP_SERVER_NAME;
  }

  /**
   * This method is a hook to allow you to change the parameters based on the
   * required and optional options. The returned String should be valid for
   * passing into the server.
   * 
   * @param parameters The parameters.
   * @param projects The list of projects being deployed.
   * @param project The target project to deploy to.
   * @param deployOptions The deploy options.
   * @return The possibly modified parameters.
   */
  public String customizeParameters(String parameters, ArrayList projects, com.borland.primetime.node.Project project, Map deployOptions) {
    return parameters;
  }

  public String getDefaultVersion() {
    return APP_SERVER_VERSION;
  }

  public Url[] getUniqueRunDebugClassPath(Url[] runDebugClassPath) {
    // Starts from the server's full class path and appends each run/debug entry through
    // addUniquePath. While the fixClassPath flag is on, entries that are extra client library
    // paths are skipped.
    Url[] classPath = getFullClassPath();

    if (runDebugClassPath != null) {
      Url[] clientLibraries = getExtraClientLibraryPaths();

      for (int i = 0; i < runDebugClassPath.length; i++) {
        Url currPath = runDebugClassPath[i];
        boolean inClientLibraries = EnterpriseUtils.isPathInPathList(currPath, clientLibraries);
        if (!fixClassPath35Enabled || (fixClassPath35Enabled && !inClientLibraries)) {
          classPath = addUniquePath(classPath, currPath);
        }
      }
    }

    return classPath;
  }

  public String getShortName() {
    // The short name combines the unversioned name with the current version; library names and
    // setup lookups depend on it.
    return AppServer.makeFullName(getShortNameNoVersion(), getVersion());
  }

  public String getShortNameNoVersion() {
    return WebSphereResources.getString(84);
  }

  public boolean isSetup() {
    // Counts as set up only when the 3.5 install path property is non-null and non-empty.
    String path = WebSpherePropertyGroup.INSTALL_PATH_35.getValue();
    if (path == null || path.equals(""))
      return false;
    else
      return true;
  }

  public static void initOpenTool(byte majorRev, byte minorRev) {
    // The server is registered only when enterprise features are enabled; the revision arguments
    // are not used.
    if (JBuilderInfo.isEnterpriseEnabled()) {
      AppServerManager.registerAppServer(new WebSphereAppServer35());
    }
  }

  public void setDb2HomeDirectory(Url db2HomeDirectory) {
    // Marks the server modified so the new DB2 home is seen as a settings change.
    this.db2HomeDirectory = db2HomeDirectory;
    updateLastModified();
  }

  public Url getDb2HomeDirectory() {
    return db2HomeDirectory;
  }
}

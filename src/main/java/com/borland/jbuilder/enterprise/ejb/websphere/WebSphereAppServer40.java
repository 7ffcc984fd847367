/*
 * Defines the version 4.0 WebSphere application server on top of the 3.5 one, supplying 4.0
 * property keys, library class paths built from an install directory, default launch settings and
 * generated client lookup code. For deployment, an EAR group node and the EAR jar it produces are
 * treated as companions. getCompanionNode links the two, and the deployable-node methods build on
 * it, each asking the superclass first and only then handling EAR groups. A static flag, read from
 * a system property when the class loads, decides whether run/debug class paths drop websphere.jar
 * and client library paths. initOpenTool registers an instance only when enterprise features are
 * enabled.
 */
package com.borland.jbuilder.enterprise.ejb.websphere;

import com.borland.jbuilder.enterprise.EnterpriseUtils;
import com.borland.jbuilder.enterprise.ear.EarGrpUtils;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.AppServerSetup;
import com.borland.jbuilder.enterprise.ejb.CommandLineEjbDeployer;
import com.borland.jbuilder.enterprise.ejb.EjbEnablement;
import com.borland.jbuilder.ide.SetupManager;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.node.EarGrpFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JarFileNode;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.runtime.RunJavaProcessTracker;
import com.borland.jbuilder.runtime.ejb.DeployJavaProcessTracker;
import com.borland.jbuilder.wizard.ejbclient.EjbTestClientState;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.MultipleNodeProperty;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.Component;
import java.io.File;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WebSphereAppServer40 extends WebSphereAppServer35 {

  /**
   * Set once in the static block and read only by getUniqueRunDebugClassPath.
   */
  private static boolean fixClassPath = false;

  /**
   * Filled from resources in the static block and returned by getDefaultVersion; APP_SERVER_NAME
   * is likewise returned by getDefaultName.
   */
  public static String APP_SERVER_VERSION;

  public static String APP_SERVER_NAME;

  static {
    APP_SERVER_NAME = WebSphereResources.getString(42);
    APP_SERVER_VERSION = WebSphereResources.getString(43);

    // The default is "1", so path filtering is on unless the property is set; any other value,
    // even "true", turns it off.
    String fixClassPathSetting = System.getProperties().getProperty("jbuilder.websphere.fixClassPath.40", "1");
    fixClassPath = fixClassPathSetting.equals("1");

  }

  /**
   * Library names come from getWasExtDirsLibraryName and getEjbDeployLibraryName, so changing
   * either format changes which project library is removed here.
   */
  protected void removeWebSphereLibraries(JBProject p) {
    modifyProjectLibraryList(getWasExtDirsLibraryName(), p, false);
    modifyProjectLibraryList(getEjbDeployLibraryName(), p, false);
  }

  /**
   * Each of these getters returns the 4.0-specific property from WebSpherePropertyGroup, so
   * callers going through the getter read the 4.0 settings rather than the 3.5 ones.
   */
  public GlobalProperty getJdkVersionGlobalProperty() {
    return WebSpherePropertyGroup.JDK_VERSION_40;
  }

  public GlobalProperty getDb2InstallPathGlobalProperty() {
    return WebSpherePropertyGroup.DB2_INSTALL_PATH_40;
  }

  public MultipleNodeProperty getAddProjectClassPathOnDeployNodeProperty() {
    return WebSpherePropertyGroup.ADD_PROJECT_CLASSPATH_ON_DEPLOY_NODE_40;
  }

  public GlobalBooleanProperty getAddProjectClassPathOnDeployGlobalProperty() {
    return WebSpherePropertyGroup.ADD_PROJECT_CLASSPATH_ON_DEPLOY_GLOBAL_40;
  }

  protected GlobalProperty getIbmJdkInstallPathGlobalProperty() {
    return WebSpherePropertyGroup.IBM_JDK_INSTALL_PATH_40;
  }

  protected GlobalProperty getInstallPathGlobalProperty() {
    return WebSpherePropertyGroup.INSTALL_PATH_40;
  }

  /**
   * return Node of interest if node passed in is a companion, null otherwise
   */
  public Node getCompanionNode(Node node) {
    // The superclass answer wins; the EAR-group rules run only when it finds no companion.
    Node result = super.getCompanionNode(node);
    if (result == null) {
      // A jar sitting directly under an EAR group maps up to that group.
      if (node instanceof JarFileNode && node.getParent() instanceof EarGrpFileNode) {
        result = node.getParent();
      } else if (node instanceof EarGrpFileNode) {
        // A group maps to the project node for its EAR URL, but only if that node is a
        // JarFileNode; a null URL or a non-jar node leaves the result null.
        EarGrpFileNode egNode = (EarGrpFileNode)node;
        Url earUrl = egNode.getEarUrl();
        if (earUrl != null) {
          FileNode fNode = egNode.getProject().getNode(earUrl);
          if (fNode instanceof JarFileNode) {
            result = fNode;
          }
        }
      }

    }
    return result;
  }

  public List getAllDeployableNodes(Project p) {
    List nodes = super.getAllDeployableNodes(p);
    // A null list from the superclass is passed straight back as the error signal.
    if (nodes == null) {
      return null; // error
    }
    // EAR groups are added only when enterprise features are enabled and the Borland app server is
    // present.
    if (JBuilderInfo.isEnterpriseEnabled() && EjbEnablement.isBorlandAppServerPresent()) {
      Node egNodes[] = EarGrpUtils.findGroupFiles(p);
      for (int egIdx = 0; egIdx < egNodes.length; egIdx++) {
        EarGrpFileNode egNode = (EarGrpFileNode)egNodes[egIdx];
        // Each entry is a two-element array of group and companion; the companion is null when the
        // EAR is not a jar node in the project.
        nodes.add(new Node[] {egNode, getCompanionNode(egNode)} );
      }
    }
    return nodes;
  }

  public List getAllDeployableNodeNames(Project p, boolean checkFileExists) {
    List names = super.getAllDeployableNodeNames(p, checkFileExists);
    if (JBuilderInfo.isEnterpriseEnabled() && EjbEnablement.isBorlandAppServerPresent()) {
      Node egNodes[] = EarGrpUtils.findGroupFiles(p);
      for (int egIdx = 0; egIdx < egNodes.length; egIdx++) {
        Url uEar = ((EarGrpFileNode)egNodes[egIdx]).getEarUrl();
        // A group whose EAR URL is null is skipped whether or not checking is on.
        if (uEar != null && (!checkFileExists ||
            (checkFileExists && VFS.exists(uEar)))
            ) {
          // Adds the file path part of the EAR URL; with checkFileExists true, a group whose EAR
          // does not exist yet adds nothing.
          names.add(uEar.getFile());
        }
      }
    }
    return names;
  }

  public FileNode getDeployableNode(Node node) {
    FileNode fNode = super.getDeployableNode(node);
    if (fNode == null) {
      // An EAR group resolves to its companion jar, so a group whose EAR is not in the project
      // yields null.
      if (node instanceof EarGrpFileNode) {
        Node aNode = getCompanionNode(node);
        if (aNode != null && aNode instanceof JarFileNode) {
          fNode = (FileNode)aNode;
        }
      } else if (node instanceof JarFileNode &&
          node.getParent() instanceof EarGrpFileNode ) {
        // A jar directly under an EAR group is itself the deployable node.
        fNode = (FileNode)node;
      }
    }
    return fNode;
  }

  public boolean isNodeOrCompanionNodeDeployable(Node node) {
    // Unlike getDeployableNode, this accepts any EAR group node even when it has no companion jar
    // yet.
    return super.isNodeOrCompanionNodeDeployable(node) ||
        node != null &&
        (
         (node instanceof EarGrpFileNode) ||
         (node instanceof JarFileNode && node.getParent() instanceof EarGrpFileNode
        ));
  }


  /**
   * The cast requires getEjbDeployer to return a WebSphereEjbDeployer40 for this server.
   */
  public void finishDeployAction(DeployJavaProcessTracker tracker, JBProject p) {
    ( (WebSphereEjbDeployer40)getEjbDeployer()).finishDeployAction(tracker, p);
  }

  public void createLibrariesFromSetup(String installDir) {
    // All three libraries are built from the same install directory: client, then ejbdeploy, then
    // extension dirs.
    createClientLibrary(installDir);
    createEjbDeployLibrary(installDir);
    createWasExtDirsLibrary(installDir);
  }

  public String getWasExtDirsLibraryName() {
    // For a short name S this yields "S Ext Dirs".
    return Strings.format("{0} Ext Dirs", getShortName());
  }

  public Url[] getWasExtDirsLibraryClassPath(String installDir) {
    // Normalizing to a trailing slash lets the plain concatenations below form paths, e.g.
    // "/WebSphere/AppServer" becomes "/WebSphere/AppServer/".
    if (!installDir.endsWith("/"))
      installDir += "/";
    String ibmJdkDirectory = getIbmJdkInstallPathGlobalProperty().getValue();
    if (ibmJdkDirectory == null || ibmJdkDirectory.equals("")) {
      // An unset IBM JDK path falls back to the install's java directory, so the first entry
      // becomes "/WebSphere/AppServer/java/lib" for the example above.
      ibmJdkDirectory = installDir + "java/";
    }
    if (!ibmJdkDirectory.endsWith("/"))
      ibmJdkDirectory += "/";
    // These are the same six directories that getDefaultVmParameters puts in -Dws.ext.dirs, though
    // that method swaps lib and lib/ext and always uses the install's java directory.
    Url[] urls = new Url[] {
        new Url("file", ibmJdkDirectory + "lib"),
        new Url("file", installDir + "classes"),
        new Url("file", installDir + "lib/ext"),
        new Url("file", installDir + "lib"),
        new Url("file", installDir + "web/help"),
        new Url("file", installDir + "properties"),
    };
    return urls;
  }

  /**
   * creates the enterprise api extension libs 'project Library' for WS
   */
  public PathSet createWasExtDirsLibrary(String installDir) {
    return createLibrary(getWasExtDirsLibraryName(),
                         getWasExtDirsLibraryClassPath(installDir));
  }


  public String getEjbDeployLibraryName() {
    return Strings.format("{0} EjbDeploy", getShortName());
  }

  /**
   * chooses the ejbdeploy class path by the installed version (before or from 4.0.1)
   */
  public Url[] getEjbDeployLibraryClassPath(String installDir) {
    if (!installDir.endsWith("/"))
      installDir += "/";
    String pluginsDirectory = installDir + "deploytool/itp/plugins/";
    String ejbDeployLibDirectory = installDir + "lib/";
    Url[] urls;

    // This is a lexicographic String comparison: a stored "4.0" is a shorter prefix, so the result
    // is positive and the two-jar list is used; "4.0.1" gives 0 and takes the six-jar list.
    boolean isWsadInstalled =
        "4.0.1".compareTo(WebSpherePropertyGroup.INSTALL_VERSION_STRING_40.getValue()) > 0;
    if (isWsadInstalled) {
       // Archives are given as "zip" URLs with the jar path in square brackets, while plain
       // directories elsewhere use "file" URLs.
       urls = new Url[] {
           new Url("zip", "[" + pluginsDirectory +
                   "com.ibm.etools.ejbdeploy/runtime/batch.jar]"),
           new Url("zip", "[" + pluginsDirectory + "com.ibm.eclipse.core.boot/boot.jar]"),
      };
     } else {

        // The boot.jar plugin directory here is org.eclipse.core.boot, unlike
        // com.ibm.eclipse.core.boot in the other branch.
        urls = new Url[] {
            new Url("zip", "[" + ejbDeployLibDirectory + "xerces.jar]"),
            new Url("zip", "[" + ejbDeployLibDirectory + "ivjejb35.jar]"),
            new Url("zip", "[" + ejbDeployLibDirectory + "j2ee.jar]"),
            new Url("zip", "[" + ejbDeployLibDirectory + "vaprt.jar]"),
            new Url("zip", "[" + pluginsDirectory + "com.ibm.etools.ejbdeploy/runtime/batch.jar]"),
            new Url("zip", "[" + pluginsDirectory + "org.eclipse.core.boot/boot.jar]"),
        };

    }
    return urls;
  }

  /**
   * creates the ejbdeploy 'project Library' for WS
   */
  public PathSet createEjbDeployLibrary(String installDir) {
    return createLibrary(getEjbDeployLibraryName(),
                         getEjbDeployLibraryClassPath(installDir));
  }

  public Url[] getClientLibraryClassPath(String installDir) {
    // A null or empty argument falls back to the configured home directory's file path.
    if (installDir == null || installDir.equals("")) {
      installDir = getHomeDirectory().getFile(); // fall back to the home directory
    }
    if (!installDir.endsWith("/"))
      installDir += "/";
    // Unlike getDefaultClassPath, this list includes websphere.jar.
    Url[] urls = new Url[] {
        new Url("zip", "[" + installDir + "lib/bootstrap.jar]"),
        new Url("file", installDir + "properties"),
        new Url("zip", "[" + installDir + "lib/j2ee.jar]"),
        new Url("zip", "[" + installDir + "lib/websphere.jar]"),
    };
    return urls;
  }

  /**
   * @param uc the chooser to add the ear file filter to
   * @see com.borland.jbuilder.enterprise.ejb.websphere.WebSphereAppServer35#applyDeployUrlFilters
   * (UrlChooser)
   */
  public void applyDeployUrlFilters(UrlChooser uc) {
    // Keeps the superclass filters and adds the EAR filter on top.
    super.applyDeployUrlFilters(uc);
    uc.addUrlFilter(new EarUrlFilter());
  }

  public String createClientGetInitialContext(EjbTestClientState clientState,
                                              JotClassSource jotClass) {
    String methodName = "getInitialContext";
    // Generates a private getInitialContext method that throws Exception and returns a Context;
    // the method name is returned so the caller can emit calls to it.
    JotMethodSource method = jotClass.addMethod(null, false, "Context", methodName);
    jotClass.addBlankLine(method, true);
    method.setModifiers(Modifier.PRIVATE);
    method.addThrowSpecifier(null, false, "Exception");
    JotCodeBlock codeBlock = method.getCodeBlock();

    // Create the Properties Var
    codeBlock.addVariableDeclaration(null, false,
        clientState.getMinimalClassType("java.util.Hashtable", jotClass.getDeclaringFile()), "env")
        .setInitializer("new Hashtable()");

    StringBuffer stmt = new StringBuffer();
    stmt.append("env.put(Context.INITIAL_CONTEXT_FACTORY, \"");
    stmt.append("com.ibm.websphere.naming.WsnInitialContextFactory");
    stmt.append("\")");
    codeBlock.addStatement(null, false, stmt.toString());
    stmt = new StringBuffer();
    stmt.append("env.put(Context.PROVIDER_URL, \"");
    stmt.append("iiop:///");
    stmt.append("\")");
    codeBlock.addStatement(null, false, stmt.toString());
    codeBlock.addBlankLine(
        codeBlock.addReturnStatement(null, false, "new InitialContext(env)"), true);

    return methodName;
  }

  public int getSupportedDeployActions(ArrayList ejbJars) {
    // Returns the same value whatever jars are passed.
    return 15;
  }

  public RunConfiguration getDeployRunConfiguration(ArrayList ejbJars,
                                                    int deployAction,
                                                    JBProject project) {
    // Casting a null deployer succeeds in Java, so a missing deployer reaches the null check and
    // yields null.
    CommandLineEjbDeployer ejbDeployer = (WebSphereEjbDeployer40)getEjbDeployer();
    return (ejbDeployer != null) ?
        ejbDeployer.createRunConfiguration(ejbJars, deployAction, project) :
        null;
  }

  public PropertyPageFactory getDeployPropertyPageFactory(FileNode node) {
    // The server's short name serves as the page's target name.
    return new WebSphere40DeployPropertyPageFactory( this, node,
                                                    getShortName());

  }

  /**
   * makes the working directory (the bin directory) from the supplied home directory
   */
  public String makeWorkingDirectoryFromHomeDirectory(String homeDirectory) {
    // For example, "/WebSphere/AppServer/" gives "/WebSphere/AppServer/bin" and "C:/WAS" gives
    // "C:/WAS/bin".
    StringBuffer workingDir = new StringBuffer(homeDirectory);
    if (!homeDirectory.endsWith("/")) {
      workingDir.append('/');
    }
    workingDir.append("bin");
    return workingDir.toString();
  }

  public String isValidWorkingDirectory(String workingDirectory,
                                        String homeDirectory) {
    String errorMessage = null;
    // Returns null when valid, else a resource message; the home directory is checked first
    // because the derivation below needs it.
    if (homeDirectory == null) {
      errorMessage = WebSphereResources.getString(33);
    } else {
      String requiredWrkDirectory = makeWorkingDirectoryFromHomeDirectory(homeDirectory);
      // The match is exact, so a working directory written with a trailing slash, such as
      // ".../bin/", is rejected.
      if (workingDirectory == null ||
          !workingDirectory.equals(requiredWrkDirectory)) {
        errorMessage = WebSphereResources.getString(35);
      }
    }
    return errorMessage;
  }

  public String isValidSetupDirectory(String dir) {
    String errorMessage = null;
    WebSphereSetup40 wsSetup = (WebSphereSetup40)SetupManager.getSetup(getShortName(),
        AppServerSetup.APPSERVER_SETUP_NAME);
    // With no 4.0 setup registered under this short name, the directory is reported as valid
    // (null).
    if (wsSetup != null) {
      errorMessage = wsSetup.validateInstallDirectory(dir);
    }
    return errorMessage;
  }

  /**
   * update the setup with the current home directory.
   */
  public void updateSetup(Component comp) {
    WebSphereSetup40 wsSetup = (WebSphereSetup40)SetupManager.getSetup(getShortName(),
        AppServerSetup.APPSERVER_SETUP_NAME);
    // Does nothing when no setup is registered.
    if (wsSetup != null)
      wsSetup.saveSettings(getHomeDirectory().getFile());
  }

  public String getDefaultClassName() {
    return "com.ibm.ws.bootstrap.WSLauncher";
  }

  public Url[] getDefaultClassPath() {
    Url[] urls;
    // Built from the fixed default home directory, not the configured one.
    String installDir = getDefaultHomeDirectory().getFile();
    if (!installDir.endsWith("/"))
      installDir += "/";
    urls = new Url[] {
        new Url("zip", "[" + installDir + "lib/bootstrap.jar]"),
        new Url("file", installDir + "properties"),
        new Url("zip", "[" + installDir + "lib/j2ee.jar]"),
    };
    return urls;
  }

  public Url getDefaultWorkingDirectory() {
    // With the default home this gives a "file" URL for "/WebSphere/AppServer/bin".
    return new Url("file", makeWorkingDirectoryFromHomeDirectory(getDefaultHomeDirectory().getFile()));
  }

  public int getEjbCompliance() {
    return 2;
  }

  public Url getDefaultHomeDirectory() {
    return new Url("file", "/WebSphere/AppServer/");
  }

  public boolean supportsMessageDrivenBeans() {
    return false;
  }

  protected String getDefaultNodeName() {
    // The placeholder survives any exception, such as a host lookup failure.
    String nodeName = "<unknown node name>";
    try {
      InetAddress me = InetAddress.getLocalHost();
      nodeName = me.getHostName();
      int firstDot = nodeName.indexOf('.');
      if (firstDot != -1) {
        // Keeps only the first label of the host name: "alpha.beta" becomes "alpha".
        nodeName = nodeName.substring(0, firstDot);
      }
    } catch (Exception e) {
      // keep the placeholder node name
    }
    return nodeName;
  }

  public String getDefaultParameters() {
    String installDir = getDefaultHomeDirectory().getFile();
    if (!installDir.endsWith("/"))
      installDir += "/";
    StringBuffer params = new StringBuffer();
    // The config file path and node name are quoted through doQuote, so they may contain spaces.
    params.append(" com.ibm.ws.runtime.StandardServer ");
    params.append(" -configFile ");
    params.append(EnterpriseUtils.doQuote(installDir + "config/server-cfg.xml"));
    params.append(" -nodeName ");
    params.append(EnterpriseUtils.doQuote(getDefaultNodeName()));
    params.append(" -serverName \"Default Server\"");
    return params.toString();
  }

  public String getDefaultVmParameters() {
    String installDir = getDefaultHomeDirectory().getFile();
    if (!installDir.endsWith("/"))
      installDir += "/";
    String javaInstallDir = installDir + "java/";
    StringBuffer vmParams = new StringBuffer();
    vmParams.append("-Xms4m -Xmx256m ");

    // java.library.path joins server bin, JDK bin, JDK jre/bin, DB2 bin and DB2 lib with
    // File.pathSeparator.
    vmParams.append(" -Djava.library.path=");
    vmParams.append(installDir);
    vmParams.append("bin");
    vmParams.append(File.pathSeparator);

    vmParams.append(javaInstallDir);
    vmParams.append("bin");
    vmParams.append(File.pathSeparator);
    vmParams.append(javaInstallDir);
    vmParams.append("jre/bin");
    String db2InstallDir = this.getDefaultDb2HomeDirectory().getFile();
    // The DB2 home is normalized separately, so its own trailing slash is not required.
    if (!db2InstallDir.endsWith("/"))
      db2InstallDir += "/";
    vmParams.append(File.pathSeparator);
    vmParams.append(db2InstallDir);
    vmParams.append("bin");
    vmParams.append(File.pathSeparator);
    vmParams.append(db2InstallDir);
    vmParams.append("lib");

    vmParams.append(" -Dserver.root=");
    // Drops the trailing slash added above: "/WebSphere/AppServer/" becomes
    // "/WebSphere/AppServer".
    vmParams.append(installDir.substring(0, installDir.length() - 1));

    // The list ends with a separator after properties, then the next option follows after a space.
    vmParams.append(" -Dws.ext.dirs=");
    vmParams.append(javaInstallDir);
    vmParams.append("lib");
    vmParams.append(File.pathSeparator);
    vmParams.append(installDir);
    vmParams.append("classes");
    vmParams.append(File.pathSeparator);
    vmParams.append(installDir);
    vmParams.append("lib");
    vmParams.append(File.pathSeparator);
    vmParams.append(installDir);
    vmParams.append("lib/ext");
    vmParams.append(File.pathSeparator);
    vmParams.append(installDir);
    vmParams.append("web/help");
    vmParams.append(File.pathSeparator);
    vmParams.append(installDir);
    vmParams.append("properties");
    vmParams.append(File.pathSeparator);

    vmParams.append(" -Dcom.ibm.CORBA.ConfigURL=file:");
    vmParams.append(installDir);
    vmParams.append("properties/sas.server.props");

    vmParams.append(" -Dws.server.config=");
    vmParams.append(installDir);
    vmParams.append("config/server-cfg.xml");
    vmParams.append(" -Dcom.ibm.itp.location=");
    vmParams.append(installDir);
    vmParams.append("bin");
    return vmParams.toString();
  }

  public String getDefaultName() {
    return APP_SERVER_NAME;
  }

  public String customizeParameters(String parameters, ArrayList nodesToRunDebugArgs, Project project, Map runDebugList) {
    // Parameters are returned unchanged; the node list, project and map are ignored.
    return parameters;
  }

  public String getDefaultVersion() {
    return APP_SERVER_VERSION;
  }

  public Url[] getUniqueRunDebugClassPath(Url[] nodePaths) {
    // Starts from the full class path and appends node paths through addUniquePath.
    Url resultPaths[] = getFullClassPath();
    if (nodePaths != null) {

      // Node paths are compared to this URL with equals, so only an exactly equal URL is skipped.
      Url websphereJarPath = new Url("zip", "[" + getHomeDirectory().getFile()
                                                + "/lib/websphere.jar]");

      // add unique paths; when fixing the class path, skip websphere.jar and client library paths.
      Url externalClientJars[] = getExtraClientLibraryPaths();
      for (int i = 0; i < nodePaths.length; i++) {
        boolean isClientPath = EnterpriseUtils.isPathInPathList(nodePaths[i], externalClientJars);

        // Equivalent to !fixClassPath || (not websphere.jar && not a client path): every node path
        // is offered when the flag is off.
        if ((fixClassPath && (!nodePaths[i].equals(websphereJarPath) && !isClientPath)) ||
            !fixClassPath)
          resultPaths = addUniquePath(resultPaths, nodePaths[i]);
      }
    }
    return resultPaths;

  }

  public boolean useEnumerationForMultiObjectFinders() {
    return true;
  }

  public String getShortNameNoVersion() {
    return WebSphereResources.getString(38);
  }

  /**
   * determine if the App Server is setup or not
   */
  public boolean isSetup() {
    // Setup is judged only by a non-empty install path; the directory is not checked for
    // existence.
    boolean myResult = true;
    String installDir = getInstallPathGlobalProperty().getValue();
    if (installDir == null || installDir.equals("")) {
      return false;
    }

    return myResult;
  }

  public boolean shutdown(Project p, Map nodesToRunDebugArgs, RunJavaProcessTracker tracker) {
    // Always returns false without stopping anything.
    boolean handShutdown = false;

    return handShutdown;
  }

  /**
   *  OpenTool initialization code. Registers Application Server.
   */
  public static void initOpenTool(byte major, byte minor) {
    // Registration happens only when enterprise features are enabled, so the server is otherwise
    // unknown to AppServerManager.
    if (JBuilderInfo.isEnterpriseEnabled()) {
      AppServerManager.registerAppServer(new WebSphereAppServer40());
    }
  }
}

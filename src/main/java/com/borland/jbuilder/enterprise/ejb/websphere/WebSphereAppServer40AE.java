/*
 * Plugs one app-server edition into the IDE. When enterprise features are on, it registers itself
 * at startup. It builds classpaths for three project libraries (ext dirs, EjbDeploy and XMLConfig)
 * from an install directory, decides which EAR group and JAR nodes can be deployed, and supplies
 * the default launch class, classpath, program arguments and VM options. Deploy work goes to the
 * deployer, cast to WebSphereEjbDeployer40AE. Setup validation and saving go to the
 * WebSphereSetup40AE registered under this server's short name. Every directory is given a
 * trailing "/" before paths are joined onto it.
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
import com.borland.jbuilder.node.EarGrpFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JarFileNode;
import com.borland.jbuilder.runtime.ejb.DeployJavaProcessTracker;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.MultipleNodeProperty;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WebSphereAppServer40AE extends WebSphereAppServer40 {

  /**
   * Both strings are read from the resource table once, at class load, and are handed back by
   * getDefaultName and getDefaultVersion; they are not final, so they can be reassigned.
   */
  public static String APP_SERVER_NAME = WebSphereResources.getString(44);
  public static String APP_SERVER_VERSION = WebSphereResources.getString(43);

  /**
   * Removes the ext dirs, EjbDeploy and XMLConfig libraries from the project.
   */
  protected void removeWebSphereLibraries(JBProject project) {
    // Each call passes false, which takes the named library out of the project's list; the three
    // names come from the getters this class and its parent define.
    modifyProjectLibraryList(getWasExtDirsLibraryName(), project, false);
    modifyProjectLibraryList(getEjbDeployLibraryName(), project, false);
    modifyProjectLibraryList(getXmlConfigLibraryName(), project, false);
  }

  /* Alternative APIs for Some GlobalProperties */
  public GlobalProperty getJdkVersionGlobalProperty(){
    // Each of these getters returns the 40_AE variant from WebSpherePropertyGroup, so code that
    // reads settings through them gets this edition's stored values.
    return WebSpherePropertyGroup.JDK_VERSION_40_AE;
  }
  public GlobalProperty getDb2InstallPathGlobalProperty(){
    return WebSpherePropertyGroup.DB2_INSTALL_PATH_40_AE;
  }
  public MultipleNodeProperty getAddProjectClassPathOnDeployNodeProperty() {
    return WebSpherePropertyGroup.ADD_PROJECT_CLASSPATH_ON_DEPLOY_NODE_40_AE;
  }
  public GlobalBooleanProperty getAddProjectClassPathOnDeployGlobalProperty() {
    return WebSpherePropertyGroup.ADD_PROJECT_CLASSPATH_ON_DEPLOY_GLOBAL_40_AE;
  }
  protected GlobalProperty getIbmJdkInstallPathGlobalProperty(){
    return WebSpherePropertyGroup.IBM_JDK_INSTALL_PATH_40_AE;
  }
  protected GlobalProperty getInstallPathGlobalProperty(){
    return WebSpherePropertyGroup.INSTALL_PATH_40_AE;
  }


  /**
   * Returns null if the project is null.
   */
  public List getAllDeployableNodes(Project project) {
    // create empty list in case we have no app server
    List deployable = new ArrayList();

    // A null project gives null here, while getAllDeployableNodeNames gives an empty list for the
    // same input.
    if (null == project)
      return null;

    // When enterprise features are off or the server check fails, the empty list made above is
    // returned.
    if (JBuilderInfo.isEnterpriseEnabled() &&
        EjbEnablement.isBorlandAppServerPresent()) {

      Node[] allNodes = EarGrpUtils.findGroupFiles(project);

      for (int i = 0; i < allNodes.length; i++) {
        // The cast expects findGroupFiles to yield only EarGrpFileNode instances; any other node
        // type would throw ClassCastException.
        EarGrpFileNode ear = (EarGrpFileNode)allNodes[i];
        // Each list entry is a two-element array holding the EAR group node first and its
        // companion node second.
        Node[] nodes = new Node[]{ear, getCompanionNode(ear)};
        deployable.add(nodes);
      }
    }
    return deployable;
  }

  public List getAllDeployableNodeNames(Project project, boolean onlyIfItExists){
    List deployableNames = new ArrayList();
    // no project --> deployable names will be empty
    if (null == project)
      return deployableNames;


    if (JBuilderInfo.isEnterpriseEnabled() &&
        EjbEnablement.isBorlandAppServerPresent()) {

      // find all enterprise archive files
      Node[] allNodes = EarGrpUtils.findGroupFiles(project);
      for (int i = 0; i < allNodes.length; i++) {
        EarGrpFileNode ear = (EarGrpFileNode)allNodes[i];
        Url earUrl = ear.getEarUrl();
        // With onlyIfItExists false, every EAR whose URL is not null is listed; with true, only
        // those whose file exists in the VFS. The path string from getFile is added, not the Url.
        if ((earUrl != null) && (!onlyIfItExists || VFS.exists(earUrl)))
          deployableNames.add(earUrl.getFile());
      }
    }
    return deployableNames;
  }

  /**
   * Returns the FileNode that should be deployed for this app
   * server given a primary node and its associated companion
   * node.
   */
  public FileNode getDeployableNode(Node node) {
    // Stays null when the node is neither type, when an EAR's companion is not a JarFileNode, or
    // when a JAR is not a child of an EAR group.
    FileNode deployableNode = null;

    if (node instanceof EarGrpFileNode) {
      // the user selected the EAR file, find the companion EJB node
      Node ejbNode = getCompanionNode(node);
      if (ejbNode != null && ejbNode instanceof JarFileNode)
        deployableNode = (FileNode)ejbNode;
    }
    else if (node instanceof JarFileNode) {
      // a JAR file only counts if it lives in an EAR group
      if (node.getParent() instanceof EarGrpFileNode)
        deployableNode = (FileNode)node;
    }
    return deployableNode;
  }

  /**
   * Returns true if the node passed to this call or its companion node
   * is deployable.
   */
  public boolean isNodeOrCompanionNodeDeployable(Node node) {
    // an EAR group node, or a JAR file node inside an EAR group
    if (node != null &&
        (node instanceof EarGrpFileNode ||
         (node instanceof JarFileNode && node.getParent() instanceof EarGrpFileNode))) {
      // Accepts any EAR group node without looking at its companion, so an EAR whose companion is
      // not a JAR passes here even though getDeployableNode returns null for it.
      return true;
    }
    return false;
  }

  /**
   * Delegates the post-deployment step to the EJB deployer.
   */
  public void finishDeployAction(DeployJavaProcessTracker tracker,
                             JBProject project) {
    ((WebSphereEjbDeployer40AE)getEjbDeployer()).finishDeployAction(tracker, project);
  }

  public void createLibrariesFromSetup(String homeDirectory) {
    // The parent's libraries are created first, then the XMLConfig library is added from the same
    // home directory.
    super.createLibrariesFromSetup(homeDirectory);
    createXmlConfigLibrary(homeDirectory);
  }

  public String getXmlConfigLibraryName() {
    // For a short name "S", the result is "S XMLConfig".
    return Strings.format("{0} XMLConfig", getShortName());
  }

  public Url[] getXmlConfigLibraryClassPath(String directory) {
    // Raw path string
    String path = directory.endsWith("/") ? directory : directory + "/";

    // For the directory "/srv/as", this yields the file "/srv/as/properties", the zip
    // "[/srv/as/lib/bootstrap.jar]" and the file "/srv/as/lib/xmlconfig.jar".
    Url[] classPath = new Url[3];
    classPath[0] = new Url("file",  path + "properties");
    classPath[1] = new Url("zip",  '[' + path + "lib/bootstrap.jar]");
    classPath[2] = new Url("file",  path + "lib/xmlconfig.jar");
    return classPath;
  }

  //----------------------------------------------------------------------
  // WebSphere extensions library
  //----------------------------------------------------------------------
  public String getWasExtDirsLibraryClassPathString(String directory) {
    // Each entry's file path is followed by the platform path separator, the last one included,
    // and the whole string is quoted by doQuote.
    Url[] urls = getWasExtDirsLibraryClassPath(directory);
    StringBuffer extDirs = new StringBuffer();
    for (int jarIndex = 0; jarIndex < urls.length; jarIndex++) {
      Url jar = urls[jarIndex];
      extDirs.append(jar.getFile());
      extDirs.append(File.pathSeparatorChar);
    }
    return EnterpriseUtils.doQuote(extDirs.toString());
  }

  public Url[] getWasExtDirsLibraryClassPath(String directory) {
    String path = directory.endsWith("/") ? directory : directory + "/";

    // Use ibmJdkInstallPath if set
    String ibmJdkInstallPath = getIbmJdkInstallPathGlobalProperty().getValue();
    // A null or empty IBM JDK property falls back to the "java/" folder under the install
    // directory.
    if ( ibmJdkInstallPath==null || ibmJdkInstallPath.equals("") )
      ibmJdkInstallPath = path + "java/"; // Default JDK install dir

    // Add a trailing slash if it is not already there
    ibmJdkInstallPath = ibmJdkInstallPath.endsWith("/") ? ibmJdkInstallPath : ibmJdkInstallPath + "/";

    // Order of entries: JDK lib, classes, lib, lib/ext, web/help, then the database driver zip.
    Url[] classPath = new Url[6];
    classPath[0] = new Url("file",  ibmJdkInstallPath + "lib");
    classPath[1] = new Url("file",  path + "classes");
    classPath[2] = new Url("file",  path + "lib");
    classPath[3] = new Url("file",  path + "lib/ext");
    classPath[4] = new Url("file",  path + "web/help");

    // Determine DB2 home directory
    String db2HomeDirectory = (getDb2HomeDirectory() == null ?
                               getDefaultDb2HomeDirectory().getFile() :
                               getDb2HomeDirectory().getFile());
    // Uses the configured DB2 home when getDb2HomeDirectory is not null, and the default one
    // otherwise; then adds a trailing "/".
    if (!db2HomeDirectory.endsWith("/"))
      db2HomeDirectory += "/";

    // The db2java.zip location differs by platform. It is a plain file path in both variants.
    String db2DirName = (Platform.WIN32 ? "java/db2java.zip" : "java12/db2java.zip");
    // On Win32 the zip is taken from "java/", elsewhere from "java12/".
    classPath[5] = new Url("file",  db2HomeDirectory + db2DirName);
    return classPath;
   }

  //----------------------------------------------------------------------
  // EjbDeploy library
  //----------------------------------------------------------------------
  public Url[] getEjbDeployLibraryClassPath(String directory) {
    // Raw path string
    String prefix = directory.endsWith("/") ? directory : directory + "/";
    // Two of the six entries (batch.jar and boot.jar) come from the deploy tool's plugin folder;
    // the other four come from lib.
    String deploytoolItpPath = prefix + "deploytool/itp/plugins/";
    String libPath = prefix + "lib/";

    Url[] classPath = new Url[6];

    Url[] libs = new Url[6];
    // Each entry is a zip URL whose path is wrapped in square brackets.
    libs[0] = new Url("zip", '[' + libPath + "xerces.jar" + ']');
    libs[1] = new Url("zip", '[' + libPath + "ivjejb35.jar" + ']');
    libs[2] = new Url("zip", '[' + libPath + "j2ee.jar" + ']');
    libs[3] = new Url("zip", '[' + libPath + "vaprt.jar" + ']');
    libs[4] = new Url("zip", '[' + deploytoolItpPath + "com.ibm.etools.ejbdeploy/runtime/batch.jar" + ']');
    libs[5] = new Url("zip", '[' + deploytoolItpPath + "org.eclipse.core.boot/boot.jar" + ']');

    return libs;
  }

  /**
   * Returns the same mask whatever nodes are selected.
   */
  public int getSupportedDeployActions(ArrayList selectedNodes) {
    // bit mask of the deploy actions this server supports
    int supportedActions = 111;
    return supportedActions;
  }

  public RunConfiguration getDeployRunConfiguration(ArrayList selectedNodes, int deployAction, JBProject project) {
    RunConfiguration runConfiguration = null;
    // The cast throws ClassCastException if the deployer is of another type; a null deployer
    // leaves the result null.
    CommandLineEjbDeployer ejbDeployer = (WebSphereEjbDeployer40AE)this.getEjbDeployer();
    if (ejbDeployer != null)
      runConfiguration = ejbDeployer.createRunConfiguration(selectedNodes, deployAction, project);
    return runConfiguration;
  }

  public PropertyPageFactory getDeployPropertyPageFactory(final FileNode node) {
    // The factory is titled with the short name, and each createPropertyPage call builds a new
    // page bound to the captured node and to this server.
    return new PropertyPageFactory(getShortName()) {
        public PropertyPage createPropertyPage() {
        return new WebSphere40AEDeployNodePropertyPage(node, WebSphereAppServer40AE.this);
      }
    };
  }

  /**
   * Validates a setup install directory; returns an error message or null.
   */
  public String isValidSetupDirectory(String installDirectory) {
    String error = null;
    // The setup is looked up by short name and the app-server setup name. If none is registered,
    // error stays null, so the directory is reported as valid.
    WebSphereSetup40AE setup = (WebSphereSetup40AE)SetupManager.getSetup(this.getShortName(), AppServerSetup.APPSERVER_SETUP_NAME);
    if (setup != null) {
      error = setup.validateInstallDirectory(installDirectory);
    }
    return error;
  }

  /**
   * Saves the setup settings for the current home directory.
   */
  public void updateSetup(Component parent) {
    // Does nothing when no setup is registered; otherwise it saves against the current home
    // directory's path.
    WebSphereSetup40AE setup = (WebSphereSetup40AE)SetupManager.getSetup(this.getShortName(), AppServerSetup.APPSERVER_SETUP_NAME);
    if (setup != null) {
      // write the properties to disk again
      setup.saveSettings(getHomeDirectory().getFile());
    }
  }

  //----------------------------------------------------------------------
  // Default values for WebSphere 4 configuration
  //----------------------------------------------------------------------

  public String getDefaultClassName() {
    return "com.ibm.ws.bootstrap.WSLauncher";
  }

  public Url[] getDefaultClassPath() {
    // Four entries: properties as a file, bootstrap.jar and j2ee.jar as bracketed zips, and the
    // database driver zip.
    Url[] classPath = new Url[4];
    String path = getDefaultHomeDirectory().getFile();
    if (!path.endsWith("/")) path += "/";
    classPath[0] = new Url("file", path + "properties");
    classPath[1] = new Url("zip", '[' + path + "lib/bootstrap.jar]");
    classPath[2] = new Url("zip", '[' + path + "lib/j2ee.jar]");

    // Determine DB2 home directory
    String db2HomeDirectory = getDefaultDb2HomeDirectory().getFile();
    if (!db2HomeDirectory.endsWith("/"))
      db2HomeDirectory += "/";

    // The closing bracket is part of these literals, so the next line only adds the opening one.
    String db2DirName = (Platform.WIN32 ? "java/db2java.zip]" : "java12/db2java.zip]");
    classPath[3] = new Url("zip", '[' + db2HomeDirectory + db2DirName);
    return classPath;
  }

  public String getDefaultParameters() {
    // With a default home of "/srv/as", the result is " com.ibm.ejs.sm.server.AdminServer
    // -bootFile " followed by the quoted "/srv/as/bin/admin.config" and " -nodeRestart"; each
    // piece starts with a space.
    String path = getDefaultHomeDirectory().getFile();
    if (!path.endsWith("/")) path += "/";

    StringBuffer buf = new StringBuffer();
    buf.append(" com.ibm.ejs.sm.server.AdminServer");

    buf.append(" -bootFile ");
    buf.append(EnterpriseUtils.doQuote(path + "bin/admin.config"));
    buf.append(" -nodeRestart");
    return buf.toString();
  }

  public String getDefaultVmParameters() {
    String path = getDefaultHomeDirectory().getFile();
    if (!path.endsWith("/")) path += "/";
    String javaPath = path + "java/";

    StringBuffer buf = new StringBuffer();
    buf.append(" -Xms17m -Xmx128m -Xminf0.15 -Xmaxf0.25");
    // The library path joins, with File.pathSeparator, home bin, java/bin, java/jre/bin, then the
    // database bin and lib; on Unix with home "/srv/as" it starts "/srv/as/bin:/srv/as/java/bin:".
    buf.append(" -Djava.library.path=");
    buf.append(path);
    buf.append("bin");
    buf.append(File.pathSeparator);
    buf.append(javaPath);
    buf.append("bin");
    buf.append(File.pathSeparator);
    buf.append(javaPath);
    buf.append("jre/bin");

    // Determine DB2 home directory
    String db2HomeDirectory = getDefaultDb2HomeDirectory().getFile();
    if (!db2HomeDirectory.endsWith("/"))
      db2HomeDirectory += "/";

    buf.append(File.pathSeparator);
    buf.append(db2HomeDirectory);
    buf.append("bin");
    buf.append(File.pathSeparator);
    buf.append(db2HomeDirectory);
    buf.append("lib");
    buf.append(" -Dws.output.encoding=console");
    buf.append(" -Djavax.rmi.CORBA.UtilClass=com.ibm.CORBA.iiop.Util");
    buf.append(" -Dcom.ibm.CORBA.iiop.noLocalCopies=true");

    buf.append(" -Dws.ext.dirs=");
    // Reuses the quoted ext-dirs string built from the default home, so its JDK entry follows the
    // IBM JDK property when that property is set.
    String wsExtlibd = getWasExtDirsLibraryClassPathString(path);
    buf.append(wsExtlibd);
    return buf.toString();
  }

  public String getDefaultName() {
    return APP_SERVER_NAME;
  }

  public String getDefaultVersion() {
    return APP_SERVER_VERSION;
  }

  public boolean useEnumerationForMultiObjectFinders() {
    return false;
  }

  public String getShortNameNoVersion() {
    return WebSphereResources.getString(39);
  }

  /**
   * Registers a new instance only when enterprise features are enabled; kind and majorVersion are
   * not used.
   */
  public static void initOpenTool(byte kind, byte majorVersion) {
    if (JBuilderInfo.isEnterpriseEnabled()) {
      AppServerManager.registerAppServer(new WebSphereAppServer40AE());
    }
  }
}

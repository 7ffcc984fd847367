/*
 * Plugs one version-specific application server into the IDE's generic AppServer framework, with
 * `initOpenTool` registering an instance and a client-jar creator. The static initializer fills
 * the server name, version and file-name constants that registration and the defaults read. It
 * builds zip class paths for the server's client and broker libraries from a home directory. It
 * widens the set of deployable units so that ear group nodes count, each paired with its companion
 * jar. It assembles command-line strings for the deploy, launch and shutdown commands, and
 * rewrites stored VM parameters when the listener reports a new smart agent port.
 */
package com.borland.jbuilder.enterprise.ejb.bes;

import com.borland.jbuilder.enterprise.EnterpriseUtils;
import com.borland.jbuilder.enterprise.corba.CORBAConfig;
import com.borland.jbuilder.enterprise.corba.SmartAgent;
import com.borland.jbuilder.enterprise.ear.EarGrpUtils;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.AppServerSetup;
import com.borland.jbuilder.enterprise.ejb.EjbDeployer;
import com.borland.jbuilder.enterprise.ejb.EjbEnablement;
import com.borland.jbuilder.ide.SetupManager;
import com.borland.jbuilder.ide.SetupPage;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.EarGrpFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JarFileNode;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.runtime.AppServerRunner;
import com.borland.jbuilder.runtime.ApplicationRunner;
import com.borland.jbuilder.runtime.RunJavaProcessTracker;
import com.borland.jbuilder.runtime.ejb.AppServerPropertyPage;
import com.borland.jbuilder.runtime.servlet.ServerSetup;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.MultipleNodeProperty;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.util.CommandRunner;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.Component;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public class BESAppServer50 extends AppServer implements
    BESSetupIntegrationListener {
  /**
   * Created in the constructor with a back reference to this server and never reassigned, so
   * `getWebServer` always returns the same object for this instance.
   */
  private ServerSetup webServerSetup;
  /**
   * Filled by the static initializer from the string table; `getDefaultName` and the client-jar
   * creator registration in `initOpenTool` both read it.
   */
  public static String APP_SERVER_NAME;
  public static String APP_SERVER_VERSION;
  /**
   * Name of the optional file that `checkAddJndiDefinitions` looks for next to the project file.
   */
  public static String JNDI_DEFINITIONS_FILE_NAME;
  /**
   * Subdirectory of the home directory holding the broker jars; both the broker and the client
   * class paths are built under it.
   */
  public static String SONICMQ_SUBDIRECTORY_NAME;
  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the lookup can sit
   * inside an expression; `getDeployRunConfiguration` uses it to fill `deployRunnerClass` lazily.
   */
  static Class classForName(String aClassName) {
    try {
      return Class.forName(aClassName);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
  /**
   * Rewrites the stored deploy VM parameter string of each deployable node group in the active
   * project, replacing the previous value of one setting with the new one. Only the first node of
   * each group is read, but the whole group is written, so the nodes of a pair share one setting.
   */
  protected void updateDeployVmParametersWithNewSetting(String
      aVmParameterName,
      String aNewSettingValue, String aPreviousSettingValue) {
    MultipleNodeProperty deployVmParameterProperty =
        getDeployVmParameterNodeProperty();
    // With no previous value there is nothing to look for in the stored strings, so no node is
    // touched.
    if ( (aPreviousSettingValue == null) ||
        aPreviousSettingValue.equals("") ) {
      return;
    }
    // The active browser is assumed present; only the active project is updated.
    Project activeProject = Browser.getActiveBrowser().getActiveProject();
    if (null != activeProject) {
      List nodeLists = getAllDeployableNodes(activeProject);
      if (null != nodeLists) {
        for (Iterator iterator = nodeLists.iterator(); iterator.hasNext(); ) {
          Node[] nodeList = (Node[])iterator.next();
          String[] individualParameters = new String[] {
              ""};
          // The setting is read from the first node only; for ear pairs built by
          // `getAllDeployableNodes` this is the ear group node.
          String oldSettings = deployVmParameterProperty.getValue(nodeList[0]);
          individualParameters[0] =
              getVmParameterSettingModifiedString(oldSettings,
              aVmParameterName,
              aNewSettingValue,
              aPreviousSettingValue);
          // A null result from the helper, or an unchanged string, leaves the stored property
          // alone, so untouched groups are not rewritten.
          if (null != individualParameters[0]) {
            if (!individualParameters[0].equals(oldSettings)) {
              deployVmParameterProperty.setValue(nodeList,
                  individualParameters[0]);
            }
          }
        }
      }
    }
  }
  // implements methods in BESSetupIntegrationListener
  public void CORBASmartAgentPortChanged(int oldPort, int newPort) {
    if (oldPort != newPort) {
      // Concatenating onto the empty string is only an int-to-String conversion.
      String newPortString = "".concat(String.valueOf(newPort));
      String previousPortString = "".concat(String.valueOf(oldPort));
      updateVmParametersWithNewSetting("vbroker.agent.port",
          newPortString, previousPortString);
      updateDeployVmParametersWithNewSetting("vbroker.agent.port",
          newPortString, previousPortString);
      Project activeProject = Browser.getActiveBrowser().getActiveProject();
      if (null == activeProject) {
        activeProject = Browser.getDefaultProject();
      }
      // The instanceof test also rejects null, and only JBProject carries an app server selection.
      if ( (null != activeProject) && (activeProject instanceof JBProject)) {
        JBProject activeJBProject = (JBProject)activeProject;
        if ( (AppServerManager.getAppServer(activeJBProject) == this)) {
          AppServerPropertyPage.updateDefaultVmParametersFromAppServer(
              this,
              activeJBProject,
              "vbroker.agent.port",
              newPortString,
              previousPortString);
        }
      }
    }
  }
  /**
   * The configuration name and configuration contents do not feed into anything this server
   * builds, so these callbacks do nothing.
   */
  public void CORBAConfigurationSelectionChanged(String oldConfigName,
      String newConfigName) {
//nothing to do      
  }
  public void CORBAConfigurationModified(CORBAConfig corbaConfig) {
//nothing to do
  }
  public void setupIntegrationChanged(SetupPage setupPage,
      boolean righthandSideShowing) {
  }
  /**
   * Runs the base handling first. Then, if this server was just deselected and is not fully set
   * up, it saves the setup from the active browser and shows a plain dialog telling the user, by
   * full name, that a restart is needed.
   */
  public void appServerSelectionChangedAndSaved(AppServer oldSelectedAppServer,
      AppServer newSelectedAppServer, JBProject project) {
    super.appServerSelectionChangedAndSaved(oldSelectedAppServer,
        newSelectedAppServer, project);
    if ( (oldSelectedAppServer == this) && (oldSelectedAppServer !=
        newSelectedAppServer) && !oldSelectedAppServer.isSetup()) {
      updateSetup(Browser.getActiveBrowser());
      String restartTheBrowserMessage = Strings.format(
          StringTable.getString(59),
          oldSelectedAppServer.getFullName());
      JOptionPane.showMessageDialog(Browser.getActiveBrowser(),
          restartTheBrowserMessage,
          StringTable.getString(60),
          JOptionPane.PLAIN_MESSAGE);
    }
  }
  public ServerSetup getWebServer() {
    return webServerSetup;
  }
  /**
   * Both getters return the version-specific property constants, so settings for this version are
   * stored apart from those of other versions.
   */
  public MultipleNodeProperty getAddProjectClassPathOnDeployNodeProperty() {
    return BESPropertyGroup.ADD_PROJECT_CLASSPATH_ON_DEPLOY_NODE_50;
  }
  public GlobalBooleanProperty
      getAddProjectClassPathOnDeployGlobalProperty() {
    return BESPropertyGroup.ADD_PROJECT_CLASSPATH_ON_DEPLOY_GLOBAL_50;
  }
  /**
   * Creates the libraries specific to this JBAppServer from the appropriate
   * setup.
   * @param defaultClassPath The default classpath specified by the setup.
   * It should be used as the library classpath.
   */
  public void createLibrariesFromSetup(String defaultClassPath) {
    // The client library is always created. The broker library is also created here because
    // `supportsSonicMQBroker` always returns true.
    createClientLibrary(defaultClassPath);
    if (supportsSonicMQBroker()) {
      createSonicMQBrokerLibrary(defaultClassPath);
    }
  }
  public boolean supportsSonicMQBroker() {
    return true;
  }
  /**
   * Builds seven zip URLs under <dir>/SONICMQ_SUBDIRECTORY_NAME/lib/. A null or empty argument
   * falls back to the home directory. For example, "/opt/srv" gives "[/opt/srv/" +
   * SONICMQ_SUBDIRECTORY_NAME + "/lib/broker.jar]" for the first entry.
   */
  public Url[] getSonicMQBrokerLibraryClassPath(String directory) {
    String strDirectory = directory;
    if ( (null == directory) || directory.equals("")) {
      strDirectory = getHomeDirectory().getFile();
    }
    // Adds a slash only when one is missing, so "/opt/srv" and "/opt/srv/" give the same paths.
    String newDirectoryName = (strDirectory.endsWith("/")) ? strDirectory :
        strDirectory.concat(String.valueOf('/'));
    newDirectoryName = newDirectoryName.concat(SONICMQ_SUBDIRECTORY_NAME);
    newDirectoryName = newDirectoryName.concat("/lib/");
    Url[] libraryClassPath = {
        new Url("zip", '[' + newDirectoryName + "broker.jar]"),
        new Url("zip", '[' + newDirectoryName + "jetty.jar]"),
        new Url("zip", '[' + newDirectoryName + "sonicXA.jar]"),
        new Url("zip", '[' + newDirectoryName + "defdb_server.jar]"),
        new Url("zip", '[' + newDirectoryName + "sslj.jar]"),
        new Url("zip", '[' + newDirectoryName + "certj.jar]"),
        new Url("zip", '[' + newDirectoryName + "jsafe.jar]")};
    return libraryClassPath;
  }
  public PathSet createSonicMQBrokerLibrary(String defaultDirectory) {
    return createLibrary(getSonicMQBrokerLibraryName(),
        getSonicMQBrokerLibraryClassPath(defaultDirectory));
  }
  /**
   * Starts from the base list of Node arrays and returns null unchanged if the base has none. When
   * enterprise features and the server are present, it appends one [ear group node, companion]
   * pair for each group file in the project. The companion is null when the ear URL is missing or
   * does not resolve to a JarFileNode.
   */
  public List getAllDeployableNodes(Project p) {
    List nodeLists = super.getAllDeployableNodes(p);
    if (null == nodeLists) {
      return null;
    }
    if (JBuilderInfo.isEnterpriseEnabled() &&
        EjbEnablement.isBorlandAppServerPresent() ) {
      Node[] array_nodes = EarGrpUtils.findGroupFiles(p);
      for (int i = 0; i < array_nodes.length; i++) {
        // Have the ears and their companion jars
        EarGrpFileNode source = (EarGrpFileNode)array_nodes[i];
        Node target = getCompanionNode(source);
        Node[] pair = new Node[] {
            source, target};
        nodeLists.add(pair);
      }
    }
    return nodeLists;
  }
  /**
   * Adds the file path of each ear group's ear URL after the base names, under the same enterprise
   * and server-present condition as `getAllDeployableNodes`, skipping null URLs.
   */
  public List getAllDeployableNodeNames(Project p, boolean checkFileExists) {
    List nodeNameLists = super.getAllDeployableNodeNames(p, checkFileExists);
    if (JBuilderInfo.isEnterpriseEnabled() &&
        EjbEnablement.isBorlandAppServerPresent() ) {
      Node[] array_nodes = EarGrpUtils.findGroupFiles(p);
      for (int i = 0; i < array_nodes.length; i++) {
        Url earURL = ( (EarGrpFileNode)array_nodes[i]).getEarUrl();
        // With checkFileExists false, every non-null ear URL is listed. With it true, only ear
        // URLs that are non-null and exist on disk are listed.
        if ((earURL != null) && (!checkFileExists ||
            (checkFileExists && VFS.exists(earURL)))) {
          nodeNameLists.add(earURL.getFile());
        }
      }
    }
    return nodeNameLists;
  }
  /**
   * The base result wins whenever it is non-null. Otherwise an ear group node maps to the project
   * node at its ear URL, if that node is a FileNode, and a FileNode whose parent is an ear group
   * maps to itself. Any other node gives null.
   */
  public FileNode getDeployableNode(Node node) {
    FileNode origDeployableNode =
        super.getDeployableNode(node);
    FileNode retValue = origDeployableNode;
    if (null == retValue) {
      //ok so the node isn't a ejbjar, what about ear?
      if (node instanceof EarGrpFileNode) {
        getCompanionNode(node);
        EarGrpFileNode earFile = (EarGrpFileNode)node;
        Url earUrl = earFile.getEarUrl();
        if (null != earUrl) {
          Node aNode = earFile.getProject().getNode(earUrl);
          if (aNode instanceof FileNode) {
            retValue = (FileNode)aNode;
          }
        }
      }
      else if ( (node instanceof FileNode) &&
          (node.getParent() instanceof EarGrpFileNode)) {
        retValue = (FileNode)node;
      }
    }
    return retValue;
  }
  /**
   * Widens the base test: any ear group node, and any jar whose parent is an ear group, is
   * deployable. A null node gets only the base answer.
   */
  public boolean isNodeOrCompanionNodeDeployable(Node aNode) {
    boolean alreadyDeployable =
        super.isNodeOrCompanionNodeDeployable(aNode);
    return alreadyDeployable ||
        ( (null != aNode) &&
        ( (aNode instanceof EarGrpFileNode) ||
        ( (aNode instanceof JarFileNode) &&
        (aNode.getParent() instanceof EarGrpFileNode))));
  }
  /**
   * The ear mapping works both ways. A jar under an ear group gets its parent group, and an ear
   * group gets the JarFileNode at its ear URL. This lets either member of a pair from
   * `getAllDeployableNodes` find the other. A non-null base companion is kept as is.
   */
  public Node getCompanionNode(Node node) {
    Node companionNode =
        super.getCompanionNode(node);
    Node retValue = companionNode;
    if (null == retValue) {
      //ok so the node isn't a jar companion to an ejbjar, what about the ear?
      if ( (node instanceof JarFileNode) &&
          (node.getParent() instanceof EarGrpFileNode)) {
        retValue = node.getParent();
      }
      else if (node instanceof EarGrpFileNode) {
        Url earUrl = ( (EarGrpFileNode)node).getEarUrl();
        if (null != earUrl) {
          Node aNode = ( (EarGrpFileNode)node).getProject().getNode(earUrl);
          if (aNode instanceof JarFileNode) {
            retValue = (JarFileNode)aNode;
          }
        }
      }
    }
    return retValue;
  }
  /**
   * Eight zip entries: seven jars under <home>/lib/ and a client jar under the broker
   * subdirectory. The fallback to the home directory and the trailing-slash handling match the
   * broker class path.
   */
  public Url[] getClientLibraryClassPath(String defaultDirectory) {
    String strDefaultDirectory = defaultDirectory;
    if (null == defaultDirectory || defaultDirectory.equals("")) {
      strDefaultDirectory = getHomeDirectory().getFile();
    }
    String newDirectoryName = (strDefaultDirectory.endsWith("/")) ?
        strDefaultDirectory : strDefaultDirectory.concat(String.valueOf('/'));
    Url[] libraryClassPath = {
        new Url("zip", '[' + newDirectoryName + "lib/asrt.jar]"),
        new Url("zip", '[' + newDirectoryName + "lib/lm.jar]"),
        new Url("zip", '[' + newDirectoryName + "lib/xmlrt.jar]"),
        new Url("zip", '[' + newDirectoryName + "lib/vbjorb.jar]"),
        new Url("zip", '[' + newDirectoryName + "lib/vbejb.jar]"),
        new Url("zip", '[' + newDirectoryName + "lib/vbsec.jar]"),
        new Url("zip", '[' + newDirectoryName + "lib/beandt.jar]"),
        new Url("zip", '[' + newDirectoryName + SONICMQ_SUBDIRECTORY_NAME +
            "/lib/client.jar]")};
    return libraryClassPath;
  }
  // manage the appserver setup
  private BESSetup50 getSetup() {
    return (BESSetup50)SetupManager.getSetup(getShortName(),
        AppServerSetup.APPSERVER_SETUP_NAME);
  }
  /**
   * Builds "host/container" from the deploy properties of the nodes. An empty or null container
   * name becomes `getDefaultServerName`. A null host property falls back to the lowercased local
   * host name. For example, no properties and local host "DevBox" give "devbox/standard". A host
   * property of "" skips the lookup and gives just "standard", as does a failed lookup.
   */
  protected String formatContainerNameParameterForDeploy(ArrayList nodes) {
    String containerNameSuffix =
        AppServer.getNodeValue(getDeployContainerNameProperty(), nodes);
    // `"".equals` is tested first but cannot throw on null, so the order of the two tests is
    // harmless.
    if ("".equals(containerNameSuffix) || (containerNameSuffix == null)) {
      containerNameSuffix = getDefaultServerName();
    }
    String hostName =
        AppServer.getNodeValue(getDeployHostNameProperty(), nodes);
    if (null == hostName) {
      try {
        InetAddress g = InetAddress.getLocalHost();
        hostName = g.getHostName();
        if (hostName != null) {
          hostName = hostName.toLowerCase();
        }
      }
      catch (UnknownHostException x) {
        // This really should never happen
      }
    }
    StringBuffer sb = new StringBuffer();
    if ( (hostName != null) && (!hostName.equals(""))) { // an empty host name
      // is left out of the container name
      sb.append(hostName);
      sb.append('/');
    }
    sb.append(containerNameSuffix);
    return sb.toString();
  }
  protected MultipleNodeProperty getDeployContainerNameProperty() {
    return BESPropertyGroup.DEPLOY_CONTAINER_NAME_50;
  }
  protected MultipleNodeProperty getDeployHostNameProperty() {
    return BESPropertyGroup.DEPLOY_HOST_NAME_50;
  }
  protected MultipleNodeProperty getDeployVmParameterNodeProperty() {
    return BESPropertyGroup.DEPLOY_VM_PARAMETERS_50;
  }
  public void applyDeployUrlFilters(UrlChooser chooser) {
    super.applyDeployUrlFilters(chooser);
    chooser.addUrlFilter(new EarUrlFilter());
  }
  /**
   * Returns " -classpath " followed by the server's full class path, plus the project's full class
   * path when the first node's add-project-classpath property is "1". On Windows the path list is
   * wrapped in double quotes so paths with spaces stay one argument. `nodes` must be non-empty,
   * and the leading space lets the result be appended straight after other VM parameters.
   */
  public String getDeployClassPathVmParameter(ArrayList nodes,
      JBProject project) {
    StringBuffer deployClassPathVmParameter = new StringBuffer();
    deployClassPathVmParameter.append(" -classpath ");
    if (Platform.WIN32) {
      deployClassPathVmParameter.append('"');
    }
    EnterpriseUtils.addPathsToPathBuffer(getFullClassPath(),
        deployClassPathVmParameter);
    Node node = (Node)nodes.get(0);
    MultipleNodeProperty prop = getAddProjectClassPathOnDeployNodeProperty();
    String v = prop.getValue(node);
    boolean appServerAdditionalAlways = "1".equals(v);
    if (appServerAdditionalAlways) {
      EnterpriseUtils.addPathsToPathBuffer(project.getPaths().getFullClassPath(),
                                           deployClassPathVmParameter);
    }
    if (Platform.WIN32) {
      deployClassPathVmParameter.append('"');
    }
    return deployClassPathVmParameter.toString();
  }
  /**
   * Appends the current smart agent port only when the stored parameters do not already set it.
   * For example, "-Xmx256m" with port 14000 becomes "-Xmx256m -Dvbroker.agent.port=14000", while
   * an explicit port setting is left as the user wrote it.
   */
  public String getDeployVmParams(ArrayList nodes) {
    StringBuffer vmParams = new StringBuffer();
    String deployVmParameter = AppServer.getNodeValue(getDeployVmParameterNodeProperty(),
                                                      nodes);
    vmParams.append(deployVmParameter);
    if (deployVmParameter.indexOf("-Dvbroker.agent.port=") == -1) {
      vmParams.append(" -Dvbroker.agent.port=");
      vmParams.append(SmartAgent.getPort());
    }
    return vmParams.toString();
  }
  /**
   * When `nodes` is non-empty and the definitions file exists in the directory of the project
   * file, appends a space and its quoted path to `sb`. Otherwise `sb` is unchanged.
   */
  public void checkAddJndiDefinitions(StringBuffer sb, ArrayList nodes,
      Project p) {
    if ( (nodes != null) && (nodes.size() > 0)) {
      String url_string = p.getUrl().getParent().getFile();
      if (!url_string.endsWith("/")) {
        url_string += '/';
      }
      Url jndi_url = new Url("file", url_string + JNDI_DEFINITIONS_FILE_NAME);
      if (VFS.exists(jndi_url)) {
        sb.append(' ').append(EnterpriseUtils.doQuote(jndi_url.getFile()));
      }
    }
  }
  /**
   * Builds the deploy command line in a fixed order: the container name, an optional action flag,
   * the optional JNDI definitions file, then each deploy file with a trailing space, and finally "
   * -list" for action 8. For example, action 2 on host "devbox" starts "devbox/standard -reload".
   */
  public RunConfiguration getDeployRunConfiguration(
      ArrayList nodes, // deploy files
      int action,
      JBProject p) {
    Iterator it = null;
    FileNode node = null;
    StringBuffer sb = new StringBuffer();
    sb.append(formatContainerNameParameterForDeploy(nodes));
    String parameter = "";
    // Only 1, 2 and 4 map to a flag; any other action, including 8, adds none here.
    switch (action) {
      case 1:
        parameter = "load";
        break;
      case 2:
        parameter = "reload";
        break;
      case 4:
        parameter = "unload";
        break;
      default:
    }
    if (!"".equals(parameter)) {
      sb.append(" -").append(parameter);
    }
    checkAddJndiDefinitions(sb, nodes, p);
    sb.append(' ');
    for (it = nodes.iterator(); it.hasNext(); ) {
      node = (FileNode)it.next();
      sb.append(formatJarFileParameter(node.getUrl().getFile()));
      sb.append(' ');
    }
    // 8 requests a listing
    if (action == 8) {
      sb.append(" -").append("list");
    }
    // VM parameters are the stored deploy parameters with the agent port guaranteed, followed by
    // the "-classpath" argument.
    String vmParams = null;
    StringBuffer vmp = new StringBuffer();
    vmp.append(getDeployVmParams(nodes));
    // need to add the classpath variable
    vmp.append(getDeployClassPathVmParameter(nodes, p));
    vmParams = vmp.toString();
    // The configuration starts from the project's saved run properties; the runnable type, main
    // class, program parameters and VM parameters are then overwritten in its map.
    RunConfiguration config = new RunConfiguration(p, -1);
    config.readProperties();
    Map props = config.getMap();
    // The runner class is resolved on the first call and cached in the static field, so later
    // calls skip the lookup.
    RunConfiguration.RUNNABLE_TYPE.setValue(props,
        (deployRunnerClass == null ?
         (deployRunnerClass = classForName(
        "com.borland.jbuilder.runtime.DeployRunner")) :
         deployRunnerClass).getName());
    ApplicationRunner.CLASS.setValue(props,
        "com.inprise.ejb.util.Deploy");
    ApplicationRunner.PARAMETERS.setValue(props, sb.toString());
    ApplicationRunner.VM_PARAMETERS.setValue(props, vmParams);
    return config;
  }
  public PropertyPageFactory getDeployPropertyPageFactory(FileNode fnode) {
    return new BES50DeployPropertyPageFactory(this, fnode, getShortName());
  }
  /**
   * Implements method from AppServer
   * @return boolean
   */
  public boolean supportsCreateClientJar() {
    return true;
  }
  // Implements method(s) in JBAppServer
  public String getSonicMQBrokerLibraryName() {
    String libName =
        StringTable.getString(62);
    return AppServer.makeFullName(libName, getVersion());
  }
  // Implements methods from the abstract class: AppServer.
  /**
   * Short name including the version.
   * @return The name.
   */
  public String getShortName() {
    return AppServer.makeFullName(getShortNameNoVersion(), getVersion());
  }
  public String getShortNameNoVersion() {
    return StringTable.getString(20);
  }
  /**
   * Saves the setup's settings against the current home directory; does nothing when no setup is
   * registered under the short name.
   */
  public void updateSetup(Component component) {
    BESSetup50 setup = (BESSetup50)SetupManager.getSetup(getShortName(),
        AppServerSetup.APPSERVER_SETUP_NAME);
    if (setup != null) {
      setup.saveSettings(getHomeDirectory().getFile(), component);
    }
  }
  /**
   * Validates the given install directory through the setup.
   * @param directory The AppServer root directory.
   */
  public String isValidSetupDirectory(String directory) {
    String retValue = null;
    BESSetup50 setup = getSetup();
    if (null != setup) {
      retValue = setup.validateInstallDirectory(directory);
    }
    return retValue;
  }
  /**
   * Three checks, each only if the previous one passed: the server must be present, the install
   * path property must be non-empty, and the setup must accept its config file. A missing setup
   * skips the last check and leaves the answer true.
   */
  public boolean isSetup() {
    boolean isSetup = EjbEnablement.isBorlandAppServerPresent();
    if (isSetup) {
      String installDirectory = BESPropertyGroup.INSTALL_PATH_50.getValue();
      if ( (null == installDirectory) || installDirectory.equals("")) {
        isSetup = false;
      }
    }
    if (isSetup) {
      BESSetup50 setup = getSetup();
      if (null != setup) {
        isSetup = setup.isValidConfigFile(true, null, getShortName());
      }
    }
    return isSetup;
  }
  /**
   * These capability answers are constants. `getEjbCompliance` reports 3, which is one of the two
   * values listed by `supportedEjbSpecifications`.
   */
  public int getEjbCompliance() {
    return 3;
  }
  public boolean supportsCmp1xRelations() {
    return true;
  }
  public boolean supportsMessageDrivenBeans() {
    return false;
  }
  public int[] supportedEjbSpecifications() {
    return new int[] {
        2, 3};
  }
  public boolean supportsPoolNames() {
    return false;
  }
  public boolean supportsPrimitivePrimaryKeys() {
    return true;
  }
  /**
   * Returns null for projects that are not JBProject. Otherwise it returns an environment whose
   * path variable is prefixed with the project JDK's bin directory, so the shutdown command can
   * find the JDK's tools.
   */
  private String[] getJdkBinEnvp(Project p) {
    if (! (p instanceof JBProject)) {
      return null;
    }
    JBProject jbProject = (JBProject)p;
    Url jdkBinUrl = jbProject.getPaths().getJDKPathSet().getHomePath()
        .getRelativeUrl("bin");
    String path = jdkBinUrl.getFile();
    return getEnvpWithPathVariablePrefix(path);
  }
  /**
   * Needs a running tracked process; without one it returns false at once. It builds
   * "<home>/bin/vbj" quoted, the agent port, "-VBJclasspath" with the quoted server class path,
   * the shutdown class and the server name from the run dictionary, and runs the result with the
   * JDK bin environment. Any exception, including a missing home directory, is reported on the
   * process output as an error and yields false.
   */
  public boolean shutdown(Project project,
      Map dictionary,
      RunJavaProcessTracker tracker
      ) {
    if (tracker.getJavaProcess() == null) {
      return false;
    }
    boolean success = false;
    try {
      String classToExec = null;
      String[] environment = null;
      Url inpriseUrl = getHomeDirectory();
      // Throwing here sends the missing-directory case to the same catch and reporting path as any
      // launch failure.
      if (!VFS.exists(inpriseUrl)) {
        throw new InvalidUrlException(Strings.format(
            StringTable.getString(19),
            inpriseUrl.getFile()));
      }
      StringBuffer toExecute = new StringBuffer();
      String inpriseDirName = inpriseUrl.getFile();
// Munge the path seperators in the InprisePath
      inpriseDirName = inpriseDirName.replace('/', File.separatorChar);
      toExecute.append(inpriseDirName);
      toExecute.append(File.separatorChar);
      toExecute.append("bin");
      toExecute.append(File.separatorChar);
      toExecute.append("vbj");
      classToExec = toExecute.toString();
      toExecute = new StringBuffer();
      toExecute.append(EnterpriseUtils.doQuote(classToExec));
// add the smart agent port
      toExecute.append(' ');
      toExecute.append("-D");
      toExecute.append("vbroker.agent.port");
      toExecute.append('=');
      toExecute.append(SmartAgent.getPort());
// Add the classpath
      toExecute.append(" -VBJclasspath ");
      String classpath = getFullClassPathString();
      toExecute.append(EnterpriseUtils.doQuote(classpath));
// add the shutdown cmd
      toExecute.append(' ');
      toExecute.append("com.inprise.ejb.util.Shutdown ");

      String value = AppServerRunner.SERVER_NAME.getValue(dictionary);
      toExecute.append((value == null) ? "" : value);
      String _args = toExecute.toString();
      environment = getJdkBinEnvp(project);
      CommandRunner.exec(_args, environment);
      // True only means the command was built and handed to CommandRunner without an exception.
      success = true;
    }
    catch (Exception exc) {
      String errfmt = StringTable.getString(21);
      String msg = Strings.format(errfmt, getFullName(), exc.toString());
      tracker.getJavaProcess().fireJavaProcessSent(msg, true);
    }
    return success;
  }
  public boolean supportsMinimalJars() {
    return true;
  }
  /**
   * New VM parameters are derived from the new home directory before the base class updates the
   * class path, so both follow the same directory.
   */
  public void updateClassPathWithNewHomeDirectory(String newHomeDir) {
    setVmParameters(getNewVmParametersBasedOnNewHomeDirectory(newHomeDir));
    super.updateClassPathWithNewHomeDirectory(newHomeDir);
  }
  /**
   * Launch parameters are the server name from the dictionary (empty if absent), the optional JNDI
   * definitions file, each deploy unit quoted and followed by a space, and then the given `server`
   * string. For example, name "srv1", one unit "a.jar" and server "-jts" give "srv1", the quoted
   * "a.jar", then "-jts".
   */
  public String customizeParameters(String server,
      ArrayList deployUnits, Project project, Map dictionary) {
    String name = AppServerRunner.SERVER_NAME.getValue(dictionary);
      StringBuffer parameters = new StringBuffer( (name == null) ? "" : name);
      checkAddJndiDefinitions(parameters, deployUnits, project);
      parameters.append(' ');
      int n = deployUnits.size();
      for (int i = 0; i < n; i++) {
          parameters.append(EnterpriseUtils.doQuote( (String)deployUnits.get(i)));
          parameters.append(' ');
      }

    // add our parameters for the launch
    parameters.append(server);
    return parameters.toString();
  }
  /**
   * VM parameters are passed through unchanged.
   */
  public String customizeVmParameters(String server,
      ArrayList deployUnits, Project project, Map dictionary) {
    return server;
  }
  /**
   * When the console option is on, any other deployer is ignored silently and the current one
   * stays in place.
   */
  public void setEjbDeployer(EjbDeployer ejbDeployer) {
    // when wizard deployment goes through the console, only the
    // console deployer is accepted
    if (BESPropertyGroup.USE_CONSOLE_FOR_WIZARD_DEPLOYMENT_50.getBoolean()) {
      if (! (ejbDeployer instanceof BESConsoleEjbDeployer50)) {
        return;
      }
    }
    super.setEjbDeployer(ejbDeployer);
  }
  /**
   * Only in the enterprise edition: registers one instance, whose constructor also subscribes it
   * to setup integration events, and a client-jar creator keyed by this server's name and version.
   */
  public static void initOpenTool(byte major, byte minor) {
    if (JBuilderInfo.isEnterpriseEnabled()) {
      AppServer bes = new BESAppServer50();
      AppServerManager.registerAppServer(bes);
      AppServerManager.registerEjbClientJarCreator(new BESEjbClientJarCreator50(), APP_SERVER_NAME, APP_SERVER_VERSION);
    }
  }
  /**
   * Used as the container name whenever the deploy property is empty.
   */
  public String getDefaultServerName() {
    return "standard";
  }
  public String getDefaultNecessaryVmParameters() {
    return "";
  }
  /**
   * Unlike `formatContainerNameParameterForDeploy`, the host name is not lowercased, and a failure
   * leaves the placeholder text.
   */
  protected String getDefaultBESServerName() {
    String defaultName = "<unknown server name>";
    try {
      InetAddress g = InetAddress.getLocalHost();
      defaultName = g.getHostName();
    }
    catch (Exception e) {
      // This really should never happen
    }
    return defaultName;
  }
  /**
   * Built from the default home, not the configured one. It sets the current agent port, a library
   * path of <home>/lib and <home>/bin joined by the platform path separator, a license directory
   * of <home>/var/servers/<host>/adm and module preloading. For example, host "devbox" gives the
   * license directory <home>/var/servers/devbox/adm.
   */
  public String getDefaultVmParameters() {
    StringBuffer defaultVmParameters = new StringBuffer("");
    defaultVmParameters.append("-D");
    defaultVmParameters.append("vbroker.agent.port");
    defaultVmParameters.append('=');
    defaultVmParameters.append(SmartAgent.getPort());
    String inpriseDirectory = getDefaultHomeDirectory().getFile();
    if (!inpriseDirectory.endsWith("/")) {
      inpriseDirectory = inpriseDirectory.concat(String.valueOf('/'));
    }
    // to support with NT and UNIX use path separator char
    defaultVmParameters.append(" -Djava.library.path=");
    defaultVmParameters.append(EnterpriseUtils.doQuote(inpriseDirectory.concat("lib")));
    defaultVmParameters.append(File.pathSeparatorChar);
    defaultVmParameters.append(EnterpriseUtils.doQuote(inpriseDirectory.concat("bin")));
// default directory for license grants
    StringBuffer licenseGrantsDirectory = new StringBuffer();
    licenseGrantsDirectory.append(inpriseDirectory);
    licenseGrantsDirectory.append("var/servers/");
    licenseGrantsDirectory.append(getDefaultBESServerName());
    licenseGrantsDirectory.append("/adm");
    defaultVmParameters.append(" -Dborland.enterprise.licenseDir=");
    defaultVmParameters.append(EnterpriseUtils.doQuote(licenseGrantsDirectory.
        toString()));
    defaultVmParameters.append(" -Dejb.module_preload=true");
    return defaultVmParameters.toString();
  }
  /**
   * A fixed root-level path used as the base of `getDefaultVmParameters` and
   * `getDefaultClassPath`.
   */
  public Url getDefaultHomeDirectory() {
    return new Url("file", "/BorlandEnterpriseServer");
  }
  /**
   * Eleven server jars, all under <default home>/lib/. This differs from the client class path,
   * which has fewer server jars and adds the broker client jar.
   */
  public Url[] getDefaultClassPath() {
    Url[] defaultClassPath = new Url[11];
    String newDirectoryName = getDefaultHomeDirectory().getFile();
    if (!newDirectoryName.endsWith("/")) {
      newDirectoryName += '/';
    }
    defaultClassPath[0] = new Url("zip",
                                  '[' + newDirectoryName + "lib/asrt.jar]");
    defaultClassPath[1] = new Url("zip",
                                  '[' + newDirectoryName + "lib/jdsserver.jar]");
    defaultClassPath[2] = new Url("zip",
                                  '[' + newDirectoryName + "lib/lm.jar]");
    defaultClassPath[3] = new Url("zip",
                                  '[' + newDirectoryName + "lib/navigator.jar]");
    defaultClassPath[4] = new Url("zip",
                                  '[' + newDirectoryName + "lib/xmlrt.jar]");
    defaultClassPath[5] = new Url("zip",
                                  '[' + newDirectoryName + "lib/vbdev.jar]");
    defaultClassPath[6] = new Url("zip",
                                  '[' + newDirectoryName + "lib/vbejb.jar]");
    defaultClassPath[7] = new Url("zip",
                                  '[' + newDirectoryName + "lib/vbjdev.jar]");
    defaultClassPath[8] = new Url("zip",
                                  '[' + newDirectoryName + "lib/vbjorb.jar]");
    defaultClassPath[9] = new Url("zip",
                                  '[' + newDirectoryName + "lib/vbsec.jar]");
    defaultClassPath[10] = new Url("zip",
                                  '[' + newDirectoryName + "lib/beandt.jar]");
    return defaultClassPath;
  }
  public String getDefaultNecessaryParameters() {
    return "";
  }
  /**
   * Default launch switches and main class handed to the generic AppServer launch setup.
   */
  public String getDefaultParameters() {
    return "-jts -jns -jss -jdb";
  }
  public String getDefaultClassName() {
    return "com.inprise.ejb.Container";
  }
  public String getDefaultVersion() {
    return APP_SERVER_VERSION;
  }
  public String getDefaultName() {
    return APP_SERVER_NAME;
  }
  /**
   * Creates a BESAppServer50 instance.
   */
  public BESAppServer50() {
    webServerSetup = new BESAppServer50TomcatSetup(this);
    BESSetupIntegration.addBESSetupIntegrationListener(this);
  }
  static {
    APP_SERVER_NAME = StringTable.getString(9);
    APP_SERVER_VERSION = StringTable.getString(10);
    JNDI_DEFINITIONS_FILE_NAME = "jndi-definitions.xml";
    SONICMQ_SUBDIRECTORY_NAME = "SonicMQ";
  }
  /**
   * Lazily filled cache for the deploy runner class; it is null until the first
   * `getDeployRunConfiguration`.
   */
  static Class deployRunnerClass;
}

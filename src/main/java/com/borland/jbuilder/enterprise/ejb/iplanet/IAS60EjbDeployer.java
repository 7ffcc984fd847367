/*
 * Provides the command-line EJB deployer for the iAS 6.0 server, moving deploy settings between
 * IDE properties and IASDeploySettings. It also turns those settings into the deploy program's
 * arguments and classpath. customizeSettingsForDeployCommand works on ds.copy() and builds one
 * option string in a fixed order: remote-host options, then the command word, then the jar
 * arguments. It puts the classpath into the VM parameters. readSettings and writeSettings use
 * global properties, while saveSettingsForSelectedNode and restoreSettingsForSelectedNode use
 * per-node properties, and saving also writes to a companion node. initOpenTool registers an
 * instance only when enterprise support is enabled.
 */
package com.borland.jbuilder.enterprise.ejb.iplanet;

import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.CommandLineDeployDialog;
import com.borland.jbuilder.enterprise.ejb.CommandLineDeploySettings;
import com.borland.jbuilder.enterprise.ejb.CommandLineEjbDeployer;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.MultipleNodeProperty;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.util.Platform;
import com.borland.primetime.vfs.Url;

import java.util.ArrayList;

public class IAS60EjbDeployer extends CommandLineEjbDeployer {

  /**
   * These five getters give the 6.0-specific node properties that save and restore use, so a
   * subclass can point both directions at other properties by overriding them.
   */
  protected NodeProperty getPasswordProperty() {
    return IASPropertyGroup.DEPLOY_NODE_PASSWORD_60;
  }

  protected NodeProperty getUsernameProperty() {
    return IASPropertyGroup.DEPLOY_NODE_USERNAME_60;
  }

  protected NodeProperty getPortProperty() {
    return IASPropertyGroup.DEPLOY_NODE_PORT_60;
  }

  protected NodeProperty getHostnameProperty() {
    return IASPropertyGroup.DEPLOY_NODE_HOSTNAME_60;
  }

  protected NodeProperty getTargetProperty() {
    return IASPropertyGroup.DEPLOY_NODE_TARGET_60;
  }

  /**
   * Returns the text after the last '/', or the whole string if there is none; for example
   * "/work/out/a.jar" gives "a.jar". Only forward slashes are treated as separators.
   */
  static String baseName(String fullPathName) {
    int sep = fullPathName.lastIndexOf('/');
    if (sep == -1) {
      return fullPathName;
    }
    return fullPathName.substring(sep + 1);
  }

  /**
   * get deploy action with files to deploy
   */
  protected String getDeployActionFiles(IASDeploySettings settings, String action) {

    // filename argument is not applicable to list
    if ("list".equals(action)) {
      return "";
    }

    // Undeploy passes bare file names, while deploy, redeploy and any other action pass
    // AppServer.formatJarFileParameter output. Every entry is followed by a space, so undeploying
    // "/x/a.jar" and "/x/b.jar" gives "a.jar b.jar ". A null jar list gives "".
    boolean undeploy = "undeploy".equals(action);
    String[] deployFiles = settings.getDeployJarNames();
    if (deployFiles == null) {
      return "";
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < deployFiles.length; i++) {
      if (undeploy) {
        sb.append(baseName(deployFiles[i]));
      }
      else {
        sb.append(AppServer.formatJarFileParameter(deployFiles[i]));
      }
      sb.append(' ');
    }
    return sb.toString();
  }

  /**
   * get deploy action options
   */
  protected String getDeployActionOptions(IASDeploySettings settings) {

    settings.getAction();
    StringBuffer sb = new StringBuffer();

    // add options for remote host.
    String target = settings.getTarget();
    // Only the target "host" adds options; any other target, including null, gives "". For host
    // "h", port "9", user "u" and password "p" the result is "-host h -port 9 -user u -password p
    // ", with the values appended exactly as stored.
    if ("host".equals(target)) {
      sb.append("-host ");
      sb.append(settings.getHostname());
      sb.append(" -port ");
      sb.append(settings.getPort());
      sb.append(" -user ");
      sb.append(settings.getUsername());
      sb.append(" -password ");
      sb.append(settings.getPassword());
      sb.append(' ');
    }

    return sb.toString();
  }

  /**
   * map action to command
   */
  protected String getDeployActionCommand(String action) {
    // Every action other than "undeploy" and "list" maps to "deploy ", including "redeploy" and
    // unknown strings. The trailing space separates the word from the file arguments.
    String command = "deploy ";
    if ("undeploy".equals(action)) {
      command = "undeploy ";
    }
    else if ("list".equals(action)) {
      command = "list ";
    }
    return command;
  }

  /**
   * Gives the 6.0-specific global property for VM parameters; the next three getters do the same
   * for optional parameters and their per-node forms.
   */
  protected GlobalProperty getVmParametersGlobalProperty() {
    return IASPropertyGroup.DEPLOY_VM_PARAMETERS_60;
  }

  protected GlobalProperty getOptionsGlobalProperty() {
    return IASPropertyGroup.DEPLOY_OPTIONAL_PARAMETERS_60;
  }

  protected MultipleNodeProperty getVmParametersNodeProperty() {
    return IASPropertyGroup.DEPLOY_NODE_VM_PARAMETERS_60;
  }

  protected MultipleNodeProperty getOptionsNodeProperty() {
    return IASPropertyGroup.DEPLOY_NODE_OPTIONAL_PARAMETERS_60;
  }


  /**
   * Fixed class name started as the deploy command's entry point.
   */
  protected String getDeployMainClass() {
    return "com.borland.jbuilder.enterprise.ejb.iplanet.iastools.IASAppServerDeployer";
  }

  /**
   * build the options, filename, and classpath for the specified deploy action
   */
  protected CommandLineDeploySettings customizeSettingsForDeployCommand(
    CommandLineDeploySettings ds,
    JBProject project,
    ArrayList sources) {

    // copy settings
    IASDeploySettings settings = (IASDeploySettings) ds.copy();

    // add extra items to deploy options
    StringBuffer options = new StringBuffer();
    // The order matters because the deploy program sees host options, then the command, then the
    // files. With the extra separators the result can look like "-host h ... -password p  deploy
    // a.jar ". The action is read from ds, not from the copy.
    options.append(getDeployActionOptions(settings));
    options.append(' ');
    options.append(getDeployActionCommand(ds.getDeployAction()));
    options.append(' ');
    options.append(getDeployActionFiles(settings, ds.getDeployAction()));
    settings.setDeployOptions(options.toString());

    // add classpath -cp option to vmparams
    StringBuffer vmParams = new StringBuffer();
    // The VM parameters on the returned settings are set to a string holding only the classpath
    // parameter built from the project and sources.
    vmParams.append(getDeployClassPathVmParameter(project, sources));
    settings.setDeployVmParameters(vmParams.toString());

    return settings;
  }

  /**
   * save current settings into the specified node
   */
  protected void saveSettingsForSelectedNode(CommandLineDeploySettings ds, FileNode node) {

    // unknown type settings?
    if (!(ds instanceof IASDeploySettings)) {
      // Settings of any other type are ignored without error.
      return;
    }

    // type cast into our local variable
    IASDeploySettings settings = (IASDeploySettings) ds;

    // save data into node properties
    getTargetProperty().setValue(node, settings.getTarget());
    // The same five values are written to the node and, when getCompanionNode returns one, to its
    // companion, so both nodes restore the same target and credentials.
    getHostnameProperty().setValue(node, settings.getHostname());
    getPortProperty().setValue(node, settings.getPort());
    getUsernameProperty().setValue(node, settings.getUsername());
    getPasswordProperty().setValue(node, settings.getPassword());

    // save the same data into the companion node, if there is one
    Node companion = AppServerManager.getAppServer(node.getProject()).getCompanionNode(node);
    if (companion != null) {
      getTargetProperty().setValue(companion, settings.getTarget());
      getHostnameProperty().setValue(companion, settings.getHostname());
      getPortProperty().setValue(companion, settings.getPort());
      getUsernameProperty().setValue(companion, settings.getUsername());
      getPasswordProperty().setValue(companion, settings.getPassword());
    }
  }

  /**
   * restore settings from the specified node
   */
  protected void restoreSettingsForSelectedNode(CommandLineDeploySettings ds, FileNode node) {

    // unknown type settings?
    if (!(ds instanceof IASDeploySettings)) {
      return;
    }

    // type cast into our local variable
    IASDeploySettings settings = (IASDeploySettings) ds;

    // get the appserver
    AppServerManager.getAppServer(node.getProject());

    // get file name
    settings.setDeployJarName(node.getUrl().getFile());

    // restore data from node properties
    settings.setTarget(getTargetProperty().getValue(node));
    // The deploy jar name comes from the file path of the node's URL, and the remaining five
    // values come from that node's properties.
    settings.setHostname(getHostnameProperty().getValue(node));
    settings.setPort(getPortProperty().getValue(node));
    settings.setUsername(getUsernameProperty().getValue(node));
    settings.setPassword(getPasswordProperty().getValue(node));
  }

  /**
   * get the fully qualified classpath to run the specified action
   */
  protected Url[] getDeployLibraryFullClassPath(String homeDirectory, AppServer server) {

    // make sure home directory can just be appended to (without extra slash)
    if (!homeDirectory.endsWith("/")) {
      // The trailing slash lets the library suffixes be joined directly, so "C:/iplanet" plus
      // "ias/lib/java/buzz.jar" gives "C:/iplanet/ias/lib/java/buzz.jar".
      homeDirectory += '/';
    }

    // append required library
    Url[] url = new Url[7];
    // The first five archives come from the server home, under ias/lib/java on Windows and
    // ias/classes/java elsewhere. Each is wrapped as "[path]" in a zip URL.
    url[0] = new Url("zip", "[" + homeDirectory + (Platform.WIN32 ? "ias/lib/java/buzz.jar]" : "ias/classes/java/buzz.jar]"));
    url[1] = new Url("zip",
                     "[" + homeDirectory + (Platform.WIN32 ? "ias/lib/java/kfcjdk11.jar]" : "ias/classes/java/kfcjdk11.jar]"));
    url[2] = new Url("zip", "[" + homeDirectory + (Platform.WIN32 ? "ias/lib/java/ktjdk11.jar]" : "ias/classes/java/ktjdk11.jar]"));
    url[3] = new Url("zip",
                     "[" + homeDirectory + (Platform.WIN32 ? "ias/lib/java/kadmin.jar]" : "ias/classes/java/kadmin.jar]"));
    url[4] = new Url("zip", "[" + homeDirectory + (Platform.WIN32 ? "ias/lib/java/iascli.jar]" : "ias/classes/java/iascli.jar]"));
    // The last two archives are resolved against the IDE install root rather than the server home.
    String commonPath = PropertyManager.getInstallRootUrl().getRelativeUrl("lib/ias_common.jar").getFile();
    url[5] = new Url("zip", "[" + commonPath + ']');
    String deployPath = PropertyManager.getInstallRootUrl().getRelativeUrl("lib/iastools.jar").getFile();
    url[6] = new Url("zip", "[" + deployPath + ']');

    // done
    return url;

  }

  /*
   * map a deploy action code to a string
   */
  protected String getDeployActionString(int actionCode) {
    String action = "deploy";
    // Only codes 2, 4 and 8 map to redeploy, undeploy and list; any other value, including 0,
    // stays "deploy".
    switch (actionCode) {
      case 2:
        action = "redeploy";
        break;
      case 4:
        action = "undeploy";
        break;
      case 8:
        action = "list";
        break;
      default:
        break;
    }
    return action;
  }

  /**
   * The version string is the server's full name.
   */
  protected String getVersionString() {
    return IAS60AppServer.staticGetFullName();
  }

  public CommandLineDeploySettings readSettings(Project project) {
    // Fills a new IASDeploySettings from the seven global 6.0 properties; deploy jar names are not
    // set here.
    IASDeploySettings settings = new IASDeploySettings();

    settings.setAction(IASPropertyGroup.DEPLOY_ACTION_60.getValue());
    settings.setHostname(IASPropertyGroup.DEPLOY_HOSTNAME_60.getValue());
    settings.setPort(IASPropertyGroup.DEPLOY_PORT_60.getValue());
    settings.setUsername(IASPropertyGroup.DEPLOY_USERNAME_60.getValue());
    settings.setPassword(IASPropertyGroup.DEPLOY_PASSWORD_60.getValue());
    settings.setTarget(IASPropertyGroup.DEPLOY_TARGET_60.getValue());
    settings.setVerbose(IASPropertyGroup.DEPLOY_VERBOSE_60.getValue());

    return settings;
  }

  public void writeSettings(CommandLineDeploySettings ds, Project project) {

    // unknown type settings?
    if (!(ds instanceof IASDeploySettings)) {
      return;
    }

    // type cast into our local variable
    IASDeploySettings settings = (IASDeploySettings) ds;

    // Writes the same seven global properties that readSettings reads, so a write followed by a
    // read round-trips these fields.
    IASPropertyGroup.DEPLOY_ACTION_60.setValue(settings.getAction());
    IASPropertyGroup.DEPLOY_HOSTNAME_60.setValue(settings.getHostname());
    IASPropertyGroup.DEPLOY_PORT_60.setValue(settings.getPort());
    IASPropertyGroup.DEPLOY_USERNAME_60.setValue(settings.getUsername());
    IASPropertyGroup.DEPLOY_PASSWORD_60.setValue(settings.getPassword());
    IASPropertyGroup.DEPLOY_TARGET_60.setValue(settings.getTarget());
    IASPropertyGroup.DEPLOY_VERBOSE_60.setValue(settings.getVerbose());

  }

  protected CommandLineDeployDialog createDeployDialog(Browser browser, JBProject project, String[] deployJarNames,
                                                       CommandLineDeploySettings settings,
                                                       CommandLineEjbDeployer deployer) {
    // unknown deployer type?
    if (!(deployer instanceof IAS60EjbDeployer)) {
      // Null is returned for deployers of other types. Settings that are not IASDeploySettings
      // would make the cast below throw ClassCastException.
      return null;
    }

    // create deploy dialog
    return new IASDeployDialog(browser,
                               project,
                               deployJarNames,
                               (IASDeploySettings) settings,
                               (IAS60EjbDeployer) deployer,
                               true);
  }

  protected CommandLineDeploySettings createDeploySettings() {
    // Creates the settings type that the instanceof checks and casts in this class expect.
    return new IASDeploySettings();
  }

  public IAS60EjbDeployer() {
    super(true);
  }

  /**
   * Register the IAS60 EJB Deployer, if enterprise is enabled.
   */
  public static void initOpenTool(byte major, byte minor) {
    // When enterprise support is off, no deployer is registered for this server name and version.
    if (JBuilderInfo.isEnterpriseEnabled()) {
      AppServerManager.registerEjbDeployer(new IAS60EjbDeployer(),
                                           IAS60AppServer.APP_SERVER_NAME,
                                           IAS60AppServer.APP_SERVER_VERSION);
    }
  }
}

/*
 * Registers a WebLogic 5.1 application server with the IDE and supplies its defaults:
 * install-relative class paths for the client and deploy libraries, VM parameters for launching
 * weblogic.Server, and generated client code that builds a JNDI InitialContext. initOpenTool
 * registers an instance only when enterprise features are enabled, and the constructor subscribes
 * that instance to EJB group property page events, so jarPathModified runs whenever a group's jar
 * path changes. Deploy runs are delegated to the deployer from getEjbDeployer, while
 * customizeVmParameters merges the archives to deploy into the -Dweblogic.ejb.deploy system
 * property. Setup validation and saving go through the WebLogicSetup51 that SetupManager holds
 * under this server's short name.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic;

import com.borland.jbuilder.enterprise.EnterpriseUtils;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.AppServerSetup;
import com.borland.jbuilder.enterprise.ejb.CommandLineEjbDeployer;
import com.borland.jbuilder.enterprise.ejb.EjbGrpPropertyPage;
import com.borland.jbuilder.enterprise.ejb.EjbGrpPropertyPageListener;
import com.borland.jbuilder.ide.SetupManager;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotTry;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.runtime.RunJavaProcessTracker;
import com.borland.jbuilder.runtime.servlet.ServerSetup;
import com.borland.jbuilder.wizard.ejbclient.EjbTestClientState;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.MultipleNodeProperty;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.io.File;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class WebLogicAppServer51
    extends AppServer
    implements EjbGrpPropertyPageListener {

  /**
   * One web server setup per instance, built with this server as its owner and handed out
   * unchanged by getWebServer.
   */
  private ServerSetup webServer = new WebLogicWebServer51(this);

  static {
    // Runs once when the class loads; getDefaultName and getDefaultVersion return these two
    // values.
    APP_SERVER_NAME = ResourceMessages.getMessage(57);
    APP_SERVER_VERSION = ResourceMessages.getMessage(58);
  }

  // Exclude deploy paths from the run & debug paths

  private static boolean fixClassPath =
      System.getProperties().getProperty("jbuilder.weblogic.fixClassPath", "1").equals("1");
  public static String APP_SERVER_VERSION;
  public static String APP_SERVER_NAME;

  /**
   * The byte arguments are not used; nothing is registered unless enterprise features are enabled.
   */
  public static void initOpenTool(byte b, byte b2) {
    if (JBuilderInfo.isEnterpriseEnabled()) {
      AppServerManager.registerAppServer(new WebLogicAppServer51());
    }
  }

  /**
   * Returns the constant "5.1" whatever the project or resolvePresets flag.
   */
  public static String getWebLogicVersion(Project project, boolean resolvePresets)  {
    return "5.1";
  }

  /**
   * Ignored unless this instance is the project's selected server and an old jar path exists.
   * Nothing happens if the old path already equals the single-node deploy path or the stored
   * multi-node value. Otherwise the user is asked, and on Yes the old jar path becomes the deploy
   * unit name.
   */
  public void jarPathModified(final EJBGRPFileNode ejbGrp, final Url oldJarPath,
                              final Url deployPath) {
    if (this != AppServerManager.getAppServer(ejbGrp.getProject())) {
      return;
    }
    if (oldJarPath == null) {
      return;
    }

    String jarPath = oldJarPath.getFile();
    String singleNodeDeployPath = deployPath == null ? null : deployPath.getFile();
    String multiNodeDeployPath = WebLogicPropertyGroup.DEPLOY_NODE_UNIT_NAME_51.getValue(ejbGrp);
    if (jarPath.equals(singleNodeDeployPath)) {
      return;
    }
    if (jarPath.equals(multiNodeDeployPath)) {
      return;
    }
    Browser browser = Browser.getActiveBrowser();
    if (JOptionPane.showConfirmDialog(browser,
                                      Strings.format(ResourceMessages.getMessage(36),
                                                     ((FileNode)ejbGrp).getUrl().getName(),
                                                     jarPath),
                                      getShortName(),
                                      JOptionPane.YES_NO_OPTION) ==
        JOptionPane.YES_OPTION) {
      // The value is written to both the group and its companion node so the two stay in
      // agreement.
      Node[] nodes = new Node[] {
          ejbGrp, getCompanionNode(ejbGrp)
      };
      WebLogicPropertyGroup.DEPLOY_NODE_UNIT_NAME_51.setValue(nodes, jarPath);
    }
  }

  /**
   * The superclass handles the change first. Leaving this server re-runs checkSetup; switching to
   * it passes the deploy library name to modifyProjectLibraryList.
   */
  public void appServerSelectionChangedAndSaved(AppServer oldAppServer, AppServer newAppServer,
                                                JBProject project) {
    super.appServerSelectionChangedAndSaved(oldAppServer, newAppServer, project);
    if (oldAppServer == this) {
      checkSetup(Browser.getActiveBrowser());
    }
    else if (newAppServer == this) {
      modifyProjectLibraryList(getDeployLibraryName(), project, false);
    }

  }

  public ServerSetup getWebServer() {
    return webServer;
  }

  public MultipleNodeProperty getAddProjectClassPathOnDeployNodeProperty() {
    return WebLogicPropertyGroup.ADD_PROJECT_CLASSPATH_ON_DEPLOY_NODE_51;
  }

  public GlobalBooleanProperty getAddProjectClassPathOnDeployGlobalProperty() {
    return WebLogicPropertyGroup.ADD_PROJECT_CLASSPATH_ON_DEPLOY_GLOBAL_51;
  }

  public void createLibrariesFromSetup(String newInstallPath) {
    createClientLibrary(newInstallPath);
    createDeployLibrary(newInstallPath);
  }

  /**
   * A trailing slash is added when missing, so "/weblogic" and "/weblogic/" both give
   * "/weblogic/classes". The jar entry is a zip URL with the path in brackets, for example
   * "[/weblogic/lib/weblogicaux.jar]".
   */
  public Url[] getDeployLibraryClassPath(String installPath) {

    if (!installPath.endsWith("/")) {
      installPath = installPath + '/';
    }

    Url[] library = new Url[4];
    library[0] = new Url("file", installPath + "classes");
    library[1] = new Url("file", installPath + "license");
    library[2] = new Url("zip", "[" + installPath + "lib/weblogicaux.jar" + "]");
    library[3] = new Url("file", installPath + "myserver/serverclasses");
    return library;
  }

  /**
   * The library name is the short name followed by " Deploy"; createDeployLibrary and
   * appServerSelectionChangedAndSaved both use it.
   */
  public String getDeployLibraryName() {
    return Strings.format("{0} Deploy", getShortName());
  }

  public PathSet createDeployLibrary(String installPath) {
    return createLibrary(getDeployLibraryName(), getDeployLibraryClassPath(installPath));
  }

  /**
   * A null or empty argument falls back to the configured home directory, and a trailing slash is
   * added so the relative names append cleanly.
   */
  public Url[] getClientLibraryClassPath(String homeDIR) {
    if (homeDIR == null || homeDIR.equals(""))
      homeDIR = getHomeDirectory().getFile();
    if (!homeDIR.endsWith("/")) {
      homeDIR = homeDIR + '/';
    }
    Url[] url = new Url[4];
    url[0] = new Url(new File(homeDIR + "classes"));
    url[1] = new Url(new File(homeDIR + "classes/boot"));

    // Archives are referenced as zip urls
    url[2] = new Url(new File(homeDIR + "lib/weblogicaux.jar"));
    // Each archive is first built as a file URL only to obtain its path, which is then wrapped in
    // brackets as a zip URL.
    url[2] = new Url("zip", "[" + url[2].getFile() + "]");

    url[3] = new Url(new File(homeDIR + "lib/persistence/WebLogic_RDBMS.jar"));
    url[3] = new Url("zip", "[" + url[3].getFile() + "]");

    return url;
  }

  public String createClientGetInitialContext(EjbTestClientState state, JotClassSource genClass) {
    String methodName = "getInitialContext";
    JotMethodSource method = genClass.addMethod(null, false, "Context", methodName);
    genClass.addBlankLine(method, true);
    method.setModifiers(Modifier.PRIVATE);
    method.addThrowSpecifier(null, false, "Exception");
    JotCodeBlock cb = method.getCodeBlock();

    String urlName = "url";
    String userName = "user";
    String passwordName = "password";

    cb.addVariableDeclaration(null, false, "String", urlName + " = \"t3://localhost:7001\"");
    cb.addVariableDeclaration(null, false, "String", userName + " = null");
    cb.addVariableDeclaration(null, false, "String", passwordName + " = null");

    // The type name for java.util.Properties comes from the client state for the generated file,
    // so the declaration uses whatever form that state picks.
    cb.addVariableDeclaration(null, false,
                              state.getMinimalClassType("java.util.Properties",
        genClass.getDeclaringFile()), "properties").setInitializer("null");

    JotTry t = cb.addTryStatement(null, false, new String[] {
                                  "Exception e"}, false);
    JotCodeBlock tb = t.getCodeBlock();
    tb.addStatement(null, false, "properties = new Properties()");
    tb.addStatement(null, false,
                    "properties.put(Context.INITIAL_CONTEXT_FACTORY, \"weblogic.jndi.WLInitialContextFactory\")");
    tb.addStatement(null, false, Strings.format("properties.put(Context.PROVIDER_URL, {0})", urlName));
    JotCodeBlock userpass = tb.addIfStatement(null, false, userName + " != null").getCodeBlock();
    userpass.addStatement(null, false,
                          Strings.format("properties.put(Context.SECURITY_PRINCIPAL, {0})", userName));
    userpass.addStatement(null, false,
                          Strings.format(
        "properties.put(Context.SECURITY_CREDENTIALS, {0} == null ? \"\" : {1})", passwordName,
        passwordName));
    tb.addBlankLine(tb.addReturnStatement(null, false, "new InitialContext(properties)"), true);

    // The try was created with one catch clause, so index 0 is that "Exception e" handler.
    cb = t.getCatches()[0].getCodeBlock();
    // pref is the opening of the call, either the client's log method or System.out.println, and
    // is passed to both message formats together with the URL variable name.
    String pref = (state.getHasLogging() ? "log(" : "System.out.println(");
    cb.addStatement(null, false,
                    Strings.format(ResourceMessages.getMessage(50), pref, urlName));
    cb.addStatement(null, false, Strings.format(ResourceMessages.getMessage(30),
                                                pref));
    cb.addStatement(null, false, "throw e");

    return methodName;
  }

  /**
   * Only a single deploy node gets the superclass's actions; an empty list or several nodes yield
   * 0.
   */
  public int getSupportedDeployActions(ArrayList deployNodes) {
    int actions = 0;
    if (deployNodes.size() == 1)
      actions = super.getSupportedDeployActions(deployNodes);

    return actions;
  }

  public RunConfiguration getDeployRunConfiguration(ArrayList deployNodes, int action,
                                                    JBProject project) {

    RunConfiguration rc = null;
    // The deployer is cast to WebLogicEjbDeployer51, so a deployer of another type raises
    // ClassCastException; with no deployer the result is null.
    CommandLineEjbDeployer cmdDeployer = (WebLogicEjbDeployer51)getEjbDeployer();
    if (cmdDeployer != null)
      rc = cmdDeployer.createRunConfiguration(deployNodes, action, project);

    return rc;
  }

  public PropertyPageFactory getDeployPropertyPageFactory(final FileNode nodeToDeploy) {
    return new PropertyPageFactory(getShortName()) {
      // A new property page is created on each request, bound to the captured node and to this
      // server.
      public PropertyPage createPropertyPage() {
        return new WebLogic51DeployNodePropertyPage(nodeToDeploy, WebLogicAppServer51.this);
      }
    };
  }

  /**
   * Starts from the full class path and adds each run/debug URL through addUniquePath. When
   * fixClassPath is set (system property jbuilder.weblogic.fixClassPath, default "1"), the home
   * "classes" directory and the RDBMS jar are skipped. A null argument returns the full class path
   * unchanged.
   */
  public Url[] getUniqueRunDebugClassPath(Url[] runDebugUrls) {

    Url[] entries = getFullClassPath();
    if (runDebugUrls != null) {

      Url classesDir = new Url("file", getHomeDirectory().getFile() + "/classes");
      Url rdbms = new Url("zip",
                          "[" + getHomeDirectory().getFile() + "/lib/persistence/WebLogic_RDBMS.jar]");

      for (int i = 0; i < runDebugUrls.length; i++) {
        Url url = runDebugUrls[i];
        // This is the whole point of doing this: exclude the deploy path for the run&debug.
        if (!fixClassPath ||
            (url.equals(classesDir) == false && url.equals(rdbms) == false) ||
            !fixClassPath) {
          entries = addUniquePath(entries, url);
        }
      }
    }
    return entries;
  }

  /**
   * Combines the unversioned name with getVersion; the setup lookups below use this string as
   * their key.
   */
  public String getShortName() {
    return AppServer.makeFullName(getShortNameNoVersion(), getVersion());
  }

  public String getShortNameNoVersion() {
    return ResourceMessages.getMessage(82);
  }

  /**
   * Saves only when a WebLogicSetup51 is registered under the short name; otherwise nothing is
   * written.
   */
  public void updateSetup(Component parent) {
    WebLogicSetup51 setup =
        (WebLogicSetup51)SetupManager.getSetup(getShortName(),
                                               AppServerSetup.APPSERVER_SETUP_NAME);
    if (setup != null) {
      setup.saveSettings(getHomeDirectory().getFile());
    }
  }

  /**
   * Returns null when no setup is registered or the directory passes validation; a non-null value
   * is the reason for rejection.
   */
  public String isValidSetupDirectory(String installPath) {
    String reason = null;
    WebLogicSetup51 setup =
        (WebLogicSetup51)SetupManager.getSetup(getShortName(),
                                               AppServerSetup.APPSERVER_SETUP_NAME);
    if (setup != null) {
      reason = setup.validateWebLogic51InstallDirectory(installPath);
    }
    return reason;
  }

  /**
   * Only checks that the global install path property is non-empty; it does not check the
   * directory itself.
   */
  public boolean isSetup() {
    boolean isSetup = true;
    String hd = WebLogicPropertyGroup.INSTALL_PATH_51.getValue();
    if (hd == null || hd.equals(""))
      isSetup = false;

    return isSetup;
  }

  public int getEjbCompliance() {
    return 2;
  }

  public boolean supportsCmp1xRelations() {
    return false;
  }

  public boolean supportsMessageDrivenBeans() {
    return false;
  }

  /**
   * Returns one entry, so it stays in step with getEjbCompliance.
   */
  public int[] supportedEjbSpecifications() {
    return new int[] {
        getEjbCompliance()};
  }

  public boolean supportsPoolNames() {
    return true;
  }

  public boolean supportsPrimitivePrimaryKeys() {
    return false;
  }

  /**
   * Program parameters pass through unchanged; only the VM parameters are customized.
   */
  public String customizeParameters(String params, ArrayList archives, Project project, Map vars) {
    return params;
  }

  public String getDefaultClassName() {
    return "weblogic.Server";
  }

  public String getDefaultNecessaryParameters() {
    return "";
  }

  /**
   * Each archive is formatted by formatJarFileParameter, and the separator goes only between
   * entries, so [a, b] gives "A,B" where A and B are the formatted forms; an empty list gives "".
   */
  protected String getSeparatedJarsString(ArrayList archives, char separator) {
    StringBuffer buffer = new StringBuffer();
    Iterator iterator = archives.iterator();
    while (iterator.hasNext()) {
      String archive = (String)iterator.next();

      buffer.append(formatJarFileParameter(archive));
      if (iterator.hasNext()) {
        buffer.append(separator);
      }
    }
    return buffer.toString();
  }

  /**
   * The VM parameters are recomputed from the old install path before the superclass updates the
   * class path.
   */
  public void updateClassPathWithNewHomeDirectory(String oldInstallPath) {
    setVmParameters(getNewVmParametersBasedOnNewHomeDirectory(oldInstallPath));
    super.updateClassPathWithNewHomeDirectory(oldInstallPath);
  }

  /**
   * Splits params on spaces and extends only the first -Dweblogic.ejb.deploy= token with the
   * formatted archives; later deploy tokens are copied unchanged. If none is found and there are
   * archives, the property is appended at the end instead.
   */
  public String customizeVmParameters(String params, ArrayList archives, Project context,
                                      Map vars) {
    StringBuffer buffer = new StringBuffer();
    StringTokenizer tokens = new StringTokenizer(params, " ");
    boolean hasFoundDeploy = false;
    while (tokens.hasMoreElements()) {
      String token = tokens.nextToken();
      if (!hasFoundDeploy && token.startsWith("-Dweblogic.ejb.deploy=")) {
        hasFoundDeploy = true;
        // We found the deploy
        String deployArchivesStr = getSeparatedJarsString(archives, ',');

        // A bare "-Dweblogic.ejb.deploy=" takes the archives right after the equals sign, and a
        // trailing comma is reused rather than doubled. Example:
        // "-Dweblogic.ejb.deploy=a.jar" with archives b.jar and c.jar becomes
        // "-Dweblogic.ejb.deploy=a.jar,b.jar,c.jar".
        if (!"".equals(deployArchivesStr)) {
          // Append the archives
          token
              = token
              + (token.endsWith(",") || token.endsWith("=") ? "" : ",")
              + deployArchivesStr;
        }
      }
      // Every token is followed by one space, so runs of spaces collapse and the result ends with
      // a space.
      buffer.append(token);
      buffer.append(' ');
    }
    if (!hasFoundDeploy) {
      // There was no -Dweblogic.ejb.deploy= in the params.  We need to add it.
      String deployArchivesStr = getSeparatedJarsString(archives, ',');
      if (!"".equals(deployArchivesStr)) {
        // The leading space follows the trailing space above, so "-ms64m" with one archive becomes
        // "-ms64m  -Dweblogic.ejb.deploy=" followed by that archive.
        buffer.append(" -Dweblogic.ejb.deploy=");
        buffer.append(deployArchivesStr);
      }
    }
    return buffer.toString();
  }

  public String getDefaultVersion() {
    return APP_SERVER_VERSION;
  }

  public String getDefaultName() {
    return APP_SERVER_NAME;
  }

  public String getDefaultServerName() {
    return "";
  }

  /**
   * The fallback home is "/weblogic/"; the default class path and VM parameters below are built
   * from it, not from the configured home.
   */
  public Url getDefaultHomeDirectory() {
    return new Url("file", "/weblogic/");
  }

  /**
   * Performs no shutdown and returns false.
   */
  public boolean shutdown(Project project, Map context, RunJavaProcessTracker run) {
    return false;
  }

  public String getDefaultParameters() {
    return "";
  }

  /**
   * Holds the boot jar as a zip URL and the classes/boot directory under the default home.
   */
  public Url[] getDefaultClassPath() {
    Url[] urls = new Url[2];
    String home = getDefaultHomeDirectory().getFile();
    if (!home.endsWith("/")) {
      home = home + '/';
    }
    urls[0] = new Url("zip", "[" + home + "lib/weblogic510sp10boot.jar]");

    urls[1] = new Url("file", home + "classes/boot");
    return urls;
  }

  /**
   * Joins five entries under the default home with the platform path separator, ending with a
   * trailing separator, and feeds -Dweblogic.class.path.
   */
  private String buildDefaultClassPathString() {
    StringBuffer retVal = new StringBuffer();
    String home = getDefaultHomeDirectory().getFile();
    if (!home.endsWith("/")) {
      home = home + '/';
    }
    retVal.append(home).append("lib/weblogic510sp10.jar");
    retVal.append(File.pathSeparatorChar);
    retVal.append(home).append("classes");
    retVal.append(File.pathSeparatorChar);
    retVal.append(home).append("license");
    retVal.append(File.pathSeparatorChar);
    retVal.append(home).append("lib/weblogicaux.jar");
    retVal.append(File.pathSeparatorChar);
    retVal.append(home).append("myserver/serverclasses");
    retVal.append(File.pathSeparatorChar);

    return retVal.toString();
  }

  /**
   * homeDirectory must end with a slash, since "bin" is appended directly. On Linux "/weblogic/"
   * gives "/weblogic/bin:/weblogic/lib/linux" before quoting; other platforms without a Linux or
   * Solaris match get only the bin directory.
   */
  protected String getDefaultJavaLibraryPath(String homeDirectory) {
    StringBuffer params = new StringBuffer();
    params.append(homeDirectory).append("bin");
    if (Platform.LINUX) {
      params.append(File.pathSeparator).append(homeDirectory).append("lib/linux");
    }
    else if (Platform.SOLARIS) {
      params.append(File.pathSeparator).append(homeDirectory).append("lib/solaris");
    }
    return EnterpriseUtils.doQuote(params.toString());
  }

  /**
   * Sets a fixed 64 MB heap, the system home, the server class path, the native library path and a
   * security manager. The "==" form of java.security.policy makes the named policy file the only
   * one in use.
   */
  public String getDefaultVmParameters() {
    String homeDir = getDefaultHomeDirectory().getFile();
    if (!homeDir.endsWith("/")) {
      homeDir = homeDir + '/';
    }
    StringBuffer params = new StringBuffer();
    params.append("-ms64m -mx64m");
    params.append(" -Dweblogic.system.home=").append(homeDir);
    params.append(" -Dweblogic.class.path=").append(buildDefaultClassPathString());
    params.append(" -Djava.library.path=").append(getDefaultJavaLibraryPath(homeDir));
    params.append(" -Djava.security.manager");
    params.append(" -Djava.security.policy==").append(homeDir).append("weblogic.policy");
    return params.toString();
  }

  public boolean supportsMinimalJars() {
    return true;
  }


  /**
   * No extra vm parameters are needed when deploying JARs to this application server.
   */
  public String getDefaultNecessaryVmParameters() {
    return "";
  }

  /**
   * Every instance registers itself as a listener, so jarPathModified then fires for each
   * instance, and its selected-server check filters out the others.
   */
  public WebLogicAppServer51() {
    EjbGrpPropertyPage.addEjbGrpPropertyPageListener(this);
  }


}

/*
 * Adapts the parent server support to a newer server layout, where deployable units can be EJB
 * jars, EAR files or WAR files, and the libraries live in weblogic_sp.jar and weblogic.jar under
 * the home directory. Each deploy-related query asks the parent first and then falls back to the
 * EAR/WAR helpers. Run setup on Linux or Solaris also works out native library directories by
 * asking uname for the machine type, and merges them into -Djava.library.path in the VM
 * parameters. Before a run, customizeVmParameters copies the jars into the domain's applications
 * directory, taking the domain from the VM parameters or the domain property.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic;

import com.borland.jbuilder.enterprise.EnterpriseUtils;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.AppServerSetup;
import com.borland.jbuilder.enterprise.ejb.EjbGrpPropertyPage;
import com.borland.jbuilder.ide.SetupManager;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.ConsoleProcess;
import com.borland.jbuilder.paths.ProjectPathSet;
import com.borland.jbuilder.runtime.servlet.ServerSetup;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.MultipleNodeProperty;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class WebLogicAppServer60 extends WebLogicAppServer51
{
  // the default version name of this server
  public static String APP_SERVER_VERSION = ResourceMessages.getMessage(59);

  /**
   * Asks WebLogicRun for the version only when the project is a JBProject; for any other project,
   * or when that lookup yields null, the parent class's lookup decides.
   */
  public static String getWebLogicVersion(Project project, boolean home)
  {
    if (project instanceof JBProject)
    {
      WebLogicRun wlsRun = new WebLogicRun((JBProject) project);
      String version = wlsRun.getWebLogicVersion(home);
      if (version != null)
        return version;
    }
    return WebLogicAppServer51.getWebLogicVersion(project, home);
  }

  /**
   * One web server setup per instance, created with this server as its owner and handed out
   * unchanged by getWebServer.
   */
  private ServerSetup webServer = new WebLogicWebServer60(this);

  /**
   * Returns an empty string on platforms other than Linux and Solaris, and also when uname fails
   * or prints nothing. Example: with home "/bea/wlserver6.0" on Linux, uname printing "i686" and
   * ":" as the separator, the result is
   * "/bea/wlserver6.0/lib/linux/i686:/bea/wlserver6.0/lib/linux/i686/oci816_8:", which keeps a
   * trailing separator.
   */
  protected String getSystemSpecificJavaLibraryPathPortion()
  {
    String portionToAdd = "";
    if (Platform.LINUX || Platform.SOLARIS)
    {
      String homeDirectory = getHomeDirectory().getFile();
      if (homeDirectory.endsWith("/") == false)
        homeDirectory += '/';
      // determine the machine type with the 'uname' utility
      String systemType = null;
      String cmd = "uname -m";
      ConsoleProcess process = new ConsoleProcess(cmd);
      // Only a zero exit code is trusted, and only the first output line, trimmed, is used as the
      // machine type.
      if (process.getExitCode() == 0)
      {
        String[] output = process.getOutput();
        if ((output != null) && (output.length > 0) && (output[0] != null))
          systemType = output[0].trim();
      }
      StringBuffer libPathsToAdd = new StringBuffer();
      // With no machine type, no directory can be named, so the buffer stays empty and the caller
      // treats that as nothing to add.
      if ((systemType != null) && !"".equals(systemType))
      {
        libPathsToAdd.append(homeDirectory);
        if (Platform.SOLARIS)
          libPathsToAdd.append("lib/solaris/");
        else
          libPathsToAdd.append("lib/linux/");
        libPathsToAdd.append(systemType);
        libPathsToAdd.append(File.pathSeparator);
        libPathsToAdd.append(homeDirectory);
        if (Platform.SOLARIS)
          libPathsToAdd.append("lib/solaris/");
        else
          libPathsToAdd.append("lib/linux/");
        libPathsToAdd.append(systemType);
        libPathsToAdd.append("/oci816_8");
        libPathsToAdd.append(File.pathSeparator);
      }
      portionToAdd = libPathsToAdd.toString();
    }
    return portionToAdd;
  }

  /**
   * Adds the platform library directories to the java.library.path setting in the VM parameters,
   * but only when they are not already a substring of the current value, so repeated calls do not
   * add them twice.
   */
  public void checkAddSystemSpecificJavaLibraryPath()
  {
    // check to see if we are running on linux or solaris
    if (Platform.LINUX || Platform.SOLARIS)
    {
      String vmParameters = getVmParameters();
      if (vmParameters == null)
        return;
      String homeDirectory = getHomeDirectory().getFile();
      if (homeDirectory.endsWith("/") == false)
        homeDirectory += '/';
      String javaLibraryPathSettingPortion = getSystemSpecificJavaLibraryPathPortion();
      // Nothing to merge when the portion is empty, for example on an unknown machine type.
      if ((javaLibraryPathSettingPortion == null) || "".equals(javaLibraryPathSettingPortion))
        return;
      // have to check to see if it's present
      String value = "";
      String javaLibPathToken = "-Djava.library.path=";
      // When the token is absent, value stays "", and the new value then starts with a path
      // separator.
      int javaLibPathIndex = vmParameters.indexOf(javaLibPathToken);
      if (javaLibPathIndex != -1)
      {
        // got it, try to parse it
        int start = javaLibPathIndex + javaLibPathToken.length();
        if (start < vmParameters.length())
        {
          int end;
          // A quoted value runs up to the quote followed by a space, so separators with spaces
          // inside quotes do not end it. An unquoted value ends at the next space. Example:
          // "-ms64m -Djava.library.path=/x -Dfoo" gives "/x".
          if ('\"' == vmParameters.charAt(start))
            end = vmParameters.indexOf("\" ", start);
          else
            end = vmParameters.indexOf(' ', start);
          if (end != -1)
            value = vmParameters.substring(start, end);
          else
            value = vmParameters.substring(start);
        }
      }
      if ((value != null) && (value.indexOf(javaLibraryPathSettingPortion) == -1))
      {
        // the required setting is not in the value, so we have to add it
        StringBuffer newValueBuffer = new StringBuffer(value);
        newValueBuffer.append(File.pathSeparator);
        newValueBuffer.append(javaLibraryPathSettingPortion);
        String newValue = newValueBuffer.toString();
        // The old value is passed along with the new one, so the helper can replace that exact
        // setting in the VM parameters.
        updateVmParametersWithNewSetting("java.library.path", value, newValue);
      }
    }
  }

  /**
   * Returns the project's full class path in its original order, with every entry equal to the
   * output path removed. A null project gives an empty array rather than null.
   */
  public Url[] getProjectClassPathForRun(JBProject project)
  {
    Url[] projectClasspath = null;
    if (project != null)
    {
      ProjectPathSet pathSet = project.getPaths();
      Url[] subject = pathSet.getFullClassPath();
      Url exclude = pathSet.getOutPath();
      // have to run through the class path to pull out the out path
      ArrayList excludeUrlArray = new ArrayList();

      for (int ii = 0; ii < subject.length; ++ii)
      {
        if (!exclude.equals(subject[ii]))
          excludeUrlArray.add(subject[ii]);
      }
      projectClasspath = new Url[excludeUrlArray.size()];
      excludeUrlArray.toArray(projectClasspath);
    } else
    {
      projectClasspath = new Url[0];
    }
    return projectClasspath;
  }

  public MultipleNodeProperty getAddProjectClassPathOnDeployNodeProperty()
  {
    return WebLogicPropertyGroup.ADD_PROJECT_CLASSPATH_ON_DEPLOY_NODE_60;
  }

  public GlobalBooleanProperty getAddProjectClassPathOnDeployGlobalProperty()
  {
    return WebLogicPropertyGroup.ADD_PROJECT_CLASSPATH_ON_DEPLOY_GLOBAL_60;
  }

  /**
   * A null from the parent is passed straight back. Otherwise the EAR and WAR nodes are added to
   * the parent's EJB jar list.
   */
  public List getAllDeployableNodes(Project project)
  {
    // call super to get ejb-jars
    List result = super.getAllDeployableNodes(project);
    if (result == null)
      return null;
    // get all the ear or war nodes on the project as well
    return getEarOrWarAllDeployableNodes(project, result);
  }

  /**
   * The parent's EJB jar names are handed to the EAR/WAR helper, which builds the final list from
   * them.
   */
  public List getAllDeployableNodeNames(Project jbProject, boolean appendFileName)
  {
    // call super to get ejb-jars
    List result = super.getAllDeployableNodeNames(jbProject, appendFileName);
    // get all the ear or war nodes on the project as well
    return getEarOrWarAllDeployableNodeNames(jbProject, appendFileName, result);
  }

  /**
   * EJB jar detection has priority, and the EAR/WAR check runs only when the parent finds nothing.
   */
  public FileNode getDeployableNode(Node node)
  {
    // call super to see whether or not the node is an ejb-jar
    FileNode resultNode = super.getDeployableNode(node);
    // we didn't get one
    if (resultNode == null)
    {
      // call getEarOrWarDeployableNode to see if it's an ear or war.
      resultNode = getEarOrWarDeployableNode(node);
    }
    return resultNode;
  }

  /**
   * A node counts as deployable if either the parent's EJB jar check or the EAR/WAR check accepts
   * it or its companion node.
   */
  public boolean isNodeOrCompanionNodeDeployable(Node myNode)
  {
    // call super to see whether a node is an ejb-jar
    boolean result = super.isNodeOrCompanionNodeDeployable(myNode);
    if (result == true)
    {
      return true;
    } else
    {
      return isEarOrWarNodeOrCompanionNodeDeployable(myNode);
    }
  }

  /**
   * The parent's companion lookup has priority, and the EAR/WAR lookup runs only when that yields
   * null.
   */
  public Node getCompanionNode(Node node)
  {
    // call the super version
    Node compNode = super.getCompanionNode(node);
    // we did not get a compNode 
    if (compNode == null)
    {
      // deal with war and ear files
      compNode = getEarOrWarCompanionNode(node);
    }
    return compNode;
  }

  /**
   * Builds zip URLs of the form "[<home>/lib/...jar]", with weblogic_sp.jar placed before
   * weblogic.jar. A trailing slash is added first, so "/bea/wlserver6.0" and "/bea/wlserver6.0/"
   * give the same paths.
   */
  public Url[] getDeployLibraryClassPath(String homeDirectory)
  {
    if (!homeDirectory.endsWith("/"))
      homeDirectory += '/';
    Url[] result = new Url[2];
    result[0] = new Url("zip", "[" + homeDirectory + "lib/weblogic_sp.jar" + ']');
    result[1] = new Url("zip", "[" + homeDirectory + "lib/weblogic.jar" + ']');
    return result;
  }

  public String getDeployLibraryName()
  {
    return Strings.format("{0} Deploy", getShortName());
  }

  /**
   * A null or empty argument falls back to the configured home directory. Each jar path is passed
   * through a file Url before being wrapped in brackets for the zip Url, keeping the same sp-first
   * order as the deploy path.
   */
  public Url[] getClientLibraryClassPath(String homeDirectory)
  {
    if (homeDirectory == null || homeDirectory.equals(""))
      homeDirectory = getHomeDirectory().getFile();
    if (!homeDirectory.endsWith("/"))
      homeDirectory += '/';
    Url[] result = new Url[2];
    Url spJar = new Url(new java.io.File(homeDirectory + "lib/weblogic_sp.jar"));
    result[0] = new Url("zip", "[" + spJar.getFile() + ']');
    Url weblogicJar = new Url(new java.io.File(homeDirectory + "lib/weblogic.jar"));
    result[1] = new Url("zip", "[" + weblogicJar.getFile() + ']');
    return result;
  }

  /**
   * The parent's EJB jar filter is applied first, then the EAR/WAR filter is added to the same
   * chooser.
   */
  public void applyDeployUrlFilters(UrlChooser chooser)
  {
    //call superclass to apply its filter
    super.applyDeployUrlFilters(chooser);
    //add additonal filtering for ear or war
    applyEarOrWarDeployUrlFilters(chooser);
  }

  /**
   * The page is created only when the factory is asked, and it is bound to the given node and to
   * this server instance.
   */
  public PropertyPageFactory getDeployPropertyPageFactory(final FileNode node)
  {
    return new PropertyPageFactory(getShortName())
    {
      public PropertyPage createPropertyPage()
      {
        return new com.borland.jbuilder.enterprise.ejb.weblogic.WebLogic60DeployNodePropertyPage(node, WebLogicAppServer60.this);
      }
    };
  }

  /**
   * Starts from the server's full class path and appends each extra entry through addUniquePath. A
   * null array returns the full class path as is.
   */
  public Url[] getUniqueRunDebugClassPath(Url extraClasspath[])
  {
    Url[] finalClasspath = getFullClassPath();
    // add the extra entries that are not already present
    if (extraClasspath != null)
      for (int ii = 0; ii < extraClasspath.length; ++ii)
        finalClasspath = addUniquePath(finalClasspath, extraClasspath[ii]);
    return finalClasspath;
  }

  public void updateSetup(Component comp)
  {
    // The setup registered under this server's short name is cast to WebLogicSetup60. When none is
    // registered, nothing is saved.
    WebLogicSetup60 setup = (WebLogicSetup60) (SetupManager.getSetup(getShortName(), AppServerSetup.APPSERVER_SETUP_NAME));
    if (setup != null)
      setup.saveSettings(getHomeDirectory().getFile());
  }

  /**
   * Returns null when no setup is registered under this server's short name; otherwise returns
   * whatever the setup's directory validation reports.
   */
  public String isValidSetupDirectory(String dir)
  {
    String result = null;
    WebLogicSetup60 setup = (WebLogicSetup60) (SetupManager.getSetup(getShortName(), AppServerSetup.APPSERVER_SETUP_NAME));
    if (setup != null)
      result = setup.validateInstallDirectory(dir);
    return result;
  }

  /**
   * Both the install path and the BEA home property must be non-empty; the second one is only read
   * when the first passes.
   */
  public boolean isSetup()
  {
    boolean result = true;
    String val = WebLogicPropertyGroup.INSTALL_PATH_60.getValue();
    if (val == null || val.equals(""))
      result = false;

    if (result)
    {
      // now check "bea.home"
      val = WebLogicPropertyGroup.BEA_HOME_60.getValue();
      if (val == null || val.equals(""))
        result = false;
    }
    return result;
  }

  public int getEjbCompliance()
  {
    return 3;
  }

  public boolean supportsMessageDrivenBeans()
  {
    return true;
  }

  public int[] supportedEjbSpecifications()
  {
    return new int[] {2, 3};
  }

  public boolean supportsPoolNames()
  {
    return false;
  }

  /**
   * Each jar is copied under its own file name into <home>/config/<domain>/applications/. Example:
   * home "/bea/wlserver6.0", domain "mydomain" and jar "/p/a.jar" give
   * "/bea/wlserver6.0/config/mydomain/applications/a.jar". A failed copy is printed and the
   * remaining jars are still copied.
   */
  protected void copyJarsToDeployLocation(ArrayList jarPaths, String domainName)
  {
    String destString = getHomeDirectory().getFile();
    if (!destString.endsWith("/"))
      destString += '/';
    destString += "config/" + domainName + "/applications/";
    int count = jarPaths.size();
    for (int ii = 0; ii < count; ++ii)
    {
      Url sourceFile = new Url("file", (String) jarPaths.get(ii));
      Url destFile = new Url("file", destString + sourceFile.getName());
      try
      {
        VFS.copy(sourceFile, destFile);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  public void updateClassPathWithNewHomeDirectory(String homeDirectory)
  {
    // call the super's version
    super.updateClassPathWithNewHomeDirectory(homeDirectory);
  }

  /**
   * The domain property is the default, and the first space-separated token starting with
   * "-Dweblogic.Domain=" overrides it. For example, "-Dweblogic.Domain=petstore" selects
   * "petstore". The VM parameters come back unchanged; the only effect is the jar copy.
   */
  public String customizeVmParameters(String vmParameters, ArrayList jarPaths, Project project, Map environmentVariables)
  {
    StringTokenizer st = new StringTokenizer(vmParameters, " ");
    boolean domainNameTokenAdded = false;
    String domainNameTokenString = "-Dweblogic.Domain=";
    String domainName = WebLogicPropertyGroup.DOMAIN_NAME_60.getValue();
    while (st.hasMoreElements() && domainNameTokenAdded == false)
    {
      String currentString = st.nextToken();
      if (domainNameTokenAdded == false)
      {
        domainNameTokenAdded = currentString.startsWith(domainNameTokenString);
        if (domainNameTokenAdded == true)
        {
          int equalsSignPos = currentString.indexOf('=');
          domainName = currentString.substring(equalsSignPos + 1);
        }
      }
    }

    copyJarsToDeployLocation(jarPaths, domainName);
    return vmParameters;
  }

  public ServerSetup getWebServer()
  {
    return webServer;
  }

  public String getDefaultVersion()
  {
    return APP_SERVER_VERSION;
  }

  public Url getDefaultBeaHomeDirectory()
  {
    return new Url("file", "/bea/");
  }

  public Url getDefaultHomeDirectory()
  {
    return new Url("file", "/bea/wlserver6.0/");
  }

  public Url[] getDefaultClassPath()
  {
    Url[] url = new Url[2];
    String homeDir = getDefaultHomeDirectory().getFile();
    if (!homeDir.endsWith("/"))
      homeDir += '/';
    url[0] = new Url("zip", "[" + homeDir + "lib/weblogic_sp.jar]");
    url[1] = new Url("zip", "[" + homeDir + "lib/weblogic.jar]");
    return url;
  }

  public Url getDefaultWorkingDirectory()
  {
    return getDefaultHomeDirectory();
  }

  /**
   * The defaults are built from the default home and BEA home. Both the BEA home and the policy
   * file path go through doQuote so that paths containing spaces stay a single parameter.
   */
  public String getDefaultVmParameters()
  {
    String homeDirectory = getDefaultHomeDirectory().getFile();
    if (!homeDirectory.endsWith("/"))
      homeDirectory += '/';
    StringBuffer vmParmBuf = new StringBuffer();
    vmParmBuf.append("-ms64m -mx64m");
    vmParmBuf.append(" -Djava.library.path=");
    vmParmBuf.append(getDefaultJavaLibraryPath(homeDirectory));
    vmParmBuf.append(" -Dbea.home=");
    vmParmBuf.append(EnterpriseUtils.doQuote(getDefaultBeaHomeDirectory().getFile()));
    vmParmBuf.append(" -Dweblogic.Domain=mydomain");
    vmParmBuf.append(" -Dweblogic.Name=myserver");
    vmParmBuf.append(" -Djava.security.policy=");

    vmParmBuf.append("=");
    vmParmBuf.append(EnterpriseUtils.doQuote(homeDirectory + "lib/weblogic.policy"));

    return vmParmBuf.toString();
  }

  /**
   * Takes this instance off the EJB group property page's listener list, so changes on that page
   * do not reach it.
   */
  public WebLogicAppServer60()
  {
    // stop listening to the EJB group property page
    EjbGrpPropertyPage.removeEjbGrpPropertyPageListener(this);
  }
  
  /**
   * Register this app server with the AppServerManager
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion)
  {
    // The server is registered only when enterprise features are enabled; otherwise this call does
    // nothing.
    if (JBuilderInfo.isEnterpriseEnabled())
      AppServerManager.registerAppServer(new WebLogicAppServer60());
  }
}

/*
 * Describes a WebLogic 6.0 installation to the IDE's servlet runtime. It finds the install
 * directory from saved global properties, from a fixed location under the install root, or from a
 * directory prompt, and builds the servlet API class path from the jars that exist there.
 * configure and attemptDefaultConfiguration set installUrl and the path set, and saveProperties
 * and loadProperties mirror them as paths relative to installRootUrl. getClassPath and
 * getSourcePath build lazily cached strings, and isConfigured caches its disk check until the
 * change time moves. The starter, the JSP compiler and the deployment descriptor support handed
 * out here all read from this instance, so installUrl must be set before any method that resolves
 * files against it.
 */
package com.borland.jbuilder.web.weblogic;

import com.borland.jbuilder.build.JspCompiler;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.runtime.servlet.ServerManager;
import com.borland.jbuilder.runtime.servlet.ServerSetup;
import com.borland.jbuilder.runtime.servlet.ServerStarter;
import com.borland.jbuilder.web.DeploymentDescriptorSupport;
import com.borland.jbuilder.web.xml.WebXmlSupport;
import com.borland.jbuilder.wizard.common.WizardStringFormatter;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.util.Classes;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * Container for information about a particular version of WebLogic.
 *
 */

public class WebLogic60Setup implements ServerSetup {

  /**
   * Servlet API class path, source path, doc path and required library names for this server; the
   * class path is rebuilt from the jars found under installUrl, and the global properties mirror
   * the whole set.
   */
  private PathSet servletApiPathSet = new PathSet("weblogic60");

  /**
   * Install directory of the server; null until loadProperties, configure or
   * attemptDefaultConfiguration sets it.
   */
  private Url installUrl;

  /**
   * Last result of hasWeblogicJar, reused by isConfigured until configChangeTime moves past
   * lastConfigCheck.
   */
  private boolean configured;

  /**
   * Time of the latest install directory change; isConfigured compares it with lastConfigCheck to
   * decide when to look on disk again.
   */
  private long configChangeTime;

  private long lastConfigCheck;

  /**
   * Base against which saved paths are made relative on save and resolved again on load.
   */
  private final Url installRootUrl;

  /**
   * Cached joined paths; null means the next getSourcePath or getClassPath call rebuilds them,
   * which configure forces by clearing both.
   */
  private String fullSourcePath;

  private String fullClassPath;

  static final String JSP_BASE_CLASS =
      "weblogic.servlet.jsp.JspBase";

  static final String SERVER_MAIN_CLASS =
      "weblogic.Server";

  private static final String[] packages = {
      "weblogic.*",
  };

  private static final String PROPERTY_PREFIX = "weblogic60";
  private static final String SERVER_NAME = "WebLogic 6.0";
  /**
   * One shared array returned by getDeploymentDescriptors: web.xml support plus WebLogic
   * descriptor support built with 600.
   */
  private static final DeploymentDescriptorSupport[] descriptorSupports = {
      new WebXmlSupport(),
      new WebLogicXmlSupport(600)
  };

  /**
   * Global properties under the weblogic60 prefix that hold the install directory and paths, each
   * defaulting to an empty string; saveProperties writes them and loadProperties reads them.
   */
  static final GlobalProperty installDirProperty =
      new GlobalProperty(PROPERTY_PREFIX, "install.dir", "");

  static final GlobalProperty classPathProperty =
      new GlobalProperty(PROPERTY_PREFIX, "classpath", "");

  static final GlobalProperty sourcePathProperty =
      new GlobalProperty(PROPERTY_PREFIX, "sourcepath", "");

  static final GlobalProperty docPathProperty =
      new GlobalProperty(PROPERTY_PREFIX, "docpath", "");

  static final GlobalArrayProperty requiredProperty =
      new GlobalArrayProperty(PROPERTY_PREFIX, "required");

  /**
   * Reused by every getVMParameters call, which empties it first.
   */
  private StringBuffer vmParameters;

  /**
   * Password of the system user, passed to the server and used by
   * weblogic.Admin for shutting down the process.
   */
  private String systemPassword;

  protected String getPolicyFile() {
    return getServerFile("lib/weblogic.policy");
  }

  /**
   * @param relpath a relative path form the installation root.
   *   This path would use '/' as the path separator in all cases.
   */
  protected String getServerFile(String relpath) {
    // Resolved against installUrl, so the install directory must be set; e.g. lib/weblogic.policy
    // under /bea/wlserver6.0 gives the path of that policy file.
    Url url = installUrl.getRelativeUrl(relpath);
    return url.getFile();
  }

  protected String getSystemPassword() {
    return systemPassword;
  }

  protected String getSystemUserName() {
    return "system";
  }

  protected String getServerName() {
    return "myserver";
  }

  protected String getDomainName() {
    return "mydomain";
  }

  protected String getWorkingDirectory() {
    return getInstallDirectory();
  }

  protected String getRootDirectory() {
    return getInstallDirectory();
  }

  protected String getInstallDirectory() {
    return installUrl.getFile();
  }

  protected String getArguments() {
    return "";
  }

  protected String getMainClass() {
    return "weblogic.Server";
  }

  /**
   * Appends " -Dname=value"; e.g. bea.home and c:/bea give " -Dbea.home=c:/bea", while a value
   * holding a space is escaped and wrapped in double quotes so the VM sees it as one argument.
   */
  private void appendSystemProperty(String name, String value) {
    vmParameters.append(" -D");
    vmParameters.append(name);
    vmParameters.append('=');

    // Escape the property value strings. Watch out for space characters.
    if (value.indexOf(' ') >= 0) {
      vmParameters.append('\"');
      vmParameters.append(WizardStringFormatter.escape(value));
      vmParameters.append('\"');
    } else {
      vmParameters.append(value);
    }
  }

  /**
   * Builds the server VM options from scratch on each call: a fixed 64 MB initial and maximum
   * heap, the native library path on Windows, bea.home, the policy file and the management
   * password.
   */
  protected String getVMParameters() {
    vmParameters.setLength(0);
    vmParameters.append("-ms64m -mx64m");

    // make sure that we add the directory for the weblogic.dll to be loaded
    // into the VM
    if (Platform.WIN32) {
      appendSystemProperty("java.library.path", getInstallDirectory() + "/bin");
    }

    appendSystemProperty("bea.home", "c:/bea");

    // The value starts with '=', so the option reads -Djava.security.policy==path, which under the
    // standard Java security manager makes this file the only policy used.
    appendSystemProperty("java.security.policy", '=' + getPolicyFile());
    vmParameters.append(" -Dweblogic.management.password=");
    vmParameters.append(getSystemPassword());
    return vmParameters.toString();
  }

  /**
   * Stores installUrl and the path set as paths relative to installRootUrl; a conversion failure
   * is printed and leaves the remaining properties unwritten.
   */
  private void saveProperties() {
    try {
      installDirProperty.setValue(installRootUrl.getRelativePath(installUrl));
      classPathProperty.setValue(installRootUrl.getRelativePath(servletApiPathSet.getClassPath()));
      sourcePathProperty.setValue(installRootUrl.getRelativePath(servletApiPathSet.getSourcePath()));
      docPathProperty.setValue(installRootUrl.getRelativePath(servletApiPathSet.getDocPath()));
      requiredProperty.setValues(servletApiPathSet.getRequiredNames());
    } catch (InvalidUrlException fail) {
      fail.printStackTrace();
    }
  }

  /**
   * Inverse of saveProperties: resolves the stored relative paths against installRootUrl back into
   * installUrl and the path set; a parse failure is printed and stops the remaining steps.
   */
  private void loadProperties() {
    try {
      installUrl = installRootUrl.getRelativeUrl(installDirProperty.getValue());
      servletApiPathSet.setClassPath(Url.parseRelativePath(installRootUrl, classPathProperty.getValue()));
      servletApiPathSet.setSourcePath(Url.parseRelativePath(installRootUrl, sourcePathProperty.getValue()));
      servletApiPathSet.setDocPath(Url.parseRelativePath(installRootUrl, docPathProperty.getValue()));
      servletApiPathSet.setRequired(requiredProperty.getValues());
    } catch (InvalidUrlException fail) {
      fail.printStackTrace();
    }
  }

  public String fixupClassPath(String classPath) {
    // no need to change anything here!
    return classPath;
  }

  public JspCompiler getJspCompiler() {
    return new WebLogicJspc(this);
  }

  public DeploymentDescriptorSupport[] getDeploymentDescriptors() {
    return descriptorSupports;
  }

  public ServerStarter newStarter() {
    return new WebLogic60Starter(this);
  }

  public String getJspImplementationClass() {
    return JSP_BASE_CLASS;
  }

  public String[] getPackages() {
    return packages;
  }

  /**
   * Joins absolute file paths, each followed by the platform separator, so the result ends in a
   * separator; e.g. /a.jar and /b.jar on Unix give "/a.jar:/b.jar:".
   */
  private static StringBuffer joinUrlPaths(Url[] paths) {
    StringBuffer p = new StringBuffer(200);
    for (int i = 0; i < paths.length; i++) {
      p.append(paths[i].getFileObject().getAbsolutePath());
      p.append(File.pathSeparatorChar);
    }
    return p;
  }

  private void updateSourcePath() {
    StringBuffer p = joinUrlPaths(servletApiPathSet.getFullSourcePath());
    // Drops the trailing separator left by joinUrlPaths; an empty path set stays empty.
    if (p.length() > 0) {
      p.setLength(p.length() - 1);
    }
    this.fullSourcePath = p.toString();
  }

  static Class shtmlLoaderClass;
  private void updateClassPath() {
    StringBuffer p = joinUrlPaths(servletApiPathSet.getFullClassPath());
    // Loaded by reflection on first use and cached in the static field; a missing class is turned
    // into a NoClassDefFoundError.
    Class c = shtmlLoaderClass;
    if (c == null) {
      try {
        c = shtmlLoaderClass =
          Class.forName("com.borland.jbuilder.webserverglue.shtml.ShtmlLoaderEcho");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    }
    // The trailing separator from joinUrlPaths divides the jars from this entry, giving e.g.
    // "/a.jar:/b.jar:" followed by the root holding ShtmlLoaderEcho.
    p.append(Classes.getRootEntryFromClasspath(c));
    this.fullClassPath = p.toString();
  }

  public String getJspClassPath() {
    return getClassPath();
  }

  public String getSourcePath() {
    if (fullSourcePath == null) updateSourcePath();
    return fullSourcePath;
  }

  public String getClassPath() {
    if (fullClassPath == null) updateClassPath();
    return fullClassPath;
  }

  public PathSet getServletApiPathSet() {
    return servletApiPathSet;
  }

  /**
   * Prompts until the user cancels, picks a folder that has lib/weblogic.jar, or declines to
   * retry; each pick clears the cached paths, rebuilds the default class path and saves the
   * properties even when the jar is missing. Returns isConfigured, so cancelling keeps the earlier
   * state.
   */
  public boolean configure() {
    while (true) {

      // The chooser opens at the current install directory, or at the IDE install root when none
      // is set yet.
      Url parentDir = installUrl != null ? installUrl : installRootUrl;
      Url url = UrlChooser.promptForDir(Browser.getActiveBrowser(), parentDir, WeblogicResourceStrings.getMessage(7));
      if (url != null) {
        installUrl = url;
        // Advancing the change time makes isConfigured check the disk again.
        configChangeTime = System.currentTimeMillis();
        fullClassPath = null;
        fullSourcePath = null;
        setDefaultClassPath();
        saveProperties();

        // ask again when the chosen directory has no weblogic.jar and the user wants to retry
        if (!hasWeblogicJar() &&
            JOptionPane.showConfirmDialog(
            Browser.getActiveBrowser(),
            new String[] {
            Strings.format(WeblogicResourceStrings.getMessage(0), url.getFile()),
            WeblogicResourceStrings.getMessage(1),
            WeblogicResourceStrings.getMessage(3),
            },
            WeblogicResourceStrings.getMessage(5), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION
            ) {
          continue;
        }
      }
      return isConfigured();
    }
  }

  /**
   * Resolves each non-null path under installUrl and keeps only those that exist, in input order;
   * jar paths are wrapped in square brackets before resolving, other paths are resolved as given.
   */
  private Url[] resolveExistingUrls(String[] paths) {
    ArrayList urls = new ArrayList();
    for (int i = 0; i < paths.length; i++) {
      String path = paths[i];
      if (path == null) continue;
      Url url;
      if (path.endsWith(".jar")) {
        url = installUrl.getRelativeUrl("[" + path + ']');
      } else {
        url = installUrl.getRelativeUrl(path);
      }
      if (url.getFileObject().exists()) urls.add(url);
    }
    return (Url[]) urls.toArray(new Url[urls.size()]);
  }

  /**
   * weblogic_sp.jar is listed before weblogic.jar, so when both exist its classes come first on
   * the class path.
   */
  private void setDefaultClassPath() {
    servletApiPathSet.setClassPath(
        resolveExistingUrls(
        new String[] {
        "lib/weblogic_sp.jar",
        "lib/weblogic.jar",
        }));
  }

  /**
   * Loads the saved properties; if they don't lead to lib/weblogic.jar, tries /bea/wlserver6.0
   * under the install root with a fresh path set of the same name. If that also fails, the loaded
   * path set is put back while installUrl keeps the fallback location.
   */
  public boolean attemptDefaultConfiguration() {
    configChangeTime = System.currentTimeMillis();
    loadProperties();
    PathSet oldPathSet = this.servletApiPathSet;
    if (!hasWeblogicJar()) {
      this.servletApiPathSet = new PathSet(oldPathSet.getName());
      installUrl = installRootUrl.getRelativeUrl("/bea/wlserver6.0");
      setDefaultClassPath();
    }
    if (!hasWeblogicJar()) {
      this.servletApiPathSet = oldPathSet;
    }
    return isConfigured();
  }

  /**
   * Needs installUrl set; the test is only whether lib/weblogic.jar exists.
   */
  private boolean hasWeblogicJar() {
    return VFS.exists(installUrl.getRelativeUrl("lib/weblogic.jar"));
  }

  /**
   * Looks on disk only when the change time is newer than the last check, then caches; e.g. a
   * change at 1000 and a call at 1005 checks and stores 1005, so later calls reuse the answer.
   * With both times at zero, as the constructor leaves them, it answers false without checking.
   */
  public boolean isConfigured() {
    if (configChangeTime > lastConfigCheck) {
      lastConfigCheck = (new java.util.Date()).getTime();
      configured = hasWeblogicJar();
    }
    return configured;
  }

  public int getServletMinorVersion() {
    return 2;
  }

  public int getServletMajorVersion() {
    return 2;
  }

  /**
   * Registers one shared instance under the name WebLogic 6.0; the version arguments are not used.
   */
  public static void initOpenTool(byte major, byte minor) {
    ServerManager.registerServer(SERVER_NAME, new WebLogic60Setup());
  }

  public WebLogic60Setup() {
    installRootUrl = PropertyManager.getInstallRootUrl();
    configChangeTime = 0L;
    lastConfigCheck = 0L;
    vmParameters = new StringBuffer();
    systemPassword = null;
  }

}

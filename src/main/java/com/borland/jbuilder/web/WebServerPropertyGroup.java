/*
 * Stores each project's web server choice in two node properties, a flag saying the application
 * server also serves web content and a servlet engine name, and resolves them to a ServerSetup
 * that supplies deployment descriptors and servlet version numbers. Both setters store the new
 * value and then call refreshWebContexts, which may reset the web contexts, verifies the Servlet
 * library and points every web context at it. Depending on the edition, initOpenTool registers one
 * instance either as a server configuration or as a plain property group.
 */
package com.borland.jbuilder.web;

import com.borland.jbuilder.enterprise.ServerConfig;
import com.borland.jbuilder.enterprise.ServerConfigManager;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.runtime.servlet.ServerManager;
import com.borland.jbuilder.runtime.servlet.ServerSetup;
import com.borland.jbuilder.wizard.archive.DependencyPropertyGroup;
import com.borland.jbuilder.wizard.webapp.WebContextNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.NodeBooleanProperty;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

/**
 * Provides methods for accessing the selected web server for a given project & provides a
 * PropertyPage interface to the IDE so users can configure those settings.
 */
public class WebServerPropertyGroup implements ServerConfig, PropertyGroup {
  private static final String CATEGORY = "webserver";

  /**
   * Used when the stored engine name is empty, and as the fallback when the stored engine has no
   * ServerSetup.
   */
  public static final String
      DEFAULT_SERVLET_ENGINE = "Tomcat 3.2";

  public static final NodeBooleanProperty APP_IS_WEB =
      new NodeBooleanProperty(CATEGORY, "appIsWeb", false);

  public static final NodeProperty SERVLET_ENGINE =
      new NodeProperty(CATEGORY, "servletEngine", DEFAULT_SERVLET_ENGINE);

  private WebServerPropertyGroup() {
  }

  public PropertyPageFactory getPageFactory(final Object obj) {
    // Only projects get a page, and each page edits the project captured here.
    if (obj instanceof JBProject) {
      return new PropertyPageFactory(WebServerPropertyPage.PAGE_NAME) {
        private final Object project = obj;
        public PropertyPage createPropertyPage() {
          return new WebServerPropertyPage((JBProject) project);
        }
      };
    }
    return null;
  }

  public void initializeProperties() {
  }

  /**
   * Returns an array of the Deployment Descriptor implementations for the project's web server.
   */
  public static DeploymentDescriptorSupport[] getDeploymentDescriptors(Project project) {
    ServerSetup serverSetup = getWebServerSetup(project);
    return serverSetup.getDeploymentDescriptors();
  }

  /**
   * The cast means callers must pass a JBProject; resetting is optional, but the library check and
   * the per-context library settings run on every call.
   */
  private static void refreshWebContexts(Project project, boolean resetServlets) {
    if (resetServlets)
      WebContextNode.resetAll(project);
    ServletLibraryUtils.verifyServletLibrary((JBProject) project);
    WebContextNode[] webContexts = WebContextNode.getNodes(project);
    for (int i = 0; i < webContexts.length; i++) {
      DependencyPropertyGroup.setDefaultLibraryType(webContexts[i], 3);
      DependencyPropertyGroup.setNodeLibraryToType(webContexts[i],
          ServletLibraryUtils.LIBRARY_NAME,
          0);
    }
  }

  public static void setWebServer(Project project, String serverName) {
    String oldName = getServletEngine(project);
    // The contexts are reset only when the name changes; the refresh still runs when the same name
    // is set again.
    boolean resetWebContexts = !serverName.equals(oldName);

    SERVLET_ENGINE.setValue(project, serverName);
    refreshWebContexts(project, resetWebContexts);
  }

  public static void setAppServerWebServer(Project project, boolean appIsWeb, boolean isImportant) {
    // A reset happens when the flag changes, or when it is set on with isImportant; turning it on
    // while already on resets only if isImportant is true, while turning it off while on always
    // resets.
    boolean resetWebContexts = appIsWeb && isImportant;
    if (appIsWeb ^ isAppServerWebServer(project))
      resetWebContexts = true;

    APP_IS_WEB.setBoolean(project, appIsWeb);
    refreshWebContexts(project, resetWebContexts);
  }

  static String getServletEngine(Project project) {
    String value = SERVLET_ENGINE.getValue(project);
    // An empty stored value also maps to the default, so callers never see an empty name.
    if (value.length() == 0)
      return DEFAULT_SERVLET_ENGINE;
    else
      return value;
  }

  public static boolean isAppServerWebServer(Project project) {
    return APP_IS_WEB.getBoolean(project);
  }

  public static String getWebServerName(Project project) {
    String tmp = null;
    // The application server's name is used only when the flag is on and a server is found;
    // otherwise the engine name is returned.
    if (isAppServerWebServer(project)) {
      PathSet ps = AppServerManager.getAppServer(project);
      if (ps != null)
        tmp = ps.getName();
    }
    if (tmp == null)
      tmp = getServletEngine(project);
    return tmp;
  }

  public static ServerSetup getWebServerSetup(Project project) {
    ServerSetup serverSetup = null;
    if (isAppServerWebServer(project)) {
      AppServer appServer = AppServerManager.getAppServer(project);
      if (appServer != null)
        serverSetup = appServer.getWebServer();
    }
    if (serverSetup == null) {
      String engine = getServletEngine(project);
      // An unknown engine is replaced by the default, when that is known, and stored on the
      // project, which also refreshes its web contexts, so this getter can change project settings.
      if (ServerManager.getServerSetup(engine) == null
          && ServerManager.getServerSetup(DEFAULT_SERVLET_ENGINE) != null)
        setWebServer(project, DEFAULT_SERVLET_ENGINE);
      // The name is read again because the call above may have just stored the default; the result
      // is null only when neither the stored engine nor the default is known to ServerManager.
      serverSetup = ServerManager.getServerSetup(getServletEngine(project));
    }
    return serverSetup;
  }

  /**
   * Returns whether the currently-configured webserver supports the specified servlet version.
   */
  public static boolean isAtLeastServletVersion(Project project, int majorVersion, int minorVersion) {
    ServerSetup ss = getWebServerSetup(project);
    if (ss == null)
      return false;
    // For a server at 2.3, asking for 2.2 or 2.3 gives true, while asking for 2.4 or 3.0 gives
    // false.
    return ss.getServletMajorVersion() > majorVersion
        || (ss.getServletMajorVersion() == majorVersion
            && ss.getServletMinorVersion() >= minorVersion);
  }

  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    // The Enterprise check comes first, so at most one registration happens; the version bytes are
    // unused.
    if (JBuilderInfo.isEnterpriseEnabled())
      ServerConfigManager.registerConfig(new WebServerPropertyGroup());
    else if (JBuilderInfo.isProEnabled())
      PropertyManager.registerPropertyGroup(new WebServerPropertyGroup());
  }
}

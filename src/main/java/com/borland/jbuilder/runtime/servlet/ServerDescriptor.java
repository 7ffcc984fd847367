package com.borland.jbuilder.runtime.servlet;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.JspRunner;
import com.borland.jbuilder.web.IdeWebPropertyGroup;
import com.borland.jbuilder.wizard.webapp.WebAppPropertyGroup;
import com.borland.jbuilder.wizard.webapp.WebAppWizard;
import com.borland.jbuilder.wizard.webapp.WebContextNode;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.runtime.RunPropertyGroup;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Describes one web server run of a project: the host and port it serves on, the web
 * applications (contexts) of the project it serves, and the run configuration it was started
 * from. Web server starters and JSP source bridges read it; the URI helpers map request URIs to
 * contexts and to the project's files.
 */
public class ServerDescriptor
{
  private JBProject project;
  private String hostName;
  private int port;
  private Map runtimeConfigMap;
  private boolean echoHttp;
  private ContextDescriptor[] contexts;

  /**
   * Upgrades a project of the time before web applications: when the project has no web
   * application yet but its default run configuration names a document base, a default web
   * application (the root context) is made for that document base. Done once per project.
   */
  public static void convertDefaultContext(JBProject project) {
    // A false flag means the upgrade was already done or was not needed.
    if (!WebAppPropertyGroup.UPGRADE_TRINITY.getBoolean(project)) {
      return;
    }
    if (!WebContextNode.inProject(project)) {
      RunConfiguration config = new RunConfiguration(project, RunPropertyGroup.getDefaultConfiguration(project));
      config.readProperties();
      String docBase = JspRunner.DOCBASE.getValue(config.getMap());
      // An empty or missing document base means nothing to convert, and the flag is cleared.
      if (docBase != null && docBase.length() > 0) {
        Url projectPath = project.getProjectPath();
        // The document base and the archive are resolved against the project path. A base
        // "defaultroot" gives "defaultroot.war".
        Url root = projectPath.getRelativeUrl(docBase);
        WebAppWizard.createContext(project, ContextDescriptor.DEFAULT_CONTEXT, root,
                                   projectPath.getRelativeUrl(root.getName() + ".war"), false);
        // The flag stays set after a context is made; a later call that makes none clears it.
        return;
      }
    }
    WebAppPropertyGroup.UPGRADE_TRINITY.setBoolean(project, false);
  }

  /**
   * The contexts of the project's web applications; the root context is left out unless asked
   * for.
   */
  private static ContextDescriptor[] findContexts(JBProject project, boolean includeDefaultContext) {
    WebContextNode[] nodes = WebContextNode.getNodes(project);
    List list = new ArrayList(nodes.length);
    for (int i = 0; i < nodes.length; i++) {
      ContextDescriptor context = nodes[i].getDescriptor();
      if (includeDefaultContext || !context.isDefaultContext()) {
        list.add(context);
      }
    }
    // Contexts keep the order of the project's nodes.
    return (ContextDescriptor[])list.toArray(new ContextDescriptor[list.size()]);
  }

  public ContextDescriptor[] getContexts() {
    return contexts;
  }

  /**
   * Copies of the contexts, which a starter may change for its run without touching the
   * project's.
   */
  public ContextDescriptor[] getClonedContexts() {
    ContextDescriptor[] clones = new ContextDescriptor[contexts.length];
    for (int i = 0; i < contexts.length; i++) {
      clones[i] = contexts[i].getClone();
    }
    return clones;
  }

  /**
   * The contexts by context path ("" for the root context).
   */
  public Map getContextMap() {
    // Keys sort by path, so the root context "" comes first. Two contexts with one path leave the
    // later.
    Map map = new TreeMap();
    for (int i = 0; i < contexts.length; i++) {
      map.put(contexts[i].getContextPath(), contexts[i]);
    }
    return map;
  }

  /**
   * The document root of the root context, or else of the first context; "" without contexts.
   */
  public String getDocBase() {
    for (int i = 0; i < contexts.length; i++) {
      if (contexts[i].isDefaultContext()) {
        // The root context wins even when it is not first.
        return contexts[i].getRootDir().getFile();
      }
    }
    return contexts.length > 0 ? contexts[0].getRootDir().getFile() : "";
  }

  /**
   * The context serving a URI: the one with the longest context path that begins the URI, or the
   * root context; null when none serves it.
   */
  private ContextDescriptor matchContext(String uri) {
    ContextDescriptor best = null;
    for (int i = 0; i < contexts.length; i++) {
      String path = contexts[i].getContextPath();
      // The '/' keeps "/shop" from serving "/shopping/x". The root path "" matches every URI
      // starting with "/". Among equal lengths the first is kept.
      if (uri.equals(path) || uri.startsWith(path + '/')) {
        if (best == null || path.length() > best.getContextPath().length()) {
          best = contexts[i];
        }
      }
    }
    return best;
  }

  /**
   * The context path part of a URI, such as "/shop" for "/shop/index.jsp"; "" for the root
   * context or when no context serves the URI.
   */
  public String extractContextPathFromUri(String uri) {
    ContextDescriptor context = matchContext(uri);
    return context == null ? "" : context.getContextPath();
  }

  /**
   * The project file that answers a URI: a file under the context's document root (for a
   * directory, its first existing welcome file), or the JSP or the servlet source the context
   * maps the URI to. Null when none is found.
   */
  public Url matchUriToFile(String uri) {
    ContextDescriptor context = matchContext(uri);
    if (context == null) {
      return null;
    }
    // The remainder starts with "/" or is empty. "/shop/a/b.jsp" under "/shop" gives "/a/b.jsp".
    String path = uri.substring(context.getContextPath().length());
    Url root = context.getRootDir();
    Url url = root.getRelativeUrl(path.startsWith("/") ? path.substring(1) : path);
    // Lengths 0 and 1 ("" and "/") mean the context root, never a file.
    if (path.length() > 1 && VFS.exists(url) && !url.getFileObject().isDirectory()) {
      return url;
    }
    // Welcome files are tried in the context's order. When none exists the result is null, and
    // servlet mappings are not consulted.
    if (path.length() <= 1 || url.getFileObject().isDirectory()) {
      for (Iterator it = context.getWelcomeFiles().iterator(); it.hasNext(); ) {
        Url welcome = url.getRelativeUrl((String)it.next());
        if (VFS.exists(welcome)) {
          return welcome;
        }
      }
      return null;
    }
    // After "/servlet/" the rest is taken as a class name, as in "/servlet/a.b.Foo" giving
    // "a.b.Foo".
    String target = path.startsWith("/servlet/") ? path.substring("/servlet/".length()) : context.matchUriToServlet(path);
    if (target == null || target.length() == 0) {
      return null;
    }
    // A target starting with "/" is a JSP path under the document root.
    if (target.startsWith("/")) {
      Url jsp = root.getRelativeUrl(target.substring(1));
      return VFS.exists(jsp) ? jsp : null;
    }
    // Inner classes live in their outer class's source: "a.B$C" gives "a/B.java".
    int inner = target.indexOf('$');
    if (inner != -1) {
      target = target.substring(0, inner);
    }
    return project.findSourcePathUrl(target.replace('.', '/') + ".java");
  }

  public String getHostName() {
    return hostName;
  }

  public int getPort() {
    return port;
  }

  public void setPort(int port) {
    this.port = port;
  }

  /**
   * Whether the start URL is also put on the clipboard.
   */
  public boolean isClipboardUri() {
    // This is read from the IDE-wide setting on each call, not stored per descriptor.
    return IdeWebPropertyGroup.CLIPBOARD_URI.getBoolean();
  }

  /**
   * Whether the glue servlets echo the pages they serve, which is done for runs under the
   * debugger.
   */
  public boolean isEchoHttp() {
    return echoHttp;
  }

  /**
   * The run configuration the server runs with (empty when the descriptor only lists contexts).
   */
  public Map getRuntimeConfigMap() {
    return runtimeConfigMap;
  }

  public JBProject getProject() {
    return project;
  }

  /**
   * A descriptor of the project's contexts only, on the default host and port.
   */
  public ServerDescriptor(JBProject project, boolean includeDefaultContext) {
    this.project = project;
    // These defaults stay unless the run constructor or setPort replaces them.
    this.hostName = "localhost";
    this.port = 8080;
    this.runtimeConfigMap = new HashMap();
    this.contexts = findContexts(project, includeDefaultContext);
  }

  /**
   * The descriptor of a run: host and port are those of the run configuration.
   */
  public ServerDescriptor(JBProject project, Map runtimeConfigMap, String hostName, int port, boolean echoHttp) {
    // Runs always include the root context. The map from the first constructor is replaced, so a
    // null map here stays null.
    this(project, true);
    this.runtimeConfigMap = runtimeConfigMap;
    this.hostName = hostName;
    this.port = port;
    this.echoHttp = echoHttp;
  }
}

package com.borland.jbuilder.runtime;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.ServletHelper;
import com.borland.jbuilder.node.WebViewable;
import com.borland.jbuilder.runtime.jsp.JspDebugJavaProcessTracker;
import com.borland.jbuilder.runtime.jsp.JspHelper;
import com.borland.jbuilder.runtime.jsp.JspPropertyPage;
import com.borland.jbuilder.runtime.jsp.JspRunJavaProcessTracker;
import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.runtime.servlet.ServerDescriptor;
import com.borland.jbuilder.runtime.servlet.ServerSetup;
import com.borland.jbuilder.runtime.servlet.ServerStarter;
import com.borland.jbuilder.runtime.servlet.ServletFramework;
import com.borland.jbuilder.runtime.servlet.ServletFrameworkManager;
import com.borland.jbuilder.runtime.servlet.ServletRunConfig;
import com.borland.jbuilder.web.IdeWebPropertyGroup;
import com.borland.jbuilder.web.WebServerPropertyGroup;
import com.borland.jbuilder.wizard.webapp.WebContextNode;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.ContentManager;
import com.borland.primetime.ide.ContextActionProvider;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.MapProperty;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.runtime.RunPropertyGroup;
import com.borland.primetime.runtime.RuntimeManager;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Runs a project's web application: it starts the project's web server (servlet engine) through
 * the server's starter on a host and port, with the project's web applications, waits until the
 * server answers and shows the launch URI in the IDE's web view. Under the debugger the server
 * runs in a debug VM whose JSP classes are mapped back to the JSP files. It also gives JSP,
 * HTML and servlet files the Web Run and Web Debug actions.
 */
public class JspRunner extends JavaRunner
{
    public static final String CATEGORY = "runtime";

    /**
     * The file run, relative to the project.
     */
    public static final MapProperty JSPFILE = new MapProperty(CATEGORY, "jsp.file", "");
    /**
     * Document base of the runs of projects made before web applications, relative to the project.
     */
    public static final MapProperty DOCBASE = new MapProperty(CATEGORY, "jsp.docbase", "");
    /**
     * The URI shown when the server is up, context path included.
     */
    public static final MapProperty LAUNCH_URI = new MapProperty(CATEGORY, "jsp.launchuri", "");
    public static final MapProperty HOST = new MapProperty(CATEGORY, "jsp.host", "localhost");
    /**
     * Kept as a string; getPort parses it and falls back to 8080.
     */
    public static final MapProperty PORTNO = new MapProperty(CATEGORY, "jsp.port", "8080");
    public static final MapProperty QUERYSTRING = new MapProperty(CATEGORY, "jsp.querystring", "");
    /**
     * "true" to take the first port from PORTNO on that is not in use.
     */
    public static final MapProperty SEARCHPORT = new MapProperty(CATEGORY, "jsp.searchport", "true");
    /**
     * "true" to keep the debugger from tracing into the server's own classes.
     */
    public static final MapProperty DISABLE_SERVERCLASSES = new MapProperty(CATEGORY, "jsp.disableserverclasses", "true");
    public static final MapProperty VM_PARAMETERS = new MapProperty(CATEGORY, "jsp.vmparameters", "");

    /**
     * Ports of the servers this IDE runs ("host:port"), with the tracker of each run.
     */
    private static Map portsInUse = new HashMap();

    public static synchronized void markPortInUse(String host, int port, Object owner, boolean inUse)
    {
        String key = host + ':' + port;
        if (inUse) {
            portsInUse.put(key, owner);
        }
        else {
            portsInUse.remove(key);
        }
    }

    private static synchronized boolean isPortMarked(String host, int port)
    {
        return portsInUse.containsKey(host + ':' + port);
    }

    /**
     * The helper of a server this IDE runs for the project in the same mode, once it answers.
     */
    private static synchronized JspHelper findRunningHelper(JBProject project, boolean debug)
    {
        // This runs under the class lock, like markPortInUse, so the map cannot change while it is
        // iterated.
        for (Iterator it = portsInUse.values().iterator(); it.hasNext(); ) {
            Object owner = it.next();
            JspHelper helper = null;
            if (debug && owner instanceof JspDebugJavaProcessTracker) {
                helper = ((JspDebugJavaProcessTracker)owner).getHelper();
            }
            else if (!debug && owner instanceof JspRunJavaProcessTracker) {
                helper = ((JspRunJavaProcessTracker)owner).getHelper();
            }
            // A tracker whose process is gone or whose server does not answer yet is passed over,
            // so run starts a new server instead.
            if (helper != null && ((JavaProcessTracker)owner).getProject() == project &&
                ((JavaProcessTracker)owner).getJavaProcess() != null && helper.isWebServerReady()) {
                return helper;
            }
        }
        return null;
    }

    private static boolean isPortFree(int port)
    {
        try {
            // Binding and closing at once checks that no other program holds the port; the host is
            // not part of this check.
            new ServerSocket(port).close();
            return true;
        }
        catch (IOException ex) {
            return false;
        }
    }

    /**
     * The first port from the given one that neither a run of this IDE nor another program uses,
     * together with the next port, which servers take for a second connector.
     */
    private static int findUnusedPort(String host, int port)
    {
        // Steps by two, testing each port with its neighbour: from 8080 it tries 8080/8081, then
        // 8082/8083, up to 50 pairs. The bound below 65535 keeps p + 1 a valid port. When no pair
        // is free the given port comes back unchanged.
        for (int p = port; p < port + 100 && p < 65535; p += 2) {
            if (!isPortMarked(host, p) && !isPortMarked(host, p + 1) && isPortFree(p) && isPortFree(p + 1)) {
                return p;
            }
        }
        return port;
    }

    /**
     * The web server (servlet engine) chosen for the project.
     */
    public static ServerSetup getDefaultServletEngine(Project project)
    {
        return WebServerPropertyGroup.getWebServerSetup(project);
    }

    private static ServerSetup getConfiguredServletEngine(JBProject project)
    {
        ServerSetup setup = getDefaultServletEngine(project);
        // A setup that is not configured counts as none, so the path getters below return an empty
        // string.
        return (setup != null && setup.isConfigured()) ? setup : null;
    }

    public static String getServletEngineSourcePath(JBProject project)
    {
        ServerSetup setup = getConfiguredServletEngine(project);
        return setup == null ? "" : setup.getSourcePath();
    }

    public static String getServletEngineClassPath(JBProject project)
    {
        ServerSetup setup = getConfiguredServletEngine(project);
        return setup == null ? "" : setup.getClassPath();
    }

    public static String getServletEngineJspClassPath(JBProject project)
    {
        ServerSetup setup = getConfiguredServletEngine(project);
        return setup == null ? "" : setup.getJspClassPath();
    }

    private static Map getDefaultConfigurationMap(JBProject project)
    {
        RunConfiguration config = new RunConfiguration(project, RunPropertyGroup.getDefaultConfiguration(project));
        config.readProperties();
        return config.getMap();
    }

    private static String getHost(Map map)
    {
        String host = HOST.getValue(map);
        // A null or blank host gives localhost; surrounding spaces are dropped.
        return (host == null || host.trim().length() == 0) ? "localhost" : host.trim();
    }

    private static int getPort(Map map)
    {
        try {
            // A missing or non-numeric value gives 8080; a number outside the port range is
            // returned as is.
            return Integer.parseInt(PORTNO.getValue(map).trim());
        }
        catch (Exception ex) {
            return 8080;
        }
    }

    /**
     * "host:port" of the project's default run configuration.
     */
    public static String getDefaultHostAndPort(JBProject project)
    {
        Map map = getDefaultConfigurationMap(project);
        return getHost(map) + ':' + getPort(map);
    }

    /**
     * The server descriptor of the project's default run configuration.
     */
    public static ServerDescriptor getServerDescriptor(JBProject project)
    {
        Map map = getDefaultConfigurationMap(project);
        // Debug is false, so this describes a plain run.
        return new ServerDescriptor(project, map, getHost(map), getPort(map), false);
    }

    /**
     * The URI that shows a file of the project: a servlet through the web application's servlet
     * mapping (or the invoker, /servlet/ClassName), any other file by its place under the
     * document root of its web application. Null when no web application holds the file.
     */
    private static String getFileUri(JBProject project, FileNode file)
    {
        if (file instanceof WebViewable.MaybeServlet && ((WebViewable.MaybeServlet)file).isHttpServlet()) {
            ContextDescriptor context = WebContextNode.matchContext(project, ServletRunConfig.getWebApp(file));
            // A servlet whose web application matches no context falls back to the project's first
            // one; with none there is no URI.
            if (context == null) {
                WebContextNode[] nodes = WebContextNode.getNodes(project);
                if (nodes.length == 0) {
                    return null;
                }
                context = nodes[0].getDescriptor();
            }
            String className = ServletHelper.getPublicClassName(file);
            if (className == null) {
                return null;
            }
            String mapping = null;
            // The servlet mapping is looked up only when the file's property is "true". Otherwise,
            // or without a matching mapping, the invoker path is used: context "/app" and class
            // "pkg.Hello" give "/app/servlet/pkg.Hello".
            if (String.valueOf(true).equals(ServletRunConfig.CONTEXT_RUNDEBUG.getValue(file))) {
                mapping = context.findAnyServletMapping(className);
            }
            return context.getContextPath() + (mapping != null ? mapping : "/servlet/" + className);
        }
        ContextDescriptor context = WebContextNode.matchContext(project, file.getUrl());
        if (context == null) {
            return null;
        }
        // The relative path is decoded first and the whole URI encoded once, so the path is not
        // encoded twice.
        String path = Url.URL_ENCODING.decode(context.getRootDir().getRelativePath(file.getUrl()));
        return JspPropertyPage.encodeUri(context.getContextPath() + '/' + path);
    }

    /**
     * Web runs (or debugs) a file of a web application with the project's default run
     * configuration.
     */
    public static void runFileNode(Browser browser, FileNode file, boolean debug)
    {
        JBProject project = (JBProject)file.getProject();
        String uri = getFileUri(project, file);
        if (uri == null) {
            JOptionPane.showMessageDialog(browser, Messages.lookup(66) + Messages.lookup(67),
                                          Messages.lookup(6), JOptionPane.ERROR_MESSAGE);
            return;
        }
        RunConfiguration config = new RunConfiguration(project, RunPropertyGroup.getDefaultConfiguration(project));
        config.readProperties();
        Map map = config.getMap();
        // These values go into the map read for this run, so the file's URI is run by this runner
        // whatever the default configuration names.
        RunConfiguration.RUNNABLE_TYPE.setValue(map, "com.borland.jbuilder.runtime.JspRunner");
        JSPFILE.setValue(map, JspPropertyPage.relativePath(file.getUrl().getFile(), project));
        LAUNCH_URI.setValue(map, uri);
        RuntimeActionPool.compileAndRun(project, browser, config, null, debug, false);
    }

    private static ContextActionProvider contextActionProvider = new ContextActionProvider() {
        public Action getContextAction(Browser browser, Node nodes[])
        {
            // Only a single file in a JBProject gets the actions.
            if (nodes == null || nodes.length != 1 || !(nodes[0] instanceof FileNode) ||
                !(nodes[0].getProject() instanceof JBProject)) {
                return null;
            }
            FileNode node = (FileNode)nodes[0];
            JBProject project = (JBProject)node.getProject();
            boolean servlet = node instanceof WebViewable.MaybeServlet && ((WebViewable.MaybeServlet)node).isHttpServlet();
            // A servlet only needs some web application in the project, since getFileUri falls
            // back to the first one. Any other file must be web viewable and lie under a web
            // application's root.
            if (servlet ? !WebContextNode.inProject(project) :
                !(node instanceof WebViewable) || WebContextNode.matchContext(project, node.getUrl()) == null) {
                return null;
            }
            ActionGroup actions = new ActionGroup();
            actions.add(new WebRunAction(node, Messages.lookup(132), Messages.lookup(133).charAt(0),
                                         Messages.lookup(servlet ? 116 : 115), BrowserIcons.ICON_WEB_RUN));
            actions.add(new WebDebugAction(node, Messages.lookup(130), Messages.lookup(131).charAt(0),
                                           Messages.lookup(servlet ? 114 : 113), BrowserIcons.ICON_WEB_DEBUG));
            return actions;
        }
    };

    public static void initOpenTool(byte major, byte minor)
    {
        // Without the Pro edition nothing is registered, so neither the runner nor the actions
        // appear.
        if (JBuilderInfo.isProEnabled()) {
            RuntimeManager.registerRunner(new JspRunner());
            ProjectView.registerContextActionProvider(contextActionProvider);
            ContentManager.registerContextActionProvider(contextActionProvider);
        }
    }

    public String getName()
    {
        return Messages.lookup(59);
    }

    public PropertyPageFactory getPageFactory(final Project project, final Map map)
    {
        // Other projects get no page, in line with isValid, which rejects them too.
        if (!(project instanceof JBProject)) {
            return null;
        }
        return new PropertyPageFactory(Messages.lookup(59)) {
            public PropertyPage createPropertyPage()
            {
                return new JspPropertyPage((JBProject)project, map);
            }
        };
    }

    public boolean isValid(Browser browser, Project project, Map map, boolean debug)
    {
        // Either value is enough, since getLaunchUri derives the URI from the file when none is
        // set.
        return project instanceof JBProject &&
            (LAUNCH_URI.getValue(map).length() > 0 || JSPFILE.getValue(map).length() > 0);
    }

    private static String getLaunchUri(JBProject project, Map map)
    {
        String uri = LAUNCH_URI.getValue(map);
        if (uri.length() == 0) {
            uri = JspPropertyPage.convertFileToUri(JSPFILE.getValue(map), DOCBASE.getValue(map), project);
        }
        // The URI always starts with "/": "index.jsp" becomes "/index.jsp".
        return uri.startsWith("/") ? uri : '/' + uri;
    }

    public String getMainClassName(JBProject project, Map map)
    {
        return getLaunchUri(project, map);
    }

    public String getVMParameters(JBProject project, Map map)
    {
        return VM_PARAMETERS.getValue(map);
    }

    /**
     * The project's class path followed by the web server's.
     */
    public String getClassPath(JBProject project, Map map)
    {
        String classPath = super.getClassPath(project, map);
        ServerSetup setup = getDefaultServletEngine(project);
        if (setup != null) {
            String serverPath = setup.getClassPath();
            if (serverPath != null && serverPath.length() > 0) {
                // The server path follows the project path, joined by the platform's separator:
                // "a.jar" and "srv.jar" give "a.jar:srv.jar" on Unix. The setup then adjusts the
                // whole path.
                classPath = classPath.length() == 0 ? serverPath : classPath + File.pathSeparatorChar + serverPath;
            }
            classPath = setup.fixupClassPath(classPath);
        }
        return classPath;
    }

    /**
     * Offers to configure a web server that is not configured; true once it is.
     */
    private static boolean confirmConfiguration(Browser browser, JBProject project, ServerSetup setup)
    {
        String message = Strings.format(Messages.lookup(135), WebServerPropertyGroup.getWebServerName(project)) + '\n' +
            Messages.lookup(11) + '\n' + Messages.lookup(12) + '\n' + Messages.lookup(13) + "\n\n" + Messages.lookup(16);
        if (JOptionPane.showConfirmDialog(browser, message, Messages.lookup(136), JOptionPane.YES_NO_OPTION,
                                          JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
            return false;
        }
        // True only when configuring succeeds and the setup then reports itself configured.
        return setup.configure() && setup.isConfigured();
    }

    public void run(Browser browser, Project project, Map map, boolean debug)
    {
        JBProject jbProject = (JBProject)project;
        ServerSetup setup = getDefaultServletEngine(jbProject);
        // Without a chosen web server nothing runs.
        if (setup == null) {
            JOptionPane.showMessageDialog(browser, Messages.lookup(57), Messages.lookup(52), JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (!setup.isConfigured() && !confirmConfiguration(browser, jbProject, setup)) {
            return;
        }
        String uri = getLaunchUri(jbProject, map);

        // A server this IDE already runs for the project only has to show the new URI.
        if (IdeWebPropertyGroup.ATTACH_TO_RUNNING.getBoolean()) {
            JspHelper running = findRunningHelper(jbProject, debug);
            if (running != null) {
                running.pointBrowserAtWebserver(true, uri);
                return;
            }
        }

        String host = getHost(map);
        int port = getPort(map);
        // The search only runs when SEARCHPORT is exactly "true"; otherwise the configured port is
        // used even if it is busy.
        if ("true".equals(SEARCHPORT.getValue(map))) {
            port = findUnusedPort(host, port);
        }
        // From here on the port is read back through descriptor.getPort().
        ServerDescriptor descriptor = new ServerDescriptor(jbProject, map, host, port, debug);
        ServerStarter starter = setup.newStarter();
        starter.configure(jbProject, descriptor);

        ServletFramework framework = null;
        String file = JSPFILE.getValue(map);
        if (file.length() > 0) {
            // The framework is picked by the run file's name alone; one that fails to configure is
            // dropped and the run goes on without it.
            framework = ServletFrameworkManager.getFramework(new File(file).getName());
            if (framework != null && !framework.configure(jbProject, descriptor)) {
                framework = null;
            }
        }

        // Exclusions apply only when DISABLE_SERVERCLASSES is exactly "true"; the helper gets an
        // empty array, never null.
        String[] exclusions = "true".equals(DISABLE_SERVERCLASSES.getValue(map)) ? setup.getPackages() : null;
        JspHelper helper = new JspHelper(descriptor, uri, QUERYSTRING.getValue(map), jbProject, browser,
                                         exclusions == null ? new String[0] : exclusions,
                                         IdeWebPropertyGroup.USE_IDEBROWSER.getBoolean(), starter, framework);
        // A debug run gets the tracker that maps JSP classes back to JSP files and lines.
        JavaProcessTracker tracker = debug ? (JavaProcessTracker)new JspDebugJavaProcessTracker(map, helper) :
            new JspRunJavaProcessTracker(helper);

        String vmParameters = JavaProcess.insertAfterMustBeFirstVMParameters(getVMParameters(jbProject, map),
                                                                             starter.getVMParameters());
        tracker.configureJavaProcess(browser, jbProject, starter.getMainClass(),
                                     "http://" + host + ':' + descriptor.getPort() + uri,
                                     getClassPath(jbProject, map), vmParameters, starter.getArguments(),
                                     null, starter.getWorkingDir());
        // The port is marked before the process starts, so a run started meanwhile skips it and
        // findRunningHelper can find this tracker.
        markPortInUse(host, descriptor.getPort(), tracker, true);
        tracker.startJavaProcess();
    }
}

package com.borland.jbuilder.runtime;

import com.borland.jbuilder.debugger.DebugPropertyGroup;
import com.borland.jbuilder.enterprise.EnterpriseUtils;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.ejb.AppServerDebugJavaProcessTracker;
import com.borland.jbuilder.runtime.ejb.AppServerHelper;
import com.borland.jbuilder.runtime.ejb.AppServerPropertyPage;
import com.borland.jbuilder.runtime.ejb.AppServerRunJavaProcessTracker;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.ContextActionProvider;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalIntegerProperty;
import com.borland.primetime.properties.MapArrayProperty;
import com.borland.primetime.properties.MapProperty;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.runtime.RunPropertyGroup;
import com.borland.primetime.runtime.RuntimeManager;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Runs the project's application server (EJB container) in a child VM, with the EJB jars of the
 * project that it is to deploy at startup; the server's own hooks start and shut it down. It also
 * gives the project's EJB archives the actions that run or debug them in the container.
 */
public class AppServerRunner extends JavaRunner
{
    public static final String CATEGORY = "runtime";

    /**
     * VM parameters, parameters and server instance name; missing (null) until set, when the
     * server's defaults apply.
     */
    public static final MapProperty VM_PARAMETERS = new MapProperty(CATEGORY, "appserver.vmparameters");
    public static final MapProperty PARAMETERS = new MapProperty(CATEGORY, "appserver.parameters");
    public static final MapProperty SERVER_NAME = new MapProperty(CATEGORY, "appserver.servername");
    /**
     * "1" to put the project's class path after the server's.
     */
    public static final MapProperty ADD_PROJECT_CLASSPATH_ON_RUN = new MapProperty(CATEGORY, "appserver.addprojectclasspath", "0");
    /**
     * The EJB jars deployed at startup, relative to the directory holding the project file.
     */
    public static final MapArrayProperty EJB_JARS = new MapArrayProperty(CATEGORY, "appserver.ejbjars");
    /**
     * "1" once the jar choice was saved, so an empty choice stays empty.
     */
    public static final MapProperty EJB_JARS_SAVED = new MapProperty(CATEGORY, "appserver.ejbjarssaved", "0");
    /**
     * Milliseconds to wait for the server to stop after its shutdown request.
     */
    public static final GlobalIntegerProperty APPSERVER_SHUTDOWN_TIMEOUT = new GlobalIntegerProperty(CATEGORY, "appserver.shutdowntimeout", 10000);

    /**
     * Enabled while the application server the action was made for is the one of its project
     * (by full name) and runs in a Java VM; debugging also needs the JDI.
     */
    static void updateActionState(BrowserAction action, boolean debug, String serverName, ArrayList jars)
    {
        AppServer server = AppServerManager.getAppServer(serverName);
        // The action is enabled only when the named server exists, can run its container in a Java
        // VM and at least one archive was found. Debugging also needs the debug bootstrap class.
        action.setEnabled(server != null && server.supportsJavaRunnableEjbContainer() && jars.size() > 0 &&
                          (!debug || RuntimeActionPool.debugBootstrapClass != null));
    }

    /**
     * Runs (or debugs) the application server of the project's default run configuration with the
     * given EJB archives.
     */
    static void launchAppServer(Browser browser, JBProject project, ArrayList jars, boolean debug)
    {
        if (AppServerManager.getAppServer(project) == null) {
            JOptionPane.showMessageDialog(browser, Messages.lookup(65), Messages.lookup(1), JOptionPane.WARNING_MESSAGE);
            return;
        }
        RunConfiguration config = new RunConfiguration(project, RunPropertyGroup.getDefaultConfiguration(project));
        config.readProperties();
        Map map = config.getMap();
        // The runnable type is forced to this runner, so the default configuration's copy runs the
        // server whatever runner it normally names.
        RunConfiguration.RUNNABLE_TYPE.setValue(map, "com.borland.jbuilder.runtime.AppServerRunner");
        Url projectDir = project.getUrl().getParent();
        String[] paths = new String[jars.size()];
        for (int i = 0; i < paths.length; i++) {
            // Paths are stored relative to the directory holding the project file, so they still
            // resolve after the project moves.
            paths[i] = projectDir.getRelativePath(((FileNode)jars.get(i)).getUrl());
        }
        EJB_JARS.setValues(map, paths);
        // This marks the list as an explicit choice, so getEjbJars uses exactly these paths and
        // never substitutes the server's defaults.
        EJB_JARS_SAVED.setValue(map, "1");
        RuntimeActionPool.compileAndRun(project, browser, config, null, debug, false);
    }

    private static ContextActionProvider contextActionProvider = new ContextActionProvider() {
        public Action getContextAction(Browser browser, Node nodes[])
        {
            // Only the first node's project is checked; every archive is found for that project's
            // server.
            if (nodes == null || nodes.length == 0 || !(nodes[0].getProject() instanceof JBProject)) {
                return null;
            }
            JBProject project = (JBProject)nodes[0].getProject();
            AppServer server = AppServerManager.getAppServer(project);
            if (server == null || !server.supportsJavaRunnableEjbContainer()) {
                return null;
            }
            ArrayList jars = new ArrayList();
            EnterpriseUtils.getDeployableArchives(jars, nodes, server);
            if (jars.size() == 0) {
                return null;
            }
            ActionGroup actions = new ActionGroup();
            // The server's full name is kept so later state updates look up that same server by
            // name.
            actions.add(new AppServerAction(project, jars, false, server.getFullName(), Messages.lookup(86),
                                            Messages.lookup(87).charAt(0), Messages.lookup(85), BrowserIcons.ICON_RUN));
            actions.add(new AppServerDebugAction(project, jars, true, server.getFullName(), Messages.lookup(21),
                                                 Messages.lookup(22).charAt(0), Messages.lookup(20), BrowserIcons.ICON_DEBUG));
            return actions;
        }
    };

    public static void initOpenTool(byte major, byte minor)
    {
        // The runner and its context actions are registered only when enterprise features are
        // enabled.
        if (JBuilderInfo.isEnterpriseEnabled()) {
            RuntimeManager.registerRunner(new AppServerRunner());
            ProjectView.registerContextActionProvider(contextActionProvider);
        }
    }

    public String getName()
    {
        return Messages.lookup(0);
    }

    public PropertyPageFactory getPageFactory(final Project project, final Map map)
    {
        if (!(project instanceof JBProject)) {
            return null;
        }
        return new PropertyPageFactory(Messages.lookup(0)) {
            public PropertyPage createPropertyPage()
            {
                return new AppServerPropertyPage((JBProject)project, map);
            }
        };
    }

    public boolean isValid(Browser browser, Project project, Map map, boolean debug)
    {
        // Attaching to a remote VM starts no server, so no server is needed.
        if (debug && DebugPropertyGroup.isRemoteAttach(map)) {
            return true;
        }
        AppServer server = AppServerManager.getAppServer(project);
        return server != null && server.supportsJavaRunnableEjbContainer();
    }

    /**
     * The paths of the EJB jars to deploy at startup: those chosen, or every deployable archive
     * of the project while no choice was saved.
     */
    private static ArrayList getEjbJars(JBProject project, Map map, AppServer server)
    {
        ArrayList jars = new ArrayList();
        String[] values = EJB_JARS.getValues(map);
        // The server's full list of deployable archives is used only while no path is stored, no
        // choice was ever saved and the server deploys EJBs at startup. Once EJB_JARS_SAVED is
        // "1", an empty list stays empty instead of falling back to every archive.
        if (values.length == 0 && "0".equals(EJB_JARS_SAVED.getValue(map)) && server.supportsDeployEjbsAtAppServerStartup()) {
            List names = server.getAllDeployableNodeNames(project, false);
            if (names != null) {
                jars.addAll(names);
            }
        }
        else {
            Url projectDir = project.getUrl().getParent();
            for (int i = 0; i < values.length; i++) {
                // Empty or null entries are skipped. Each stored path is resolved against the
                // project file's directory, the same base launchAppServer uses when it stores
                // them.
                if (values[i] != null && values[i].length() > 0) {
                    jars.add(projectDir.getRelativeUrl(values[i]).getFile());
                }
            }
        }
        return jars;
    }

    private static String join(String first, String second)
    {
        first = first == null ? "" : first.trim();
        second = second == null ? "" : second.trim();
        // Both parts are trimmed and joined by one space, with no stray space when either is
        // empty: (" -Xms32m ", null) gives "-Xms32m", and ("-a", "-b") gives "-a -b".
        return first.length() == 0 ? second : second.length() == 0 ? first : first + ' ' + second;
    }

    public String getMainClassName(JBProject project, Map map)
    {
        AppServer server = AppServerManager.getAppServer(project);
        // An empty name, not null, is returned when the project has no server.
        return server == null ? "" : server.getClassName();
    }

    public String getDebugClassName(JBProject project, Map map)
    {
        AppServer server = AppServerManager.getAppServer(project);
        return server == null ? "" : server.getFullName();
    }

    /**
     * The server's class path, followed by the project's when asked for.
     */
    public String getClassPath(JBProject project, Map map)
    {
        AppServer server = AppServerManager.getAppServer(project);
        // The server is not null-checked here; run warns and returns before calling this when the
        // project has none.
        String classPath = server.getFullClassPathString();
        if ("1".equals(ADD_PROJECT_CLASSPATH_ON_RUN.getValue(map))) {
            String projectPath = super.getClassPath(project, map);
            if (projectPath.length() > 0) {
                // The separator is added only between two non-empty paths, so the result never
                // starts with one.
                classPath = classPath.length() == 0 ? projectPath : classPath + File.pathSeparatorChar + projectPath;
            }
        }
        return classPath;
    }

    public String getVMParameters(JBProject project, Map map)
    {
        AppServer server = AppServerManager.getAppServer(project);
        String vmParameters = VM_PARAMETERS.getValue(map);
        if (vmParameters == null) {
            vmParameters = server.getVmParameters();
        }
        // The server's necessary parameters always come first. Only an unset (null) property falls
        // back to the server defaults; an empty string set by the user keeps the defaults out.
        vmParameters = join(server.getNecessaryVmParameters(), vmParameters);
        return server.customizeVmParameters(vmParameters, getEjbJars(project, map, server), project, map);
    }

    public String getParameters(JBProject project, Map map)
    {
        AppServer server = AppServerManager.getAppServer(project);
        String parameters = PARAMETERS.getValue(map);
        if (parameters == null) {
            parameters = server.getParameters();
        }
        parameters = join(server.getNecessaryParameters(), parameters);
        return server.customizeParameters(parameters, getEjbJars(project, map, server), project, map);
    }

    public File getWorkingDirectory(JBProject project, Map map)
    {
        AppServer server = AppServerManager.getAppServer(project);
        Url dir = server == null ? null : server.getWorkingDirectory();
        // When there is no server, or the server names no directory, JavaRunner's working
        // directory applies.
        return dir != null ? dir.getFileObject() : super.getWorkingDirectory(project, map);
    }

    /**
     * The server's working directory is made when missing; one that can't be written to is used
     * only when the user agrees.
     */
    private static boolean checkWorkingDirectory(Browser browser, File dir)
    {
        if (dir == null) {
            return true;
        }
        String path = dir.getAbsolutePath();
        // mkdirs also creates missing parents. A failure stops the run before any process starts.
        if (!dir.exists() && !dir.mkdirs()) {
            JOptionPane.showMessageDialog(browser, Strings.format(Messages.lookup(4), path), Messages.lookup(52), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (!dir.isDirectory()) {
            JOptionPane.showMessageDialog(browser, Strings.format(Messages.lookup(58), path), Messages.lookup(52), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // A directory that can't be written to is used only when the user answers Yes.
        return dir.canWrite() ||
            JOptionPane.showConfirmDialog(browser, Strings.format(Messages.lookup(7), path), Messages.lookup(1),
                                          JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    public void run(Browser browser, Project project, Map map, boolean debug)
    {
        JBProject jbProject = (JBProject)project;
        AppServer server = AppServerManager.getAppServer(jbProject);
        if (server == null) {
            JOptionPane.showMessageDialog(browser, Messages.lookup(65), Messages.lookup(1), JOptionPane.WARNING_MESSAGE);
            return;
        }
        File workingDirectory = getWorkingDirectory(jbProject, map);
        // The directory is checked before a tracker is made, so a refused or failed check starts
        // nothing.
        if (!checkWorkingDirectory(browser, workingDirectory)) {
            return;
        }
        AppServerHelper helper = new AppServerHelper(jbProject, map);
        JavaProcessTracker tracker;
        String debugClassName;
        if (debug) {
            tracker = new AppServerDebugJavaProcessTracker(map, helper);
            // Remote debugging uses the remote debug class name; local debugging and plain runs
            // use the server's full name.
            debugClassName = DebugPropertyGroup.isRemote(map) ? getRemoteDebugClassName(jbProject, map) :
                getDebugClassName(jbProject, map);
        }
        else {
            tracker = new AppServerRunJavaProcessTracker(helper);
            debugClassName = getDebugClassName(jbProject, map);
        }
        tracker.configureJavaProcess(browser, jbProject, getMainClassName(jbProject, map), debugClassName,
                                     getClassPath(jbProject, map), getVMParameters(jbProject, map),
                                     getParameters(jbProject, map), server.getRunDebugEnvp(), workingDirectory);
        // Starting must follow configuration, because the tracker starts the process it was
        // configured with.
        tracker.startJavaProcess();
    }
}

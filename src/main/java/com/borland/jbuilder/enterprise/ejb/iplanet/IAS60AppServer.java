/*
 * Describes an iPlanet 6.0 application server to the IDE's generic app-server framework and drives
 * it through external command lines. Fixed answers (EJB compliance level, unsupported features,
 * default names, paths and parameters) come from resource strings and IASPropertyGroup settings.
 * startup, shutdown and postShutdown each build a java command line that runs an iastools class,
 * execute it with a Runner behind a ProgressWindow, copy its stdout and stderr into the
 * RunJavaProcessTracker, and report a non-zero exit code both to the tracker and in an error
 * dialog. appendTargetHostInfo is shared by every such command, so remote-target settings reach
 * the launcher, the deployer and the default run parameters alike.
 */
package com.borland.jbuilder.enterprise.ejb.iplanet;

import com.borland.jbuilder.enterprise.EnterpriseUtils;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.AppServerSetup;
import com.borland.jbuilder.enterprise.ejb.CommandLineEjbDeployer;
import com.borland.jbuilder.ide.SetupManager;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.AppServerRunner;
import com.borland.jbuilder.runtime.JavaProcess;
import com.borland.jbuilder.runtime.RunJavaProcessTracker;
import com.borland.jbuilder.runtime.servlet.ServerSetup;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.MultipleNodeProperty;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.teamdev.frontend.ProgressWindow;
import com.borland.primetime.teamdev.frontend.RunnerUpdater;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.runner.Runner;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.fourthpass.runtimejb.ResourceLoader;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * IAS60AppServer extends the AppServer class to describe the general
 * configuration details of an iPlanet application server version 6.0.
 */

public class IAS60AppServer extends AppServer 
{
    /**
     * The app server's name as provisioned in resource strings.
     */
    public static final String APP_SERVER_NAME = 
        ResourceStrings.getString(3);

    /**
     * Lets the base class handle the change first. Then, only when this server was the previous
     * selection, runs checkSetup against the active browser window.
     */
    public void appServerSelectionChanged(AppServer oldAppServer, AppServer newAppServer, JBProject project)
    {
	super.appServerSelectionChangedAndSaved(oldAppServer,newAppServer,project);
	if (oldAppServer == this) {
	    // iPlanet app server setup.
	    checkSetup(Browser.getActiveBrowser());
	}
    }

    /**
     * The app server's version as provisioned in resource strings.
     */
    public static final String APP_SERVER_VERSION = 
        ResourceStrings.getString(4); 

    /**
     * The app server's admin tool name.
     */
    public static final String IAS_ADMIN_TOOL_NAME = 
        ResourceStrings.getString(2);

    /**
     * The app server's deploy tool name.
     */
    public static final String IAS_DEPLOY_TOOL_NAME = 
        ResourceStrings.getString(20);    
            
    /**
     * The app server's JDBC setup tool name.
     */
    public static final String IAS_JDBC_SETUP_TOOL_NAME = 
        ResourceStrings.getString(27);

    /**
     * Text written to the tracker and shown in the progress window before startup runs its
     * pre-start command.
     */
    public static final String WAIT_PREPARE_MSG = 
        ResourceStrings.getString(37);

    /**
     * Text written to the tracker and shown in the progress window before startup deploys the EJB
     * jars.
     */
    public static final String WAIT_DEPLOY_MSG = 
        ResourceStrings.getString(36);

    /**
     * Text written to the tracker and shown in the progress window before postShutdown undeploys
     * the EJB jars.
     */
    public static final String WAIT_UNDEPLOY_MSG = 
        ResourceStrings.getString(39);    
            
    /**
     * @return ServerSetup null
     */
    public ServerSetup getWebServer()
    {
        // No web server setup is tied to this app server, so callers get null.
        return null;
    }
    
    /**
     * @return MultipleNodeProperty
     */
    public MultipleNodeProperty getAddProjectClassPathOnDeployNodeProperty()
    {
    	// Per-node flag for this 6.0 server that decides whether the project class path is added
    	// on deploy.
    	return IASPropertyGroup.ADD_PROJECT_CLASSPATH_ON_DEPLOY_NODE_60;
    }
    
    /**
     * @return GlobalBooleanProperty
     */
    public GlobalBooleanProperty getAddProjectClassPathOnDeployGlobalProperty()
    {
    	// Global default for the same add-project-class-path-on-deploy decision, for version 6.0.
    	return IASPropertyGroup.ADD_PROJECT_CLASSPATH_ON_DEPLOY_GLOBAL_60;
    }

    /**
     * @see com.borland.jbuilder.enterprise.ejb.AppServer#getAllDeployableNodeNames
     */

    public List getAllDeployableNodeNames (Project mainProject, boolean getCompanionNames)
    {
        // Gets the base class's list of deployable nodes first, then hands that list to the
        // EAR/WAR helper, which returns the final list.
        List nodeNames = super.getAllDeployableNodeNames (mainProject, getCompanionNames);

        return getEarOrWarAllDeployableNodeNames(mainProject, getCompanionNames, nodeNames);
    }
    
    public FileNode getDeployableNode(Node node){
        // Asks the base class first. The EAR/WAR lookup is tried only when the base class finds no
        // deployable node.
        FileNode fileNode = super.getDeployableNode(node);
        if (fileNode == null) {
            fileNode = getEarOrWarDeployableNode(node);
        }
        return fileNode;
    }

    public boolean isNodeOrCompanionNodeDeployable(Node node)
    {
        // A node counts as deployable if either the base rules or the EAR/WAR rules accept it. The
        // EAR/WAR check is skipped once the base check returns true.
        return super.isNodeOrCompanionNodeDeployable(node) ||
                isEarOrWarNodeOrCompanionNodeDeployable(node);
    }

    public Node getCompanionNode(Node node)
    {
        // Same fallback order as getDeployableNode: the base companion lookup wins, and the
        // EAR/WAR lookup runs only on null.
        Node n = super.getCompanionNode(node);
        if (n == null)
            n = getEarOrWarCompanionNode(node);
            
        return n;
    }
   
    /**
     * A null or empty homeDirectory falls back to the configured home directory. A trailing slash
     * is then ensured so the relative jar paths join cleanly. For example, "/opt/ias" becomes
     * "/opt/ias/", and the first entry becomes the zip Url
     * "[/opt/ias/ias/classes/java/iasclient.jar]". The five entries are always filled. Entries 2
     * to 4 use lib/java or usr/java/lib/ext paths on Win32, and classes/java or
     * usr/java/jre/lib/ext paths elsewhere.
     */
    public Url[] getClientLibraryClassPath(String homeDirectory) {
        if (homeDirectory == null || homeDirectory.equals("")) {
            homeDirectory = getHomeDirectory().getFile();
        }
        if (!homeDirectory.endsWith("/")) {
            homeDirectory = homeDirectory + '/';
        }
        Url[] url = new Url[5];
        url[0] = new Url("zip", "[" + homeDirectory + "ias/classes/java/iasclient.jar]");
        url[1] = new Url("zip", "[" + homeDirectory + "ias/classes/java/servlet.jar]");
        if (Platform.WIN32)
            url[2] = new Url("zip", "[" + homeDirectory + "ias/lib/java/javax.jar]");
        else
            url[2] = new Url("zip", "[" + homeDirectory + "ias/classes/java/javax.jar]");
        if (Platform.WIN32)
            url[3] = new Url("zip", "[" + homeDirectory + "ias/usr/java/lib/ext/iioprt.jar]");
        else
            url[3] = new Url("zip", "[" + homeDirectory + "ias/usr/java/jre/lib/ext/iioprt.jar]");
        if (Platform.WIN32)
            url[4] = new Url("zip", "[" + homeDirectory + "ias/usr/java/lib/ext/rmiorb.jar]");
        else
            url[4] = new Url("zip", "[" + homeDirectory + "ias/usr/java/jre/lib/ext/rmiorb.jar]");
            
        return url;
    }

   /**
    * Return the setup instance for iPlanet 6.0.
    */        
    private IAS60Setup getSetup() {
         // Looks the setup up by this server's short name and the shared app-server setup name.
         // The cast requires the registered setup to be an IAS60Setup.
         return (IAS60Setup) SetupManager.getSetup(getShortName(), AppServerSetup.APPSERVER_SETUP_NAME);
    }
    
    /**
     * Overrides to filter based on this app server. The filter is used to restrict
     * the items displayed in the file jump tool.
     */
    public void applyDeployUrlFilters(UrlChooser urlChooser) {
        // Applies the base filters first, then narrows the chooser further with the EAR/WAR deploy
        // filters.
        super.applyDeployUrlFilters(urlChooser);
        applyEarOrWarDeployUrlFilters(urlChooser);
    }
    
    /**
     * Returns the RunConfiguration used to run the deployment of the EJBs found in the reqPaths
     * specified, or null if there is no deployer.
     */
    public com.borland.primetime.runtime.RunConfiguration getDeployRunConfiguration(java.util.ArrayList reqPaths, int actions, JBProject project) {
        // The cast requires getEjbDeployer to return an IAS60EjbDeployer or null; any other
        // deployer type throws ClassCastException. With a null deployer, null is returned and no
        // run configuration is created.
        CommandLineEjbDeployer ejbDeployer = (IAS60EjbDeployer)getEjbDeployer();
        RunConfiguration runConfig = null;
        if (ejbDeployer != null) {
            runConfig = ejbDeployer.createRunConfiguration(reqPaths, actions, project);
        }
        return runConfig;
    }
    
    public PropertyPageFactory getDeployPropertyPageFactory(FileNode node)
    {
    	// Each call builds a new factory bound to this server, the given node and the short name,
    	// so per-node deploy property pages are keyed by that name.
    	return new IAS60DeployPropertyPageFactory(this, node, getShortName());
    }

       /**
    * Returns false as creating a client jar is not supported by the AppServer.
    */
    public boolean supportsCreateClientJar()
    {
        return false;
    }
        
    /**
     * Returns the app server name and version as a string.
     */
    public static String staticGetFullName()
    {
        // Combines the resource-string name and version through the base class's formatter.
        return AppServer.makeFullName(APP_SERVER_NAME, APP_SERVER_VERSION);
    }

    /**
     * Returns the abbreviated app server name and version as a string.
     */
    public static String staticGetShortName()
    {
        // Same formatting as staticGetFullName, but the abbreviated name from resource string 34
        // replaces APP_SERVER_NAME. The result also serves as the setup lookup key in getSetup.
        return AppServer.makeFullName(ResourceStrings.getString(34),
        	APP_SERVER_VERSION);
    }
    
    /**
     * Returns a string abbreviating the application server name and
     *  version.
     */
    public String getShortName()
    {
        return staticGetShortName();
    }    

    /**
     * Does nothing.
     */
    public void updateSetup (Component progress) {}

    /**
     * Returns null when no IAS60Setup is registered. Otherwise it returns whatever the setup's
     * install-directory validation returns for testDir.
     */
    public String isValidSetupDirectory (String testDir) {
        String result = null;
        IAS60Setup setup = getSetup();
        if (setup != null)
            result = setup.validateInstallDirectory(testDir);
        return result;
    }

    /**
     * The server counts as set up only when the 6.0 install path property is non-null and
     * non-empty; any non-empty string passes, and the path itself is not checked.
     */
    public boolean isSetup() {
        boolean result = true;
        String prop = IASPropertyGroup.INSTALL_PATH_60.getValue();
        if (prop == null || prop.length() == 0)
            result = false;
        return result;
    }

    public int getEjbCompliance() {
        // This value is also the only entry in supportedEjbSpecifications, so both answers stay
        // consistent.
        return 2;
    }

    public boolean supportsCmp1xRelations() {
        return false;
    }
        
    public boolean supportsMessageDrivenBeans() {
        return false;
    }

    public int[] supportedEjbSpecifications() {
        // Builds the array from getEjbCompliance instead of repeating the constant, so a subclass
        // that overrides the compliance level changes both answers.
        return new int[] {getEjbCompliance()};
    }
        
    public boolean  supportsPoolNames() {
        return false;
    }

    public boolean  supportsPrimitivePrimaryKeys() {
        return false;
    }
        
    /**
     * Appends nothing unless the run-target flag is set. When it is set, it appends four
     * flag/value pairs with no leading space, for example "-host H -port P -user U -password W".
     * Callers therefore end the class name with a trailing space before calling, and append their
     * own leading space for the verb that follows.
     */
    protected void appendTargetHostInfo (StringBuffer buf) {
        if (IASPropertyGroup.RUN_TARGET_60.getBoolean()) {
            String host = IASPropertyGroup.RUN_TARGET_HOST_60.getValue();
            String port = IASPropertyGroup.RUN_TARGET_PORT_60.getValue();
            String user = IASPropertyGroup.RUN_TARGET_USER_60.getValue();
            String password = IASPropertyGroup.RUN_TARGET_PASS_60.getValue();
            buf.append("-host ").append(host);
            buf.append(" -port ").append(port);
            buf.append(" -user ").append(user);
            buf.append(" -password ").append(password);
        }
    }
    
    /**
     * Sends each remaining list element to the tracker as its own line, with a newline appended.
     * The flag marks the text as stderr (true) or stdout (false).
     */
    private void pipeToTracker (RunJavaProcessTracker tracker, ListIterator iterator, boolean standardError) {
        while (iterator.hasNext()) {
            tracker.javaProcessSent(tracker.getJavaProcess(), 
                        iterator.next() + "\n", standardError);
        }
    }        
        
    /**
    * Called after an AppServer has been stopped.
    * @see AppServer#shutdown
    */
    public void postShutdown(Project project, Map deployTargetInfo, RunJavaProcessTracker tracker) {
        // The jar list comes from the deploy target map. A null value skips the undeploy step
        // entirely, but the launcher command further down still runs.
        String[]        jars = AppServerRunner.EJB_JARS.getValues(deployTargetInfo);

        if (jars != null) {
            tracker.javaProcessSent(tracker.getJavaProcess(), "\n" + WAIT_UNDEPLOY_MSG + "\n", false);

            final StringBuffer  parms = new StringBuffer();

            // Builds the java executable path from the project's JDK home plus bin and the
            // platform launcher name. The cast assumes the project is a JBProject.
            parms.append(EnterpriseUtils.doQuote(new File (((JBProject)project).getPaths().getJDKPathSet().getHomePath().getFileObject(),
                                             "bin" + File.separatorChar + JavaProcess.getJavaLauncher()).getAbsolutePath()));
            parms.append(" -cp ");
            parms.append(EnterpriseUtils.doQuote(getFullClassPathString()));
            parms.append(' ');
            // The deployer class is followed by the target host info and then the "undeploy" verb.
            // Each jar is passed by its base name only, not its path.
            parms.append("com.borland.jbuilder.enterprise.ejb.iplanet.iastools.IASAppServerDeployer ");

            appendTargetHostInfo(parms);

            parms.append(" undeploy");

            // Jar entries are resolved relative to the directory holding the project file. Entries
            // that do not resolve are left out of the command, and no error is reported for them.
            Url     projectMainPath = project.getUrl().getParent();

            for (int i = 0; i < jars.length; i++) {
                Url     jarUrl = projectMainPath.getRelativeUrl(jars[i]);

                if (jarUrl != null) {
                    parms.append(' ');
                    parms.append(IAS60EjbDeployer.baseName(jarUrl.getFile()));
                }
            }

            new ProgressWindow();
            final ProgressWindow        progress = new ProgressWindow();

            progress.setIcon(new ImageIcon(ResourceLoader.getResource(getClass(), "image/jbuilder.gif")));
            progress.setOperationText(WAIT_UNDEPLOY_MSG);

            new Runner();
            final Runner                runner = new Runner();

            new RunnerUpdater(progress);
            runner.setListener(new RunnerUpdater(progress));
            // Stdout, stderr and the exit code are read right after run returns, so run must
            // finish the process before the output is taken.
            runner.run(parms.toString());

            // The progress window is hidden and disposed before the output is copied, so it closes
            // whether the command succeeded or not.
            progress.setVisible(false);
            progress.dispose();

            pipeToTracker(tracker, runner.getStdout().listIterator(), false);
            pipeToTracker(tracker, runner.getStderr().listIterator(), true);

            // On failure, resource string 35 goes to the tracker's error stream and into a modal
            // error dialog. Processing still continues to the launcher step below.
            if (runner.getExitCode() != 0) {
                String      msg = ResourceStrings.getString(35);
                
                tracker.javaProcessSent(tracker.getJavaProcess(), msg + "\n", true);
                    
                JOptionPane.showMessageDialog(Browser.getActiveBrowser(), msg, "", JOptionPane.ERROR_MESSAGE);
            }
        }

        File                jdkJava = new File (((JBProject)project).getPaths().getJDKPathSet().getHomePath().getFileObject(),
                                             "bin" + File.separatorChar + JavaProcess.getJavaLauncher());
        StringBuffer        parms = new StringBuffer();

        // When the override flag is set, the user's command string replaces the whole built
        // command, including the java path, class path, host info and verb.
        if (IASPropertyGroup.OVERRIDE_POSTSHUTDOWN_60.getBoolean()) {
            parms.append(IASPropertyGroup.OVERRIDE_POSTSHUTDOWN_CMD_60.getValue());
        }
        else {
            parms.append(EnterpriseUtils.doQuote(jdkJava.getAbsolutePath()));
            parms.append(" -cp ");
            parms.append(EnterpriseUtils.doQuote(getFullClassPathString()));
            parms.append(' ');
            // Without an override, the launcher class is run with the target host info and the
            // "start" verb.
            parms.append("com.borland.jbuilder.enterprise.ejb.iplanet.iastools.IASAppServerLauncher ");

            appendTargetHostInfo(parms);

            parms.append(" start");
        }

        final ProgressWindow    progressWindow = new ProgressWindow();

        progressWindow.setIcon(new ImageIcon(ResourceLoader.getResource(getClass(), "image/jbuilder.gif")));
        progressWindow.setOperationText(ResourceStrings.getString(38));

        Runner      runner = new Runner();

        runner.setListener(new RunnerUpdater(progressWindow));
        runner.run(parms.toString());

        progressWindow.setVisible(false);
        progressWindow.dispose();

        pipeToTracker(tracker, runner.getStdout().listIterator(), false);
        pipeToTracker(tracker, runner.getStderr().listIterator(), true);

        // Failures are reported by formatting resource string 29 into string 28 for the dialog,
        // while only string 29 goes to the tracker. The method returns normally either way.
        if (runner.getExitCode() != 0) {
            String      msg1 = ResourceStrings.getString(28);
            String      msg2 = ResourceStrings.getString(29);

            tracker.javaProcessSent(tracker.getJavaProcess(), msg2 + "\n", true);

            JOptionPane.showMessageDialog(Browser.getActiveBrowser(), Strings.format(msg1, msg2), "",
                                                        JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * @see #startup
     */

    public boolean  shutdown(Project project, Map deployTargetInfo, RunJavaProcessTracker tracker) {
        // Stops the tracked process if there is one. A NullPointerException, raised when the
        // tracker or its process is null, is caught and ignored so shutdown never fails for lack
        // of a process.
        try {
            tracker.getJavaProcess().stop();
        }
        catch (NullPointerException npe) {
            // No running process to stop.
        } 

        // Always false, whether or not a process was stopped.
        return false;
    }
    
    /**
     * Runs two external steps in order: a preparation command, then an optional deploy. It returns
     * false only when the preparation command exits non-zero, and in that case deployment is
     * skipped.
     */
    public boolean startup (Project project, Map deployTargetInfo, RunJavaProcessTracker tracker) {
        tracker.javaProcessSent(tracker.getJavaProcess(), WAIT_PREPARE_MSG + "\n", false);

        File                jdkJava = new File (((JBProject)project).getPaths().getJDKPathSet().getHomePath().getFileObject(),
                                             "bin" + File.separatorChar + JavaProcess.getJavaLauncher());
        StringBuffer        parms = new StringBuffer();

        // When the override flag is set, the user's pre-start command replaces the whole built
        // command line.
        if (IASPropertyGroup.OVERRIDE_PRESTART_60.getBoolean()) {
            parms.append(IASPropertyGroup.OVERRIDE_PRESTART_CMD_60.getValue());
        }
        else {
            parms.append(EnterpriseUtils.doQuote(jdkJava.getAbsolutePath()));
            parms.append(" -cp ");
            parms.append(EnterpriseUtils.doQuote(getFullClassPathString()));
            parms.append(' ');
            parms.append("com.borland.jbuilder.enterprise.ejb.iplanet.iastools.IASAppServerLauncher ");

            appendTargetHostInfo(parms);
    
            // Without an override, the launcher class is run with the host info and the "stop"
            // verb.
            parms.append(" stop");
        }

        // This message serves as the format string for both the preparation and the deploy failure
        // dialogs below.
        String          msg = ResourceStrings.getString(30);
        ProgressWindow  progressWindow = new ProgressWindow();

        progressWindow.setIcon(new ImageIcon(ResourceLoader.getResource(getClass(), "image/jbuilder.gif")));
        progressWindow.setOperationText(WAIT_PREPARE_MSG);

        Runner          runner = new Runner();

        runner.setListener(new RunnerUpdater(progressWindow));
        runner.run(parms.toString());

        progressWindow.setVisible(false);
        progressWindow.dispose();

        pipeToTracker(tracker, runner.getStdout().listIterator(), false);
        pipeToTracker(tracker, runner.getStderr().listIterator(), true);

        // A failed preparation is reported by formatting resource string 31 into string 30, and
        // returns false before any jar is deployed.
        if (runner.getExitCode() != 0) {
            String      msg2 = ResourceStrings.getString(31);

            tracker.javaProcessSent(tracker.getJavaProcess(), msg2 + "\n", true);

            JOptionPane.showMessageDialog(Browser.getActiveBrowser(), Strings.format(msg, msg2), "", JOptionPane.ERROR_MESSAGE);

            return false;
        }

        // A null jar list skips deployment, and startup then returns true after the preparation
        // step alone.
        String[]        jars = AppServerRunner.EJB_JARS.getValues(deployTargetInfo);

        if (jars != null) {

            tracker.javaProcessSent(tracker.getJavaProcess(), "\n" + WAIT_DEPLOY_MSG + "\n", false);

            parms = new StringBuffer();

            parms.append(EnterpriseUtils.doQuote(jdkJava.getAbsolutePath()));
            parms.append(" -cp ");
            parms.append(EnterpriseUtils.doQuote(getFullClassPathString()));
            parms.append(' ');
            parms.append("com.borland.jbuilder.enterprise.ejb.iplanet.iastools.IASAppServerDeployer ");

            appendTargetHostInfo(parms);

            // Unlike the undeploy in postShutdown, each jar is passed as a quoted full file path
            // rather than a base name. Jars are resolved against the project directory, and
            // unresolved ones are skipped.
            parms.append(" deploy");

            Url     projectMainPath = project.getUrl().getParent();

            for (int i = 0; i < jars.length; i++) {
                Url     jarUrl = projectMainPath.getRelativeUrl(jars[i]);

                if (jarUrl != null) {
                    parms.append(' ');
                    parms.append(EnterpriseUtils.doQuote(jarUrl.getFile()));
                }
            }

            progressWindow = new ProgressWindow();

            progressWindow.setIcon(new ImageIcon(ResourceLoader.getResource(getClass(), "image/jbuilder.gif")));
            progressWindow.setOperationText(WAIT_DEPLOY_MSG);

            runner = new Runner();

            runner.setListener(new RunnerUpdater(progressWindow));
            runner.run(parms.toString());

            progressWindow.setVisible(false);
            progressWindow.dispose();

            pipeToTracker(tracker, runner.getStdout().listIterator(), false);
            pipeToTracker(tracker, runner.getStderr().listIterator(), true);

            // A failed deploy is reported to the tracker and in a dialog that formats resource
            // string 5 into string 30. The method still returns true, because the preparation step
            // succeeded.
            if (runner.getExitCode() != 0) {
                String msg2 = ResourceStrings.getString(5);
                    
                tracker.javaProcessSent(tracker.getJavaProcess(), msg2 + "\n", true);
                    
                JOptionPane.showMessageDialog(Browser.getActiveBrowser(),
                            Strings.format(msg, msg2), "", JOptionPane.ERROR_MESSAGE);
            }
        }

        return true;
    }
        
    public boolean  supportsMinimalJars() {
        return true;
    }

    /**
     * @see com.borland.jbuilder.enterprise.ejb.AppServer#customizeParameters
     */
    
    public String customizeParameters (String params, ArrayList deployedEjbs, Project project, Map deployTargetInfo) {
        // Returns the parameters unchanged; this server adds nothing per deployed EJB.
        return params;
    }        
        
    /**
     * @see com.borland.jbuilder.enterprise.ejb.AppServer#customizeVmParameters
     */

    public String customizeVmParameters (String vmParams, ArrayList deployedEjbs, Project project, Map deployTargetInfo) {
        // Returns the VM parameters unchanged; this server adds no VM options per deployed EJB.
        return vmParams;
    }        
        
    /**
     * @return String ("")
     * @see com.borland.jbuilder.enterprise.ejb.AppServer#getDefaultServerName
     */
    public String getDefaultServerName() {
        return "";
    }

    /**
     * @return String ("")
     * @see com.borland.jbuilder.enterprise.ejb.AppServer#getDefaultNecessaryVmParameters
     */
    public String getDefaultNecessaryVmParameters() {
        return "";
    }

    /**
     * @return String ("")
     * @see com.borland.jbuilder.enterprise.ejb.AppServer#getDefaultVmParameters
     */
    public String getDefaultVmParameters() {
        return "";
    }

    /**
     * @return Url ("/iplanet/ias6" on Win32 and "/usr/iplanet/ias6" elsewhere)
     * @see com.borland.jbuilder.enterprise.ejb.AppServer#getDefaultHomeDirectory
     */
    public Url getDefaultHomeDirectory() {
        // Both defaults are root-relative file Urls. The choice depends only on Platform.WIN32,
        // not on any setting.
        if( Platform.WIN32 )
            return new Url("file", "/iplanet/ias6");
        else
            return new Url("file", "/usr/iplanet/ias6");
    }

    /**
     * Built from the default home directory rather than the configured one, so these entries
     * always point under the platform default path. All 24 slots are filled.
     */
    public Url[] getDefaultClassPath() {
        String iasHome = getDefaultHomeDirectory().getFile();
        if (!iasHome.endsWith("/"))
            iasHome += '/';
        Url[] classPath = new Url[24];
        // Slots 0 to 4 hold the same five jars on every platform; only the folder differs,
        // lib/java on Win32 and classes/java elsewhere.
        if( Platform.WIN32 ) {
            classPath[0] = new Url("zip", "[" + iasHome + "ias/lib/java/buzz.jar]");
            classPath[1] = new Url("zip", "[" + iasHome + "ias/lib/java/kfcjdk11.jar]");
            classPath[2] = new Url("zip", "[" + iasHome + "ias/lib/java/ktjdk11.jar]");
            classPath[3] = new Url("zip", "[" + iasHome + "ias/lib/java/kadmin.jar]");
            classPath[4] = new Url("zip", "[" + iasHome + "ias/lib/java/iascli.jar]");
        }
        else {
            classPath[0] = new Url("zip", "[" + iasHome + "ias/classes/java/buzz.jar]");
            classPath[1] = new Url("zip", "[" + iasHome + "ias/classes/java/kfcjdk11.jar]");
            classPath[2] = new Url("zip", "[" + iasHome + "ias/classes/java/ktjdk11.jar]");
            classPath[3] = new Url("zip", "[" + iasHome + "ias/classes/java/kadmin.jar]");
            classPath[4] = new Url("zip", "[" + iasHome + "ias/classes/java/iascli.jar]");
        }
        // Slots 5 to 9 use the same classes/java folder on every platform.
        classPath[5] = new Url("zip", "[" + iasHome + "ias/classes/java/activation.jar]");
        classPath[6] = new Url("zip", "[" + iasHome + "ias/classes/java/jms.jar]");
        classPath[7] = new Url("zip", "[" + iasHome + "ias/classes/java/servlet.jar]");
        classPath[8] = new Url("zip", "[" + iasHome + "ias/classes/java/mail.jar]");    
        classPath[9] = new Url("zip", "[" + iasHome + "ias/classes/java/xml.jar]");    
        if( Platform.WIN32 ) {
            classPath[10] = new Url("zip", "[" + iasHome + "ias/lib/java/jdbc20.jar]");
            classPath[11] = new Url("zip", "[" + iasHome + "ias/lib/java/javax.jar]");
            // Slot 12 is a directory entry (a file Url) rather than a zip, so loose classes in
            // that folder are on the path as well.
            classPath[12] = new Url("file", iasHome + "ias/lib/java/");
        }
        else {
            classPath[10] = new Url("zip", "[" + iasHome + "ias/classes/java/jdbc20.jar]");
            classPath[11] = new Url("zip", "[" + iasHome + "ias/classes/java/javax.jar]");
            classPath[12] = new Url("file", iasHome + "ias/classes/java/");
        }
        if( Platform.WIN32 ) {
            classPath[13] = new Url("zip", "[" + iasHome + "ias/lib/classes.zip]");
            classPath[14] = new Url("zip", "[" + iasHome + "ias/lib/java/ldapjdk.jar]");
        }
        else {
            classPath[13] = new Url("zip", "[" + iasHome + "ias/classes/classes.zip]");
            classPath[14] = new Url("zip", "[" + iasHome + "ias/classes/java/ldapjdk.jar]");
        }
        // Slot 15 is another directory entry, pointing at the server's APPS folder.
        classPath[15] = new Url("file", iasHome + "ias/APPS");

        classPath[16] = new Url("zip", "[" + iasHome + "ias/classes/java/tomcat/jasper.jar]");
        classPath[17] = new Url("zip", "[" + iasHome + "ias/classes/java/jaxp/jaxp.jar]");
        classPath[18] = new Url("zip", "[" + iasHome + "ias/classes/java/jaxp/parser.jar]");
        classPath[19] = new Url("zip", "[" + iasHome + "ias/STARTUPCLASS/startup.jar]");
        if (Platform.WIN32)
            classPath[20] = new Url("zip", "[" + iasHome + "ias/usr/java/lib/ext/iioprt.jar]");
        else
            classPath[20] = new Url("zip", "[" + iasHome + "ias/usr/java/jre/lib/ext/iioprt.jar]");
        if (Platform.WIN32)
            classPath[21] = new Url("zip", "[" + iasHome + "ias/usr/java/lib/ext/rmiorb.jar]");
        else
            classPath[21] = new Url("zip", "[" + iasHome + "ias/usr/java/jre/lib/ext/rmiorb.jar]");

        // Slots 22 and 23 come from the IDE's own install root instead of the iPlanet home, so the
        // iastools classes run by startup and postShutdown are found on this path.
        String commonJar =           
            PropertyManager.getInstallRootUrl().getRelativeUrl("lib/ias_common.jar").getFile() ;
        classPath[22] = new Url("zip","["+ commonJar + "]");
        String iasTools = PropertyManager.getInstallRootUrl().getRelativeUrl("lib/iastools.jar").getFile();
        classPath[23] = new Url("zip","["+ iasTools + "]");

        return classPath;
    }

    /**
     * @return String ("")
     * @see com.borland.jbuilder.enterprise.ejb.AppServer#getDefaultNecessaryParameters
     */
    public String getDefaultNecessaryParameters() {
        return "";
    }

    /**
     * @return String (the target host info followed by " run")
     * @see com.borland.jbuilder.enterprise.ejb.AppServer#getDefaultParameters
     */
    public String getDefaultParameters() {
        // With the run-target flag off, the result is just " run" with a leading space. With it
        // on, the result is the host info followed by " run", for example "-host H -port P -user U
        // -password W run".
        StringBuffer buf = new StringBuffer();
        appendTargetHostInfo(buf);
        buf.append(" run");
        return buf.toString();
    }

    /**
     * @return String ("com.borland.jbuilder.enterprise.ejb.iplanet.iastools.IASAppServerLauncher")
     * @see com.borland.jbuilder.enterprise.ejb.AppServer#getDefaultClassName
     */
    public String getDefaultClassName() {
        return "com.borland.jbuilder.enterprise.ejb.iplanet.iastools.IASAppServerLauncher";
    }

    /**
     * @return String (APP_SERVER_VERSION)
     * @see com.borland.jbuilder.enterprise.ejb.AppServer#getDefaultVersion
     */
    public String getDefaultVersion() {
        return APP_SERVER_VERSION;
    }

    /**
     * @return String (APP_SERVER_NAME)
     * @see com.borland.jbuilder.enterprise.ejb.AppServer#getDefaultName
     */
    public String getDefaultName(){
        return APP_SERVER_NAME;
    }

    /**
     * The base actions (7) are always supported; action 8 is added only when
     * every node targets the local server.
     */
    public int getSupportedDeployActions(ArrayList reqPaths){
        // Starts from the base mask 7, which is bits 1, 2 and 4. Bit 8 is added only when every
        // node's deploy target property equals "local". For example, two nodes that are both
        // "local" give 7 | 8 = 15, while one "local" node and one "remote" node give 7. An empty
        // list also yields 15, because nothing sets nonLocal.
        int supportedActions= 7;

        boolean     nonLocal = false;

        for (int i = 0; i < reqPaths.size(); i++) {
            FileNode    node = (FileNode) reqPaths.get(i);

            // Comparing with the literal first means a null property value counts as non-local
            // instead of throwing.
            if (!"local".equals(IASPropertyGroup.DEPLOY_NODE_TARGET_60.getValue(node))) {
                nonLocal = true;

                // One non-local node decides the result, so the remaining nodes are not checked.
                break;
            }
        }

        if (!nonLocal) {
            supportedActions |= 8;
        }

        return supportedActions;
    }
    
    /**
     * @return boolean (false)
     * @see com.borland.jbuilder.enterprise.ejb.AppServer#supportsJavaRunnableEjbContainer
     */
    public boolean supportsJavaRunnableEjbContainer(){
        return false;
    }

   /**
    * Called when the tool is loaded. The server is registered only when enterprise features are
    * enabled, and the major and minor version arguments are not used.
    */
   public static void initOpenTool(byte major, byte minor) {
        if (JBuilderInfo.isEnterpriseEnabled())
            AppServerManager.registerAppServer(new IAS60AppServer());
    }

}

/*
 * Deploys archives through the WebSphere 4.0 command-line installer class. initOpenTool registers
 * it with AppServerManager, and only when enterprise features are enabled. Project-wide settings
 * are read from and written to the WebSpherePropertyGroup 4.0 global properties. Per-archive
 * overrides are stored as node properties on the archive and on its companion node. When a deploy
 * runs, customizeSettingsForDeployCommand assembles the installer's argument string and JVM
 * parameters. buildRunConfiguration then adds the deployed archives to the server's client
 * library.
 */
package com.borland.jbuilder.enterprise.ejb.websphere;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.enterprise.EnterpriseUtils;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.CommandLineDeployDialog;
import com.borland.jbuilder.enterprise.ejb.CommandLineDeploySettings;
import com.borland.jbuilder.enterprise.ejb.CommandLineEjbDeployer;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.PathSet;
import com.borland.primetime.help.ZipHelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.MultipleNodeProperty;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.vfs.Url;

import java.util.ArrayList;

/**
 * The WebSphereEjbDeployer40 class deploys EJBs via the WebSphere 4.0
 * command line installer.
 */
public class WebSphereEjbDeployer40 extends CommandLineEjbDeployer
{
    /**
     * Returns the action-specific arguments, and the result always starts with a space. For
     * example, uninstalling "/work/app.jar" yields " " followed by the archive name. Actions other
     * than install and uninstall, such as list, yield just " ".
     */
    protected String getDeployActionOptions(WebSphereDeploySettings40 ds,
                                            JBProject jbProject)
    {
        String deployAction = ds.getDeployAction();
        String deployJarName = ds.getDeployJarName();

        StringBuffer retVal = new StringBuffer();

        retVal.append(' ');

        if ("install".equals(deployAction))
        {
            retVal.append(AppServer.formatJarFileParameter(deployJarName));
        }
        else if ("uninstall".
                 equals(deployAction))
        {
            // "uninstall" is given a name based on the deployment archive name.
            Url deployJarUrl = new Url("file", deployJarName);
            // The check is case-sensitive and covers only the literal suffix "jar". Every other
            // archive name goes through EnterpriseUtils.getUrlNameNoExtension.
            if (deployJarName.endsWith("jar"))
            {
                // pass only the archive name, without the path
                retVal.append(deployJarUrl.getName());
            }
            else
            {
                retVal.append(EnterpriseUtils.getUrlNameNoExtension(deployJarUrl));
            }
        }

        return retVal.toString();
    }

    /**
     * This getter and the five after it choose the 4.0-specific global and per-node properties.
     * The base deployer reads and writes settings through these properties.
     */
    protected GlobalProperty getListOptionGlobalProperty()
    {
        return WebSpherePropertyGroup.DEPLOY_LIST_OPTION_40;
    }

    protected GlobalProperty getVmParametersGlobalProperty()
    {
        return WebSpherePropertyGroup.DEPLOY_VM_PARAMETERS_40;
    }

    protected GlobalProperty getOptionsGlobalProperty()
    {
        return WebSpherePropertyGroup.DEPLOY_OPTIONS_40;
    }

    protected MultipleNodeProperty getListOptionNodeProperty()
    {
        return WebSpherePropertyGroup.DEPLOY_NODE_LIST_OPTION_40;
    }

    protected MultipleNodeProperty getVmParametersNodeProperty()
    {
        return WebSpherePropertyGroup.DEPLOY_NODE_VM_PARAMETERS_40;
    }

    protected MultipleNodeProperty getOptionsNodeProperty()
    {
        return WebSpherePropertyGroup.DEPLOY_NODE_OPTIONS_40;
    }

    // the deployment Java main class
    protected String getDeployMainClass()
    {
        return "com.ibm.websphere.install.se.SEApplicationInstaller";
    }

    /**
     * Appends the deployed archives to the application server's client library class path. It
     * returns early when there are no jar names or when the project has no application server.
     */
    private void addArchivesToClientLibrary(JBProject jbProject,
                                            String[] deployJarNames)
    {
        if (deployJarNames == null)
            return;

        AppServer appServer = AppServerManager.getAppServer(jbProject);
        if (appServer == null)
            return;

        ArrayList archiveList = new ArrayList();
        String appServerHome = appServer.getHomeDirectory().getFile();

        // use '/' path separator instead of '\'
        final char fileSeparatorChar = '/';

        String appServerHomeWithSeparator = appServerHome;
        if (!appServerHome.endsWith(String.valueOf(fileSeparatorChar)))
            appServerHomeWithSeparator += String.valueOf(fileSeparatorChar);

        // addArchiveToList turns each jar name into Url entries in archiveList for this project.
        for (int i = 0; i < deployJarNames.length; i++)
            CommandLineEjbDeployer.addArchiveToList(deployJarNames[i],
                    archiveList, jbProject);

        // The client library is built from the raw home path, not from the separator-terminated
        // one.
        PathSet clientLibrary = appServer.createClientLibrary(appServerHome);

        ArrayList archivesToAddList = new ArrayList();
        Url[] clientLibraryClassPathUrls = clientLibrary.getClassPath();

        // collect the archives that are not yet on the client library class path.
        for (int i = 0; i < archiveList.size(); i++)
        {
            boolean foundCompanionJar = false;
            Url currUrl = (Url) archiveList.get(i);

            // Comparison uses Url.equals against the class path as it was before any additions.
            for (int j = 0; j < clientLibraryClassPathUrls.length; j++)
            {
                if (currUrl.equals(clientLibraryClassPathUrls[j]))
                {
                    foundCompanionJar = true;
                    break;
                }
            }
            if (!foundCompanionJar)
                archivesToAddList.add(currUrl);
        }

        // add the new archive or companion archives to the clientLibrary path set
        if (archivesToAddList.size() > 0)
        {
            int numArchivesToAdd = archivesToAddList.size();
            int numClientLibUrls = clientLibraryClassPathUrls.length;
            Url[] newUrls = new Url[numClientLibUrls + numArchivesToAdd];
            for (int i = 0; i < numClientLibUrls; i++)
                newUrls[i] = clientLibraryClassPathUrls[i];

            for (int i = 0; i < numArchivesToAdd; i++)
                newUrls[i + numClientLibUrls] = (Url) archivesToAddList.get(i);

            clientLibrary.setClassPath(newUrls);
            clientLibrary.save();
        }

        // Runs whenever an application server was found, even if no archive was added.
        appServer.ensureProjectContainsAppServerClientLibrary(jbProject);
    }

    /**
     * Builds the final installer arguments on the settings object returned by copy(), while the
     * inputs are read from inputSettings. The cast requires copy() to return a
     * WebSphereDeploySettings40.
     */
    protected CommandLineDeploySettings customizeSettingsForDeployCommand(CommandLineDeploySettings inputSettings,
            JBProject jbProject, ArrayList jarNameList)
    {
        CommandLineDeploySettings retVal = inputSettings.copy();
        WebSphereDeploySettings40 ds = (WebSphereDeploySettings40) retVal;

        // Generate the deployOptions post-method-invocation.
        StringBuffer paramBuf = new StringBuffer();

        // The argument string takes the form "-<action> ", then the list option and a space for
        // "list" only, then the action options and a space, then the user's options. For example,
        // an uninstall of "/work/app.jar" gives "-uninstall " + " app.jar" + " " + options.
        paramBuf.append('-');
        paramBuf.append(inputSettings.getDeployAction());
        paramBuf.append(' ');
        if ("list".equals(inputSettings.getDeployAction()))
        {
            paramBuf.append(ds.getDeployListOption());
            paramBuf.append(' ');
        }
        paramBuf.append(getDeployActionOptions(ds, jbProject));
        paramBuf.append(' ');
        paramBuf.append(getDeployOptions(inputSettings, jbProject));
        ds.setDeployOptions(paramBuf.toString());

        // Generate the vmParameters post-method-invocation.
        StringBuffer vmBuf = new StringBuffer();

        // The class path argument for the jars comes first, and the user's VM parameters follow
        // after a space.
        vmBuf.append(getDeployClassPathVmParameter(jbProject, jarNameList));
        vmBuf.append(' ');
        vmBuf.append(getDeployVmParameters(inputSettings, jbProject));
        ds.setDeployVmParameters(vmBuf.toString());

        return retVal;
    }

    protected void saveSettingsForSelectedNode(CommandLineDeploySettings in,
            FileNode fileNode)
    {
        // Settings of any other type are ignored, and no property is written.
        if (!(in instanceof WebSphereDeploySettings40))
            return;

        WebSphereDeploySettings40 settings40 = (WebSphereDeploySettings40) in;

        this.getOptionsNodeProperty().setValue(fileNode,
                                               settings40.getDeployOptions());

        this.getVmParametersNodeProperty().setValue(fileNode,
                                                    settings40.getDeployVmParameters());

        this.getListOptionNodeProperty().setValue(fileNode,
                settings40.getDeployListOption());

        // The application server is found through the node's project, and it provides the
        // companion node that receives the same three values.
        AppServer appServer = AppServerManager.
                                      getAppServer(fileNode.getProject());

        Node companionNode = appServer.getCompanionNode(fileNode);

        // write the deploy settings to the companion deploy node.
        if (companionNode != null)
        {
            this.getOptionsNodeProperty().setValue(companionNode,
                                                   settings40.getDeployOptions());

            this.getVmParametersNodeProperty().setValue(companionNode,
                    settings40.getDeployVmParameters());

            this.getListOptionNodeProperty().setValue(companionNode,
                    settings40.getDeployListOption());
        }
    }

    /**
     * Restores the per-node overrides into the given settings. The jar name always becomes the
     * node's file path.
     */
    protected void restoreSettingsForSelectedNode(CommandLineDeploySettings inputSettings,
            FileNode fileNode)
    {
        if (!(inputSettings instanceof WebSphereDeploySettings40))
            return;

        WebSphereDeploySettings40 ds = (WebSphereDeploySettings40) inputSettings;
        AppServer appServer = AppServerManager.
                                      getAppServer(fileNode.getProject());

        ds.setDeployJarName(fileNode.getUrl().getFile());

        String options = this.getOptionsNodeProperty().getValue(fileNode);
        // A null or empty stored value leaves the setting unchanged, so only values the user has
        // saved replace the defaults. The same holds for the two checks below.
        if (!(options == null || options.equals("")))
            ds.setDeployOptions(options);

        String vmParams = this.getVmParametersNodeProperty().getValue(fileNode);
        if (!(vmParams == null || vmParams.equals("")))
            ds.setDeployVmParameters(vmParams);

        String listOption = getListOptionNodeProperty().getValue(fileNode);
        if (!(listOption == null || listOption.equals("")))
            ds.setDeployListOption(listOption);
    }

    /**
     * Returns an empty deploy library class path.
     *
     * @param deployAction The deployAction.
     *
     * @param appServer The appServer instance.
     *
     * @return An empty array.
     */
    protected Url[] getDeployLibraryFullClassPath(String deployAction,
            AppServer appServer)
    {
        return new Url[] {};
    }

    /**
     * Maps an action name to its integer code: "uninstall" gives 4, "list" gives 8, and any other
     * non-null string gives 1. A null argument throws NullPointerException.
     */
    protected int getDeployAction(String deployActionAsString)
    {
    	int retVal = 1;
    	if (deployActionAsString.equals("install"))
    	{
    		retVal = 1;
    	}
    	else if (deployActionAsString.equals("install"))
    	{
    		retVal = 2;
    	}
    	else if (deployActionAsString.equals("uninstall"))
    	{
    		retVal = 4;
    	}
    	else if (deployActionAsString.equals("list"))
    	{
    		retVal = 8;
    	}
    	return retVal;
    }

    /**
     * Maps integer codes back to names: 4 gives "uninstall", 8 gives "list", and 1, 2 or any
     * unknown code gives "install".
     */
    protected String getDeployActionString(int deployAction)
    {
        String retVal = "install";
        switch (deployAction)
        {
        	case 1:
        	    retVal = "install";
        	    break;
        	case 2:
        	    retVal = "install";
        	    break;
        	case 4:
        	    retVal = "uninstall";
        	    break;
        	case 8:
                retVal = "list";
        	    break;
        }
        return retVal;
    }

    protected String getVersionString()
    {
        // Combines the 4.0 server name and version into the key under which initOpenTool registers
        // this deployer.
        return AppServer.makeFullName(WebSphereAppServer40.APP_SERVER_NAME,
                                      WebSphereAppServer40.APP_SERVER_VERSION);
    }

    // Object IO
    public CommandLineDeploySettings readSettings(Project project)
    {
        // The project argument is not consulted here, because every value comes from the global
        // 4.0 properties.
        WebSphereDeploySettings40 ds = new WebSphereDeploySettings40();

        ds.setDeployAction(WebSpherePropertyGroup.DEPLOY_ACTION_40.getValue());
        ds.setDeployOptions(WebSpherePropertyGroup.DEPLOY_OPTIONS_40.getValue());
        ds.setDeployVmParameters(WebSpherePropertyGroup.DEPLOY_VM_PARAMETERS_40.getValue());
        ds.setDeployListOption(WebSpherePropertyGroup.DEPLOY_LIST_OPTION_40.getValue());

        return ds;
    }

    public void writeSettings(CommandLineDeploySettings in, Project project)
    {
        // Settings of any other type are ignored, and the global properties stay unchanged.
        if (!(in instanceof WebSphereDeploySettings40))
            return;

        WebSphereDeploySettings40 ds = (WebSphereDeploySettings40) in;

        WebSpherePropertyGroup.DEPLOY_ACTION_40.setValue(ds.getDeployAction());
        WebSpherePropertyGroup.DEPLOY_OPTIONS_40.setValue(ds.getDeployOptions());
        WebSpherePropertyGroup.DEPLOY_VM_PARAMETERS_40.setValue(ds.getDeployVmParameters());
        WebSpherePropertyGroup.DEPLOY_LIST_OPTION_40.setValue(ds.getDeployListOption());
    }

    // Dialog stuff
    protected CommandLineDeployDialog createDeployDialog(Browser browser,
            JBProject jbProject,
            String[] deployJarNames,
            CommandLineDeploySettings deploySettings,
            CommandLineEjbDeployer deployer)
    {
        // Returns null for any other deployer type, so callers must handle a missing dialog.
        if (!(deployer instanceof WebSphereEjbDeployer40))
            return null;

        return new WebSphereDeployDialog40(browser, jbProject, deployJarNames,
                                           (WebSphereDeploySettings40) deploySettings,
                                           (WebSphereEjbDeployer40) deployer,
                                           false);
    }

    protected CommandLineDeploySettings createDeploySettings()
    {
        return new WebSphereDeploySettings40();
    }

    public ZipHelpTopic getHelpTopic()
    {
        return JBuilderHelp.TOPIC_DWebsphereDeploySettings40_AES;
    }

    public RunConfiguration buildRunConfiguration(CommandLineDeploySettings deploySettings,
            JBProject jbProject,
            ArrayList deployJars)
    {
        // first call super to do most of the work..
        RunConfiguration retVal =
            super.buildRunConfiguration(deploySettings, jbProject, deployJars);

        // in addition, if a run configuration was built, add the deployed
        // archives to the client library.
        if (retVal != null)
            this.addArchivesToClientLibrary(jbProject,
                    deploySettings.getDeployJarNames());

        return retVal;
    }

    public WebSphereEjbDeployer40()
    {
        super(false);
    }

    /**
     * Registers the deployer only when enterprise features are enabled; otherwise this does
     * nothing.
     */
    public static void initOpenTool(byte nMajorVersion, byte nMinorVersion)
    {
        if (JBuilderInfo.isEnterpriseEnabled())
        {
            WebSphereEjbDeployer40 deployer = new WebSphereEjbDeployer40();
            AppServerManager.registerEjbDeployer(deployer,
                                                 WebSphereAppServer40.APP_SERVER_NAME,
                                                 WebSphereAppServer40.APP_SERVER_VERSION);
        }
    }
}

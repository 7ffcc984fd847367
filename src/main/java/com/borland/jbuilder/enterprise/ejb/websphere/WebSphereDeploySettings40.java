package com.borland.jbuilder.enterprise.ejb.websphere;

import com.borland.jbuilder.enterprise.EnterpriseUtils;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.CommandLineDeploySettings;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.vfs.Url;

/**
 * Settings object for WebSphere 4.0 deployments.
 * <br><b>Settings:</b>
 * <ul type=disc>
 * <li>ejbJarNamesWithPaths - Names of the EJBJars to be deployed including full path names.</li>
 * <li>deployAction - The action we wish to take upon deployment (redeploy, undeploy, ...)</li>
 * </ul>
 * <br><b>Actions:</b>
 * <ul type=disc>
 * <li>DEPLOY_UNDEPLOY_ACTION     "uninstall"</li>
 * <li>DEPLOY_REDEPLOY_ACTION     "install"</li>
 * <li>DEPLOY_DEPLOY_ACTION       "install"</li>
 * <li>DEPLOY_LIST_ACTION         "list"</li>
 * </ul>
 */
public class WebSphereDeploySettings40 extends CommandLineDeploySettings
{
    private String listOption = WebSphereDeploySettings40.DEPLOY_LIST_OPTION_EJBJARS;

    public static final String DEPLOY_LIST_OPTION_EJBJARS = "ejbjars"; //NOT LOCALIZABLE

    public static final String DEPLOY_LIST_OPTION_WARS = "wars"; //NOT LOCALIZABLE

    public static final String DEPLOY_LIST_OPTION_ALL = "all"; //NOT LOCALIZABLE

    public static final String DEPLOY_LIST_OPTION_APPS = "apps"; //NOT LOCALIZABLE

    public static final String DEPLOY_LIST_ACTION = "list"; //NOT LOCALIZABLE

    public static final String DEPLOY_UNDEPLOY_ACTION = "uninstall"; //NOT LOCALIZABLE

    public static final String DEPLOY_REDEPLOY_ACTION = "install"; //NOT LOCALIZABLE

    public static final String DEPLOY_DEPLOY_ACTION = "install"; //NOT LOCALIZABLE

    /**
     * The entry class is reached through the -jar bootstrap.jar added to the VM parameters.
     */
    public static final String DEPLOY_MAIN_CLASS = "com.ibm.websphere.install.se.SEApplicationInstaller"; //NOT LOCALIZABLE

    /**
     * Return the default vm parameters for WebSphere deploy: see below.
     * The following parameters are set:
     * 1) WebSphere root directory -Dwas.root
     * 2) The bin directory -Dcom.ibm.itp.location
     * 3) Extra websphere class paths -Dws.ext.dirs
     * 4) The bootstrap jar is run with -jar
     * @param project the project to deploy
     * @return a String containing the deploy options
     */
    public String getDefaultDeployVmParameters(JBProject project)
    {
        AppServer appServer = AppServerManager.getAppServer(project);
        if (!(appServer instanceof WebSphereAppServer40))
        {
            return ""; //NOT LOCALIZABLE
        }
        WebSphereAppServer40 ws4 = (WebSphereAppServer40)appServer;
        String homeDir = appServer.getHomeDirectory().getFile();
        String dir = homeDir;
        if (!dir.endsWith("/")) //NOT LOCALIZABLE
        {
            dir = dir + '/'; //NOT LOCALIZABLE
        }
        StringBuffer sb = new StringBuffer();
        sb.append(" -Dwas.root="); //NOT LOCALIZABLE
        // was.root takes the home directory exactly as given, without the trailing slash that is
        // added for the other paths.
        sb.append(homeDir);
        sb.append(" -Dcom.ibm.itp.location="); //NOT LOCALIZABLE
        sb.append(dir);
        sb.append("bin");
        sb.append(" -Dws.ext.dirs="); //NOT LOCALIZABLE
        // get the ws4 ext dir library class path
        String wsExtDirsName = ws4.getWasExtDirsLibraryName();
        // The ext-dirs path is resolved through the server's named library, with the class path
        // derived from the home directory supplied as a fallback argument.
        Url[] libClassPath = ws4.getFullLibraryClassPath(wsExtDirsName, ws4.getWasExtDirsLibraryClassPath(homeDir));
        EnterpriseUtils.addPathsToPathBuffer(libClassPath, sb);
        // add the bootstrap jar
        sb.append(" -jar "); //NOT LOCALIZABLE
        sb.append(dir);
        sb.append("lib/bootstrap.jar"); //NOT LOCALIZABLE
        return sb.toString();
    }

    /**
     * Returns the default options for WebSphere deploy.
     * @param project the project to deploy to
     * @return a String containing the deploy options.
     */
    public String getDefaultDeployOptions(JBProject project)
    {
        return "-ejbdeploy false -interactive false"; //NOT LOCALIZABLE
    }

    /**
     * Returns true if all values necessary to deployment are set
     * @return true if all values necessary to deployment are set.
     */

    public boolean isComplete()
    {
        // No setting is required for 4.0, so this is always complete.
        return true;
    }

    /**
     * constructor for creating a WebSphere 4.0 DeploySettings object
     * @param ejbJarNamesWithPaths Names of the EJBJars, EARs to be deployed including full path names.
     * @param deployAction The action we wish to take upon deployment (redeploy, undeploy, ...)
     * @param options additional options
     */
    public WebSphereDeploySettings40(String ejbJarNamesWithPaths, String deployAction, String options)
    {
        super(ejbJarNamesWithPaths, deployAction, options, null);
    }

    public WebSphereDeploySettings40()
    {
        // Deploy and redeploy both map to "install", so a new object cannot tell the two apart.
        super(DEPLOY_DEPLOY_ACTION);
    }

    //deploy options
    public void setDeployListOption(String option)
    {
        this.listOption = option;
    }

    public String getDeployListOption()
    {
        return this.listOption;
    }

}

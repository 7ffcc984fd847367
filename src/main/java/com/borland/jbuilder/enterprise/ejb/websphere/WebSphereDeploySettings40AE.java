/*
 * Holds WebSphere 4.0 AE deployment settings and extends the 3.5 settings with a remote server
 * home value. It builds default JVM arguments from the project's application server home
 * directory. The no-argument constructor makes "create" the starting deploy action.
 */
package com.borland.jbuilder.enterprise.ejb.websphere;

import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.node.JBProject;

/**
 * The WebSphereDeploySettings40AE class holds the deployment settings for
 * WebSphere 4.0 AE.
 */
public class WebSphereDeploySettings40AE extends WebSphereDeploySettings35
{
    /**
     * Starts as an empty string, so the getter returns a non-null value until the setter is given
     * null.
     */
    private String deployRemoteServerHome = "";

    /**
     * Returns the default "Deploy VM parameters" for the WebSphere 4.0 AE
     * deployment utility.
     * @param jbProject the current JBProject to use when constructing the
     *        default deploy VM parameters.
     */
    public String getDefaultDeployVmParameters(JBProject jbProject)
    {
        // The application server is looked up from the project; its home directory supplies the
        // prefix for every path written below.
        AppServer appServer = AppServerManager.getAppServer(jbProject);
        String appServerHome = appServer.getHomeDirectory().getFile();

        // use '/' path separator instead of '\'
        final char fileSeparatorChar = '/';

        // A home such as "C:/WebSphere/AppServer" becomes "C:/WebSphere/AppServer/", so the later
        // appends get a separator after the home.
        if (!appServerHome.endsWith(String.valueOf(fileSeparatorChar)))
            appServerHome += String.valueOf(fileSeparatorChar);

        StringBuffer retVal = new StringBuffer();

        // Only a WebSphereAppServer40AE server gets arguments; any other server type yields an
        // empty string.
        if (appServer instanceof WebSphereAppServer40AE)
        {
            WebSphereAppServer40AE websphereAppServer40AES =
                    (WebSphereAppServer40AE) appServer;

            retVal.append(" -Dcom.ibm.CORBA.ConfigURL=file:/");
            retVal.append(appServerHome);
            retVal.append("/properties/sas.client.props");
            retVal.append(" -Dserver.root=");
            retVal.append(appServerHome);
            retVal.append(" -Dws.ext.dirs=");
            // The server builds the ws.ext.dirs value from the same separator-terminated home.
            retVal.append(websphereAppServer40AES.
                    getWasExtDirsLibraryClassPathString(appServerHome));
        }
        return retVal.toString();
    }

    public void setDeployRemoteServerHome(String deployRemoteServerHome)
    {
        this.deployRemoteServerHome = deployRemoteServerHome;
    }

    public String getDeployRemoteServerHome()
    {
        return deployRemoteServerHome;
    }

    /**
     * Passes every value to the 3.5 settings constructor without changing it; the remote server
     * home keeps its empty default.
     */
    public WebSphereDeploySettings40AE(String deployAction, String deployJarName,
                                     String deployOptions,
                                     String deployVmParameters,
                                     String deployListOption,
                                     String deployRemoteJarLocation,
                                     String generateXml)
    {
        super(deployAction, deployJarName, deployOptions, deployVmParameters,
              deployListOption, deployRemoteJarLocation, generateXml);
    }

    public WebSphereDeploySettings40AE()
    {
        // The action is set after the superclass constructor runs, so "create" replaces any action
        // that constructor chose.
        super();
        // the default deploy action for AE is "create"
        setDeployAction("create");
    }
}

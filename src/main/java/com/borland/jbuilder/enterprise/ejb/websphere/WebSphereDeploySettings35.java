package com.borland.jbuilder.enterprise.ejb.websphere;

import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.CommandLineDeploySettings;
import com.borland.jbuilder.node.JBProject;

import java.net.InetAddress;

/**
 * Settings for WebSphere 3.5 deployments. The action strings are passed to the XMLConfig tool
 * named by DEPLOY_MAIN_CLASS.
 */
public class WebSphereDeploySettings35 extends CommandLineDeploySettings
{
    private String nodeName = "";
    /**
     * Both names start at fixed defaults, so a settings object made with the no-argument
     * constructor already has an application server and a container.
     */
    private String appServerName = DEPLOY_DEFAULT_APP_SERVER_NAME;
    private String containerName = DEPLOY_DEFAULT_CONTAINER_NAME;
    private String remoteJarLocation = "";
    private boolean generateXml = true;
    private String[] deployJarNames2 = null;

    public static final String DEPLOY_DEFAULT_CONTAINER_NAME = "Default Container"; //NOT LOCALIZABLE

    public static final String DEPLOY_DEFAULT_APP_SERVER_NAME = "Default Server"; //NOT LOCALIZABLE

    public static final String DEPLOY_STOP_CONTAINER_ACTION = "stop container"; //NOT LOCALIZABLE

    public static final String DEPLOY_START_CONTAINER_ACTION = "start container"; //NOT LOCALIZABLE

    public static final String DEPLOY_START_APPSERVER_ACTION = "start appserver"; //NOT LOCALIZABLE

    public static final String DEPLOY_LIST_ACTION = "list"; //NOT LOCALIZABLE

    public static final String DEPLOY_STOP_ACTION = "stop"; //NOT LOCALIZABLE

    public static final String DEPLOY_START_ACTION = "start"; //NOT LOCALIZABLE

    public static final String DEPLOY_UNDEPLOY_ACTION = "delete"; //NOT LOCALIZABLE

    public static final String DEPLOY_REDEPLOY_ACTION = "update"; //NOT LOCALIZABLE

    public static final String DEPLOY_DEPLOY_ACTION = "create"; //NOT LOCALIZABLE

    public static final String DEPLOY_MAIN_CLASS = "com.ibm.websphere.xmlconfig.XMLConfig"; //NOT LOCALIZABLE

    public static final String DEPLOY_EXPORT_XML_NAME = "deploy_export.xml"; //NOT LOCALIZABLE

    public static final String DEPLOY_EXPORT_PARTIAL_XML_NAME = "deploy_export_partial.xml"; //NOT LOCALIZABLE

    public static final String DEPLOY_XML_BASE_NAME = "deploy"; //NOT LOCALIZABLE

    public String getDefaultDeployVmParameters(JBProject project)
    {
        String dir = AppServerManager.getAppServer(project).getHomeDirectory().getFile();
        if (!dir.endsWith("/")) //NOT LOCALIZABLE
        {
            dir = dir + '/'; //NOT LOCALIZABLE
        }
        StringBuffer sb = new StringBuffer();
        sb.append(" -Dcom.ibm.CORBA.ConfigURL=file:/"); //NOT LOCALIZABLE
        sb.append(dir);
        sb.append("/properties/sas.client.props"); //NOT LOCALIZABLE
        sb.append(" -Dserver.root="); //NOT LOCALIZABLE
        sb.append(dir);

        return sb.toString();
    }

    /**
     * Returns true if all values necessary to deployment are set
     * @return true if all values necessary to deployment are set.
     */

    public boolean isComplete()
    {
        return (getDeployNodeName() != null && !"".equals(getDeployNodeName())) && //NOT LOCALIZABLE
                (getDeployAppServerName() != null && !"".equals(getDeployAppServerName())) && //NOT LOCALIZABLE
                (getDeployContainerName() != null && !"".equals(getDeployContainerName())); //NOT LOCALIZABLE
    }

    /**
     * Sets whether the deployment XML is generated
     * @param value true to generate the XML
     */
    public void setGenerateXml(boolean value)
    {
        this.generateXml = value;
    }

    /**
     * Returns whether the deployment XML is generated
     * @return true if the XML is generated, true by default
     */
    public boolean getGenerateXml()
    {
        return this.generateXml;
    }

    /**
     * sets the remote jar file location
     * @param value the jar location
     */
    public void setDeployRemoteJarLocation(String value)
    {
        this.remoteJarLocation = value;
    }
    /**
     * Returns the remote jar location
     * @return the remote jar location
     */
    public String getDeployRemoteJarLocation()
    {
        return this.remoteJarLocation;
    }

    /**
     * Sets the WebSphere containername
     * @param value the container name
     */
    public void setDeployContainerName(String value)
    {
        this.containerName = value;
    }
    /**
     * Returns the WebSphere deploy container name
     * @return the container name
     */
    public String getDeployContainerName()
    {
        return this.containerName;
    }
    /**
     * Sets the WebSphere appserver name
     * @param value the application server name
     */
    public void setDeployAppServerName(String value)
    {
        this.appServerName = value;
    }

    /**
     * returns the WebSphere deploy application server name
     * @return the application server name
     */
    public String getDeployAppServerName()
    {
        return this.appServerName;
    }

    /**
     * Sets the WebSphere node name
     * @param value the node name
     */
    public void setDeployNodeName(String value)
    {
        this.nodeName = value;
    }

    /**
     * returns the WebSphere deploy Node name
     * @return the node name
     */
    public String getDeployNodeName()
    {
        if (nodeName == null || "".equals(nodeName)) //NOT LOCALIZABLE
        {
            try
            {
                nodeName = java.net.InetAddress.getLocalHost().getHostName();
            }
            catch (Exception ex)
            {}
        }
        return nodeName;
    }

    /**
     * sets the jarnames - used to determine the files to be available to the deploy
     *
     * @param value names of relative jar files (stored in the deploy directory)
     *
     */

    public void setDeployJarNames(String[] value)
    {
        this.deployJarNames2 = value;
    }

    /**
     * returns the jarnames - used to determine the files to be available to the deploy
     * @return names of the relative jar files
     */
    public String[] getDeployJarNames()
    {
        return this.deployJarNames2;
    }
    /**
     * constructor for creating a new WebSphereDeploySettings
     *
     * @param ejbJarNamesWithPaths Names of the EJBJars to be deployed including full path names.
     * @param nodeName The WebSphere nodename to be deployed to (WebSphere specific)
     * @param appServerName The WebSphere appserver name to deployed to (WebSphere specific)
     * @param containerName The WebSphere container name to be deployed to (WebSphere specific)
     * @param deployAction The action we wish to take upon deployment (redeploy, undeploy,...)
     * @param remoteJarLocation The remote jar location
     * @param options additional options
     */
    public WebSphereDeploySettings35(String ejbJarNamesWithPaths, String nodeName, String appServerName, String containerName, String deployAction, String remoteJarLocation, String options)
    {
        super(ejbJarNamesWithPaths, deployAction, options, null);
        this.nodeName = nodeName;
        this.appServerName = appServerName;
        this.containerName = containerName;
        this.remoteJarLocation = remoteJarLocation;
    }

    /**
     * A new settings object starts with the "create" action.
     */
    public WebSphereDeploySettings35()
    {
        super();
        this.setDeployAction(DEPLOY_DEPLOY_ACTION);
    }
}

/*
 * Node-level deploy property page for WebSphere 4.0 AE, built by reusing the 3.5 page. The two
 * factory methods supply the 4.0 AE controls and settings objects, and each getter returns the 4.0
 * AE global or node property key, so the inherited page logic reads and writes values separate
 * from the 3.5 ones. The save and restore overrides first let the superclass handle the shared
 * settings, then handle the remote server home, which the 3.5 page does not cover.
 */
package com.borland.jbuilder.enterprise.ejb.websphere;

import com.borland.jbuilder.enterprise.EnterpriseUtils;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.MultipleNodeProperty;

/**
 * This class implements the Node-Level Deploy property page for WebSphere 4.0 AE.
 */
public class WebSphere40AEDeployNodePropertyPage extends WebSphere35DeployNodePropertyPage
{
    /**
     * The superclass obtains its options controls through this method, so the cast in
     * restoreSettingsFromNode depends on it returning the 4.0 AE type.
     */
    protected WebSphereDeployOptionsControls35 createDeployOptionsControls()
    {
        return new WebSphereDeployOptionsControls40AE();
    }

    protected WebSphereDeploySettings35 createWebSphereDeploySettings()
    {
        return new WebSphereDeploySettings40AE();
    }

    /**
     * The global keys below are the 4.0 AE counterparts of the 3.5 settings; the remote server
     * home key is also the global fallback passed to getPropertyValue during restore.
     */
    protected GlobalProperty getRemoteServerHomeGlobalProperty()
    {
        return WebSpherePropertyGroup.DEPLOY_REMOTE_SERVER_HOME_40_AE;
    }

    protected GlobalBooleanProperty getGenerateXmlGlobalProperty()
    {
        return WebSpherePropertyGroup.DEPLOY_GENERATE_XML_40_AE;
    }

    protected GlobalProperty getVmParametersGlobalProperty()
    {
        return WebSpherePropertyGroup.DEPLOY_VM_PARAMETERS_40_AE;
    }

    protected GlobalProperty getRemoteJarLocationGlobalProperty()
    {
        return WebSpherePropertyGroup.DEPLOY_REMOTE_JAR_LOCATION_40_AE;
    }

    protected GlobalProperty getOptionsGlobalProperty()
    {
        return WebSpherePropertyGroup.DEPLOY_OPTIONS_40_AE;
    }

    protected GlobalProperty getContainerNameGlobalProperty()
    {
        return WebSpherePropertyGroup.DEPLOY_CONTAINER_NAME_40_AE;
    }

    protected GlobalProperty getAppServerNameGlobalProperty()
    {
        return WebSpherePropertyGroup.DEPLOY_APP_SERVER_NAME_40_AE;
    }

    protected GlobalProperty getNodeNameGlobalProperty()
    {
        return WebSpherePropertyGroup.DEPLOY_NODE_NAME_40_AE;
    }

    /**
     * The node-level keys below are the 4.0 AE counterparts the inherited page writes to
     * individual nodes.
     */
    protected MultipleNodeProperty getRemoteServerHomeNodeProperty()
    {
        return WebSpherePropertyGroup.DEPLOY_NODE_REMOTE_SERVER_HOME_40_AE;
    }

    protected MultipleNodeProperty getGenerateXmlNodeProperty()
    {
        return WebSpherePropertyGroup.DEPLOY_NODE_GENERATE_XML_40_AE;
    }

    protected MultipleNodeProperty getVmParametersNodeProperty()
    {
        return WebSpherePropertyGroup.DEPLOY_NODE_VM_PARAMETERS_40_AE;
    }

    protected MultipleNodeProperty getRemoteJarLocationNodeProperty()
    {
        return WebSpherePropertyGroup.DEPLOY_NODE_REMOTE_JAR_LOCATION_40_AE;
    }

    protected MultipleNodeProperty getOptionsNodeProperty()
    {
        return WebSpherePropertyGroup.DEPLOY_NODE_OPTIONS_40_AE;
    }

    protected MultipleNodeProperty getContainerNameNodeProperty()
    {
        return WebSpherePropertyGroup.DEPLOY_NODE_CONTAINER_NAME_40_AE;
    }

    protected MultipleNodeProperty getAppServerNameNodeProperty()
    {
        return WebSpherePropertyGroup.DEPLOY_NODE_APP_SERVER_NAME_40_AE;
    }

    protected MultipleNodeProperty getNodeNameNodeProperty()
    {
        return WebSpherePropertyGroup.DEPLOY_NODE_NODE_NAME_40_AE;
    }

    /**
     * Invoked to save the settings from the page to node properties.
     */
    protected WebSphereDeploySettings35 saveSettingsToNode()
    {
        // The superclass saves the shared settings first. The instanceof check returns any other
        // settings type unchanged, without writing a remote server home.
        WebSphereDeploySettings35 settings = super.saveSettingsToNode();
        if (settings instanceof WebSphereDeploySettings40AE)
        {
            WebSphereDeploySettings40AE deploySettings = (WebSphereDeploySettings40AE)settings;
            // The remote server home is written to both the node and its companion node.
            Node[] targets = new Node[]{getNode(), getCompanionNode()};

            getRemoteServerHomeNodeProperty().setValue(targets, deploySettings.getDeployRemoteServerHome());
        }

        return settings;
    }

    /**
     * Invoked to restore the settings from node properties to the page.
     */
    protected WebSphereDeploySettings35 restoreSettingsFromNode()
    {
        WebSphereDeploySettings35 settings = super.restoreSettingsFromNode();
        if (settings instanceof WebSphereDeploySettings40AE)
        {
            WebSphereDeploySettings40AE deploySettings = (WebSphereDeploySettings40AE)settings;
            // Safe to cast because createDeployOptionsControls returns this type.
            WebSphereDeployOptionsControls40AE optionsControls = (WebSphereDeployOptionsControls40AE)getDeployOptionsControls();

            // The value is resolved from the node property, the global property and the current
            // settings value, which are passed in that order.
            optionsControls.setRemoteServerHome(EnterpriseUtils.getPropertyValue(getNode(),
                        getRemoteServerHomeNodeProperty(), getRemoteServerHomeGlobalProperty(), deploySettings.getDeployRemoteServerHome()));
        }

        return settings;
    }

    /**
     * Create a new property page
     */
    public WebSphere40AEDeployNodePropertyPage(FileNode node, WebSphereAppServer35 targetServer)
    {
        // Only forwards to the 3.5 page constructor; all 4.0 AE behaviour comes from the overrides
        // above.
        super(node, targetServer);
    }
}

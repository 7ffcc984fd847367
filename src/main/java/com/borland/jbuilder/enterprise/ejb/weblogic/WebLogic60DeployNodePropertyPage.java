/*
 * Adapts the 5.1 deployment page to WebLogic 6.0 by overriding its factories to build 6.0 controls
 * and settings, and its getters to return 6.0 property keys. It also handles a server name: it is
 * stored on the node and companion node after the base values are saved, and put into the controls
 * after the base restore. The password is set a second time on restore with a different default.
 * The base read, write and validity flow is inherited unchanged.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic;

import com.borland.jbuilder.enterprise.EnterpriseUtils;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.MultipleNodeProperty;

public class WebLogic60DeployNodePropertyPage extends WebLogic51DeployNodePropertyPage {

    public WebLogic60DeployNodePropertyPage(FileNode node, WebLogicAppServer60 appServer) {
        super(node, appServer);
    }

    /**
     * Called from the base field initializer, so every page of this class holds 6.0 controls.
     */
    protected WebLogicDeployOptionsControls createDeployOptionsControls() {
        return new WebLogicDeployOptionsControls60();
    }

    protected WebLogicDeploySettings createWebLogicDeploySettings() {
        return new WebLogicDeploySettings60();
    }

    /**
     * The server name property pair is used only by this class; the base page never reads or
     * writes it.
     */
    protected GlobalProperty getServerNameGlobalProperty() {
        return WebLogicPropertyGroup.DEPLOY_SERVER_60;
    }

    protected GlobalProperty getVmParametersGlobalProperty() {
        return WebLogicPropertyGroup.DEPLOY_VM_PARAMETERS_60;
    }

    protected GlobalProperty getOptionsGlobalProperty() {
        return WebLogicPropertyGroup.DEPLOY_OPTIONAL_PARAMETERS_60;
    }

    protected GlobalProperty getPasswordGlobalProperty() {
        return WebLogicPropertyGroup.DEPLOY_PASSWORD_60;
    }

    protected MultipleNodeProperty getServerNameNodeProperty() {
        return WebLogicPropertyGroup.DEPLOY_NODE_SERVER_60;
    }

    protected MultipleNodeProperty getVmParametersNodeProperty() {
        return WebLogicPropertyGroup.DEPLOY_NODE_VM_PARAMETERS_60;
    }

    protected MultipleNodeProperty getOptionsNodeProperty() {
        return WebLogicPropertyGroup.DEPLOY_NODE_OPTIONAL_PARAMETERS_60;
    }

    protected MultipleNodeProperty getPasswordNodeProperty() {
        return WebLogicPropertyGroup.DEPLOY_NODE_PASSWORD_60;
    }

    protected MultipleNodeProperty getUnitNameNodeProperty() {
        return WebLogicPropertyGroup.DEPLOY_NODE_UNIT_NAME_60;
    }

    /**
     * Unlike the base page, a deployable node's URL is also passed through the URL-based helper
     * instead of using its file part directly.
     */
    protected String getDefaultNodeUnitName(FileNode node) {
        FileNode deployableNode = getAppServer().getDeployableNode(node);
        return WebLogicDeploySettings.getDeployUnitNameBasedOnUrlName(deployableNode ==  null ? node.getUrl() : deployableNode.getUrl());
    }

    protected WebLogicDeploySettings saveSettingsToNode() {
        WebLogicDeploySettings deploySettings = super.saveSettingsToNode();
        // If a subclass's settings factory returns another type, only the base values are saved
        // and the server name is skipped.
        if (deploySettings instanceof WebLogicDeploySettings60) {
            WebLogicDeploySettings60 deploySettings60 = (WebLogicDeploySettings60)deploySettings;

            // grab some references
            MultipleNodeProperty nodeProp;
            nodeProp = getServerNameNodeProperty();

            Node[] nodesToSet = new Node[] {getNode(), getCompanionNode()};
            nodeProp.setValue(nodesToSet, deploySettings60.getDeployServerName());
        }

        return deploySettings;
    }

    protected WebLogicDeploySettings restoreSettingsFromNode() {
        WebLogicDeploySettings deploySettings = super.restoreSettingsFromNode();
        // Leaves the base restore as it is when a subclass factory returns non-6.0 settings or
        // controls, since the server name fields would not exist.
        if (!(deploySettings instanceof WebLogicDeploySettings60) || !(getDeployOptionsControls() instanceof WebLogicDeployOptionsControls60)) {
            return deploySettings;
        }

        // grab reference to our weblogic deploy settings
        WebLogicDeploySettings60 deploySettings60 = (WebLogicDeploySettings60)deploySettings;

        // grab reference to our weblogic deploy options controls
        WebLogicDeployOptionsControls60 optionsControls60 = (WebLogicDeployOptionsControls60)getDeployOptionsControls();

        // update controls
        optionsControls60.setServerName(EnterpriseUtils.getPropertyValue(getNode(), getServerNameNodeProperty(),
                                     getServerNameGlobalProperty(), deploySettings60.getDeployServerName()));
        // Replaces the password set by the base restore: node and global values still win, but the
        // fallback is the system password property's value instead of the settings default.
        optionsControls60.setPassword(EnterpriseUtils.getPropertyValue(getNode(), getPasswordNodeProperty(),
                                   getPasswordGlobalProperty(), WebLogicPropertyGroup.SYSTEM_PASSWORD_60.getValue()));

        return deploySettings;
    }
}

/*
 * Property page that edits the WebLogic 5.1 deployment settings of a file node: unit name,
 * password, optional parameters and VM parameters. readProperties runs restoreSettingsFromNode,
 * which fills the options controls. Each value is taken from the node property, then the global
 * property, then a default from a fresh settings object. writeProperties runs saveSettingsToNode,
 * which copies the controls into a new settings object and stores each value on both the node and
 * its companion node. Protected factories and property getters choose the controls, settings and
 * property keys, so a subclass can retarget the page without changing this flow.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic;

import com.borland.jbuilder.enterprise.EnterpriseUtils;
import com.borland.jbuilder.enterprise.ejb.CommandLineEjbDeployer;
import com.borland.jbuilder.enterprise.ejb.DeployNodePropertyPage;
import com.borland.jbuilder.enterprise.ejb.DeployPropertyGroup;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.MultipleNodeProperty;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class WebLogic51DeployNodePropertyPage extends DeployNodePropertyPage {
    /**
     * Unit name shown by the last restore; saveSettingsToNode uses it to tell whether the stored
     * unit name was changed elsewhere since then.
     */
    protected String initialUnitName;
    /**
     * Set during field initialization, after the superclass constructor returns, through the
     * overridable factory, so a subclass override picks the controls type; initLayout and every
     * read and write go through this instance.
     */
    private WebLogicDeployOptionsControls optionsControls = createDeployOptionsControls();

    public WebLogic51DeployNodePropertyPage(FileNode fileNode, WebLogicAppServer51 appServer) {
        super(fileNode, appServer);

        // A layout failure is only printed, so the page is still built, possibly with some
        // controls missing.
        try {
            initLayout();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Drops the child components once the page leaves a displayed hierarchy.
     */
    public void removeNotify() {
        super.removeNotify();
        removeAll();
    }

    /**
     * Returns the settings it filled so an overriding subclass can store extra values from the
     * same object.
     */
    protected WebLogicDeploySettings saveSettingsToNode() {
        WebLogicDeploySettings deploySettings = createWebLogicDeploySettings();
        optionsControls.writeSettings(deploySettings);

        // grab some references
        MultipleNodeProperty nodeProp;
        nodeProp = getUnitNameNodeProperty();

        MultipleNodeProperty passwordNodeProp;
        passwordNodeProp = getPasswordNodeProperty();

        MultipleNodeProperty optProps;
        optProps = getOptionsNodeProperty();

        MultipleNodeProperty vmParamsNodeProp;
        vmParamsNodeProp = getVmParametersNodeProperty();

        // Node and companion node receive identical values for every property written here.
        Node[] nodesToSet = new Node[] {getNode(), getCompanionNode()};

        // don't nuke existing unit name if it doesn't match the initial
        // value that was retrieved from this node.
        String nodeValue = nodeProp.getValue(getNode());
        // Example: restore showed "foo" and the user typed "bar"; the node still holds "foo",
        // which equals initialUnitName, so "bar" is written. If the node now holds "baz", it is
        // kept. If save runs before any restore, initialUnitName is null and only an unset node
        // value is replaced.
        if (nodeValue == null || nodeValue.equals(initialUnitName)) {
            nodeProp.setValue(nodesToSet, deploySettings.getDeployUnitName());
        }

        // Unlike the unit name, these three values are always overwritten.
        passwordNodeProp.setValue(nodesToSet, deploySettings.getDeployPassword());
        optProps.setValue(nodesToSet, deploySettings.getDeployOptions());
        vmParamsNodeProp.setValue(nodesToSet, deploySettings.getDeployVmParameters());

        return deploySettings;
    }

    public void writeProperties() {
        super.writeProperties();
        // write everything out to node so when we leave the dialog, they will
        // be there
        saveSettingsToNode();
    }

    public void readProperties() {
        super.readProperties();
        // retrieve settings and local-ize them
        restoreSettingsFromNode();
    }

    /**
     * Validity depends on the deploy action last chosen from the menu, turned into a generic
     * action string, so the same values can pass for one action and fail for another.
     */
    public boolean isPageValid() {
        String deployAction = DeployPropertyGroup.getGenericDeployActionStringFromValue(CommandLineEjbDeployer.getLastSelectedMenuDeployAction());
        return optionsControls.verifyValues(deployAction);
    }

    protected WebLogicDeployOptionsControls getDeployOptionsControls() {
        return optionsControls;
    }

    protected WebLogicDeployOptionsControls createDeployOptionsControls() {
        return new WebLogicDeployOptionsControls();
    }

    protected WebLogicDeploySettings createWebLogicDeploySettings() {
        return new WebLogicDeploySettings();
    }

    protected GlobalProperty getVmParametersGlobalProperty() {
        return WebLogicPropertyGroup.DEPLOY_VM_PARAMETERS_51;
    }

    protected GlobalProperty getOptionsGlobalProperty() {
        return WebLogicPropertyGroup.DEPLOY_OPTIONAL_PARAMETERS_51;
    }

    protected GlobalProperty getPasswordGlobalProperty() {
        return WebLogicPropertyGroup.DEPLOY_PASSWORD_51;
    }


    protected MultipleNodeProperty getVmParametersNodeProperty() {
        return WebLogicPropertyGroup.DEPLOY_NODE_VM_PARAMETERS_51;
    }

    protected MultipleNodeProperty getOptionsNodeProperty() {
        return WebLogicPropertyGroup.DEPLOY_NODE_OPTIONAL_PARAMETERS_51;
    }

    protected MultipleNodeProperty getPasswordNodeProperty() {
        return WebLogicPropertyGroup.DEPLOY_NODE_PASSWORD_51;
    }


    protected MultipleNodeProperty getUnitNameNodeProperty() {
        return WebLogicPropertyGroup.DEPLOY_NODE_UNIT_NAME_51;
    }

    /**
     * If the app server maps this node to a deployable node, that node's URL file part is the
     * name; otherwise the name is derived from this node's own URL.
     */
    protected String getDefaultNodeUnitName(FileNode node) {
        FileNode deployableNode = getAppServer().getDeployableNode(node);
        return deployableNode != null ? deployableNode.getUrl().getFile() : WebLogicDeploySettings.getDeployUnitNameBasedOnUrlName(node.getUrl());
    }

    /**
     * Must run before saveSettingsToNode so that initialUnitName holds the value the user started
     * from.
     */
    protected WebLogicDeploySettings restoreSettingsFromNode() {
        WebLogicDeploySettings deploySettings = createWebLogicDeploySettings();
        deploySettings.setDeployUnitName(getDefaultNodeUnitName((FileNode) getNode()));

        // update controls
        optionsControls.setPassword(EnterpriseUtils.getPropertyValue(getNode(),
                getPasswordNodeProperty(), getPasswordGlobalProperty(), deploySettings.getDeployPassword()));
        // A null global property here means the unit name comes only from the node or from the
        // computed default, never from a global setting.
        initialUnitName = EnterpriseUtils.getPropertyValue(getNode(), getUnitNameNodeProperty(), null, deploySettings.getDeployUnitName());
        optionsControls.setUnitName(initialUnitName);

        optionsControls.setOptions(EnterpriseUtils.getPropertyValue(getNode(),
                getOptionsNodeProperty(), getOptionsGlobalProperty(), deploySettings.getDeployOptions()));
        optionsControls.setVmParameters(EnterpriseUtils.getPropertyValue(getNode(),
                getVmParametersNodeProperty(), getVmParametersGlobalProperty(), deploySettings.getDeployVmParameters()));

        return deploySettings;
    }

    /**
     * Stacks the option controls, starting at row 0 of a nested panel, with the class path
     * checkbox below them; the panel is anchored top left and stretches only horizontally.
     */
    private void initLayout() throws Exception {
        setLayout(new GridBagLayout());

        setPreferredSize(new Dimension(300, 400));

        // put optional controls into a JPanel
        final JPanel optionsPanel = new JPanel(new GridBagLayout());
        optionsControls.jbInit(optionsPanel, 0);

        // add in the add project class path control
        getAddProjectClassPathCheck().setMnemonic(ResourceMessages.getMessage(86).charAt(0));
        // The RELATIVE row places the checkbox after every row that jbInit added, spanning two
        // columns.
        optionsPanel.add(getAddProjectClassPathCheck(),
                new GridBagConstraints(0, GridBagConstraints.RELATIVE, 2, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 4, 4), 0, 0));

        add(optionsPanel,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(4, 4, 4, 4), 0, 0));
    }
}

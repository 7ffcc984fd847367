/*
 * Shows and stores the WebSphere 3.5 deployment settings for one file node. readProperties fills
 * the option controls from each node property, with its matching global property and a default
 * from a fresh WebSphereDeploySettings35. writeProperties copies the controls into a fresh
 * settings object and writes each value to both the node and its companion node. The protected
 * getters tie every setting to its pair of 3.5 properties, so a subclass can point the page at
 * other properties while keeping the read and write logic.
 */
package com.borland.jbuilder.enterprise.ejb.websphere;

import com.borland.jbuilder.enterprise.EnterpriseUtils;
import com.borland.jbuilder.enterprise.ejb.DeployNodePropertyPage;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.MultipleNodeProperty;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * The property page containing the properties for this node relating to WebSphere 3.5 deployment.
 */
public class WebSphere35DeployNodePropertyPage extends DeployNodePropertyPage {

  /**
   * Created by a field initializer, which runs after the superclass constructor but before
   * initLayout, so the controls exist when the layout is built.
   */
  private WebSphereDeployOptionsControls35 optionsControls = createDeployOptionsControls();

  protected WebSphereDeployOptionsControls35 getDeployOptionsControls() {
    return optionsControls;
  }

  protected WebSphereDeployOptionsControls35 createDeployOptionsControls() {
    return new WebSphereDeployOptionsControls35();
  }

  protected WebSphereDeploySettings35 createWebSphereDeploySettings() {
    return new WebSphereDeploySettings35();
  }

  protected GlobalBooleanProperty getGenerateXmlGlobalProperty() {
    return WebSpherePropertyGroup.DEPLOY_GENERATE_XML_35;
  }

  protected GlobalProperty getVmParametersGlobalProperty() {
    return WebSpherePropertyGroup.DEPLOY_VM_PARAMETERS_35;
  }

  protected GlobalProperty getRemoteJarLocationGlobalProperty() {
    return WebSpherePropertyGroup.DEPLOY_REMOTE_JAR_LOCATION_35;
  }

  protected GlobalProperty getOptionsGlobalProperty() {
    return WebSpherePropertyGroup.DEPLOY_OPTIONS_35;
  }

  protected GlobalProperty getContainerNameGlobalProperty() {
    return WebSpherePropertyGroup.DEPLOY_CONTAINER_NAME_35;
  }

  protected GlobalProperty getAppServerNameGlobalProperty() {
    return WebSpherePropertyGroup.DEPLOY_APP_SERVER_NAME_35;
  }

  protected GlobalProperty getNodeNameGlobalProperty() {
    return WebSpherePropertyGroup.DEPLOY_NODE_NAME_35;
  }

  protected MultipleNodeProperty getGenerateXmlNodeProperty() {
    return WebSpherePropertyGroup.DEPLOY_NODE_GENERATE_XML_35;
  }

  protected MultipleNodeProperty getVmParametersNodeProperty() {
    return WebSpherePropertyGroup.DEPLOY_NODE_VM_PARAMETERS_35;
  }

  protected MultipleNodeProperty getRemoteJarLocationNodeProperty() {
    return WebSpherePropertyGroup.DEPLOY_NODE_REMOTE_JAR_LOCATION_35;
  }

  protected MultipleNodeProperty getOptionsNodeProperty() {
    return WebSpherePropertyGroup.DEPLOY_NODE_OPTIONS_35;
  }

  protected MultipleNodeProperty getContainerNameNodeProperty() {
    return WebSpherePropertyGroup.DEPLOY_NODE_CONTAINER_NAME_35;
  }

  protected MultipleNodeProperty getAppServerNameNodeProperty() {
    return WebSpherePropertyGroup.DEPLOY_NODE_APP_SERVER_NAME_35;
  }

  protected MultipleNodeProperty getNodeNameNodeProperty() {
    return WebSpherePropertyGroup.DEPLOY_NODE_NODE_NAME_35;
  }

  /**
   * Each control gets its value from EnterpriseUtils.getPropertyValue, given the node property,
   * the global property and a default; the VM parameters default depends on the node's project.
   */
  protected WebSphereDeploySettings35 restoreSettingsFromNode() {
    WebSphereDeploySettings35 settings = createWebSphereDeploySettings();
    optionsControls.setNodeName(
      EnterpriseUtils.getPropertyValue(
        getNode(),
        getNodeNameNodeProperty(),
        getNodeNameGlobalProperty(),
        settings.getDeployNodeName()
      )
    );
    optionsControls.setAppServerName(
      EnterpriseUtils.getPropertyValue(
        getNode(),
        getAppServerNameNodeProperty(),
        getAppServerNameGlobalProperty(),
        settings.getDeployAppServerName()
      )
    );
    optionsControls.setContainerName(
      EnterpriseUtils.getPropertyValue(
        getNode(),
        getContainerNameNodeProperty(),
        getContainerNameGlobalProperty(),
        settings.getDeployContainerName()
      )
    );
    optionsControls.setOptions(
      EnterpriseUtils.getPropertyValue(
        getNode(),
        getOptionsNodeProperty(),
        getOptionsGlobalProperty(),
        settings.getDeployOptions()
      )
    );
    optionsControls.setRemoteJarLocation(
      EnterpriseUtils.getPropertyValue(
        getNode(),
        getRemoteJarLocationNodeProperty(),
        getRemoteJarLocationGlobalProperty(),
        settings.getDeployRemoteJarLocation()
      )
    );
    optionsControls.setVmParameters(
      EnterpriseUtils.getPropertyValue(
        getNode(),
        getVmParametersNodeProperty(),
        getVmParametersGlobalProperty(),
        settings.getDefaultDeployVmParameters((JBProject)getNode().getProject())
      )
    );

    // No default is passed here; "1" checks the box and any other result, null included, leaves it
    // unchecked.
    String generateXml = EnterpriseUtils.getPropertyValue(
      getNode(),
      getGenerateXmlNodeProperty(),
      getGenerateXmlGlobalProperty()
    );
    optionsControls.setGenerateXml("1".equals(generateXml));

    // The returned settings still hold only defaults; the restored values live in the controls.
    return settings;
  }

  protected WebSphereDeploySettings35 saveSettingsToNode() {
    WebSphereDeploySettings35 settings = createWebSphereDeploySettings();
    // The controls must write first, because every value below is read back from this settings
    // object.
    optionsControls.writeSettings(settings);

    // Writing to both nodes keeps the node and its companion node in step.
    Node[] nodes = new Node[] {getNode(), getCompanionNode()};
    getNodeNameNodeProperty().setValue(nodes, settings.getDeployNodeName());
    getAppServerNameNodeProperty().setValue(nodes, settings.getDeployAppServerName());
    getContainerNameNodeProperty().setValue(nodes, settings.getDeployContainerName());
    getOptionsNodeProperty().setValue(nodes, settings.getDeployOptions());
    getRemoteJarLocationNodeProperty().setValue(nodes, settings.getDeployRemoteJarLocation());
    getVmParametersNodeProperty().setValue(nodes, settings.getDeployVmParameters());
    // Stored as "1" or "0" to match the "1" test in restoreSettingsFromNode.
    getGenerateXmlNodeProperty().setValue(nodes, settings.getGenerateXml() ? "1" : "0");

    return settings;
  }

  public void writeProperties() {
    // The superclass writes its own properties before this page's settings are saved.
    super.writeProperties();

    saveSettingsToNode();
  }

  public void readProperties() {
    // The superclass reads first; the controls are then filled from node properties.
    super.readProperties();

    this.restoreSettingsFromNode();
  }

  /**
   * Validity depends only on what the option controls report.
   */
  public boolean isPageValid() {
    return optionsControls.verifyValues(null);
  }

  private void initLayout() throws Exception {
    this.setLayout(new GridBagLayout());
    // The page asks for 300 by 400 pixels.
    this.setPreferredSize(new Dimension(300, 400));

    JPanel optionsPanel = new JPanel(new GridBagLayout());
    // jbInit adds the option controls to optionsPanel before the class path check box is added.
    optionsControls.jbInit(optionsPanel, 0);

    // resource 23 holds the mnemonic for the "add project class path" check box
    getAddProjectClassPathCheck().setMnemonic(WebSphereResources.getString(23).charAt(0));

    // A RELATIVE row puts the check box below the rows jbInit added, spanning two columns and
    // anchored left.
    optionsPanel.add(
      getAddProjectClassPathCheck(),
      new GridBagConstraints(0, GridBagConstraints.RELATIVE, 2, 1, 0, 0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 4, 4), 0, 0));

    // Weights of 1 with horizontal fill stretch the panel across the page, and the northwest
    // anchor keeps it at the top.
    this.add(
      optionsPanel,
      new GridBagConstraints(0, 0, 1, 1, 1, 1,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
  }

  public WebSphere35DeployNodePropertyPage(FileNode node, WebSphereAppServer35 appServer) {
    super(node, appServer);

    // A layout failure is printed and swallowed, so the page is still built, possibly with missing
    // parts.
    try {
      initLayout();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}

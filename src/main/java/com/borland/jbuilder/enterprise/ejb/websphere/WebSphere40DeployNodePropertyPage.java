package com.borland.jbuilder.enterprise.ejb.websphere;

import com.borland.jbuilder.enterprise.EnterpriseUtils;
import com.borland.jbuilder.enterprise.ejb.CommandLineDeploySettings;
import com.borland.jbuilder.enterprise.ejb.CommandLineEjbDeployer;
import com.borland.jbuilder.enterprise.ejb.DeployNodePropertyPage;
import com.borland.jbuilder.enterprise.ejb.DeployPropertyGroup;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.MultipleNodeProperty;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * This class provides the User Interface for the EJB-Deployment node property page for
 * deployment to WebSphere 4
 *
 * NOTE: The EJB-Deployment node property page relies on fact that each property belongs to a property
 *       group. The settings in the property groups are stored both at the global level and at the
 *       node level.
 */
public class WebSphere40DeployNodePropertyPage extends DeployNodePropertyPage
{
  /**
   * Shared controls holding the deploy list option, the deploy options and the VM parameters.
   */
  private WebSphereDeployOptionsControls40 optionsControls = new WebSphereDeployOptionsControls40();

  protected GlobalProperty getVmParametersGlobalProperty()
  {
    return WebSpherePropertyGroup.DEPLOY_VM_PARAMETERS_40;
  }

  protected GlobalProperty getOptionsGlobalProperty()
  {
    return WebSpherePropertyGroup.DEPLOY_OPTIONS_40;
  }

  protected GlobalProperty getListOptionGlobalProperty()
  {
    return WebSpherePropertyGroup.DEPLOY_LIST_OPTION_40;
  }

  protected MultipleNodeProperty getVmParametersNodeProperty()
  {
    return WebSpherePropertyGroup.DEPLOY_NODE_VM_PARAMETERS_40;
  }

  protected MultipleNodeProperty getOptionsNodeProperty()
  {
    return WebSpherePropertyGroup.DEPLOY_NODE_OPTIONS_40;
  }

  protected MultipleNodeProperty getListOptionNodeProperty()
  {
    return WebSpherePropertyGroup.DEPLOY_NODE_LIST_OPTION_40;
  }

  /**
   * Update the property page settings from the nodes
   *
   */
  protected void restoreSettingsFromNode()
  {
    // A fresh settings object supplies the defaults for values that neither the node property nor
    // the global property holds.
    WebSphereDeploySettings40 settings = new WebSphereDeploySettings40();
    // Each value is looked up from the node property, then the global property, with the settings
    // default as the fallback.
    String listOption = EnterpriseUtils.getPropertyValue(getNode(),
      getListOptionNodeProperty(), getListOptionGlobalProperty(),
      settings.getDeployListOption());
    optionsControls.setSelectedListOption(listOption);

    String options = EnterpriseUtils.getPropertyValue(getNode(),
      getOptionsNodeProperty(), getOptionsGlobalProperty(),
      settings.getDefaultDeployOptions((JBProject) getNode().getProject()));
    optionsControls.setOptions(options);

    String parms = EnterpriseUtils.getPropertyValue(getNode(),
      getVmParametersNodeProperty(), getVmParametersGlobalProperty(),
      settings.getDefaultDeployVmParameters((JBProject) getNode().getProject()));
    optionsControls.setVmParameters(parms);
  }

  /**
   * Write the property page settings to the nodes
   *
   */
  public void writeProperties()
  {
    // The superclass writes its own properties first.
    super.writeProperties();

    WebSphereDeploySettings40 settings = new WebSphereDeploySettings40();
    optionsControls.writeSettings(settings);

    // The list option, options and VM parameters go to both the node and its companion so the two
    // stay in step.
    Node [] nodes = new Node [] {getNode(), getCompanionNode()};
    getListOptionNodeProperty().setValue(nodes, settings.getDeployListOption());
    getOptionsNodeProperty().setValue(nodes, settings.getDeployOptions());
    getVmParametersNodeProperty().setValue(nodes, settings.getDeployVmParameters());
  }

  public void readProperties()
  {
    // The base state is loaded before the WebSphere values are restored on top of it.
    super.readProperties();
    restoreSettingsFromNode();
  }

  /**
   * Validate the property page values
   *
   * @return boolean TRUE if page is valid
   */
  public boolean isPageValid()
  {
    // Validity depends on the last deploy action chosen from the menu as well as on the page
    // contents.
    String menuAction = DeployPropertyGroup.getGenericDeployActionStringFromValue(CommandLineEjbDeployer.getLastSelectedMenuDeployAction());
    return optionsControls.verifyValues(menuAction);
  }

  private void layoutPage() throws Exception
  {
    this.setLayout(new GridBagLayout());
    this.setPreferredSize(new Dimension(300, 400));

    JPanel panel = new JPanel(new GridBagLayout());
    optionsControls.jbInit(panel, 0);
    // The mnemonic is the first character of the resource string, so that string must not be
    // empty.
    getAddProjectClassPathCheck().setMnemonic(WebSphereResources.getString(23).charAt(0));
    // The RELATIVE row places the checkbox below the rows that jbInit added, starting from row 0.
    panel.add(getAddProjectClassPathCheck(), new GridBagConstraints(0, GridBagConstraints.RELATIVE, 2, 1, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 4, 4), 0, 0));

    // Adding the panel to the page.
    this.add(panel, new GridBagConstraints(0, 0, 1, 1,
      1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
      new Insets(4, 4, 4, 4), 0, 0));
  }

  public WebSphere40DeployNodePropertyPage(FileNode node, WebSphereAppServer40 server)
  {
    super(node, server);
    try
    {
      layoutPage();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}

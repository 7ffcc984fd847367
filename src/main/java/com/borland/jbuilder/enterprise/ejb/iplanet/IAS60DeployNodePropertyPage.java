/*
 * Property page that edits the iAS 6.0 deployment settings of a file node through an
 * IAS60DeployOptionsPanel. readProperties copies six MultipleNodeProperty values from the node
 * into the panel. writeProperties copies the panel's values back into both the node and its
 * companion node. The six protected getters map each setting to its IASPropertyGroup constant.
 * Validation is delegated to the panel, and the page reports the first error against the component
 * the panel marks.
 */
package com.borland.jbuilder.enterprise.ejb.iplanet;

import com.borland.jbuilder.enterprise.ejb.DeployNodePropertyPage;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.MultipleNodeProperty;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Property page for the iAS 6.0 deployment settings of a node.
 */

public class IAS60DeployNodePropertyPage extends DeployNodePropertyPage {
  /**
   * One panel per page; it holds the edited values between readProperties and writeProperties.
   */
  private IAS60DeployOptionsPanel optionsPanel = new IAS60DeployOptionsPanel();

  protected MultipleNodeProperty getDeployVerboseProperty() {
    return IASPropertyGroup.DEPLOY_NODE_VERBOSE_60;
  }

  protected MultipleNodeProperty getDeployTargetProperty() {
    return IASPropertyGroup.DEPLOY_NODE_TARGET_60;
  }

  protected MultipleNodeProperty getDeployPasswordProperty() {
    return IASPropertyGroup.DEPLOY_NODE_PASSWORD_60;
  }

  protected MultipleNodeProperty getDeployUsernameProperty() {
    return IASPropertyGroup.DEPLOY_NODE_USERNAME_60;
  }

  protected MultipleNodeProperty getDeployPortProperty() {
    return IASPropertyGroup.DEPLOY_NODE_PORT_60;
  }

  protected MultipleNodeProperty getDeployHostnameProperty() {
    return IASPropertyGroup.DEPLOY_NODE_HOSTNAME_60;
  }

  /**
   * super runs first so the base class writes its own settings, and then the six panel values are
   * written.
   */
  public void writeProperties() {
    super.writeProperties();

    String hostname = optionsPanel.getHostname();
    String port = optionsPanel.getPort();
    String username = optionsPanel.getUsername();
    String password = optionsPanel.getPassword();
    String target = optionsPanel.getTarget();
    String verbose = optionsPanel.getVerbose();

    // Each value is set on both the page's node and its companion node, so the two stay in step.
    Node[] nodes = new Node[] {getNode(), getCompanionNode()};

    getDeployHostnameProperty().setValue(nodes, hostname);
    getDeployPortProperty().setValue(nodes, port);
    getDeployUsernameProperty().setValue(nodes, username);
    getDeployPasswordProperty().setValue(nodes, password);
    getDeployTargetProperty().setValue(nodes, target);
    getDeployVerboseProperty().setValue(nodes, verbose);
  }

  public void readProperties() {
    super.readProperties();

    // Values are read only from getNode, not from the companion node.
    String hostname = getDeployHostnameProperty().getValue(getNode());
    String port = getDeployPortProperty().getValue(getNode());
    String username = getDeployUsernameProperty().getValue(getNode());
    String password = getDeployPasswordProperty().getValue(getNode());
    String target = getDeployTargetProperty().getValue(getNode());
    String verbose = getDeployVerboseProperty().getValue(getNode());

    optionsPanel.setHostname(hostname);
    optionsPanel.setPort(port);
    optionsPanel.setUsername(username);
    optionsPanel.setPassword(password);
    optionsPanel.setTarget(target);
    optionsPanel.setVerbose(verbose);
  }

  /**
   * getFocusedComponent must be called after optionsPanel.isPageValid, because that call is what
   * sets the component. The page is valid only when no message comes back.
   */
  public boolean isPageValid() {
    String errorMessage = optionsPanel.isPageValid();
    if (errorMessage != null) {
      reportValidationError(optionsPanel.getFocusedComponent(), errorMessage);
    }

    return (errorMessage == null);
  }

  /**
   * After the base class handles the cancel, every child component is removed from the page.
   */
  public void pageCanceled() {
    super.pageCanceled();
    removeAll();
  }

  /**
   * Taking the page out of the component hierarchy also runs the cancel path, so its children are
   * removed then as well.
   */
  public void removeNotify() {
    super.removeNotify();
    pageCanceled();
  }

  /**
   * The options panel spans rows 0 to 7, the classpath check sits in row 9, and the empty JPanel
   * in row 10 has weights of 1,1, so it takes up the spare space and keeps the controls at the
   * top. The check's mnemonic is the first character of resource string 1.
   */
  private void initLayout() throws Exception {
    this.setLayout(new GridBagLayout());
    this.setPreferredSize(new Dimension(250, 300));

    getAddProjectClassPathCheck().setMnemonic(ResourceStrings.getString(1).charAt(0));

    this.add(optionsPanel, new GridBagConstraints(0, 0, 1, 8, 1, 0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
        , new Insets(4, 4, 2, 4), 0, 0));
    this.add(getAddProjectClassPathCheck(), new GridBagConstraints(0, 9, 1, 1, 0, 0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE
        , new Insets(0, 8, 4, 8), 0, 0));
    this.add(new JPanel(), new GridBagConstraints(0, 10, 1, 1, 1, 1
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH
        , new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * super must run first so that getAddProjectClassPathCheck is available to initLayout; a layout
   * exception is printed, not thrown, so the page is still constructed.
   */
  public IAS60DeployNodePropertyPage(FileNode node, IAS60AppServer appServer) {
    super(node, appServer);
    try {
      initLayout();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }
}

/*
 * Provides a file node's deploy property page, which edits host name, container name and VM
 * parameters beside the inherited add-project-classpath checkbox. readProperties fills the fields
 * from node properties, using defaults where values are missing. writeProperties trims the text
 * and stores it on both the node and its companion node, and isPageValid requires a non-empty
 * container name. The property keys and default VM parameters come from four protected getters, so
 * a subclass such as the 4.5 page can reuse the page with its own keys.
 */
package com.borland.jbuilder.enterprise.ejb.bes;

import com.borland.jbuilder.enterprise.ejb.DeployNodePropertyPage;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.MultipleNodeProperty;
import com.borland.primetime.util.Strings;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class BES50DeployNodePropertyPage extends DeployNodePropertyPage
{



  /** Contains the host name field for this page. */
  private JTextField hostNameField;

  /** Contains the host name label for this page. */
  private JLabel hostNameLabel = new JLabel();

  /** Contains the server name label for this page. */
  private JLabel containerNameLabel;

  /** Contains the server name field for this page. */
  private JTextField containerNameField;

  /** Contains the VM parameters label for this page. */
  private JLabel vmParametersLabel;

  /** Contains the VM parameters field for this page. */
  private JTextField vmParametersField;

  /**
   * The fields are created before buildLayout because it wires labels to them. A layout exception
   * is printed and construction still completes.
   */
  public BES50DeployNodePropertyPage(FileNode node, BESAppServer50 appServer)
  {
    super(node, appServer);
    hostNameField = new JTextField("");
    containerNameLabel = new JLabel();
    containerNameField = new JTextField("");
    vmParametersLabel = new JLabel();
    vmParametersField = new JTextField("");

    try
    {
      buildLayout();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }

  }

  protected String getDeployVmParamsFromAppServer()
  {
    // Default VM parameters used when the node has none stored. The cast requires the page's app
    // server to be a BESAppServer50.
    return ((BESAppServer50)getAppServer()).getDeployVmParams(null);
  }

  protected MultipleNodeProperty getDeployContainerNameProperty()
  {
    return BESPropertyGroup.DEPLOY_CONTAINER_NAME_50;
  }

  protected MultipleNodeProperty getDeployHostNameProperty()
  {
    return BESPropertyGroup.DEPLOY_HOST_NAME_50;
  }

  protected MultipleNodeProperty getDeployVmParametersProperty()
  {
    return BESPropertyGroup.DEPLOY_VM_PARAMETERS_50;
  }

  public void writeProperties()
  {
    super.writeProperties();

    // Values are trimmed, so whitespace-only input is stored as an empty string.
    String hostName = hostNameField.getText().trim();
    String containerName = containerNameField.getText().trim();
    String vmParameters = vmParametersField.getText().trim();

    // Each value is written to both the node and its companion node, so both carry the same
    // deployment settings.
    Node[] nodes = { getNode(), getCompanionNode() };
    getDeployHostNameProperty().setValue(nodes, hostName);
    getDeployContainerNameProperty().setValue(nodes, containerName);
    getDeployVmParametersProperty().setValue(nodes, vmParameters);
  }

  public void readProperties()
  {
    super.readProperties();

    // Values are read from the main node only, not from the companion.
    String hostName = getDeployHostNameProperty().getValue(getNode());
    String containerName = getDeployContainerNameProperty().getValue(getNode());
    String vmParams = getDeployVmParametersProperty().getValue(getNode());

    hostNameField.setText(hostName == null ? "" : hostName);
    // A null host shows as empty and a null container name shows the app server's default server
    // name. A stored empty container name is shown as empty.
    containerNameField.setText(containerName == null ? getAppServer().getDefaultServerName() : containerName);

    // Unlike the container name, VM parameters also fall back on an empty value. For example, a
    // stored "" displays getDeployVmParamsFromAppServer's result.
    if (vmParams == null || vmParams.equals(""))
    {
      Node[] nodes = { getNode(), getCompanionNode() };
      vmParams = getDeployVmParamsFromAppServer();
    }

    vmParametersField.setText(vmParams);
  }

  public boolean isPageValid()
  {
    boolean result = false;
    String errMsg = null;

    // The text is trimmed first, so "   " fails validation just as "" does.
    if ("".equals(containerNameField.getText().trim()))
    {
      errMsg = StringTable.getString(18);
    }
    else
    {
      result = true;
    }

    // The message dialog, titled with the app server's name, is shown from inside the validity
    // check, so every failing call shows it again.
    if (errMsg != null)
    {
      Browser pbrowser = Browser.getActiveBrowser();
      JOptionPane.showMessageDialog(pbrowser, errMsg, Strings.format(StringTable.getString(13), getAppServer().getName()), JOptionPane.INFORMATION_MESSAGE);
    }

    return result;
  }

  /**
   * Lays out three label/field rows with the fields stretching horizontally. The classpath
   * checkbox spans both columns in row 3, and its weighty of 1.0 pushes the rows to the top.
   */
  private void buildLayout() throws Exception
  {
    setLayout(new GridBagLayout());
    setPreferredSize(new Dimension(250, 300));

    hostNameLabel.setText(StringTable.getString(14));
    // Each mnemonic is the first character of its string, which must not be empty.
    hostNameLabel.setDisplayedMnemonic(StringTable.getString(15).charAt(0));
    hostNameLabel.setLabelFor(hostNameField);

    containerNameLabel.setText(StringTable.getString(11));
    containerNameLabel.setDisplayedMnemonic(StringTable.getString(12).charAt(0));
    containerNameLabel.setLabelFor(containerNameField);

    vmParametersLabel.setText(StringTable.getString(16));
    vmParametersLabel.setDisplayedMnemonic(StringTable.getString(17).charAt(0));
    vmParametersLabel.setLabelFor(vmParametersField);

    // The checkbox comes from the base page; only its mnemonic is set here.
    getAddProjectClassPathCheck().setMnemonic(StringTable.getString(8).charAt(0));

    add(hostNameLabel,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(8, 8, 4, 4), 0, 0));
    add(hostNameField,
        new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(8, 0, 4, 8), 0, 0));

    add(containerNameLabel,
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 8, 4, 4), 0, 0));
    add(containerNameField,
        new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 8), 0, 0));

    add(vmParametersLabel,
        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 8, 4, 4), 0, 0));
    add(vmParametersField,
        new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 8), 0, 0));

    add(getAddProjectClassPathCheck(),
        new GridBagConstraints(0,3, 2, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 8, 4, 4), 0, 0));
  }
}

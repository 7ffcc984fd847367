/*
 * Property page for two WebSphere 4.0 ejbdeploy settings stored on an EJB group node: a free-text
 * options string and a suggested database type. The constructor casts the given object to the
 * group node and lays out a titled panel. The combo in that panel is filled from
 * WebSphereSetup40's available database types. readProperties copies the node's stored values into
 * the controls, and writeProperties copies the control values back to the node. When enterprise
 * features are off, reading disables the options controls instead of loading values.
 */
package com.borland.jbuilder.enterprise.ejb.websphere;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.properties.PropertyPage;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class WebSphere40BuildPropertyPage extends PropertyPage
{
  private JPanel panel = new JPanel();
  private JLabel optionsLabel = new JLabel();
  private JTextField optionsField = new JTextField();
  private JLabel dbTypeLabel = new JLabel();
  private JComboBox dbTypeCombo = new JComboBox();
  private EJBGRPFileNode node;
  private JBProject project;

  public HelpTopic getHelpTopic()
  {
    return JBuilderHelp.TOPIC_DEjbGroupPropsWebsphere;
  }

  /**
   * Only the options label and field change state; the database type combo and its label are left
   * as they are.
   */
  private void setControlsEnabled(boolean enable)
  {
    // Set the 'disabled' backcolor the same as the label's color.
    optionsLabel.setEnabled(enable);
    optionsField.setEnabled(enable);
    // When the field is disabled it takes the look-and-feel label background, so it blends into
    // the panel.
    final String widgetType = enable ? "TextField.background" : "Label.background";
    optionsField.setBackground(UIManager.getColor(widgetType));
  }

  public void writeProperties()
  {
    // Surrounding whitespace is trimmed before storing, so "  -foo  " is saved as "-foo".
    WebSpherePropertyGroup.EJBDEPLOY_OPTIONS_40.setValue(node, optionsField.getText().trim());

    String suggestedType = (String) dbTypeCombo.getSelectedItem();
    // With no selection, for example when the model is empty, the literal "<default>" is stored
    // instead of null.
    if (suggestedType == null)
      suggestedType = "<default>";

    WebSpherePropertyGroup.EJBDEPLOY_SUGGESTED_DBTYPE_40.setValue(node, suggestedType);
  }

  public void readProperties()
  {
    if (JBuilderInfo.isEnterpriseEnabled())
    {
      optionsField.setText(WebSpherePropertyGroup.EJBDEPLOY_OPTIONS_40.getValue(node));
      // For a non-editable combo, a stored value that is not in the model leaves the current
      // selection unchanged.
      dbTypeCombo.setSelectedItem(WebSpherePropertyGroup.EJBDEPLOY_SUGGESTED_DBTYPE_40.getValue(node));
    }
    else
    {
      setControlsEnabled(false);
    }
  }

  protected void setUpDbTypeCombo()
  {
      String[] dbTypes = WebSphereSetup40.checkInitializeAvailableDbTypes();
      // DefaultComboBoxModel selects the first entry when the array is non-empty, so a new page
      // shows the first type until readProperties runs.
      dbTypeCombo.setModel(new DefaultComboBoxModel(dbTypes));
  }

  // Layout controls and panels
  private void layoutControls() throws Exception
  {
    this.setLayout(new GridBagLayout());
    panel.setBorder(new TitledBorder(WebSphereResources.getString(6)));
    panel.setLayout(new GridBagLayout());

    optionsLabel.setText(WebSphereResources.getString(0));
    // The mnemonic is the first character of the resource string.
    optionsLabel.setDisplayedMnemonic(WebSphereResources.getString(1).charAt(0));
    optionsLabel.setLabelFor(optionsField);

    dbTypeLabel.setText(WebSphereResources.getString(36));
    dbTypeLabel.setDisplayedMnemonic(WebSphereResources.getString(37).charAt(0));
    dbTypeLabel.setLabelFor(dbTypeCombo);

    panel.add(optionsLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
    panel.add(optionsField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 4, 4), 100, 0));

    // The combo is filled here, before it is added to the panel.
    setUpDbTypeCombo();

    panel.add(dbTypeLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
      , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 4, 4), 0, 0));
    panel.add(dbTypeCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
      , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 4), 100, 0));

    // The panel stretches across the width, and its north anchor keeps any extra height below it.
    this.add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
      ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
  }

  public WebSphere40BuildPropertyPage(Object object)
  {
    // The argument must be an EJBGRPFileNode; any other type throws ClassCastException before
    // layout runs.
    node = (EJBGRPFileNode) object;
    project = (JBProject) node.getProject();
    try
    {
      layoutControls();
    }
    catch(Exception e)
    {
      // A layout failure is only printed, so the page is still created, possibly only partly laid
      // out.
      e.printStackTrace();
    }
  }}

/*
 * Swing controls for the WebLogic command-line deploy options: password, unit name, options and VM
 * parameters, each a label and field pair. The constructor builds the components, and jbInit adds
 * them as four consecutive GridBag rows and records the last row so a subclass can append rows
 * below. setUpControls loads a WebLogicDeploySettings into the fields, verifyValues checks them
 * before use, and writeSettings copies the trimmed text back. The archive callback resets the unit
 * name through the overridable createUnitNameForSelectedArchive. The deploy-action callback
 * disables the unit name pair for the list action.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic;

import com.borland.jbuilder.enterprise.ejb.CommandLineDeployOptionsControls;
import com.borland.jbuilder.enterprise.ejb.CommandLineDeploySettings;
import com.borland.jbuilder.enterprise.ejb.DeployPropertyGroup;
import com.borland.primetime.ide.Browser;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class WebLogicDeployOptionsControls extends CommandLineDeployOptionsControls
{
  /**
   * Index of the last grid row filled by jbInit. It stays 0 until jbInit runs, and
   * WebLogicDeployOptionsControls60 reads it to place its server name row one below.
   */
  private int mLastRow;
  /**
   * Each label and field is created once in the constructor and never reassigned, so jbInit and
   * every accessor rely on construction having finished.
   */
  private JLabel optionsLabel;
  private JTextField optionsField;
  private JLabel passwordLabel;
  /**
   * Declared as JTextField but created as a JPasswordField, so the typed password is masked on
   * screen while getPassword and setPassword reach it through the JTextField text methods.
   */
  private JTextField passwordField;
  private JLabel unitNameLabel;
  private JTextField unitNameField;

  // label and field for Virtual Machine parameters
  private JLabel vmParametersLabel;
  private JTextField vmParametersField;

  /**
   * disable/enable controls based on deploy action.
   */
  protected void updateControls(String deployAction)
  {
    // unit name is ignored for list action.
    boolean doListDeployments = WebLogicDeploySettings.DEPLOY_LIST_ACTION.equals(deployAction);
    // The test calls equals on the constant, so a null or unknown action counts as not-list and
    // leaves the unit name pair enabled.
    unitNameLabel.setEnabled(!doListDeployments);
    unitNameField.setEnabled(!doListDeployments);
  }

  /**
   * Give target app server, create default unit name.
   */
  protected String createUnitNameForSelectedArchive(String name)
  {
    // The base behaviour returns the archive name unchanged. Both selectedArchiveChanged and
    // setUpControls go through this hook, so an override changes the default unit name in both
    // places.
    return name;
  }

  protected void setLastRow(int rowIndex)
  {
    mLastRow = rowIndex;
  }

  protected int getLastRow()
  {
    return mLastRow;
  }

  /**
   * Set value of virtual machine parameters field.
   */
  public void setVmParameters(String vmParameters)
  {
    vmParametersField.setText(vmParameters);
  }

  /**
   * Get value of virtual machine parameters field.
   */
  public String getVmParameters()
  {
    return vmParametersField.getText();
  }

  /**
   * Set value of options field.
   */
  public void setOptions(String options)
  {
    optionsField.setText(options);
  }

  /**
   * Get value of options field.
   */
  public String getOptions()
  {
    return optionsField.getText();
  }

  /**
   * Set value of unit name field.
   */
  public void setUnitName(String unitName)
  {
    unitNameField.setText(unitName);
  }

  /**
   * Get value of unit name field.
   */
  public String getUnitName()
  {
    return unitNameField.getText();
  }

  /**
   * Set value of password field.
   */
  public void setPassword(String password)
  {
    passwordField.setText(password);
  }

  /**
   * Get value of password field.
   */
  public String getPassword()
  {
    return passwordField.getText();
  }

  /**
   * Deployable archive selection callback.
   */
  public void selectedArchiveChanged(String archiveName)
  {
    // Any archive change overwrites whatever unit name the user had typed.
    setUnitName(createUnitNameForSelectedArchive(archiveName));
  }

  /**
   * Deployment action change callback.
   */
  public void deployActionChanged(String deployAction)
  {
    updateControls(deployAction);
  }

  /**
   * Check current values in controls.
   */
  public boolean verifyValues(String deployAction)
  {
    boolean isOK = false;
    String errorMessage = null;
    // Checks run in order, password first, and stop at the first failure, so at most one message
    // is shown per call. Only the exact empty string fails, so a field holding only spaces passes.
    if (getPassword().equals(""))
    {
      errorMessage = ResourceMessages.getMessage(71);
    }
    // Unit name not required when listing deployments
    else if (DeployPropertyGroup.LIST_DEPLOYMENTS_ACTION_TITLE.equals(deployAction) == false &&
             getUnitName().equals(""))
    {
      errorMessage = ResourceMessages.getMessage(73);
    }
    else /* all tests pass */
    {
      isOK = true;
    }

    /* display error message if one was created */
    if (errorMessage != null)
    {
      // The dialog is parented on the active IDE browser. It is modal, so false is returned only
      // after the user dismisses it.
      JOptionPane.showMessageDialog(Browser.getActiveBrowser(),
                                    errorMessage,
                                    ResourceMessages.getMessage(62),
                                    JOptionPane.INFORMATION_MESSAGE);
    }
    return isOK;
  }

  /**
   * Save information in controls to specified settings object.
   */
  public void writeSettings(CommandLineDeploySettings settings)
  {
    // Settings of any other type are left untouched, without error.
    if (false == (settings instanceof WebLogicDeploySettings))
    {
      return;
    }
    WebLogicDeploySettings wlDeploySettings = (WebLogicDeploySettings)settings;

    // Each value is trimmed, so surrounding spaces typed in the fields never reach the settings,
    // and a field of only spaces is stored as an empty string.
    wlDeploySettings.setDeployPassword(getPassword().trim());
    wlDeploySettings.setDeployUnitName(getUnitName().trim());
    wlDeploySettings.setDeployOptions(getOptions().trim());
    wlDeploySettings.setDeployVmParameters(getVmParameters().trim());
  }

  /**
   * Setup controls with info from settings object.
   */
  public void setUpControls(CommandLineDeploySettings settings, CommandLineDeploySettings defaultSettings, String archiveName)
  {
    if (false == (settings instanceof WebLogicDeploySettings))
    {
      return;
    }
    WebLogicDeploySettings wlDeploySettings = (WebLogicDeploySettings)settings;

    // load settings values
    // Password
    String password = wlDeploySettings.getDeployPassword();
    // A null password or null options leave the field holding its previous text, unlike the unit
    // name, which is always reset.
    if (password != null)
    {
      setPassword(password);
    }
    // Unit name
    String unitName = wlDeploySettings.getDeployUnitName();
    if (unitName != null)
    {
      setUnitName(unitName);
    }
    else
    {
      // With no stored unit name, one is derived from the archive name through the overridable
      // hook.
      setUnitName(createUnitNameForSelectedArchive(archiveName));
    }
    // Options
    String options = wlDeploySettings.getDeployOptions();
    if (options != null)
    {
      setOptions(options);
    }
    // VM Parameters (if there is no VM Param value in the settings,
    // fall back to the value of the default settings).
    String vmParams = wlDeploySettings.getDeployVmParameters();
    if (vmParams == null)
    {
      // defaultSettings is dereferenced only on this path, so it may be null only when the
      // settings carry their own VM parameters.
      vmParams = defaultSettings.getDeployVmParameters();
    }
    setVmParameters(vmParams);

    // Update the prompt's enable/disable state
    updateControls(wlDeploySettings.getDeployAction());
  }

  public void jbInit(JPanel panel, int row)
  {
    // Each mnemonic is the first character of a resource message, so that message must be
    // non-empty or charAt throws StringIndexOutOfBoundsException. setLabelFor lets the mnemonic
    // move focus to the paired field.
    passwordLabel.setDisplayedMnemonic(ResourceMessages.getMessage(67).charAt(0));
    passwordLabel.setLabelFor(passwordField);

    unitNameLabel.setDisplayedMnemonic(ResourceMessages.getMessage(63).charAt(0));
    unitNameLabel.setLabelFor(unitNameField);

    // options line
    optionsLabel.setDisplayedMnemonic(ResourceMessages.getMessage(65).charAt(0));
    optionsLabel.setLabelFor(optionsField);

    // vm parameters 
    vmParametersLabel.setDisplayedMnemonic(ResourceMessages.getMessage(75).charAt(0));
    vmParametersLabel.setLabelFor(vmParametersField);

    // set up layout
    panel.add(passwordLabel,
              new GridBagConstraints(0, row,
                                     1, 1, 0.0, 0.0,
                                     GridBagConstraints.WEST, GridBagConstraints.NONE,
                                     new Insets(0, 4, 4, 4), 0, 0));
    // Labels sit in column 0 with no stretch. Fields span columns 1 and 2 with weightx 1.0 and
    // horizontal fill, so they widen with the panel, and ipadx adds 50 pixels to their width.
    panel.add(passwordField,
              new GridBagConstraints(1, row,
                                     2, 1, 1.0, 0.0,
                                     GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                     new Insets(0, 0, 4, 4), 50, 0));
    // row advances once per pair, so starting at row 2 the pairs land on rows 2, 3, 4 and 5.
    row++;
    panel.add(unitNameLabel,
              new GridBagConstraints(0, row,
                                     1, 1, 0.0, 0.0,
                                     GridBagConstraints.WEST, GridBagConstraints.NONE,
                                     new Insets(0, 4, 4, 4), 0, 0));
    panel.add(unitNameField,
              new GridBagConstraints(1, row,
                                     2, 1, 1.0, 0.0,
                                     GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                     new Insets(0, 0, 4, 4), 50, 0));
    row++;

    // add controls into the dialog
    panel.add(optionsLabel,
              new GridBagConstraints(0, row,
                                     1, 1, 0.0, 0.0,
                                     GridBagConstraints.WEST, GridBagConstraints.NONE,
                                     new Insets(0, 4, 4, 4), 0, 0));
    panel.add(optionsField,
              new GridBagConstraints(1, row,
                                     2, 1, 1.0, 0.0,
                                     GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                     new Insets(0, 0, 4, 4), 50, 0));
    row++;

    // add controls into the dialog
    panel.add(vmParametersLabel,
              new GridBagConstraints(0, row,
                                     1, 1, 0.0, 0.0,
                                     GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                     new Insets(0, 4, 4, 4), 0, 0));
    // This pair anchors NORTHWEST rather than WEST, which keeps it at the top left of its cell
    // when the row is taller than the controls.
    panel.add(vmParametersField,
              new GridBagConstraints(1, row,
                                     2, 1, 1.0, 0.0,
                                     GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                     new Insets(0, 0, 4, 4), 50, 0));

    // Stores row + 3, the last row used. With row 2 this stores 5, and the subclass places its
    // next row at 6.
    setLastRow(row);
  }

  public WebLogicDeployOptionsControls()
  {
    super();

    optionsLabel = new JLabel(ResourceMessages.getMessage(64));
    optionsField = new JTextField("");

    passwordLabel = new JLabel(ResourceMessages.getMessage(66));
    passwordField = new JPasswordField("");

    unitNameLabel = new JLabel(ResourceMessages.getMessage(70));
    unitNameField = new JTextField("");

    vmParametersLabel = new JLabel(ResourceMessages.getMessage(74));
    vmParametersField = new JTextField("");

    mLastRow = 0;
  }
}

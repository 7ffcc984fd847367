/*
 * Provides the Swing form for WebSphere 4.0 deployment options: a list-option combo box, an
 * options field and a VM parameters field, moved to and from a WebSphereDeploySettings40.
 * setUpControls fills the controls from settings, uses defaults for empty values, and enables the
 * combo box only when the saved action is the list action. deployActionChanged keeps that enabled
 * state in step when a different action is chosen. writeSettings stores the selection and the
 * trimmed text back, and jbInit places three rows in a GridBagLayout panel from a given row.
 */
package com.borland.jbuilder.enterprise.ejb.websphere;

import com.borland.jbuilder.enterprise.ejb.CommandLineDeployOptionsControls;
import com.borland.jbuilder.enterprise.ejb.CommandLineDeploySettings;
import com.borland.jbuilder.enterprise.ejb.DeployPropertyGroup;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.util.Strings;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WebSphereDeployOptionsControls40 extends CommandLineDeployOptionsControls
{
    private JLabel listOptionLabel = new JLabel(Strings.format(WebSphereResources.getString(73), DeployPropertyGroup.LIST_DEPLOYMENTS_ACTION_TITLE));
    /**
     * The choices are the four list option constants, in this order. The box is not editable, so
     * only these values can be selected, and apps is selected at first.
     */
    private JComboBox listOptionCombo = new JComboBox(new String[]
            {
            WebSphereDeploySettings40.DEPLOY_LIST_OPTION_APPS,
            WebSphereDeploySettings40.DEPLOY_LIST_OPTION_WARS,
            WebSphereDeploySettings40.DEPLOY_LIST_OPTION_EJBJARS,
            WebSphereDeploySettings40.DEPLOY_LIST_OPTION_ALL});
    private JLabel optionsLabel = new JLabel(WebSphereResources.getString(55));
    private JTextField optionsField = new JTextField();
    private JLabel vmParametersLabel = new JLabel(WebSphereResources.getString(59));
    private JTextField vmParametersField = new JTextField("");

    /**
     * Enables the list option label and combo box only for the list action. A null actionName
     * disables them, because equals is called on the constant.
     */
    public void updateListOptionControls(String actionName)
    {
        boolean enabled = WebSphereDeploySettings40.DEPLOY_LIST_ACTION.equals(actionName);
        listOptionLabel.setEnabled(enabled);
        listOptionCombo.setEnabled(enabled);
    }

    public void setVmParameters(String value)
    {
        this.vmParametersField.setText(value);
    }

    /**
     * The text is trimmed here, so writeSettings stores the trimmed value.
     */
    public String getVmParameters()
    {
        return this.vmParametersField.getText().trim();
    }

    public void setOptions(String value)
    {
        this.optionsField.setText(value);
    }

    public String getOptions()
    {
        return this.optionsField.getText().trim();
    }

    /**
     * A value that is not among the four choices leaves the current selection unchanged, as
     * JComboBox does for a non-editable box; writeSettings then stores the earlier selection.
     */
    public void setSelectedListOption(String option)
    {
        listOptionCombo.setSelectedItem(option);
    }

    public String getSelectedListOption()
    {
        return (String)listOptionCombo.getSelectedItem();
    }

    /**
     * No value is checked: errorMsg stays null, so no dialog appears and true is returned for any
     * action.
     */
    public boolean verifyValues(String ActionName)
    {
        boolean isOk = true;
        String errorMsg = null;
        if (errorMsg != null)
        {
            JOptionPane.showMessageDialog(Browser.getActiveBrowser(), errorMsg, WebSphereResources.getString(51), JOptionPane.INFORMATION_MESSAGE);
        }
        return isOk;
    }

    /**
     * Does nothing unless settings is a WebSphereDeploySettings40. The getters trim the text, so
     * the trimmed values are stored.
     */
    public void writeSettings(CommandLineDeploySettings settings)
    {
        if (!(settings instanceof WebSphereDeploySettings40))
        {
            return;
        }
        WebSphereDeploySettings40 wsSettings = (WebSphereDeploySettings40)settings;
        wsSettings.setDeployListOption(this.getSelectedListOption());
        wsSettings.setDeployOptions(this.getOptions());
        wsSettings.setDeployVmParameters(this.getVmParameters());
    }

    /**
     * Both objects must be WebSphereDeploySettings40, or the controls keep their current state.
     * The list option is set before its enabled state is taken from the saved action, and null or
     * empty text values fall back to defaults.
     */
    public void setUpControls(CommandLineDeploySettings settings, CommandLineDeploySettings defaults, String deployActionTitle)
    {
        if (!(settings instanceof WebSphereDeploySettings40) || !(defaults instanceof WebSphereDeploySettings40))
        {
            return;
        }
        WebSphereDeploySettings40 ws = (WebSphereDeploySettings40)settings;
        WebSphereDeploySettings40 dws = (WebSphereDeploySettings40)defaults;
        String _listOption = ws.getDeployListOption();
        String listOption = (_listOption == null || _listOption.equals("")) ? dws.getDeployListOption() : _listOption;
        this.setSelectedListOption(listOption);
        updateListOptionControls(ws.getDeployAction());
        String _options = ws.getDeployOptions();
        String options = (_options == null || _options.equals("")) ? dws.getDeployOptions() : _options;
        this.setOptions(options);
        // Read through the base type, but this is the same object as ws.
        String _vmParams = settings.getDeployVmParameters();
        String vmParams = (_vmParams == null || _vmParams.equals("")) ? dws.getDeployVmParameters() : _vmParams;
        this.setVmParameters(vmParams);
     }

    /**
     * Uses rows startRow to startRow + 2. The combo box has weightx 0.0 and no extra width, while
     * the text fields take spare width and 50 extra pixels.
     */
    public void jbInit(JPanel panel, int startRow)
    {
        listOptionLabel.setDisplayedMnemonic(WebSphereResources.getString(74).charAt(0));
        listOptionLabel.setLabelFor(listOptionCombo);
        optionsLabel.setDisplayedMnemonic(WebSphereResources.getString(63).charAt(0));
        optionsLabel.setLabelFor(optionsField);
        vmParametersLabel.setDisplayedMnemonic(WebSphereResources.getString(66).charAt(0));
        vmParametersLabel.setLabelFor(vmParametersField);
        panel.add(listOptionLabel, new GridBagConstraints(0, startRow + 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 4, 4), 0, 0));
        panel.add(listOptionCombo, new GridBagConstraints(1, startRow + 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 4), 0, 0));
        panel.add(optionsLabel, new GridBagConstraints(0, startRow + 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 4, 4), 0, 0));
        panel.add(optionsField, new GridBagConstraints(1, startRow + 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 4), 50, 0));
        panel.add(vmParametersLabel, new GridBagConstraints(0, startRow + 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 4, 4), 0, 0));
        panel.add(vmParametersField, new GridBagConstraints(1, startRow + 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 4), 50, 0));
    }

    /**
     * Passes the new action name to updateListOptionControls, so the list option controls are
     * enabled only while the list action is chosen.
     */
    public void deployActionChanged(String newActionName)
    {
        updateListOptionControls(newActionName);
    }
}

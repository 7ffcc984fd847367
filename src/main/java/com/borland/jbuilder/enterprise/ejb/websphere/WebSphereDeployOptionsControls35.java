/*
 * Builds a Swing form of WebSphere deployment fields (node, app server, container, options, VM
 * parameters, remote jar location and an XML-generation check box) and moves their values to and
 * from a WebSphereDeploySettings35. setUpControls fills the fields from a settings object and
 * falls back to a defaults object for any empty text value. writeSettings copies the trimmed field
 * text back. jbInit lays the controls out in a GridBagLayout panel from a given start row, lets
 * subclasses add rows through addExtraControls before the check box, and records the final row in
 * lastRow.
 */
package com.borland.jbuilder.enterprise.ejb.websphere;

import com.borland.jbuilder.enterprise.ejb.CommandLineDeployOptionsControls;
import com.borland.jbuilder.enterprise.ejb.CommandLineDeploySettings;
import com.borland.primetime.ide.Browser;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.net.InetAddress;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WebSphereDeployOptionsControls35 extends CommandLineDeployOptionsControls
{
    /**
     * Index of the last row jbInit placed, so later code can add controls below it; it stays 0
     * until jbInit runs.
     */
    int lastRow;
    private JLabel nodeNameLabel = new JLabel(WebSphereResources.getString(75));
    private JTextField nodeNameField = new JTextField();
    private JLabel appServerNameLabel = new JLabel(WebSphereResources.getString(48));
    private JTextField appServerNameField = new JTextField();
    private JLabel containerNameLabel = new JLabel(WebSphereResources.getString(49));
    private JTextField containerNameField = new JTextField();
    private JLabel optionsLabel = new JLabel(WebSphereResources.getString(55));
    private JTextField optionsField = new JTextField();
    private JLabel remoteJarLocationLabel = new JLabel(WebSphereResources.getString(57));
    private JTextField remoteJarLocationField = new JTextField();
    private JLabel vmParametersLabel = new JLabel(WebSphereResources.getString(59));
    private JTextField vmParametersField = new JTextField("");
    private JCheckBox generateXmlCheckBox = new JCheckBox(WebSphereResources.getString(52));

    protected void setLastRow(int row)
    {
        this.lastRow = row;
    }

    protected int getLastRow()
    {
        return lastRow;
    }

    public void setGenerateXml(boolean value)
    {
        this.generateXmlCheckBox.setSelected(value);
    }

    public boolean getGenerateXml()
    {
        return this.generateXmlCheckBox.isSelected();
    }

    public void setVmParameters(String value)
    {
        this.vmParametersField.setText(value);
    }

    public String getVmParameters()
    {
        return this.vmParametersField.getText();
    }


    public void setRemoteJarLocation(String value)
    {
        this.remoteJarLocationField.setText(value);
    }

    public String getRemoteJarLocation()
    {
        return this.remoteJarLocationField.getText();
    }

    public void setOptions(String value)
    {
        this.optionsField.setText(value);
    }

    public String getOptions()
    {
        return this.optionsField.getText();
    }

    public void setContainerName(String value)
    {
        this.containerNameField.setText(value);
    }

    public String getContainerName()
    {
        return this.containerNameField.getText();
    }

    public void setAppServerName(String value)
    {
        this.appServerNameField.setText(value);
    }

    public String getAppServerName()
    {
        return this.appServerNameField.getText();
    }

    public void setNodeName(String value)
    {
        this.nodeNameField.setText(value);
    }

    public String getNodeName()
    {
        return this.nodeNameField.getText();
    }

    /**
     * Checks the required names in the order node, app server, container and stops at the first
     * empty one, so each call shows at most one message. Returns true only when all three are
     * non-empty; otherwise the modal dialog blocks until it is dismissed, and then false is
     * returned.
     */
    public boolean verifyValues(String actionName)
    {
        boolean isOk = false;
        String errorMsg = null;

        if (getNodeName().equals(""))
        {
            errorMsg = WebSphereResources.getString(64);
        }
        else if (getAppServerName().equals(""))
        {
            errorMsg = WebSphereResources.getString(61);
        }
        else if (getContainerName().equals(""))
        {
            errorMsg = WebSphereResources.getString(62);
        }
        else
        {
            isOk = true;
        }
        if (errorMsg != null)
        {
            JOptionPane.showMessageDialog(Browser.getActiveBrowser(), errorMsg, WebSphereResources.getString(51), JOptionPane.INFORMATION_MESSAGE);
        }
        return isOk;
    }

    /**
     * Copies every field into the settings and trims the text, so leading or trailing spaces never
     * reach the stored values. A settings object of any other type is ignored without error.
     */
    public void writeSettings(CommandLineDeploySettings settings)
    {
        if (!(settings instanceof WebSphereDeploySettings35))
        {
            return;
        }
        WebSphereDeploySettings35 wsSettings = (WebSphereDeploySettings35)settings;
        wsSettings.setDeployNodeName(this.getNodeName().trim());
        wsSettings.setDeployAppServerName(this.getAppServerName().trim());
        wsSettings.setDeployContainerName(this.getContainerName().trim());
        wsSettings.setDeployOptions(this.getOptions().trim());
        wsSettings.setDeployRemoteJarLocation(this.getRemoteJarLocation().trim());
        wsSettings.setDeployVmParameters(this.getVmParameters().trim());
        wsSettings.setGenerateXml(this.getGenerateXml());
    }

    /**
     * Both objects must be WebSphereDeploySettings35, or the method returns and the fields keep
     * their earlier contents.
     */
    public void setUpControls(CommandLineDeploySettings settings, CommandLineDeploySettings defaults, String deployActionTitle)
    {
        if (!(settings instanceof WebSphereDeploySettings35) || !(defaults instanceof WebSphereDeploySettings35))
        {
            return;
        }
        WebSphereDeploySettings35 ws = (WebSphereDeploySettings35)settings;
        WebSphereDeploySettings35 dws = (WebSphereDeploySettings35)defaults;
        String nodeName = "";
        String _nodeName = ws.getDeployNodeName();
        // When no node name is saved, the local host name is offered, cut at its first period: a
        // host name of alpha.beta.gamma becomes alpha.
        if (_nodeName == null)
        {
            // If the local host cannot be resolved, the exception is swallowed and the node name
            // field is set to an empty string.
            try
            {
                nodeName = java.net.InetAddress.getLocalHost().getHostName();
                int firstPeriod = nodeName.indexOf('.');
                if (firstPeriod != -1)
                {
                    nodeName = nodeName.substring(0, firstPeriod);
                }
            }
            catch (Exception ex)
            {
            }
        }
        else
        {
            nodeName = _nodeName;
        }
        this.setNodeName(nodeName);
        String _appServerName = ws.getDeployAppServerName();
        // Each text value below follows the same rule: a null or empty saved value takes the
        // defaults object's value. For example, a saved "" with a default of "Default Server"
        // shows "Default Server".
        String appServerName = (_appServerName == null || _appServerName.equals("")) ? dws.getDeployAppServerName() : _appServerName;
        this.setAppServerName(appServerName);
        String _containerName = ws.getDeployContainerName();
        String containerName = (_containerName == null || _containerName.equals("")) ? dws.getDeployContainerName() : _containerName;
        this.setContainerName(containerName);
        String _options = ws.getDeployOptions();
        String options = (_options == null || _options.equals("")) ? dws.getDeployOptions() : _options;
        this.setOptions(options);
        String _remoteJarLocation = ws.getDeployRemoteJarLocation();
        String remoteJarLocation = (_remoteJarLocation == null || _remoteJarLocation.equals("")) ? dws.getDeployRemoteJarLocation() : _remoteJarLocation;
        this.setRemoteJarLocation(remoteJarLocation);
        String _vmParams = ws.getDeployVmParameters();
        String vmParams = (_vmParams == null || _vmParams.equals("")) ? dws.getDeployVmParameters() : _vmParams;
        this.setVmParameters(vmParams);
        // The check box has no fallback to defaults because the saved value is a primitive boolean
        // and is always defined.
        setGenerateXml(ws.getGenerateXml());
    }

    /**
     * Hook for subclasses to add rows after the remote jar location row. It gets that row and must
     * return the last row it used, so returning startRow unchanged means no rows were added.
     */
    protected int addExtraControls(JPanel panel, int startRow)
    {
        return startRow;
    }

    /**
     * The panel must use GridBagLayout. One label and field pair goes on each row from startRow
     * down, and the check box goes below any extra rows. Adding the same components to a second
     * panel moves them there, since a component has only one parent.
     */
    public void jbInit(JPanel panel, int startRow)
    {
        // Each label takes its mnemonic from the first character of a resource string and is tied
        // to its field, so the mnemonic moves focus to that field.
        nodeNameLabel.setDisplayedMnemonic(WebSphereResources.getString(54).charAt(0));
        nodeNameLabel.setLabelFor(nodeNameField);
        appServerNameLabel.setDisplayedMnemonic(WebSphereResources.getString(47).charAt(0));
        appServerNameLabel.setLabelFor(appServerNameField);
        containerNameLabel.setDisplayedMnemonic(WebSphereResources.getString(50).charAt(0));
        containerNameLabel.setLabelFor(containerNameField);
        optionsLabel.setDisplayedMnemonic(WebSphereResources.getString(63).charAt(0));
        optionsLabel.setLabelFor(optionsField);
        remoteJarLocationLabel.setDisplayedMnemonic(WebSphereResources.getString(65).charAt(0));
        remoteJarLocationLabel.setLabelFor(remoteJarLocationField);
        vmParametersLabel.setDisplayedMnemonic(WebSphereResources.getString(66).charAt(0));
        vmParametersLabel.setLabelFor(vmParametersField);
        generateXmlCheckBox.setMnemonic(WebSphereResources.getString(70).charAt(0));
        // Labels sit in column 0 with no weight. Fields span columns 1 and 2 with weightx 1.0 and
        // 50 pixels of extra width, so they take all spare horizontal space. Only this first row
        // has a top inset of 4.
        panel.add(nodeNameLabel, new GridBagConstraints(0, startRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        panel.add(nodeNameField, new GridBagConstraints(1, startRow, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 4, 4), 50, 0));
        panel.add(appServerNameLabel, new GridBagConstraints(0, startRow + 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 4, 4), 0, 0));
        panel.add(appServerNameField, new GridBagConstraints(1, startRow + 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 4), 50, 0));
        panel.add(containerNameLabel, new GridBagConstraints(0, startRow + 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 4, 4), 0, 0));
        panel.add(containerNameField, new GridBagConstraints(1, startRow + 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 4), 50, 0));
        panel.add(optionsLabel, new GridBagConstraints(0, startRow + 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 4, 4), 0, 0));
        panel.add(optionsField, new GridBagConstraints(1, startRow + 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 4), 50, 0));
        // VM parameters are placed before the remote jar location, so the remote jar row, startRow
        // + 5, is the row passed to addExtraControls.
        panel.add(vmParametersLabel, new GridBagConstraints(0, startRow + 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 4, 4), 0, 0));
        panel.add(vmParametersField, new GridBagConstraints(1, startRow + 4, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 4), 50, 0));
        panel.add(remoteJarLocationLabel, new GridBagConstraints(0, startRow + 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 4, 4), 0, 0));
        panel.add(remoteJarLocationField, new GridBagConstraints(1, startRow + 5, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 4), 50, 0));

        // With startRow 2 the fixed rows are 2 to 7. The base hook returns 7, so the check box
        // goes to row 8 and lastRow becomes 8.
        int newRow = addExtraControls(panel, startRow + 5);

        // The check box spans all three columns and is anchored top-left without stretching.
        panel.add(generateXmlCheckBox, new GridBagConstraints(0, newRow + 1, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 4), 0, 0));
        setLastRow(newRow + 1);
    }
}

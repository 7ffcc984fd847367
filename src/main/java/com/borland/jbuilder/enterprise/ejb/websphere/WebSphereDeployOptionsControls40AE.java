/*
 * Extends the WebSphere 3.5 form with a remote server home field, stored in a
 * WebSphereDeploySettings40AE. Each override runs the parent's version first and then handles only
 * the extra value. The field is inserted through the parent's addExtraControls hook, which moves
 * the XML check box down one row.
 */
package com.borland.jbuilder.enterprise.ejb.websphere;

import com.borland.jbuilder.enterprise.ejb.CommandLineDeploySettings;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WebSphereDeployOptionsControls40AE extends WebSphereDeployOptionsControls35
{
    private JLabel remoteServerHomeLabel = new JLabel(WebSphereResources.getString(58));
    private JTextField remoteServerHomeField = new JTextField();

    public void setRemoteServerHome(String value)
    {
        remoteServerHomeField.setText(value);
    }

    public String getRemoteServerHome()
    {
        return remoteServerHomeField.getText().trim();
    }

    /**
     * The parent writes the shared fields first, for any matching settings. The remote server home
     * is written only when settings is a WebSphereDeploySettings40AE.
     */
    public void writeSettings(CommandLineDeploySettings settings)
    {
        super.writeSettings(settings);
        if (!(settings instanceof WebSphereDeploySettings40AE))
        {
            return;
        }
        WebSphereDeploySettings40AE wsSettings = (WebSphereDeploySettings40AE)settings;
        wsSettings.setDeployRemoteServerHome(getRemoteServerHome());
    }

    public void setUpControls(CommandLineDeploySettings settings, CommandLineDeploySettings defaults, String deployActionTitle)
    {
        super.setUpControls(settings, defaults, deployActionTitle);
        if (!(settings instanceof WebSphereDeploySettings40AE) || !(defaults instanceof WebSphereDeploySettings40AE))
        {
            return;
        }
        WebSphereDeploySettings40AE ws = (WebSphereDeploySettings40AE)settings;
        WebSphereDeploySettings40AE dws = (WebSphereDeploySettings40AE)defaults;
        String _remoteServerHome = ws.getDeployRemoteServerHome();
        // A null or empty saved home falls back to the defaults object's value.
        String remoteServerHome = (_remoteServerHome == null || _remoteServerHome.equals("")) ? dws.getDeployRemoteServerHome() : _remoteServerHome;
        setRemoteServerHome(remoteServerHome);
    }

    /**
     * Places the field one row below startRow, the remote jar location row, and returns that row.
     * With startRow 7 the field uses row 8, so the check box lands on row 9.
     */
    protected int addExtraControls(JPanel panel, int startRow)
    {
        remoteServerHomeLabel.setDisplayedMnemonic(WebSphereResources.getString(31).charAt(0));
        remoteServerHomeLabel.setLabelFor(remoteServerHomeField);
        panel.add(remoteServerHomeLabel, new GridBagConstraints(0, startRow + 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 4, 4), 0, 0));
        panel.add(remoteServerHomeField, new GridBagConstraints(1, startRow + 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 4), 50, 0));
        return startRow + 1;
    }
}

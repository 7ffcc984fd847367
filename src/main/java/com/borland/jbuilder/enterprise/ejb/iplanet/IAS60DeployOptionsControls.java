package com.borland.jbuilder.enterprise.ejb.iplanet;

import com.borland.jbuilder.enterprise.ejb.CommandLineDeployOptionsControls;
import com.borland.jbuilder.enterprise.ejb.CommandLineDeploySettings;
import com.borland.primetime.ide.Browser;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class IAS60DeployOptionsControls extends CommandLineDeployOptionsControls {

  /**
   * A UI panel for getting custom application server options.
   */
  private IAS60DeployOptionsPanel optionsPanel = new IAS60DeployOptionsPanel();

  /**
   * Returns whether the options values are valid or are in an invalid state.
   */
  public boolean verifyValues(String invocationType) {
    String errorMessage = optionsPanel.isPageValid();
    if (errorMessage != null) {
      // The error is shown in a dialog here, unlike the property page, which reports it inline.
      JOptionPane.showMessageDialog(Browser.getActiveBrowser(), errorMessage, ResourceStrings.getString(42), JOptionPane.INFORMATION_MESSAGE);
    }

    return (errorMessage == null);
  }

  /**
   * Sets application server settings to values provided by this controls object.
   */
  public void writeSettings(CommandLineDeploySettings settings) {
    // Settings of any other type are silently ignored.
    if (!(settings instanceof IASDeploySettings)) {
      return;
    }

    IASDeploySettings iasSettings = (IASDeploySettings)settings;

    iasSettings.setHostname(optionsPanel.getHostname());
    iasSettings.setPort(optionsPanel.getPort());
    iasSettings.setUsername(optionsPanel.getUsername());
    iasSettings.setPassword(optionsPanel.getPassword());
    iasSettings.setTarget(optionsPanel.getTarget());
    iasSettings.setVerbose(optionsPanel.getVerbose());
  }

  /**
   * Sets up the controls options with application server settings.
   */
  public void setUpControls(CommandLineDeploySettings specific,
                            CommandLineDeploySettings common,
                            String invocationType) {
    // Only the specific settings are used; the common settings and the invocation type are
    // ignored.
    if (!(specific instanceof IASDeploySettings)) {
      return;
    }

    IASDeploySettings iasSettings = (IASDeploySettings)specific;

    optionsPanel.setHostname(iasSettings.getHostname());
    optionsPanel.setPort(iasSettings.getPort());
    optionsPanel.setUsername(iasSettings.getUsername());
    optionsPanel.setPassword(iasSettings.getPassword());
    optionsPanel.setTarget(iasSettings.getTarget());
    optionsPanel.setVerbose(iasSettings.getVerbose());
  }

  /**
   * Adds controls to the given parent panel, starting the controls at the indicated gridy layout location.
   */
  public void jbInit(JPanel parent, int gridy) {
    Dimension preferredSize = parent.getPreferredSize();
    // The parent grows by half the panel's preferred height, not the full height.
    parent.setPreferredSize(new Dimension(preferredSize.width, preferredSize.height + optionsPanel.getPreferredSize().height / 2));
    // The panel spans 4 columns and 20 rows starting at gridy, so the caller must leave those
    // cells free.
    parent.add(optionsPanel, new GridBagConstraints(0, gridy, 4, 20, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
  }
}

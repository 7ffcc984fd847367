/*
 * Extends the WebLogic deploy option controls with a required server name field. Each overridden
 * step calls the base version first and then handles the server name, so the base checks, writes
 * and loads always happen before the extra ones. Its jbInit relies on the base jbInit having
 * stored the last grid row. The default unit name is derived from the archive path rather than
 * copied from it.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic;

import com.borland.jbuilder.enterprise.ejb.CommandLineDeploySettings;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.vfs.Url;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Options control with server name option (required parameter for 6.0 version)
 */
public class WebLogicDeployOptionsControls60 extends WebLogicDeployOptionsControls
{
  private JLabel serverNameLabel;
  private JTextField serverNameField;

  /**
   * Give target app server, create default unit name.
   */
  protected String createUnitNameForSelectedArchive(String name)
  {
    // Starts empty. The result is whatever getDeployUnitNameBasedOnUrlName, inherited from
    // WebLogicDeploySettings, returns for the file URL built from the path.
    String result = "";

    // convert the filesystem path "name" into a URL, as
    // getDeployUnitNameBasedOnUrlName takes a URL
    Url url = new Url("file", name);
    if (url != null)
    {
      result = WebLogicDeploySettings60.getDeployUnitNameBasedOnUrlName(url);
    }
    return result;
  }

  /**
   * Set value of server name field.
   */
  public void setServerName(String name)
  {
    serverNameField.setText(name);
  }

  /**
   * Get value of server name field.
   */
  public String getServerName()
  {
    return serverNameField.getText();
  }

  /**
   * Check current values in controls.
   */
  public boolean verifyValues(String deployAction)
  {
    // Base checks run first and show their own message. The server name is checked only when they
    // pass, so one call shows at most one dialog.
    boolean isOK = super.verifyValues(deployAction);
    if (isOK)
    {
      isOK = false;
      String errorMessage = null;
      // Only the exact empty string fails; a name of only spaces passes here and is trimmed to
      // empty by writeSettings.
      if (getServerName().equals(""))
      {
        errorMessage = ResourceMessages.getMessage(72);
      }
      else
      {
        isOK = true;
      }
      if (errorMessage != null)
      {
        JOptionPane.showMessageDialog(Browser.getActiveBrowser(),
                                      errorMessage,
                                      ResourceMessages.getMessage(62),
                                      JOptionPane.INFORMATION_MESSAGE);
      }
    }
    return isOK;
  }

  /**
   * Save information in controls to specified settings object.
   */
  public void writeSettings(CommandLineDeploySettings settings)
  {
    // The base call writes password, unit name, options and VM parameters first. Only a
    // WebLogicDeploySettings60 also receives the trimmed server name.
    super.writeSettings(settings);
    if (false == (settings instanceof WebLogicDeploySettings60))
    {
      return;
    }
    WebLogicDeploySettings60 wlDeploySettings = (WebLogicDeploySettings60)settings;

    wlDeploySettings.setDeployServerName(getServerName().trim());
  }

  /**
   * Setup controls with info from settings object.
   */
  public void setUpControls(CommandLineDeploySettings settings, CommandLineDeploySettings defaultSettings, String selectedArchiveName)
  {
    super.setUpControls(settings, defaultSettings, selectedArchiveName);
    if (false == (settings instanceof WebLogicDeploySettings60))
    {
      return;
    }
    WebLogicDeploySettings60 specificSettings = (WebLogicDeploySettings60)settings;

    // server name
    String serverName = specificSettings.getDeployServerName();
    // A null server name keeps the field's current text.
    if (serverName != null)
    {
      setServerName(serverName);
    }

    // Password
    if (false == (defaultSettings instanceof WebLogicDeploySettings60))
    {
      // Without 6.0 default settings the method stops here, so the password stays as the base
      // setUpControls loaded it.
      return;
    }
    WebLogicDeploySettings defaultWlDeploySettings = (WebLogicDeploySettings60)defaultSettings;
    String password = specificSettings.getDeployPassword();
    // A null or empty stored password is replaced by the default settings' password, overriding
    // what the base call put in the field.
    if (password == null || "".equals(password))
    {
      password = defaultWlDeploySettings.getDeployPassword();
    }
    setPassword(password);
  }

  public void jbInit(JPanel panel, int row)
  {
    // initialize fields and labels
    super.jbInit(panel, row);

    // set up layout for remaining fields
    serverNameLabel.setDisplayedMnemonic(ResourceMessages.getMessage(69).charAt(0));
    serverNameLabel.setLabelFor(serverNameField);

    // getLastRow is meaningful only after super.jbInit has run, which is why that call comes
    // first. The server name row goes directly below the last base row, and the stored last row is
    // not advanced.
    int currentRows = getLastRow();
    panel.add(serverNameLabel,
              new GridBagConstraints(0, currentRows + 1,
                                     1, 1, 0.0, 0.0,
                                     GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                     new Insets(0, 4, 4, 4), 0, 0));
    panel.add(serverNameField,
              new GridBagConstraints(1, currentRows + 1,
                                     2, 1, 1.0, 0.0,
                                     GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                     new Insets(0, 0, 4, 4), 50, 0));
  }

  public WebLogicDeployOptionsControls60()
  {
    super();

    serverNameLabel = new JLabel(ResourceMessages.getMessage(68));
    serverNameField = new JTextField("");
  }
}

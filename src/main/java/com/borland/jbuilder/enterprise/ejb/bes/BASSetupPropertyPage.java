package com.borland.jbuilder.enterprise.ejb.bes;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.build.CORBAPropertyGroup;
import com.borland.jbuilder.enterprise.EnterpriseUtils;
import com.borland.jbuilder.enterprise.corba.CORBAConfig;
import com.borland.jbuilder.enterprise.corba.CORBASetup;
import com.borland.jbuilder.enterprise.corba.CORBASetupSettings;
import com.borland.jbuilder.enterprise.corba.SmartAgent;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.AppServerSetup;
import com.borland.jbuilder.enterprise.ejb.AppServerSetupPropertyPage;
import com.borland.jbuilder.ide.SetupPage;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Property page for Borland AppServer installations.
 *
 */
class BASSetupPropertyPage extends AppServerSetupPropertyPage implements ActionListener, BESSetupIntegrationListener {

  /**
   * Updates the corba config and setup settings for BES
   */
  protected static void updateCorbaSettings(BAS45SetupSettings setupSettings, Browser browser, Component owner) {
    // The whole ORB update is skipped when the flag is off. writeProperties clears it when another
    // server already owns the configuration.
    if (setupSettings.getModifyVisiBrokerConfiguration()) {
      CORBAConfig orbConfig = null;
      // The configuration list can be null before any are stored. A new configuration is created
      // in that case.
      if ((CORBAPropertyGroup.getConfigurations() != null)) {
        orbConfig = CORBAPropertyGroup.getConfiguration("VisiBroker");
      }
      if (orbConfig == null) {
        orbConfig = new CORBAConfig("VisiBroker");
      }

      // For example, install path "C:/BAS" gives ORB path "C:/BAS/bin".
      orbConfig.setPath(setupSettings.getInstallPath() + "/bin");
      AppServer appServer = getBAS45AppServer();
      if (appServer != null) {
        orbConfig.setLibrary(appServer.getClientLibraryName());
      }
      orbConfig.setIDLCompiler("idl2java");
      orbConfig.setOutDir("-root_dir");
      // The configuration is saved before the CORBA settings refer to it by name below.
      CORBAPropertyGroup.saveConfiguration(orbConfig);

      CORBASetupSettings corbaSettings = new CORBASetupSettings();
      corbaSettings.setSmartAgentPort(SmartAgent.getPort());
      corbaSettings.setApplyToProject(AppServerSetup.APPSERVER_SETUP_APPLY_TO_PROJECT.getBoolean());
      corbaSettings.setOrbConfigurationName("VisiBroker");
      corbaSettings.setSmartAgentSettingEnabled(true);
      corbaSettings.setAddSmartAgentToTools(true);
      corbaSettings.setMakeOrbConfigurationDefault(setupSettings.getMakeVisiBrokerDefaultConfiguration());

      CORBASetup.updateCorbaSettings(corbaSettings, browser, owner);
    }
  }

  /**
   * Returns the registered Borland AppServer 4.5 application server.
   *
   * @return the application server, or null if it is not registered
   */
  protected static com.borland.jbuilder.enterprise.ejb.AppServer getBAS45AppServer() {
    return AppServerManager.getAppServer(getBAS45AppServerFullName());
  }

  public static String getBAS45AppServerFullName() {
    return AppServer.makeFullName(BorlandAppServer45.APP_SERVER_NAME, BorlandAppServer45.APP_SERVER_VERSION);
  }

  /**
   * Saves the given settings and creates the libraries for the given
   * installation path.
   *
   * @param newSettings is the settings to save
   * @param browser is the browser which owns this property page.
   * @param configLines is not used
   */
  public static void saveBAS45Settings(BAS45SetupSettings newSettings,
                                       String existingInstallPath,
                                       Browser browser,
                                       Vector configLines,
                                       Component owner) {

    // This is looked up before the path is stored. When the server is not registered, library
    // creation and the setup-completed flag are skipped, but the path and ORB settings are still
    // saved.
    AppServer appServer = getBAS45AppServer();
    BESPropertyGroup.INSTALL_PATH_45.setValue(newSettings.getInstallPath());

    // Re-set the smart agent port to its current value
    SmartAgent.setPort(SmartAgent.getPort());

    if (appServer != null) {
      appServer.createLibrariesFromSetup(newSettings.getInstallPath());
    }

    // Accommodate an orb update for BES.
    updateCorbaSettings(newSettings, browser, owner);
    if (appServer != null) {
      // The server is marked complete only after its libraries and ORB settings have been written.
      appServer.setSetupCompleted(true);
    }

  }

  public static boolean canModifyVisiBrokerConfiguration(AppServer skipAppServer) {
    boolean canModify = true;
    // If the server required for enterprise functionality is already set up and is not
    // skipAppServer, the ORB configuration belongs to it and is left alone. The method returns
    // true when no such server is registered.
    AppServer patternServer = AppServerManager.getAppServer(AppServerManager.getEnterpriseFunctionalityNeccessaryAppServerName());
    if (patternServer != null && patternServer.isSetup() && patternServer != skipAppServer) {
      canModify = false;
    }
    return canModify;
  }

  /**
   * Validate an installation directory.  This method
   * currently checks for common problems such as a bad directory,
   * but success does not guarantee that the installation
   * directory is definitely valid.
   *
   * @param installPath the installation path being checked
   * @return null if everything's ok, or a String error message otherwise
   */
  public static String validateBAS45InstallDirectory(String installPath,
                                                     String appServerName) {
    String errorMessage = null;

    // The relative path starts with "/", so "C:/BAS" checks "C:/BAS/console/plugins/iaspt.ini".
    // Only the file's existence is tested.
    File fileToCheck = new File(installPath + INI_RELATIVE_PATH);
    // See if iaspt.ini exists under the installation directory
    if (!fileToCheck.exists()) {
      errorMessage =
          AppServerSetupPropertyPage.getErrorMessageInvalidInstallNoFile(appServerName,
              fileToCheck.getAbsolutePath());
    }

    return errorMessage;
  }

  ///////////////////////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////
  // Implementation


  protected String appServerShortNameNoVersion;

  private Browser browser;


  /**
   * Ini file path relative to the InstallPath
   */
  protected static final String INI_RELATIVE_PATH = "/console/plugins/iaspt.ini";

  // Set to true to make VisiBroker set up as the default for this JBuilder
  // instance.
  protected boolean makeVisiBrokerDefaultConfiguration;
  // Set to true to also modify the VisiBroker configuration to point to this
  // version of the application server
  protected boolean modifyVisiBrokerConfiguration;
  // Install path read from the stored settings
  protected String existingInstallPath;

  protected BAS45SetupSettings initialSettings;
  // Configuration lines passed on when saving [not used]
  protected Vector configLines;


  private Component owner;
  private String appServerName;

  private JButton browseButton;
  private JTextField installPathField;
  private JLabel installPathLabel = new JLabel();

  /**
   * Nothing to clear on this page.
   */
  private void clearPage() {
    // nothing to do for BAS
  }

  private void syncInitialSettings() {
    initialSettings.setInstallPath(getInstallPath());
  }

  /**
   * Returns true if the settings have been modified
   *
   * @return true if the settings have been modified
   */
  public boolean isModified() {
    // This compares the trimmed field text with the baseline captured by syncInitialSettings, so
    // surrounding whitespace alone is not a modification.
    return !getInstallPath().equals(initialSettings.getInstallPath());
  }

  /**
   * Checks whether the given path needs examination.
   *
   * @param installPath is the current path provided
   * @return false if the page is showing and the path is empty
   */
  private boolean shouldValidatePath(String installPath) {
    boolean validate = true;

    // An empty path is only skipped while the page is visible. isPageValid then reports it through
    // its own empty check.
    if (isShowing() && installPath.equals("")) {
      validate = false;
    }
    return validate;
  }

  /**
   * Saves the given settings
   */
  protected void saveSettings(BAS45SetupSettings newSettings, String existingPath, Component owner) {
    saveBAS45Settings(newSettings, existingPath, getBrowser(), configLines, owner);
  }

  /**
   * Updates the corresponding App Server with the current install path.
   * The class path is updated before the home directory is set.
   */
  protected void updateAppServer() {
    String installPath = getInstallPath();
    AppServer appServer = getAppServer();
    if (appServer != null) {
      // An empty path leaves the server untouched. The class path is rebuilt from the new home
      // before the home directory itself changes, and then all servers are persisted.
      if (!"".equals(installPath)) {
        appServer.updateClassPathWithNewHomeDirectory(installPath);
        appServer.setHomeDirectory(new Url(
            "file", installPath));
        AppServerManager.save();
      }
    }

   }

  protected Component getOwner() { return owner; }
  protected Vector getConfigLines() { return configLines; }
  protected String getExistingInstallPath() { return existingInstallPath; }
  protected String getAppServerName() { return appServerName; }
  protected String getInstallPath() { return installPathField.getText().trim(); }

  protected char getInstallPathLabelMnemonic() {
    return StringTable.getMessage(4).charAt(0);
  }
  protected String getInstallPathLabelText() {
    return getInstallationDirectoryPrompt(appServerName);
  }
  protected AppServer getAppServer() {
    return getBAS45AppServer();
  }
  protected String validateInstallDirectory(String installPath) {
    return validateBAS45InstallDirectory(installPath, appServerName);
  }
  protected void setExistingInstallPath() {
    existingInstallPath = BESPropertyGroup.INSTALL_PATH_45.getValue();
  }

  //***********************************************************************
  // EVENT HANDLING
  //***********************************************************************

  /**
   * Handles events from Swing components
   *
   * @param e is an event from a Swing component
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == browseButton) {
      EnterpriseUtils.setTextFieldFromUrlSelection(this, installPathField,
          Strings.format(StringTable.getMessage(61), getAppServerName()));

    }
  }

  //***********************************************************************
  // BESSetupIntegrationListener Interface
  //***********************************************************************

  public void CORBASmartAgentPortChanged(int oldPort, int newPort) {

  }

  public void CORBAConfigurationSelectionChanged(
      String oldOrbConfigurationName,
      String newOrbConfigurationName) {

    // Once another ORB configuration is selected, saving this page no longer makes this one the
    // default.
    makeVisiBrokerDefaultConfiguration = false;
  }

  public void CORBAConfigurationModified(CORBAConfig config) {
    // After the configuration of that name has been edited elsewhere, saving here must not
    // overwrite it.
    if ("VisiBroker".equals(config.getName())) {
      modifyVisiBrokerConfiguration = false;
    }
  }

  public void setupIntegrationChanged(SetupPage setup, boolean enabled) {
  }

  //***********************************************************************
  // PropertyPage Interface
  //***********************************************************************

  public void removeNotify() {
    super.removeNotify();
    // This pairs with the registration in the constructor. Without it, the page keeps receiving
    // integration events after it is removed.
    BESSetupIntegration.removeBESSetupIntegrationListener(this);

    removeAll();
  }

  private static final int MIN_HEIGHT = 300;
  private static final int MIN_WIDTH = 380;

  public Dimension getMinimumSize() {
    return new Dimension(MIN_WIDTH, MIN_HEIGHT);
  }

  public HelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_DAppServerSetup;
  }

  public void writeProperties() {
    // only save settings if changed
    if (!isModified()) {
      return;
    }

    BAS45SetupSettings newSettings = new BAS45SetupSettings();
    newSettings.setInstallPath(getInstallPath());
    newSettings.setMakeVisiBrokerDefaultConfiguration(makeVisiBrokerDefaultConfiguration);
    if (modifyVisiBrokerConfiguration) {
      // This is rechecked at save time because another server may have been set up since
      // construction. It can only turn the flag off, never back on.
      modifyVisiBrokerConfiguration = canModifyVisiBrokerConfiguration(getBAS45AppServer());
    }
    newSettings.setModifyVisiBrokerConfiguration(modifyVisiBrokerConfiguration);
    newSettings.setAppServerName(appServerName);

    // This page is passed through saveSettings to the ORB update as its owner component.
    owner = this;
    saveSettings(newSettings, existingInstallPath, owner);
    // This runs after the settings are saved, so the server sees the stored path.
    updateAppServer();
  }


  public void readProperties() {
    setExistingInstallPath();
    installPathField.setText(existingInstallPath);
    // Setting the baseline to the loaded path makes isModified false right after reading.
    syncInitialSettings();
  }

  public boolean isPageValid() {
    // if unmodified, don't force a validation
    String installPath = getInstallPath();
    // An unmodified path skips validation unless it is empty on a showing page. In that case it
    // falls through and is reported as an error.
    if (!isModified() &&
        shouldValidatePath(installPath)) {
      return true;
    }

    boolean pageValid = true;

    // Valid installation directory for Enterprise Server
    if (installPath.equals("")) {
      // Errors are anchored on the browse button because the path field is not editable.
      reportValidationError(browseButton,
                            StringTable.getMessage(47));
      pageValid = false;
    }

    if (pageValid) {
      String message = validateInstallDirectory(installPath);
      if (message != null) {
        reportValidationError(browseButton, message);
        pageValid = false;
      }
    }

    return pageValid;
  }

  public JPanel createSetupPanel() {
    JPanel setupPanel = new JPanel();
    setupPanel.setLayout(new GridBagLayout());

    // Make path field non-editable, and invoke with Browse button
    installPathField.setEditable(false);
    installPathLabel.setText(getInstallPathLabelText());
    installPathLabel.setDisplayedMnemonic(getInstallPathLabelMnemonic());
    installPathLabel.setLabelFor(installPathField);
    setupPanel.add(installPathLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 1, 8), 0, 0));

    Container pathPanel = new JPanel(new GridBagLayout());
    browseButton.addActionListener(this);
    browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    pathPanel.add(installPathField, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 4), 0, 0));
    pathPanel.add(browseButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    setupPanel.add(pathPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
        , GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 0), 0, 0));

    // filler
    setupPanel.add(new JPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    return setupPanel;
  }

  public String getDescription() {
    // Joins two sentences. Entry 5 takes the full name with version, and entry 6 takes this page's
    // display name.
    return Strings.format(StringTable.getMessage(5), getBAS45AppServerFullName()) +
      Strings.format(StringTable.getMessage(6), appServerName);
  }

  //***********************************************************************
  // CONTRUCTOR AND INITIALIZER
  //***********************************************************************

  /** Constructor. */
  public BASSetupPropertyPage(Browser b, String name) {
    super(b);
    installPathField = new JTextField(30);
    browseButton      = new JButton();
    configLines = null;
    initialSettings = new BAS45SetupSettings();
    existingInstallPath = "";
    // The initial value is rechecked in writeProperties before saving.
    modifyVisiBrokerConfiguration = canModifyVisiBrokerConfiguration(getBAS45AppServer());
    makeVisiBrokerDefaultConfiguration = true;
    appServerName = name;
    // The 4.5 server must already be registered when the page is constructed.
    appServerShortNameNoVersion = getAppServer().getShortNameNoVersion();
    // This registration is undone in removeNotify.
    BESSetupIntegration.addBESSetupIntegrationListener(this);
  }

  /**
   * Sets this application server for the current project.
   */
  public void applySettingsToCurrentProject() {
    JBProject currentProject = getProject();
    if (currentProject != null) {
      AppServerManager.setAppServerForProject(currentProject,
        getBAS45AppServerFullName(), true);
    }
  }
}

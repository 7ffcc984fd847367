package com.borland.jbuilder.enterprise.ejb.iplanet;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.enterprise.EnterpriseUtils;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.AppServerSetupPropertyPage;
import com.borland.jbuilder.ide.CommandLineTool;
import com.borland.jbuilder.ide.CommandLineToolManager;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Property page for setting the IAS60 Enterprise Edition setup info
 */
public class IAS60EnterpriseSetupPropertyPage
    extends AppServerSetupPropertyPage
    implements ActionListener {

  //============================================================================
  // Constants

  /** The minimum height of the property page. */
  private static final int MIN_HEIGHT = 300;

  /** The minimum width of the property page. */
  private static final int MIN_WIDTH = 380;

  //============================================================================
  // Widget fields

  /** The text field that displays the IAS install path. */
  private JTextField installPathField =new JTextField(30);

  /** The button that brings up the browse dialog. */
  private JButton browseButton =new JButton();

  /** The check box that specifies whether to add the IAS command tools. */
  private JCheckBox addToolsCheckBox =new JCheckBox();

  //============================================================================
  // Other Fields

  /** The setup used to validate the install directory. */
  protected IAS60Setup setup;

  /** The original install path. */
  protected String originalInstallPath ="";

  /** The original add tools option. */
  protected boolean originalAddTools = false;

  /** The simple name of the app server */
  private String appServerName;

  //============================================================================
  // Help topic

  public HelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_DAppServerSetup;
  }

  //============================================================================
  // ActionListener interface implementation

  public void actionPerformed(ActionEvent event) {
    if (event.getSource() == browseButton) {
      // The empty-to-non-empty change is tracked so that the tools box is checked automatically
      // only when a path is first chosen, not when it is changed.
      boolean wasEmpty = getInstallPath().length() == 0;
      EnterpriseUtils.setTextFieldFromUrlSelection(this,
          installPathField,
          Strings.format(ResourceStrings.getString(60),
          getAppServerName()));
      boolean isNotEmpty = getInstallPath().length() > 0;
      // The add-tools box stays disabled while there is no install path.
      addToolsCheckBox.setEnabled(isNotEmpty);
      if (wasEmpty && isNotEmpty) {
        addToolsCheckBox.setSelected(true);
      }
    }
  }

  //============================================================================
  // Interface methods

  public Dimension getMinimumSize() {
    return new Dimension(MIN_WIDTH, MIN_HEIGHT);
  }

  public void writeProperties() {
    // Nothing is written unless the path or the add-tools flag differs from the values read in
    // readProperties.
    if (!isModified()) {
      return;
    }

    String serverFullName = IAS60AppServer.staticGetFullName();
    String newInstallPath = getInstallPath();
    // The global properties are saved before the server check, so they persist even when the error
    // dialog is shown below.
    getInstallPathGlobalProperty().setValue(newInstallPath);

    boolean newAddTools = isAddTools();
    getAddToolsGlobalBooleanProperty().setBoolean(newAddTools);
    AppServer appServer = AppServerManager.getAppServer(serverFullName);
    // Libraries, classpath and home directory are updated only when the server is registered and
    // the path is non-empty; otherwise an error is shown.
    if (appServer != null && !"".equals(newInstallPath)) {

      // The libraries are created before the classpath is updated and the home directory is set,
      // and the manager saves only after all of these.
      appServer.createLibrariesFromSetup(newInstallPath);

      appServer.setSetupCompleted(true);
      appServer.updateClassPathWithNewHomeDirectory(newInstallPath);
      appServer.setHomeDirectory(new Url("file", newInstallPath));
      AppServerManager.save();

      String currentInstallPath = newInstallPath;
      // Both paths get a trailing slash so the tool suffixes can be appended directly.
      if (!currentInstallPath.endsWith("/")) {
        currentInstallPath += '/';
      }


      // The old path is needed to find and remove the tools registered for the previous install.
      String prevInstallPath = originalInstallPath;
      if (!prevInstallPath.endsWith("/")) {
        prevInstallPath += '/';
      }

      // The admin and deploy tools are .bat scripts on Windows and suffix-free scripts elsewhere.
      String usrSuffix = Platform.WIN32 ? "ias/bin/ksvradmin.bat" : "ias/bin/ksvradmin";

      // Add the administration tool.
      String prevUtilPath = prevInstallPath + usrSuffix;
      String currentUtilPath = currentInstallPath + usrSuffix;
      // The old tool is removed whether or not the box is checked; it is re-added at the new path
      // only when the box is checked.
      replaceTool(newAddTools,
                  IAS60AppServer.IAS_ADMIN_TOOL_NAME,
                  prevUtilPath,
                  currentUtilPath);

      // Add the deploy tool.
      usrSuffix = Platform.WIN32 ? "ias/bin/deploytool.bat" : "ias/bin/deploytool";

      prevUtilPath = prevInstallPath + usrSuffix;
      currentUtilPath = currentInstallPath + usrSuffix;
      replaceTool(newAddTools,
                  IAS60AppServer.IAS_DEPLOY_TOOL_NAME,
                  prevUtilPath,
                  currentUtilPath);


      // Add the JDBC tool (Windows only)
      if (Platform.WIN32) {
        usrSuffix = "ias/bin/jdbcsetup.exe";
        prevUtilPath = prevInstallPath + usrSuffix;
        currentUtilPath = currentInstallPath + usrSuffix;

        replaceTool(newAddTools,
                    IAS60AppServer.IAS_JDBC_SETUP_TOOL_NAME,
                    prevUtilPath,
                    currentUtilPath);
      }

    }
    else {
      JOptionPane.showMessageDialog(
          this,
          Strings.format(ResourceStrings.getString(54),
                         serverFullName),
          serverFullName,
          JOptionPane.ERROR_MESSAGE);
    }
  }

  public void readProperties() {
    originalInstallPath = getInstallPathGlobalProperty().getValue();

    // A missing property is treated as an empty path, so isModified and the length checks never
    // see null.
    if (originalInstallPath == null) {
      originalInstallPath = "";
    }

    setInstallPath(originalInstallPath);

    originalAddTools = getAddToolsGlobalBooleanProperty().getBoolean();
    setAddTools(originalAddTools);
  }

  public boolean isPageValid() {

    // If nothing has changed and the page is not showing then return true
    if (!isModified() && !isShowing()) {
      return true;
    }

    String errorMessage = null;
    String path = getInstallPath();
    // Validate the install directory
    if (path.length() == 0) {
      errorMessage = ResourceStrings.getString(46);
    }
    else {
      errorMessage = setup.validateInstallDirectory(path);
    }

    if (errorMessage != null) {
      reportValidationError(browseButton, errorMessage);
    }

    return errorMessage == null;

  }

  public boolean isModified() {
    // The page counts as modified when either the path or the add-tools flag differs from the
    // original.
    return ! (originalInstallPath.equals(getInstallPath())
        && (originalAddTools == isAddTools()));
  }

  public JPanel createSetupPanel() {
    JPanel rootPanel = new JPanel();
    JLabel installPathLabel = new JLabel();
    rootPanel.setLayout(new GridBagLayout());

    // The path is not typed in; it changes only through the browse button.
    installPathField.setEditable(false);

    installPathLabel.setText(getInstallPathLabelText());
    installPathLabel.setDisplayedMnemonic(getInstallPathLabelMnemonic());
    rootPanel.add(installPathLabel,
                  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.NONE,
                                         new Insets(0, 0, 0, 0), 0, 0));
    JPanel fieldButtonPanel = new JPanel(new GridBagLayout());

    // The browse button shares the mnemonic of the install path label.
    browseButton.setMnemonic(getInstallPathLabelMnemonic());
    browseButton.addActionListener(this);
    browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);

    fieldButtonPanel.add(
        installPathField,
        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(0, 0, 0, 2), 0, 0));
    fieldButtonPanel.add(
        browseButton,
        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.BOTH,
                               new Insets(0, 2, 0, 0), 0, 0));
    rootPanel.add(fieldButtonPanel,
                  new GridBagConstraints(0, 1, 1, 2, 1.0, 0.0,
                                         GridBagConstraints.NORTH,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(1, 0, 0, 0), 0, 0));

    addToolsCheckBox.setText(getAddToolsCheckBoxText());
    addToolsCheckBox.setMnemonic(getAddToolsCheckBoxMnemonic());
    rootPanel.add(addToolsCheckBox,
                  new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(0, 0, 0, 0), 0, 0));
    // An empty filler panel takes the spare vertical space and keeps the widgets at the top.
    rootPanel.add(new JPanel(), new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0,
        GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));
    return rootPanel;
  }

  public String getDescription() {
    return ResourceStrings.getString(32) +
        ResourceStrings.getString(33);
  }

  public boolean needsDefaultAppServerSetupCheck() {
    return true;
  }

  /**
   * Sets this page's settings as the default settings for the current project.
   */
  public void applySettingsToCurrentProject() {
    JBProject project = getProject();
    if (project != null) {
      AppServerManager.setAppServerForProject(
          project, getAppServerFullName(), true);
    }
  }



  //============================================================================
  // Other methods

  /**
   * Returns the add tools global property.
   *
   * @return The add tools global property.
   */
  protected GlobalBooleanProperty getAddToolsGlobalBooleanProperty() {
    return IASPropertyGroup.ADD_TOOLS_60;
  }

  /**
   * Sets the state of the add tools check box.
   *
   * @param checked The new state of the check box.
   */
  protected void setAddTools(boolean checked) {
    addToolsCheckBox.setSelected(checked);
  }

  /**
   * Gets the state of the add tools check box.
   *
   * @return The state of the check box.
   */
  protected boolean isAddTools() {
    return addToolsCheckBox.isSelected();
  }

  /**
   * Retrieves the mnemonic character for the add tools check box label.
   *
   * @return The mnemonic character for the label.
   */
  protected char getAddToolsCheckBoxMnemonic() {
    // Throws if the resource string is empty, since the first character is taken.
    return ResourceStrings.getString(40).charAt(0);
  }

  /**
   * Retrieves the text of (label of) the add tools check box.
   *
   * @return The label text of the check box.
   */
  protected String getAddToolsCheckBoxText() {
    return ResourceStrings.getString(41);
  }

  /**
   * Returns the installation path global property.
   *
   * @return The installation path global property.
   */
  protected GlobalProperty getInstallPathGlobalProperty() {
    return IASPropertyGroup.INSTALL_PATH_60;
  }

  /**
   * Sets the installation path text field.
   *
   * @param path The new path.
   */
  protected void setInstallPath(String path) {
    installPathField.setText(path);
    // Keeps the checkbox's enabled state in line with whether a path is set.
    addToolsCheckBox.setEnabled(path.length() > 0);
  }

  /**
   * Retrieves the installation path from the text field.
   *
   * @return The installation path.
   */
  protected String getInstallPath() {
    return installPathField.getText();
  }

  /**
   * Retrieves the mnemonic character for the installation path label.
   *
   * @return The mnemonic character for the label.
   */
  protected char getInstallPathLabelMnemonic() {
    return ResourceStrings.getString(47).charAt(0);
  }

  /**
   * Retrieves the text of (label of) the installation path setting.
   *
   * @return The label text of the setting.
   */
  protected String getInstallPathLabelText() {
    return ResourceStrings.getString(48);
  }

  /**
   * Gets the full name of this app server.
   *
   * @return The full name of this app server.
   */
  protected String getAppServerFullName() {
    return IAS60AppServer.staticGetFullName();
  }

  /**
   * Gets the simple name of this app server.
   *
   * @return The simple name of this app server.
   */
  protected String getAppServerName() {
    return appServerName;
  }

  /**
   * Helper method to find the given tool in the commandline tool list.
   *
   * @param toolName The name of the tool to be found.
   * @param toolPath The path of the tool.
   * @return The tool represented by the search parameters or null if the tool
   * was not found.
   */
  private CommandLineTool findTool(String toolName, String toolPath) {
    CommandLineTool tool = null;
    CommandLineTool[] tools = CommandLineToolManager.getTools();
    if (tools != null) {
      for (int i = 0; i < tools.length; ++i) {
        // A tool matches when its program contains the path and its title contains the name, as
        // substrings; the first match wins.
        if (tools[i].getProgram().indexOf(toolPath) != -1 &&
           tools[i].getTitle().indexOf(toolName) != -1) {
          tool = tools[i];
          break;
        }
      }
    }
    return tool;
  }

  /**
   * Helper method that removes the old version of a tool and adds the new version.
   *
   * @param addTool If true, the new tool is to be added to the tool list.
   * @param toolName The name of the tool.
   * @param prevToolPath The previous path of the tool.
   * @param currentToolPath The current path of the tool.
   */
  private void replaceTool(boolean addTool, String toolName,
                           String prevToolPath, String currentToolPath) {
    // Only a tool registered at the previous path is removed, so a tool for another install is
    // left in place.
    CommandLineTool tool = findTool(toolName, prevToolPath);
    if (tool != null) {
      CommandLineToolManager.deleteTool(tool);
    }

    if (addTool) {
      CommandLineToolManager.addTool(
          new CommandLineTool(toolName, currentToolPath, "", false), true);
    }
  }

  /**
   * Constructs the IAS60EnterpriseSetupPropertyPage.
   *
   * @param browser The browser associated with this property page.
   * @param shortName The short name of the app server.
   * @param setup The setup associated with the app server.
   */
  public IAS60EnterpriseSetupPropertyPage(Browser browser, String shortName,
                                          IAS60Setup setup) {
    super(browser);
    appServerName = shortName;
    this.setup = setup;
  }

}

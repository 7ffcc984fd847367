/*
 * Presents and stores the WebLogic 5.1 setup: an install directory, a flag for using an external
 * EJB compiler, and that compiler's path. readProperties copies the stored WebLogicPropertyGroup
 * values into the fields and snapshots them in initialSettings, which isModified compares against.
 * isPageValid checks the fields. writeProperties acts only when something changed: it stores the
 * values, builds the server's libraries and points the registered server at the new home
 * directory. The browse buttons get their actions from initListeners, which createSetupPanel calls
 * after building the components; static helpers let other code validate and save the same settings
 * without a page.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.enterprise.EnterpriseUtils;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.AppServerSetupPropertyPage;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class AppServerSetupPage extends AppServerSetupPropertyPage {
  /**
   * Returns null when the directory holds classes/weblogic/Server.class, otherwise an error
   * message naming the server and the missing path; for installDir "/opt/wl" it checks
   * "/opt/wl/classes/weblogic/Server.class". Forward slashes are joined onto the path as given, so
   * the directory is not trimmed or normalised here.
   */
  public static String validateWebLogic51InstallDirectory(String installDir, String appServerName) {
    String error = null;
    String separator = "/";
    File f = new File(installDir + separator + "classes" + separator + "weblogic" + separator + "Server.class");
    if (!f.exists()) {
      error = getErrorMessageInvalidInstallNoFile(appServerName, f.getPath());
    }

    return error;
  }

  /**
   * Looks the server up under the full name built from the 5.1 name and version constants; the
   * result can be null, which callers test for.
   */
  public static AppServer getWebLogic51AppServer() {
    return AppServerManager.getAppServer(getWebLogic51FullName());
  }

  /**
   * The three settings are written to the property group first, so they are stored even when no
   * matching server is registered; only a registered server gets libraries built from the install
   * path and is marked as set up.
   */
  public static void saveWebLogic51Settings(WebLogicSetup51Settings settings) {
    WebLogicPropertyGroup.INSTALL_PATH_51.setValue(settings.getInstallPath());
    WebLogicPropertyGroup.USE_EXTERNAL_COMPILER_51.setBoolean(settings.getUseExternalCompiler());
    WebLogicPropertyGroup.COMPILER_PATH_51.setValue(settings.getCompilerPath());

    AppServer appServer = getWebLogic51AppServer();

    if (appServer != null) {
      appServer.createLibrariesFromSetup(settings.getInstallPath());
      appServer.setSetupCompleted(true);
    }
  }

  static String getWebLogic51FullName() {
    return AppServer.makeFullName(WebLogicAppServer51.APP_SERVER_NAME, WebLogicAppServer51.APP_SERVER_VERSION);
  }

  /**
   * Unlike saveWebLogic51Settings, this takes the version from the caller to pick the registered
   * server. An empty install path leaves the server unchanged; otherwise its class path is
   * rewritten for the new directory, its home directory is set to a file URL of that path, and the
   * manager's state is saved.
   */
  protected void updateWebLogicAppServer(String version, WebLogicSetup51Settings settings) {
    String installPath = settings.getInstallPath();
    AppServer appServer = AppServerManager.getAppServer(AppServer.makeFullName(WebLogicAppServer51.APP_SERVER_NAME,
      version));

    if (appServer != null) {
      if (!"".equals(installPath)) {
        appServer.updateClassPathWithNewHomeDirectory(installPath);
        appServer.setHomeDirectory(new Url("file", installPath));
        AppServerManager.save();
      }
    }
  }

  protected void initListeners() {
    installBrowseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The shared helper fills the read-only install field from a URL choice, titling the
        // dialog with a message formatted with the server name.
        EnterpriseUtils.setTextFieldFromUrlSelection(
          AppServerSetupPage.this,
          installPathField,
          Strings.format(ResourceMessages.getMessage(39),
          getAppServerName()));
      }
    });

    compilerBrowseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Starts the chooser at the typed compiler path when there is one, otherwise with no
        // initial URL.
        Url url = null;
        String compiler = compilerPathField.getText().trim();
        if (compiler.length() > 0) {
          url = new Url(new File(compiler));
        }
        UrlChooser urlChooser = new UrlChooser(AppServerSetupPage.this, url);
        urlChooser.setMultiSelectionEnabled(false);
        urlChooser.setTitle(ResourceMessages.getMessage(8));
        urlChooser.setVisible(true);
        // The chosen URL is read once setVisible returns and the chooser is then disposed; a null
        // URL leaves the field as it was.
        Url u = urlChooser.getUrl();
        urlChooser.dispose();
        if (u != null) {
          compilerPathField.setText(u.getFile());
        }
      }
    });
  }

  /**
   * Remembers the current field values so that isModified() can detect changes.
   */
  protected void saveInitialSettings() {
    // Both paths are stored trimmed, the same form that writeProperties later saves.
    initialSettings.setInstallPath(getInstallPathText());
    initialSettings.setUseExternalCompiler(this.useExternalCompilerBox.isSelected());
    initialSettings.setCompilerPath(this.compilerPathField.getText().trim());
  }

  protected String getEjbcCompilerPath() { return compilerPathField.getText().trim(); }

  /**
   * Null and empty input both become "", so the field never receives null.
   */
  protected void setEjbcCompilerPath(String compilerPath) {
    if (compilerPath == null || compilerPath.length() == 0) {
      compilerPath = "";
    }
    compilerPathField.setText(compilerPath);
  }

  protected boolean getEjbcUseExternalCompiler() { return useExternalCompilerBox.isSelected(); }

  protected void setEjbcUseExternalCompiler(boolean value) { useExternalCompilerBox.setSelected(value); }

  protected String getInstallPathText() { return installPathField.getText().trim(); }

  /**
   * Null becomes an empty field, which isPageValid reports as a missing install directory.
   */
  protected void setInstallPathText(String installPath) {
    if (installPath == null) {
      installPath = "";
    }
    installPathField.setText(installPath);
  }

  /**
   * Overriding this changes the directory rule that isPageValid applies; here it delegates to the
   * static check with this page's server name.
   */
  protected String validateInstallDirectory(String installDir) {
    return validateWebLogic51InstallDirectory(installDir, appServerName);
  }

  protected String getAppServerName() { return appServerName; }

  protected JPanel getStubsPanel() { return stubsPanel; }

  protected JPanel getPathPanel() { return pathPanel; }

  /**
   * True as soon as any of the three values differs from the snapshot taken by
   * saveInitialSettings; the install path is compared after trimming and the compiler path as it
   * stands in the field.
   */
  public boolean isModified() {
    return !getInstallPathText().equals(initialSettings.getInstallPath()) ||
      useExternalCompilerBox.isSelected() != initialSettings.getUseExternalCompiler() ||
      !compilerPathField.getText().equals(initialSettings.getCompilerPath());
  }

  public HelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_DAppServerSetup;
  }

  public void writeProperties() {
    //  don't save changes if user didn't modify anything.
    if (!isModified()) {
      return;
    }

    // Save setup source settings to be used as defaults next time.
    WebLogicSetup51Settings settings = new WebLogicSetup51Settings();
    // A fresh settings object is built from the current fields rather than reusing
    // initialSettings.
    settings.setInstallPath(getInstallPathText());
    settings.setUseExternalCompiler(getEjbcUseExternalCompiler());
    settings.setCompilerPath(getEjbcCompilerPath());
    // Properties and libraries are written before the registered server's class path and home
    // directory are updated and the manager is saved.
    saveWebLogic51Settings(settings);
    updateWebLogicAppServer(WebLogicAppServer51.APP_SERVER_VERSION, settings);
  }

  /**
   * Loads the stored values into the fields, then takes the snapshot, so a freshly read page
   * reports isModified as false.
   */
  public void readProperties() {
    setInstallPathText(WebLogicPropertyGroup.INSTALL_PATH_51.getValue());
    setEjbcUseExternalCompiler(WebLogicPropertyGroup.USE_EXTERNAL_COMPILER_51.getBoolean());
    setEjbcCompilerPath(WebLogicPropertyGroup.COMPILER_PATH_51.getValue());
    saveInitialSettings();
  }

  /**
   * An unmodified page that is not on screen passes without checks. Otherwise checks stop at the
   * first failure, so one error is reported: an empty install path, then a directory that fails
   * validateInstallDirectory, then, with the external compiler box ticked, an empty compiler path.
   */
  public boolean isPageValid() {
    if (!isModified() && !isShowing()) {
      return true;
    }
    boolean valid = true;

    // Check for valid path
    String installPath = getInstallPathText();
    if (installPath.length() == 0) {
      // Install errors are attached to the browse button, since the install field itself is
      // read-only.
      reportValidationError(installBrowseButton, ResourceMessages.getMessage(80));
      valid = false;
    }

    if (valid) {
      // Check for valid install directory
      String errorMessage = validateInstallDirectory(installPath);
      if (errorMessage != null) {
        reportValidationError(installBrowseButton, errorMessage);
        valid = false;
      }
    }

    if (valid && useExternalCompilerBox.isSelected()) {
      // Check for valid compiler path
      if (compilerPathField.getText().trim().length() == 0) {
        reportValidationError(useExternalCompilerBox, ResourceMessages.getMessage(61));
        valid = false;
      }
    }

    return valid;
  }


  /**
   * Assigns the 5.1 server, by its full name, to the current project; when getProject returns null
   * nothing happens.
   */
  public void applySettingsToCurrentProject() {
    JBProject project = getProject();
    if (project != null) {
      AppServerManager.setAppServerForProject(project, getWebLogic51FullName(), true);
    }
  }

  /**
   * Lays out the install row in pathPanel, the compiler options in stubsPanel and a stretching
   * empty panel beneath them, then wires the listeners.
   */
  public JPanel createSetupPanel() {
    JPanel panel = new JPanel();

    panel.setLayout(new GridBagLayout());

    // The field is read-only, so its value comes from the browse button or setInstallPathText.
    installPathField.setEditable(false);
    installPathLabel.setText(getInstallationDirectoryPrompt(appServerName));
    // Each mnemonic is the first character of its message, so that message must be non-empty.
    installPathLabel.setDisplayedMnemonic(ResourceMessages.getMessage(87).charAt(0));
    installPathLabel.setLabelFor(installPathField);
    installBrowseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);

    pathPanel.add(installPathLabel,
                  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                         new Insets(0, 1, 1, 8), 0, 0));
    pathPanel.add(installPathField,
                  new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                         GridBagConstraints.HORIZONTAL, new Insets(0, 0, 1, 4), 0, 0));
    pathPanel.add(installBrowseButton,
                  new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                         GridBagConstraints.BOTH, new Insets(0, 0, 1, 0), 0, 0));

    stubsPanel.setBorder(BorderFactory.createTitledBorder(ResourceMessages.getMessage(43)));
    useExternalCompilerBox.setText(ResourceMessages.getMessage(14));
    useExternalCompilerBox.setMnemonic(ResourceMessages.getMessage(15).charAt(0));
    // Keeps the compiler field and its browse button enabled exactly while the box is ticked.
    useExternalCompilerBox.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        compilerPathField.setEnabled(useExternalCompilerBox.isSelected());
        compilerBrowseButton.setEnabled(useExternalCompilerBox.isSelected());
      }
    });
    compilerPathLabel.setText(ResourceMessages.getMessage(6));
    compilerPathLabel.setDisplayedMnemonic(ResourceMessages.getMessage(7).charAt(0));
    compilerPathLabel.setLabelFor(compilerPathField);
    compilerBrowseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);

    stubsPanel.add(useExternalCompilerBox,
                   new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                                          GridBagConstraints.HORIZONTAL, new Insets( -4, 4, 0, 0), 0, 0));
    stubsPanel.add(compilerPathLabel,
                   new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                          GridBagConstraints.NONE, new Insets(0, 4, 1, 4), 0, 0));
    // The compiler field and its button share a nested panel so the button sits beside the field
    // in column 1, right of the label.
    JPanel compFieldPanel = new JPanel(new GridBagLayout());
    compFieldPanel.add(compilerPathField,
                       new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                              GridBagConstraints.HORIZONTAL, new Insets(0, 0, 1, 4), 0, 0));
    compFieldPanel.add(compilerBrowseButton,
                       new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
                                              GridBagConstraints.VERTICAL, new Insets(0, 0, 1, 0), 0, 0));

    stubsPanel.add(compFieldPanel,
                   new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
                                          GridBagConstraints.HORIZONTAL, new Insets(0, 4, 1, 4), 0, 0));

    panel.add(pathPanel,
              new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
                                     GridBagConstraints.HORIZONTAL, new Insets(0, 1, 0, 1), 0, 0));

    panel.add(stubsPanel,
              new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
                                     GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    // This empty panel carries the only vertical weight in the outer panel, so it absorbs extra
    // height and keeps both groups at the top.
    panel.add(new JPanel(),
              new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
                                     GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    initListeners();

    return panel;
  }

  /**
   * Joins two formatted messages, the first filled with the 5.1 full name and the second with this
   * page's server name.
   */
  public String getDescription() {
    return Strings.format(ResourceMessages.getMessage(53), getWebLogic51FullName()) +
      Strings.format(ResourceMessages.getMessage(54),
                     appServerName);
  }

  /**
   * Snapshot of the field values taken by saveInitialSettings; isModified compares against it.
   */
  protected WebLogicSetup51Settings initialSettings;
  /**
   * Server name used in prompts, messages and directory validation; set once by the constructor.
   */
  protected String appServerName;
  private JLabel installPathLabel = new JLabel();
  private JTextField installPathField = new JTextField(30);
  private JButton installBrowseButton = new JButton();
  private JPanel stubsPanel = new JPanel(new GridBagLayout());
  JPanel pathPanel = new JPanel(new GridBagLayout());
  private JCheckBox useExternalCompilerBox = new JCheckBox();
  private JLabel compilerPathLabel = new JLabel();
  private JTextField compilerPathField = new JTextField();
  private JButton compilerBrowseButton = new JButton();

  public AppServerSetupPage(Browser browser, String newAppServerName) {
    super(browser);
    // Starts as a new settings object until readProperties fills it.
    initialSettings = new WebLogicSetup51Settings();
    appServerName = newAppServerName;
  }
}

/*
 * Provides the setup page for a WebLogic 6.0 application server: the install path and compiler
 * options handled by the base page, plus a BEA home directory, system password, domain name and
 * server name. readProperties loads the stored global properties into the fields and snapshots
 * them into initialSettings. isModified and isPageValid compare or check the current trimmed field
 * text against that snapshot. When the page is modified, writeProperties first stores the new
 * values through saveWebLogic60Settings. It then calls updateWebLogicAppServer, which rewrites the
 * registered server's classpath, VM parameters, deploy properties and directories, taking the old
 * values to replace from initialSettings, so that snapshot must still hold the values last read.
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
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.MultipleNodeProperty;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Adds four extra fields to the inherited setup page and keeps their starting values in
 * initialSettings, which the constructor makes a WebLogicSetup60Settings so the casts throughout
 * this class hold.
 */
class WebLogic60SetupPage
	extends AppServerSetupPage {
	// UI
	private JTextField serverNameField;
	private JLabel serverNameLabel;
	private JTextField domainNameField;
	private JLabel domainNameLabel;
	private JTextField systemPasswordField;
	private JLabel systemPasswordLabel;
	private JButton browseButton;
	/**
	 * Made read-only in createSetupPanel, so it is filled only by readProperties or by the browse
	 * button's chooser.
	 */
	private JTextField beaHomeField;
	private JLabel beaHomeLabel = new JLabel();

	/**
	 * Validates the specified directory as a valid WebLogic 6.0 installation
	 * base directory.  Returns an error message string if the directory is invalid or
	 * <code>null</code> if the directory is valid.
	 * @param directory the directory to check for validity.
	 * @param appName the application server name.
	 */
	public static String validateWebLogic60InstallDirectory(String directory, String appName) {
		String errMsg = null;
		// Only the existence of lib/weblogic.jar under the directory is checked; for example
		// "/opt/wl" is valid exactly when "/opt/wl/lib/weblogic.jar" exists.
		File file = new File(directory + "/lib/weblogic.jar");
		if (!file.exists()) {
			errMsg = AppServerSetupPropertyPage.getErrorMessageInvalidInstallNoFile(
				appName, file.getPath());
		}
		return errMsg;
	}

	/**
	 * Saves the given WebLogic 6.0 settings.  If an application server is registered,
	 * its libraries are created from the install path and its setup is marked as
	 * completed.
	 */
	public static void saveWebLogic60Settings(WebLogicSetup60Settings settings) {
		AppServer appServer = currentAppServer();
		// The java.library.path step runs only for a registered server whose setup is not yet
		// marked done, and it runs before any property is written.
		if (appServer != null && !appServer.isSetup()) {
			// this will check the value in the vmparameters array in memory
			// by adding the system specific java.library.path if it's not already
			// set.
			WebLogicAppServer60 wl60AppServer = (WebLogicAppServer60)appServer;
			wl60AppServer.checkAddSystemSpecificJavaLibraryPath();
		}

		// The global properties are written whether or not a server is registered; only the
		// library creation and the completion flag below depend on one.
		WebLogicPropertyGroup.INSTALL_PATH_60.setValue(settings.getInstallPath());
		WebLogicPropertyGroup.USE_EXTERNAL_COMPILER_60.setBoolean(settings.getUseExternalCompiler());
		WebLogicPropertyGroup.COMPILER_PATH_60.setValue(settings.getCompilerPath());
		WebLogicPropertyGroup.BEA_HOME_60.setValue(settings.getBeaHomePath());
		WebLogicPropertyGroup.SYSTEM_PASSWORD_60.setValue(settings.getSystemPassword());
		WebLogicPropertyGroup.DOMAIN_NAME_60.setValue(settings.getDomainName());
		WebLogicPropertyGroup.SERVER_NAME_60.setValue(settings.getServerName());
		if (appServer != null) {
			appServer.createLibrariesFromSetup(settings.getInstallPath());
			appServer.setSetupCompleted(true);
		}
	}

	/**
	 * Utility method to get the current application server for this page.
	 */
	static AppServer currentAppServer() {
		return AppServerManager.getAppServer(getAppServerFullName());
	}

	/**
	 * Returns the full name of the application server that this page
	 * controls.
	 */
	static String getAppServerFullName() {
		// The name part comes from the 5.1 server class and the version from the 6.0 class;
		// currentAppServer and applySettingsToCurrentProject both look the server up by this
		// combined name.
		return AppServer.makeFullName(WebLogicAppServer51.APP_SERVER_NAME,
									  WebLogicAppServer60.APP_SERVER_VERSION);
	}

	/**
	 * These four accessors hand the base page the 6.0 deploy server name and deploy password
	 * properties, each as a global and a per-node pair.
	 */
	protected GlobalProperty getDeployServerNameGlobalProperty() {
		return WebLogicPropertyGroup.DEPLOY_SERVER_60;
	}

	protected MultipleNodeProperty getDeployServerNameNodeProperty() {
		return WebLogicPropertyGroup.DEPLOY_NODE_SERVER_60;
	}

	protected GlobalProperty getDeployPasswordGlobalProperty() {
		return WebLogicPropertyGroup.DEPLOY_PASSWORD_60;
	}

	protected MultipleNodeProperty getDeployPasswordNodeProperty() {
		return WebLogicPropertyGroup.DEPLOY_NODE_PASSWORD_60;
	}

	protected void saveInitialSettings() {
		// Runs after the base snapshot, so all seven settings now hold the values on screen; these
		// become the "old" values for isModified and updateWebLogicAppServer.
		super.saveInitialSettings();
		((WebLogicSetup60Settings)initialSettings).setBeaHomePath(getBeaHomeText());
		((WebLogicSetup60Settings)initialSettings).setSystemPassword(getSystemPasswordText());
		((WebLogicSetup60Settings)initialSettings).setDomainName(getDomainNameText());
		((WebLogicSetup60Settings)initialSettings).setServerName(getServerNameText());
	}

	protected String getServerNameText() {
		// Getters trim, and the setters turn null into "", so every getter returns a non-null
		// string that can be compared against initialSettings.
		return serverNameField.getText().trim();
	}

	protected void setServerNameText(String value) {
		if (value == null) {
			value = "";
		}
		serverNameField.setText(value);
	}

	protected String getDomainNameText() {
		return domainNameField.getText().trim();
	}

	protected void setDomainNameText(String value) {
		if (value == null) {
			value = "";
		}
		domainNameField.setText(value);
	}

	protected String getSystemPasswordText() {
		return systemPasswordField.getText().trim();
	}

	protected void setSystemPasswordText(String value) {
		if (value == null) {
			value = "";
		}
		systemPasswordField.setText(value);
	}

	protected String getBeaHomeText() {
		return beaHomeField.getText().trim();
	}

	protected void setBeaHomeText(String value) {
		if (value == null) {
			value = "";
		}
		beaHomeField.setText(value);
	}

	protected void updateDeployProperty(String value,
										GlobalProperty globalProp,
										com.borland.primetime.properties.MultipleNodeProperty nodeProp) {
		// A null or empty value leaves both the global and the per-node property untouched, so a
		// blank field never clears a stored deploy value.
		if ((value != null) && !("").equals(value)) {
			// set the global deploy property to the new value
			globalProp.setValue(value);
			// iterate through and update all nodes for the new value.
			List topNodeList = getWebLogic51AppServer().getAllDeployableNodes(getProject());
			if (topNodeList != null) {
				for (Iterator iter = topNodeList.iterator(); iter.hasNext(); ) {
					// Each list element is cast to a Node array and gets the value as one group.
					Node[] topNode = (Node[])iter.next();
					nodeProp.setValue(topNode, value);
				}
			}
		}
	}

	protected void updateDeploySettings(WebLogicSetup60Settings settings) {
		// if the deploy password is blank, do nothing.
		updateDeployProperty(settings.getSystemPassword(),
							 getDeployPasswordGlobalProperty(),
							 getDeployPasswordNodeProperty());

		// update the deploy server name
		updateDeployProperty(settings.getServerName(),
							 getDeployServerNameGlobalProperty(),
							 getDeployServerNameNodeProperty());
	}

	/**
	 * Updates a value in the AppServer's VMParameters.
	 */
	protected void updateVmParam(String newValue, String oldValue, String needle,
								 AppServer appServer) {
		// An empty new value leaves the VM parameters as they are. A null old value is passed as
		// "". Example: with needle "weblogic.Domain", old "dev" and new "prod", the server is
		// asked to replace the "dev" setting with "prod".
		if (!("").equals(newValue)) {
			appServer.updateVmParametersWithNewSetting(needle,
													   (oldValue != null) ? oldValue : "",
													   newValue);
		}
	}

	/**
	 * Updates the libraries, JVM arguments, workingDirectory and homeDirectory
	 * of a WebLogic 6.0 appserver with the new settings.
	 */
	protected void updateWebLogicAppServer(String version, WebLogicSetup51Settings settings) {
		// error checking: must pass in a WebLogicSetup60Settings object.
		if (!(settings instanceof WebLogicSetup60Settings)) {
			// Any other settings type is ignored without error.
			return;
		}

		WebLogicSetup60Settings wlSettings = (WebLogicSetup60Settings)settings;
		String installPath = settings.getInstallPath();
		AppServer oldAppServer = currentAppServer();
		// With no registered server or an empty install path nothing here runs, although
		// saveWebLogic60Settings has already stored the properties.
		if (oldAppServer != null && !installPath.equals("")) {

			oldAppServer.updateClassPathWithNewHomeDirectory(installPath);

			// update the bea.home.
			String oldBeaHome = ((WebLogicSetup60Settings)initialSettings).getBeaHomePath();
			// With no previous BEA home stored, the value to replace becomes the server's default
			// BEA home, quoted, or "" when the server is not a WebLogicAppServer60.
			if (oldBeaHome == null || ("").equals(oldBeaHome)) {
				// get the default bea.home dir.
				oldBeaHome = "";
				if (oldAppServer instanceof WebLogicAppServer60) {
					oldBeaHome = EnterpriseUtils.doQuote(((WebLogicAppServer60)oldAppServer).getDefaultBeaHomeDirectory().getFile());
				}
			} else {
				oldBeaHome = EnterpriseUtils.doQuote(oldBeaHome);
			}

			// Unlike the three settings below, bea.home goes through unconditionally, with old and
			// new both passed through doQuote so they are in the same form.
			oldAppServer.updateVmParametersWithNewSetting("bea.home", oldBeaHome,
														  EnterpriseUtils.doQuote(wlSettings.getBeaHomePath()));

			updateVmParam(wlSettings.getSystemPassword(),
						  ((WebLogicSetup60Settings)initialSettings).getSystemPassword(),
						  "weblogic.management.password", oldAppServer);

			updateVmParam(wlSettings.getDomainName(),
						  ((WebLogicSetup60Settings)initialSettings).getDomainName(),
						  "weblogic.Domain", oldAppServer);

			updateVmParam(wlSettings.getServerName(),
						  ((WebLogicSetup60Settings)initialSettings).getServerName(),
						  "weblogic.Name", oldAppServer);

			updateDeploySettings(wlSettings);

			// Home and working directory both become the install directory as a file Url, and
			// AppServerManager.save persists the whole change.
			Url installDirUrl = new Url("file", installPath);
			oldAppServer.setHomeDirectory(installDirUrl);
			oldAppServer.setWorkingDirectory(installDirUrl);
			AppServerManager.save();
		}
	}

	protected String validateInstallDirectory(String dir) {
		// appServerName is the inherited name given to the constructor and is used only in the
		// error message.
		return validateWebLogic60InstallDirectory(dir, appServerName);
	}

	public boolean isModified() {
		// The snapshot was taken through these same trimmed getters, so a freshly read page
		// reports unmodified until a field's text actually changes.
		return (super.isModified() ||
				!getBeaHomeText().equals(((WebLogicSetup60Settings)initialSettings).getBeaHomePath()) ||
				!getSystemPasswordText().equals(((WebLogicSetup60Settings)initialSettings).getSystemPassword()) ||
				!getDomainNameText().equals(((WebLogicSetup60Settings)initialSettings).getDomainName()) ||
				!getServerNameText().equals(((WebLogicSetup60Settings)initialSettings).getServerName()));
	}

	/**** PropertyPage methods ****/
	public HelpTopic getHelpTopic() {
		return JBuilderHelp.TOPIC_DAppServerSetup;
	}

	/**
	 * Write the contents of the page's UI to persistent storage.
	 */
	public void writeProperties() {
		// An unmodified page writes nothing and leaves the server untouched.
		if (!isModified()) {
			return;
		}

		// Save comes first, then the server update, which compares these new values with the
		// still-unchanged initialSettings.
		WebLogicSetup60Settings settings = new WebLogicSetup60Settings();
		settings.setInstallPath(getInstallPathText());
		settings.setUseExternalCompiler(getEjbcUseExternalCompiler());
		settings.setCompilerPath(getEjbcCompilerPath());
		settings.setBeaHomePath(getBeaHomeText());
		settings.setSystemPassword(getSystemPasswordText());
		settings.setDomainName(getDomainNameText());
		settings.setServerName(getServerNameText());

		// update the appserver settings and the appserver libraries.
		saveWebLogic60Settings(settings);

		// update the vmparameters, classpath, homedirectory, and working directory
		updateWebLogicAppServer(WebLogicAppServer60.APP_SERVER_VERSION, settings);
	}

	/**
	 * Read the contents of persistent storage and update the page's UI.
	 */
	public void readProperties() {
		setInstallPathText(WebLogicPropertyGroup.INSTALL_PATH_60.getValue());
		setEjbcUseExternalCompiler(WebLogicPropertyGroup.USE_EXTERNAL_COMPILER_60.getBoolean());
		setEjbcCompilerPath(WebLogicPropertyGroup.COMPILER_PATH_60.getValue());
		setBeaHomeText(WebLogicPropertyGroup.BEA_HOME_60.getValue());
		setSystemPasswordText(WebLogicPropertyGroup.SYSTEM_PASSWORD_60.getValue());
		setDomainNameText(WebLogicPropertyGroup.DOMAIN_NAME_60.getValue());
		setServerNameText(WebLogicPropertyGroup.SERVER_NAME_60.getValue());
		saveInitialSettings();
	}

	public boolean isPageValid() {
		// An unmodified page that is not showing counts as valid without any checks.
		if (!isModified() && !isShowing()) {
			return true;
		}

		boolean valid = super.isPageValid();
		String beaHomePath = getBeaHomeText();
		// Each check runs only while valid is still true, so just the first empty field is
		// reported. The BEA home error is attached to the browse button because the field itself
		// cannot be edited.
		if (valid && beaHomePath.length() == 0) {
			reportValidationError(browseButton,
								  ResourceMessages.getMessage(60));
			valid = false;
		}
		if (valid && getSystemPasswordText().length() == 0) {
			reportValidationError(systemPasswordField,
								  ResourceMessages.getMessage(83));
			valid = false;
		}
		if (valid && getDomainNameText().length() == 0) {
			reportValidationError(domainNameField,
								  ResourceMessages.getMessage(76));
			valid = false;
		}
		if (valid && getServerNameText().length() == 0) {
			reportValidationError(serverNameField,
								  ResourceMessages.getMessage(81));
			valid = false;
		}
		return valid;
	}

	/**
	 * Sets up listeners for various components.
	 */
	protected void initListeners() {
		super.initListeners();
		// On each click a chooser fills beaHomeField, the only way a user can change that field.
		browseButton.addActionListener(new ActionListener() {
			private final WebLogic60SetupPage page = WebLogic60SetupPage.this;

			public void actionPerformed(ActionEvent ae) {
				EnterpriseUtils.setTextFieldFromUrlSelection(page, page.beaHomeField,
					ResourceMessages.getMessage(40));
			}
		});
	}

	/**
	 * Associates the current application server with the current JBProject.
	 */
	public void applySettingsToCurrentProject() {
		final JBProject project = getProject();
		// With no open project nothing is associated.
		if (project != null) {
			AppServerManager.setAppServerForProject(project, getAppServerFullName(), true);
		}
	}

	public JPanel createSetupPanel() {
		// Needs the components built in the constructor. Each mnemonic is the first character of a
		// message string, so an empty message would throw StringIndexOutOfBoundsException.
		JPanel panel = super.createSetupPanel();

		beaHomeField.setEditable(false);
		beaHomeLabel.setText(ResourceMessages.getMessage(2));
		beaHomeLabel.setDisplayedMnemonic(ResourceMessages.getMessage(3).charAt(0));
		beaHomeLabel.setLabelFor(beaHomeField);
		browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);

		systemPasswordLabel.setText(ResourceMessages.getMessage(44));
		systemPasswordLabel.setDisplayedMnemonic(ResourceMessages.getMessage(45).charAt(0));
		systemPasswordLabel.setLabelFor(systemPasswordField);

		domainNameLabel.setText(ResourceMessages.getMessage(9));
		domainNameLabel.setDisplayedMnemonic(ResourceMessages.getMessage(10).charAt(0));
		domainNameLabel.setLabelFor(domainNameField);

		serverNameLabel.setText(ResourceMessages.getMessage(41));
		serverNameLabel.setDisplayedMnemonic(ResourceMessages.getMessage(42).charAt(0));
		serverNameLabel.setLabelFor(serverNameField);

		// Labels go in column 0 on rows 0, 2, 4 and 6 and fields on rows 1, 3, 5 and 7. The BEA
		// home field shares its row with the browse button in column 1, while the other fields
		// span both columns; weightx 1.0 lets the fields stretch.
		JPanel beaHomeDirPanel = new JPanel(new GridBagLayout());
		beaHomeDirPanel.add(beaHomeLabel,
							new GridBagConstraints(0, 0, 1, 1,
												   0.0, 0.0,
												   GridBagConstraints.WEST,
												   GridBagConstraints.NONE,
												   new Insets(0, 1, 1, 8),
												   0, 0));
		beaHomeDirPanel.add(beaHomeField,
							new GridBagConstraints(0, 1, 1, 1,
												   1.0, 0.0,
												   GridBagConstraints.CENTER,
												   GridBagConstraints.HORIZONTAL,
												   new Insets(0, 0, 1, 4),
												   0, 0));
		beaHomeDirPanel.add(browseButton,
							new GridBagConstraints(1, 1, 1, 1,
												   0.0, 0.0,
												   GridBagConstraints.CENTER,
												   GridBagConstraints.BOTH,
												   new Insets(0, 0, 1, 0),
												   0, 0));
		beaHomeDirPanel.add(systemPasswordLabel,
							new GridBagConstraints(0, 2, 1, 1,
												   0.0, 0.0,
												   GridBagConstraints.WEST,
												   GridBagConstraints.NONE,
												   new Insets(0, 1, 1, 8),
												   0, 0));
		beaHomeDirPanel.add(systemPasswordField,
							new GridBagConstraints(0, 3, 2, 1,
												   1.0, 0.0,
												   GridBagConstraints.CENTER,
												   GridBagConstraints.HORIZONTAL,
												   new Insets(0, 0, 1, 4),
												   0, 0));
		beaHomeDirPanel.add(domainNameLabel,
							new GridBagConstraints(0, 4, 1, 1,
												   0.0, 0.0,
												   GridBagConstraints.WEST,
												   GridBagConstraints.NONE,
												   new Insets(0, 1, 1, 8),
												   0, 0));
		beaHomeDirPanel.add(domainNameField,
							new GridBagConstraints(0, 5, 2, 1,
												   1.0, 0.0,
												   GridBagConstraints.CENTER,
												   GridBagConstraints.HORIZONTAL,
												   new Insets(0, 0, 1, 4),
												   0, 0));
		beaHomeDirPanel.add(serverNameLabel,
							new GridBagConstraints(0, 6, 1, 1,
												   0.0, 0.0,
												   GridBagConstraints.WEST,
												   GridBagConstraints.NONE,
												   new Insets(0, 1, 1, 8),
												   0, 0));
		beaHomeDirPanel.add(serverNameField,
							new GridBagConstraints(0, 7, 2, 1,
												   1.0, 0.0,
												   GridBagConstraints.CENTER,
												   GridBagConstraints.HORIZONTAL,
												   new Insets(0, 0, 1, 4),
												   0, 0));

		// RELATIVE places the sub-panel below the rows the base page already added, while the
		// panel returned is still the base page's outer panel.
		getPathPanel().add(beaHomeDirPanel,
						   new GridBagConstraints(0, GridBagConstraints.RELATIVE, 2, 1,
												  1.0, 0.0,
												  GridBagConstraints.NORTHWEST,
												  GridBagConstraints.HORIZONTAL,
												  new Insets(0, 0, 0, 0),
												  0, 0));

		return panel;
	}

	public String getDescription() {
		// The description joins two formatted messages, the first filled with the full server name
		// and the second with appServerName.
		return Strings.format(ResourceMessages.getMessage(55),
						   getAppServerFullName()) +
			Strings.format(ResourceMessages.getMessage(56),
						   appServerName);
	}

	/**
	 * Public constructor accepting a Browser instance and the name of the displaying application
	 * server.
	 */
	public WebLogic60SetupPage(Browser browser, String appServerName) {
		super(browser, appServerName);
		beaHomeField = new JTextField();
		browseButton = new JButton();
		systemPasswordLabel = new JLabel();
		systemPasswordField = new JTextField();
		domainNameLabel = new JLabel();
		domainNameField = new JTextField();
		serverNameLabel = new JLabel();
		serverNameField = new JTextField();
		// Replaces the settings object set up by the base constructor with the 6.0 type, which the
		// casts in saveInitialSettings, isModified and updateWebLogicAppServer rely on.
		initialSettings = new WebLogicSetup60Settings();
	}
}

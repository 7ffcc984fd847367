/*
 * Setup page for WebSphere 3.5 with three read-only path fields (server install, IBM JDK and DB2),
 * each filled from a browse button. readProperties loads the stored global values into the fields
 * and snapshots them in initialSettings, and isModified compares the fields against that snapshot.
 * isPageValid checks the three paths in order and stops at the first error. writeProperties stores
 * the values through the static saveWebSphere35Settings, then points the registered app server,
 * its deploy VM parameters and its libraries at the new directory. The protected property getters
 * let subclasses supply other property-group entries while reusing this flow.
 */
package com.borland.jbuilder.enterprise.ejb.websphere;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.enterprise.EnterpriseUtils;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.AppServerSetupPropertyPage;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.JDKPathSet;
import com.borland.jbuilder.paths.PathSetManager;
import com.borland.jbuilder.paths.ProjectPathSet;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectStorage;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.MultipleNodeProperty;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Listens to its own three browse buttons; initListeners registers them when createSetupPanel
 * builds the panel.
 */
class WebSphereSetup35Page extends AppServerSetupPropertyPage implements ActionListener
{
    ////////////////////////////////////////////////////////////////////////////
    // Instance Variables
    ////////////////////////////////////////////////////////////////////////////
    protected WebSphereSetup35Settings initialSettings;
    /**
     * Server name shown in prompts, passed to the install-directory validator and stored in the
     * saved settings; it is set once by the constructor.
     */
    protected String appServerName;

    protected JButton editDb2PathButton = new JButton();
    protected JTextField db2InstallPathTextField = new JTextField(30);
    protected JLabel db2InstallPathLabel = new JLabel();

    protected JButton editIbmJdkPathButton = new JButton();
    protected JTextField ibmJdkInstallPathTextField = new JTextField(30);
    protected JLabel ibmJdkInstallPathLabel = new JLabel();

    protected JButton editPathButton = new JButton();
    protected JTextField installPathTextField = new JTextField(30);
    protected JLabel installPathLabel = new JLabel();

    ////////////////////////////////////////////////////////////////////////////
    // Static methods
    ////////////////////////////////////////////////////////////////////////////
    public static void addJdk(JDKPathSet jdk)
    {
        // The project's JDK list is only touched when the default project is a JBProject stored at
        // the default project URL; the global JDK list below is updated in every case.
        Project project = Browser.getDefaultProject();
        if (project != null && project instanceof JBProject &&
            project.getUrl().equals(ProjectStorage.getDefaultProjectUrl()))
        {
            JBProject jbProject = (JBProject)project;

            ProjectPathSet projectPaths = jbProject.getPaths();
            ArrayList projectJdks = projectPaths.getJDKs();

            // The contains check stops a repeated call from adding the same JDK twice, but setJDKs
            // still runs so the list is written back.
            if (projectJdks != null && !projectJdks.contains(jdk))
            {
                projectJdks.add(jdk);
            }

            projectPaths.setJDKs(projectJdks);
        }

        // Whatever happens to the project, the JDK is added to the global PathSetManager list and
        // that list is saved to disk.
        ArrayList jdks = PathSetManager.getJDKs();

        if (!jdks.contains(jdk))
        {
            jdks.add(jdk);
        }

        PathSetManager.setJDKs(jdks);
        PathSetManager.save();
    }

    public static String validateWebSphereDb2InstallDirectory(String path)
    {
        String errorMessage = null;

        // A null or empty path fails immediately with resource message 2, and no file check is
        // done.
        if (path == null || path.length() == 0)
            errorMessage = WebSphereResources.getString(2);

        if (errorMessage == null) {
            String db2File = null;

            // The executable name depends on the platform. On a platform that is neither WIN32 nor
            // UNIX, db2File stays null, no file is checked and null (valid) is returned.
            if (Platform.WIN32)
                db2File = "db2.exe";
            else if (Platform.UNIX)
                db2File = "db2";

            if (db2File != null) {
                // For example, "/opt/db2" on UNIX is accepted only if "/opt/db2/bin/db2" exists;
                // on Windows the test file is "bin/db2.exe".
                File file = new File(path + "/bin/" + db2File);
                if (!file.exists()) {
                    errorMessage =
                        AppServerSetupPropertyPage.getErrorMessageInvalidInstallNoFile
                        (WebSphereResources.DB2, file.getPath());
                }
            }
        }
        return errorMessage;
    }

    public static String validateWebSphere35IbmJdkInstallDirectory(String path)
    {
        String errorMessage = null;

        // An empty path gives message 13; the path must not be null, because length() is called on
        // it directly.
        if (path.length() == 0) {
            errorMessage = WebSphereResources.getString(13);
        }

        if (errorMessage == null) {
            // Only the presence of jre/lib/rt.jar decides the result. The lib/tools.jar path is
            // built only so both locations can be named in the error text formed from resource
            // strings 26 to 28.
            File testFile = new File(path + "/jre/lib/rt.jar");

            if (!testFile.exists()) {
                File testFileAlt = new File(path + "/lib/tools.jar");

                errorMessage = Strings.format(
                    WebSphereResources.getString(26) +
                    WebSphereResources.getString(27) +
                    WebSphereResources.getString(28),
                    testFile.getPath(), testFileAlt.getPath());
            }
        }
        return errorMessage;
    }

    public static String validateWebSphere35InstallDirectory(String path, String appServerName)
    {
        String errorMessage = null;

        // An empty path gives message 72; as above, null is not handled here.
        if (path.length() == 0) {
            errorMessage = WebSphereResources.getString(72);
        }

        if (errorMessage == null) {
            // The directory counts as a WebSphere 3.5 install only if lib/admin.jar exists; the
            // error names appServerName and that file.
            File jdkTestFile = new File(path + "/lib/admin.jar");

            if (!jdkTestFile.exists()) {
                errorMessage =
                    AppServerSetupPropertyPage.getErrorMessageInvalidInstallNoFile
                    (appServerName, jdkTestFile.getPath());}
        }

        return errorMessage;
    }

    /**
     * Writes settings into the global properties and the registered server. Only the install path
     * is written unconditionally; an empty IBM JDK or DB2 path leaves the stored value as it was.
     * writeProperties passes false for createProjectLibraries because setAppServerSettings builds
     * the libraries afterwards.
     */
    public static void saveWebSphere35Settings(WebSphereSetup35Settings settings, boolean createProjectLibraries) {
        // Always save the WebSphere install path
        WebSpherePropertyGroup.INSTALL_PATH_35.setValue(settings.getInstallPath());

        // Set IBM JDK path and create JDK path set
        String ibmJdkInstallPath = settings.getIbmJdkInstallPath();
        if (ibmJdkInstallPath != null && !"".equals(ibmJdkInstallPath)) {
            WebSpherePropertyGroup.IBM_JDK_INSTALL_PATH_35.setValue(ibmJdkInstallPath);

            try {
                // The JDK path set is built from the install path as a file URL and saved before
                // it is registered.
                JDKPathSet jdk = new JDKPathSet(new Url("file", ibmJdkInstallPath));
                jdk.save();
                // The JDK version is recorded on the registered WebSphereAppServer35. If none is
                // registered, getWebSphereAppServer returns null and this step is skipped.
                WebSphereAppServer35 appServer = getWebSphereAppServer();
                if (appServer != null)
                    appServer.getJdkVersionGlobalProperty().setValue(jdk.getName());

                // addJdk makes the saved JDK available both globally and, where it applies, in the
                // default project.
                addJdk(jdk);
            }
            catch (InvalidUrlException e) {}
        }

        // Set DB2 (UDB) path
        String db2InstallPath = settings.getDb2InstallPath();
        if (db2InstallPath != null && !"".equals(db2InstallPath))
            WebSpherePropertyGroup.DB2_INSTALL_PATH_35.setValue(db2InstallPath);

        // Looked up again here because the server may be absent; with no WebSphere 3.5 server
        // registered, libraries are not created and setup is not marked completed.
        AppServer appServer = getWebSphereAppServer();
        if (appServer != null) {
            if (createProjectLibraries) {
                appServer.createLibrariesFromSetup(settings.getInstallPath());
            }
            appServer.setSetupCompleted(true);
        }
    }

    static WebSphereAppServer35 getWebSphereAppServer() {
        // Builds the full name from the 3.5 server's name and version and returns null when that
        // entry is missing or is not a WebSphereAppServer35.
        AppServer appServer = AppServerManager.getAppServer(getFullAppServerName());
        return appServer instanceof WebSphereAppServer35 ? (WebSphereAppServer35) appServer : null;
    }

    static String getFullAppServerName() {
        return AppServer.makeFullName(WebSphereAppServer35.APP_SERVER_NAME,
            WebSphereAppServer35.APP_SERVER_VERSION);
    }

    ////////////////////////////////////////////////////////////////////////////
    // Protected methods
    ////////////////////////////////////////////////////////////////////////////
    /** Returns the name of the JDK subdirectory under the WebSphere installation. */
    protected String getWebSphereJDKSubdirectory()
    {
        return WebSphereSetup35.JDK_SUBDIRECTORY_NAME_WS35;
    }

    /**
     * Updates the JDK path text box based on the installation path text box by
     * concatenating the installation path and JDK subdirectory.
     * Subclasses may override this for different behavior.
     */
    protected void updateJdkPathFromInstallPath()
    {
        // Called after a successful install-path browse. For an install path "C:/WebSphere", the
        // JDK field becomes "C:/WebSphere/" followed by the subdirectory name, and a trailing
        // slash is not doubled.
        String newIbmJdkPath = getInstallPathText();

        if (!newIbmJdkPath.endsWith("/")) {
            newIbmJdkPath += '/';
        }

        newIbmJdkPath += getWebSphereJDKSubdirectory();

        setIbmJdkInstallPathText(newIbmJdkPath);
    }

    /**
     * These property accessors return WebSphere 3.5 entries of WebSpherePropertyGroup;
     * readProperties and updateDeployVmParameters go through them, so a subclass can override them
     * to use different properties.
     */
    protected MultipleNodeProperty getDeployVmParametersNodeProperty()
    {
        return WebSpherePropertyGroup.DEPLOY_NODE_VM_PARAMETERS_35;
    }

    protected GlobalProperty getDeployVmParametersGlobalProperty()
    {
        return WebSpherePropertyGroup.DEPLOY_VM_PARAMETERS_35;
    }

    protected GlobalProperty getDb2InstallPathGlobalProperty()
    {
        return WebSpherePropertyGroup.DB2_INSTALL_PATH_35;
    }

    protected GlobalProperty getIbmJdkInstallPathGlobalProperty()
    {
        return WebSpherePropertyGroup.IBM_JDK_INSTALL_PATH_35;
    }

    protected GlobalProperty getInstallPathGlobalProperty()
    {
        return WebSpherePropertyGroup.INSTALL_PATH_35;
    }

    protected String getWebSphereAppServerFullName()
    {
        return WebSphereSetup35Page.getFullAppServerName();
    }

    protected void updateDeployVmParameters(AppServer appServer, String newJdkDir)
    {
        // The old directory is read from the server's current home directory, so this method must
        // run before setHomeDirectory replaces it; setAppServerSettings keeps that order.
        String oldJdkDir = appServer.getHomeDirectory().getFile();
        GlobalProperty deployVmParametersGlobal = getDeployVmParametersGlobalProperty();
        // Rewrites references to the old directory in the global deploy VM parameters to point at
        // the new one.
        deployVmParametersGlobal.setValue(appServer.changeDirectoryReferencesInString(deployVmParametersGlobal.getValue(), oldJdkDir, newJdkDir));

        MultipleNodeProperty deployVmParametersNodeProperty = getDeployVmParametersNodeProperty();

        List nodePairs = appServer.getAllDeployableNodes(getProject());

        if (nodePairs != null)
        {
            Iterator iterator = nodePairs.iterator();

            while (iterator.hasNext())
            {
                // Each list element is an array of nodes that share one setting. The value is read
                // from the first node and written back to the whole array.
                Node nodes[] = (Node[])iterator.next();

                String currentValue = deployVmParametersNodeProperty.getValue(nodes[0]);

                // Nodes with no value of their own are skipped, so only existing per-node settings
                // are rewritten.
                if (currentValue != null)
                {
                    deployVmParametersNodeProperty.setValue(nodes, appServer.changeDirectoryReferencesInString(currentValue, oldJdkDir, newJdkDir));
                }
            }
        }
    }

    protected void setAppServerSettings(AppServer appServer, String newJdkDir)
    {
        // The classpath and VM parameter updates come first, while the server still reports the
        // old home directory; setHomeDirectory follows them.
        appServer.updateClassPathWithNewHomeDirectory(newJdkDir);

        updateDeployVmParameters(appServer, newJdkDir);

        appServer.setHomeDirectory(new Url("file", newJdkDir));

        // DB2 settings exist only on a WebSphereAppServer35; an empty DB2 field leaves the
        // server's DB2 home and related settings unchanged.
        if (appServer instanceof WebSphereAppServer35) {
            WebSphereAppServer35 appServer35 = (WebSphereAppServer35)appServer;

            String db2Dir = getDb2InstallPathText();

            if (db2Dir != null && !db2Dir.equals("")) {
                appServer35.updateSettingsWithNewDb2HomeDirectory(db2Dir);

                appServer35.setDb2HomeDirectory(new Url("file", db2Dir));
            }
        }

        // Libraries are rebuilt from the new directory last, after all home-directory changes are
        // in place.
        appServer.createLibrariesFromSetup(newJdkDir);
    }

    /** Updates the settings of the <code>appServer</code> with the new installation directory */
    protected void updateWebSphereAppServer(AppServer appServer)
    {
        // The value passed on as newJdkDir is the server install path text, not the IBM JDK field.
        String newJdkDir = getInstallPathText();

        // Nothing is changed or saved when no server is registered or the install field is empty.
        if (appServer != null && !newJdkDir.equals("")) {
            setAppServerSettings(appServer, newJdkDir);

            // Persists the updated server registry after all settings have been applied.
            AppServerManager.save();
        }
    }

    protected void initListeners()
    {
        editPathButton.addActionListener(this);
        editIbmJdkPathButton.addActionListener(this);
        editDb2PathButton.addActionListener(this);
    }

    protected void saveInitialSettings()
    {
        // Stores trimmed copies of the field texts; readProperties calls this after loading, so
        // the snapshot matches what was read.
        initialSettings.setInstallPath(installPathTextField.getText().trim());
        initialSettings.setIbmJdkInstallPath(ibmJdkInstallPathTextField.getText().trim());
        initialSettings.setDb2InstallPath(db2InstallPathTextField.getText().trim());
    }

    protected String getDb2InstallPathText()
    {
        return db2InstallPathTextField.getText().trim();
    }

    protected void setDb2InstallPathText(String path)
    {
        // The setters turn a null property value into an empty field, so the getters below return
        // "" rather than null when nothing is stored.
        db2InstallPathTextField.setText((path != null) ? path : "");
    }

    protected String getIbmJdkInstallPathText()
    {
        return ibmJdkInstallPathTextField.getText().trim();
    }

    protected void setIbmJdkInstallPathText(String path)
    {
        ibmJdkInstallPathTextField.setText((path != null) ? path : "");
    }

    protected String getInstallPathText()
    {
        return installPathTextField.getText().trim();
    }

    protected void setInstallPathText(String path)
    {
        installPathTextField.setText((path != null) ? path : "");
    }

    /**
     * The path argument is what gets validated, while the emptiness test reads the DB2 field
     * itself. On Windows an empty field returns null (accepted). On UNIX an empty field still goes
     * to validateWebSphereDb2InstallDirectory and fails with message 2.
     */
    protected String validateDb2InstallDirectory(String path)
    {
        String result = null;

        // On Windows an empty DB2 path is accepted;
        // elsewhere the DB2 path is always validated
        String db2InstallPath = getDb2InstallPathText();

        if (!Platform.WIN32 || db2InstallPath != null && !"".equals(db2InstallPath))
            result = validateWebSphereDb2InstallDirectory(path);

        return result;
    }

    protected String validateIbmJdkInstallDirectory(String path)
    {
        return validateWebSphere35IbmJdkInstallDirectory(path);
    }

    protected String validateInstallDirectory(String path)
    {
        return validateWebSphere35InstallDirectory(path, appServerName);
    }

    protected String getAppServerName()
    {
        return appServerName;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Implementation of interface methods
    ////////////////////////////////////////////////////////////////////////////

    ///////////////////////
    // ActionListener

    public void actionPerformed(ActionEvent e)
    {
        // Each browse button fills only its own text field, and the dialog title comes from a
        // resource string.
        Object source = e.getSource();

        if (source == editPathButton)
        {
            // The JDK field is derived from the new install path only when a selection was
            // actually made; the helper reports this as true.
            if(EnterpriseUtils.setTextFieldFromUrlSelection
               (this, installPathTextField,
                Strings.format
                (WebSphereResources.getString(18), appServerName)))
                updateJdkPathFromInstallPath();
        }
        else if (source == editIbmJdkPathButton)
        {
            EnterpriseUtils.setTextFieldFromUrlSelection
            (this, ibmJdkInstallPathTextField,
                Strings.format
                (WebSphereResources.getString(20), appServerName));
        }
        else if (source == editDb2PathButton)
        {
            EnterpriseUtils.setTextFieldFromUrlSelection
            (this, db2InstallPathTextField,
                WebSphereResources.getString(19));
        }
    }

    ///////////////////////
    // Internal property page settings

    /** @see JBuilderHelp */
    public HelpTopic getHelpTopic()
    {
        return JBuilderHelp.TOPIC_DAppServerSetup;
    }

    ///////////////////////
    // Property updating

    /** Only updates if modifications have been made */
    public void writeProperties()
    {
        // Without changes nothing is written, so the server registry and JDK lists are left
        // untouched.
        if (!isModified())
            return;

        // A fresh settings object is filled from the trimmed field texts and the server name, then
        // passed to the static save path.
        WebSphereSetup35Settings settings = new WebSphereSetup35Settings();

        settings.setInstallPath(getInstallPathText());
        settings.setIbmJdkInstallPath(getIbmJdkInstallPathText());
        settings.setDb2InstallPath(getDb2InstallPathText());
        settings.setAppServerName(appServerName);

        saveWebSphere35Settings(settings, false);

        // Update the WebSphere application server
        AppServer appServer = getWebSphereAppServer();
        // Applies the new install directory to the same registered server; if it is missing, this
        // step does nothing.
        updateWebSphereAppServer(appServer);
    }

    public void readProperties()
    {
        // Loads the three stored paths into the fields before snapshotting them, so isModified is
        // false directly after reading.
        setInstallPathText(getInstallPathGlobalProperty().getValue());
        setIbmJdkInstallPathText(getIbmJdkInstallPathGlobalProperty().getValue());
        setDb2InstallPathText(getDb2InstallPathGlobalProperty().getValue());

        saveInitialSettings();
    }

    public boolean isModified()
    {
        // The raw field text is compared with the trimmed snapshot, so leading or trailing spaces
        // alone count as a change. Until readProperties has run, the snapshot holds whatever the
        // new WebSphereSetup35Settings holds.
        boolean newSettings =
            (!installPathTextField.getText().equals(initialSettings.getInstallPath())) ||
            (!ibmJdkInstallPathTextField.getText().equals(initialSettings.getIbmJdkInstallPath())) ||
            (!db2InstallPathTextField.getText().equals(initialSettings.getDb2InstallPath()));

        return newSettings;
    }

    /** @return true if the page contains valid paths */
    public boolean isPageValid()
    {
        // A page that is unchanged and not visible is treated as valid without touching the file
        // system.
        if (!isModified() && !isShowing())
            return true;
        else
        {
            // The valid flag makes the three checks run in order and stop at the first failure, so
            // only one error is reported, next to the button of the field at fault.
            boolean valid = true;

            // Ensure that path points to valid app server
            if (valid) {
                // Fields are trimmed here, matching the values writeProperties stores.
                String path = installPathTextField.getText().trim();
                String errorMessage = validateInstallDirectory(path);
                if (errorMessage != null) {
                    reportValidationError(editPathButton, errorMessage);
                    valid = false;
                }
            }

            // Ensure that jdkInstallPath points to valid JDK
            if (valid) {
                String jdkPath = ibmJdkInstallPathTextField.getText().trim();

                String errorMessage = validateIbmJdkInstallDirectory(jdkPath);

                if (errorMessage != null) {
                    reportValidationError(editIbmJdkPathButton, errorMessage);
                    valid = false;
                }
            }

            // Ensure that db2InstallPath points to valid DB2
            if (valid) {
                String db2Path = db2InstallPathTextField.getText().trim();

                String errorMessage = validateDb2InstallDirectory(db2Path);

                if (errorMessage != null) {
                    reportValidationError(editDb2PathButton, errorMessage);
                    valid = false;
                }
            }

            return valid;
        }
    }

    /** Sets it so current project uses WebSphere */
    public void applySettingsToCurrentProject()
    {
        // With no current project nothing is changed; otherwise the project is bound to this
        // page's full server name.
        JBProject project = getProject();

        if (project != null)
            AppServerManager.setAppServerForProject(project, getWebSphereAppServerFullName(), true);
    }

    /** Creates the panel for this page */
    public JPanel createSetupPanel()
    {
        JPanel testPanel = new JPanel();
        testPanel.setLayout(new GridBagLayout());

        // The fields are read-only, so paths change only through the browse buttons and
        // actionPerformed.
        installPathTextField.setEditable(false);

        installPathLabel.setText(getInstallationDirectoryPrompt(appServerName));
        // The mnemonic is the first character of a resource string, so that string must not be
        // empty.
        installPathLabel.setDisplayedMnemonic(WebSphereResources.getString(71).charAt(0));
        installPathLabel.setLabelFor(installPathTextField);

        ibmJdkInstallPathTextField.setEditable(false);

        ibmJdkInstallPathLabel.setText(WebSphereResources.getString(11));
        ibmJdkInstallPathLabel.setDisplayedMnemonic(WebSphereResources.getString(12).charAt(0));
        ibmJdkInstallPathLabel.setLabelFor(ibmJdkInstallPathTextField);

        db2InstallPathTextField.setEditable(false);

        db2InstallPathLabel.setText(WebSphereResources.getString(4));
        db2InstallPathLabel.setDisplayedMnemonic(WebSphereResources.getString(5).charAt(0));
        db2InstallPathLabel.setLabelFor(db2InstallPathTextField);

        // Each path takes two grid rows: the label on the first, and the text field with its
        // browse button on the second; row is advanced between them.
        int row = 0;
        JPanel appserverPanel = new JPanel(new GridBagLayout());
        editPathButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
        appserverPanel.add(installPathLabel,   new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 1, 1, 8), 0, 0));
        row++;
        appserverPanel.add(installPathTextField,  new GridBagConstraints(0, row, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 8, 4), 0, 0));
        appserverPanel.add(editPathButton,  new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 8, 0), 0, 0));

        row++;
        editIbmJdkPathButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
        appserverPanel.add(ibmJdkInstallPathLabel,   new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 1, 1, 8), 0, 0));
        row++;
        appserverPanel.add(ibmJdkInstallPathTextField,  new GridBagConstraints(0, row, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 8, 4), 0, 0));
        appserverPanel.add(editIbmJdkPathButton,  new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 8, 0), 0, 0));

        row++;
        editDb2PathButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
        appserverPanel.add(db2InstallPathLabel,   new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 1, 1, 8), 0, 0));
        row++;
        appserverPanel.add(db2InstallPathTextField,  new GridBagConstraints(0, row, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 8, 4), 0, 0));
        appserverPanel.add(editDb2PathButton,  new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 8, 0), 0, 0));

        row = 1;
        testPanel.add(appserverPanel, new GridBagConstraints(0, row, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 1, 0, 1), 0, 0));

        // An empty panel at a high row with full weight takes up the extra space, keeping the path
        // rows at the top.
        row = 10;
        testPanel.add(new JPanel(), new GridBagConstraints(0, row, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // Listeners are attached only once the buttons exist in the panel, so button actions have
        // no effect until createSetupPanel has run.
        initListeners();

        return testPanel;
    }

    /** @return A string describing this page of properties */
    public String getDescription()
    {
        // The description joins four resource strings, two of them formatted with the server name
        // and one with the full server name.
        String appServerFullName = getWebSphereAppServerFullName();

        String description =
            Strings.format(
                WebSphereResources.getString(76), appServerFullName) +
            Strings.format(WebSphereResources.getString(77), appServerName) +
            WebSphereResources.getString(78) +
            Strings.format(WebSphereResources.getString(79), appServerName);

        return description;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Constructor
    ////////////////////////////////////////////////////////////////////////////

    public WebSphereSetup35Page(Browser browser, String appServerName)
    {
        super(browser);

        // initialSettings is created here so saveInitialSettings and isModified never see null;
        // its paths hold only what readProperties records.
        initialSettings = new WebSphereSetup35Settings();
        this.appServerName = appServerName;
    }
}

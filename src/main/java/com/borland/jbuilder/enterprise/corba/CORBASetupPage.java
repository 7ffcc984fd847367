package com.borland.jbuilder.enterprise.corba;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.build.CORBAPropertyGroup;
import com.borland.jbuilder.build.CompilerPathPanel;
import com.borland.jbuilder.build.IDLBuilder;
import com.borland.jbuilder.enterprise.EnterpriseUtils;
import com.borland.jbuilder.enterprise.ejb.bes.BESSetupIntegration;
import com.borland.jbuilder.ide.SetupPropertyPage;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Setup page for choosing the ORB configuration, the smart agent port and tool, and whether the
 * chosen ORB becomes the JRE default. The controls are built in the constructor, laid out in
 * createSetupPanel, and loaded by readProperties.
 */
class CORBASetupPage extends SetupPropertyPage {

    /** The text shown for the "None" item */
    private static final String NONE_ITEM_TEXT = CorbaStrings.getString(36);
    String database;
    /** Text field used to edit the port number used by the smart agent */
    private JTextField portField;
    /** Label associated with the smart agent port */
    private JLabel portLabel;
    /** Checkbox: Make the ORB configuration the default for CORBA apps */
    private JCheckBox makeDefaultCheck;
    /** Checkbox: Add the smart agent to the tools */
    private JCheckBox smartAgentCheck;
    /** Checkbox: Apply all changes to the active project as well */
    private JCheckBox applyProjectCheck;
    /** Combo box enabled and disabled together with the path controls */
    private JComboBox extraCombo;
    /** Button enabled and disabled together with the path field */
    private JButton browseButton;
    /** Text field for a path */
    private JTextField pathField;
    /** Label used to indicate that a path needs to be supplied */
    private JLabel pathLabel;
    /** Compiler path panel */
    private CompilerPathPanel compilerPathPanel;
    /** Label used for compiler access */
    private JLabel compilerLabel;
    /** Button used to bring up the Dialog to create a new config */
    private JButton newButton;
    /** Button used to bring up the Dialog to edit an existing configuration */
    private JButton editButton;
    /** Drop-down list of all ORB configurations */
    private JComboBox configCombo;
    /** Label used to indicate the selectable set of configurations */
    private JLabel configLabel;
    /** Port parsed from the port field by isPageValid() */
    int smartAgentPort;
    /** Set when an existing configuration has been edited */
    private boolean configChanged = false;
    private String savedPortText;
    private boolean savedSmartAgentTool;
    private boolean savedMakeDefault;
    private boolean savedApplyToProject;
    private String savedConfigName;
    private static final String ORBIX_SINGLETON_PROP = "org.omg.CORBA.ORBSingletonClass=IE.Iona.OrbixWeb.CORBA.ORB";
    private static final String ORBIX_CLASS_PROP = "org.omg.CORBA.ORBClass=IE.Iona.OrbixWeb.CORBA.ORB";
    private static final String ORBIX_COMMENT = "# Make OrbixWeb for Java the default ORB";
    private static final String VISIBROKER_SINGLETON_PROP = "org.omg.CORBA.ORBSingletonClass=com.inprise.vbroker.orb.ORB";
    private static final String VISIBROKER_CLASS_PROP = "org.omg.CORBA.ORBClass=com.inprise.vbroker.orb.ORB";
    private static final String VISIBROKER_COMMENT = "# Make VisiBroker for Java the default ORB";
    private static final String VISIBROKER_ORB_NAME = "com.inprise.vbroker.orb.ORB";
    private static final String VISIBROKER_ORB_IMPL = "com.inprise.vbroker.orb.ORB";
    private static final String ORBIX_ORB_NAME = "IE.Iona.OrbixWeb.CORBA.ORB";
    private static final String ORBIX_ORB_IMPL = "IE.Iona.OrbixWeb.CORBA.ORB";
    private static final String ORB_SINGLETON_KEY = "org.omg.CORBA.ORBSingletonClass";
    private static final String ORB_CLASS_KEY = "org.omg.CORBA.ORBClass";
    private static final int MIN_HEIGHT = 300;
    private static final int MIN_WIDTH = 380;

    /**
     * Retrieve the text used for the "None" item
     */
    static String getNoneItemLabel() {
        return NONE_ITEM_TEXT;
    }

    /**
     * Utility method to set configChanged field
     */
    static boolean setConfigChanged(CORBASetupPage page, boolean newValue) {
        // This returns the value it stores so that callers can use the assignment inline.
        page.configChanged = newValue;
        return newValue;
    }

    /**
     * Force all controls to update their state
     */
    static void refreshControlStates(CORBASetupPage page) {
        page.updateControlStates();
    }

    /**
     * Reload the configuration names into the configuration combo box.
     */
    static void reloadConfigNames(CORBASetupPage page) {
        page.loadConfigNames();
    }

    /**
     * Utility method to get the configCombo field
     */
    static JComboBox getConfigCombo(CORBASetupPage page) {
        return page.configCombo;
    }

    //For testing - fake an input browser and launch setup page
    public static void main(String[] argvs) {
        try { //create frame wrapper
            JFrame testFrame = new JFrame() {
                protected void processWindowEvent(WindowEvent p1) {
                    super.processWindowEvent(p1);
                    if (p1.getID() == WindowEvent.WINDOW_CLOSING) {
                        System.exit(0);
                    }
                }
            };

            //set layout - BorderLayout
            BorderLayout myLayoutMgr = new BorderLayout();
            testFrame.getContentPane().setLayout(myLayoutMgr);
            //create the pane to test
            CORBASetupPage testPanel = new CORBASetupPage(Browser.getActiveBrowser());

            //display it
            DefaultDialog.showModalDialog(null,
                                          CorbaStrings.getString(43), testPanel,
                                          null);
        } catch (Exception e) {
        }
    }

/**
 * Update all CORBA settings/configurations (static, shared)
 */
    public static void updateCorbaSettings(CORBASetupSettings setupSettings, Browser browser, Component comp) {

        // The port is written only when it differs from the current one.
        if (SmartAgent.getPort() != setupSettings.getSmartAgentPort()) {
            SmartAgent.setPort(setupSettings.getSmartAgentPort());
        }

        Project project;
        Project curUserProject;

        //apply changes to the default project
        project = Browser.getDefaultProject();
        // The default project always gets the selected configuration. The active project gets it
        // only when apply-to-project is set.
        if (project != null) {
            applyOrbToProject(project, setupSettings.getOrbConfigurationName(), comp);
        }

        // apply changes to the active project as well?
        curUserProject = browser.getActiveUserProject();
        if (setupSettings.getApplyToProject() && (curUserProject != null)) {
            applyOrbToProject(curUserProject, setupSettings.getOrbConfigurationName(), comp);
        }

        //stash the current selection
        CORBAPropertyGroup.PROP_CORBA_DEFAULT_ORB.setValue(setupSettings.getOrbConfigurationName());

        //process the smart agent tool and the default ORB setting
        if (!"None".equals(setupSettings.getOrbConfigurationName())) {
            updateSmartAgentTool(setupSettings.getSmartAgentSettingEnabled(), setupSettings.getAddSmartAgentToTools());

            writeJdkOrbProperties(setupSettings.getMakeOrbConfigurationDefault(),
                                  setupSettings.getOrbConfigurationName(), comp, null);

            // When a user project is open, orb.properties is written for both the IDE's java.home
            // and the project's JDK home. If both resolve to the same file, the second call finds
            // it up to date and returns.
            if (curUserProject != null) {
                writeJdkOrbProperties(setupSettings.getMakeOrbConfigurationDefault(),
                                      setupSettings.getOrbConfigurationName(), comp, curUserProject);
            }

        }

        // Store the checkbox settings
        CORBAPropertyGroup.PROP_APPLY_CONFIGURATION_TO_PROJECT.setBoolean(setupSettings.getApplyToProject());
        CORBAPropertyGroup.PROP_MAKE_SELECTED_ORB_DEFAULT.setBoolean(setupSettings.getMakeOrbConfigurationDefault());
        CORBAPropertyGroup.PROP_ADD_SMARTAGENT_TO_TOOLS.setBoolean(setupSettings.getAddSmartAgentToTools());
    }

/**
 * Load all of the configuration set names into the configuration
 * drop-down list.
 */
    private void loadConfigNames() {
        DefaultComboBoxModel theModel = new DefaultComboBoxModel();
        String[] configNames = CORBAPropertyGroup.loadNames();
        for (int id = 0; id < configNames.length; id++) {
            theModel.addElement(configNames[id]);
        }
        // None is always the last entry, after every stored configuration name.
        theModel.addElement(NONE_ITEM_TEXT);
        configCombo.setModel(theModel);
    }

    /**
     * Writes the orb.properties file naming the selected ORB, followed by the
     * copied lines with their settings commented out.
     */
    private static void writeOrbPropertiesFile(String filePathName, Vector copyLines, String configName)
            throws Exception {
        //java FileOutputStream() is happy to create a file for us
        FileOutputStream fos = new FileOutputStream(filePathName);
        //Also, its wrapper
        PrintStream ps = new PrintStream(fos);
        String classLine, singletonLine;
        String comment;
        // Any configuration that is not VisiBroker is written out as OrbixWeb.
        boolean isVisiBroker = CORBAPropertyGroup.isVisiBroker(configName);

        comment = isVisiBroker ? VISIBROKER_COMMENT : ORBIX_COMMENT;
        classLine = isVisiBroker ? VISIBROKER_CLASS_PROP : ORBIX_CLASS_PROP;
        singletonLine = isVisiBroker ? VISIBROKER_SINGLETON_PROP : ORBIX_SINGLETON_PROP;

        // The selected ORB's class and singleton lines are written first. Copied lines that set
        // properties get a leading '#', so they cannot override these.
        ps.println(comment);
        ps.println(classLine);
        ps.println(singletonLine);

        // if copyLine is not null then we copy it to the new orb file
        // and comment out existing ORB settings
        if (copyLines != null) {

            for (int x = 0; x < copyLines.size(); x++) {
                String line = (String)copyLines.get(x);

                //only comment out props that are not already comment or blank lines
                if (!line.startsWith("#") && line.trim().length() > 0) {
                    line = "#" + line;
                }

                ps.println(line);
            }
        }
        //close up the file once we are done with it
        fos.close();
    }

    /**
     * Writes the JDK specific orb.properties file used to indicate the default ORB
     * to be used on the JRE.
     */
    private static void writeJdkOrbProperties(boolean chkBoxSetting, String configName,
                                              Component activeVisualComponent, Project project) {
        if (chkBoxSetting) {
            String javaHome = null;
            // A JBProject's JDK home takes precedence. The running JVM's java.home is used only
            // when no project is given or it is not a JBProject.
            if (project != null) {
                if (project instanceof JBProject) {
                    javaHome = ((JBProject)project).getPaths().getJDKPathSet().getHomePath().getFile();
                }
            }

            if (javaHome == null) {
                javaHome = System.getProperty("java.home");
            }

            // With no home directory found, nothing is written and no message is shown.
            if (javaHome == null) {
                return;
            }

            // Forward slashes let the suffix checks and the appended "jre/" and
            // "lib/orb.properties" work the same on every platform.
            javaHome = javaHome.replace(java.io.File.separatorChar, '/');

            if (!javaHome.endsWith("/")) {
                javaHome = javaHome + '/';
            }

            // A home already ending in /jre/ is kept. Otherwise a jre subdirectory is used if it
            // exists. For example "C:\jdk" becomes "C:/jdk/", then "C:/jdk/jre/" if that folder
            // exists, so the target is "C:/jdk/jre/lib/orb.properties".
            if (!javaHome.toLowerCase().endsWith("/jre/")) {

                // use the jre subdirectory if there is one
                String targetPath = javaHome + "jre/";
                File jrePath = new File(targetPath);

                if (jrePath.exists()) {
                    javaHome = targetPath;
                }
            }
            String filePathName = javaHome + "lib/orb.properties";
            File orbPropertiesFile = new File(filePathName);

            String orbName;
            String orbSingleton;

            boolean isVisiBroker = CORBAPropertyGroup.isVisiBroker(configName);

            orbName = isVisiBroker ? VISIBROKER_ORB_NAME : ORBIX_ORB_NAME;
            orbSingleton = isVisiBroker ? VISIBROKER_ORB_IMPL : ORBIX_ORB_IMPL;

            try {
                if (orbPropertiesFile.exists()) {
                    //test if we really need to do anything here
                    FileInputStream ofs = new FileInputStream(filePathName);
                    Properties orbProps = new Properties();
                    orbProps.load(ofs);

                    String orbClassNameProp = orbProps.getProperty(ORB_CLASS_KEY, "");
                    String orbSingletonNameProp = orbProps.getProperty(ORB_SINGLETON_KEY, "");

                    // The file is skipped only when both keys already name the selected ORB.
                    // Otherwise it is rewritten, including when one or both keys are missing
                    // (getProperty then returns "").
                    if (orbClassNameProp.equals(orbName) && orbSingletonNameProp.equals(orbSingleton)) {
                        return;
                    } else {

                        //read in the existing lines (about 1000 at most) and copy them to the new orb.properties file
                        FileInputStream fis = new FileInputStream(filePathName);
                        InputStream is = new BufferedInputStream(fis);
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                        Vector copyLines = new Vector(10);
                        String readString;

                        // Reading stops once more than 1000 lines are held, so at most 1001 lines
                        // are copied. Any later lines of the old file are left out of the
                        // rewritten file.
                        while ((readString = reader.readLine()) != null && copyLines.size() <= 1000) {
                            copyLines.add(readString);
                        }
                        if (is != null) {
                            is.close();
                        }
                        fis.close();
                        writeOrbPropertiesFile(filePathName, copyLines, configName);
                        return;
                    }
                } else
                    //file does not exist
                {
                    writeOrbPropertiesFile(filePathName, null, configName);
                    return;
                }
            } catch (Exception exp) //some i/o error occurred
            {
                // Any I/O failure is reported once with the target path, and the remaining
                // settings are still stored by the caller.
                JOptionPane.showMessageDialog(activeVisualComponent, Strings.format(CorbaStrings.getString(52), filePathName),
                                              CorbaStrings.getString(51),
                                              JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

    }

    /**
     * Handle the checking and updating of the smart agent tool
     */
    private static void updateSmartAgentTool(boolean smartAgentSettingEnabled, boolean addSmartAgentToTools) {

        if (smartAgentSettingEnabled) {

            if (addSmartAgentToTools) { //create a tool out of the visibroker smart agent
                String visiBrokerPath = CORBAPropertyGroup.PROP_CORBA_VISIBROKER_PATH.getValue();
                if (visiBrokerPath.length() > 0) {
                    Url url = new Url(new File(visiBrokerPath));
                    SmartAgent.makeSmartAgentTool(url);
                }
            } else { //get rid of the tool
                SmartAgent.deleteSmartAgentTool();
            }
        }

    }

/**
 * Apply an ORB configuration to a project
 * Remove the library prop setting of the old configuration and
 * add in the library for the new configuration. Finally, modify
 * the IDL compiler field directly.
 */
    private static void applyOrbToProject(Project newProject, String newName, Component comp) {
        // Only JBProject instances carry a compiler property and library list, so other projects
        // are left unchanged.
        if (!(newProject instanceof JBProject)) {
            return;
        }
        JBProject curProject = (JBProject)newProject;

        // First, change the compiler selection property
        IDLBuilder.PROPKEY_COMPILER.setValue(curProject, newName);

        // The old library comes from the stored default ORB, not from the project. This only works
        // while updateCorbaSettings stores the new name after calling this method.
        String oldLibrary = CORBAPropertyGroup.getLibrary(CORBAPropertyGroup.PROP_CORBA_DEFAULT_ORB.getValue());
        if (oldLibrary != null && oldLibrary.length() > 0) { //remove it from our last scheme
            EnterpriseUtils.modifyProjectLibraryList(oldLibrary, curProject, false);
        }
        //add it in
        String newLibrary = CORBAPropertyGroup.getLibrary(newName);
        // A configuration whose library is empty or LIBRARY_NONE adds no library to the project.
        if (newLibrary.length() > 0 && !newLibrary.equals(CORBAEditDialog.LIBRARY_NONE)) {
            EnterpriseUtils.modifyProjectLibraryList(newLibrary, curProject, true);
        }

        //if the project is dirty, save it
        if (curProject.isModified()) {
            try {
                curProject.save();
            } catch (Exception exp) {
                javax.swing.JOptionPane.showMessageDialog(comp, exp.getLocalizedMessage(),
                                                           CorbaStrings.getString(40),
                                                           JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Enable/disable controls based on the selected configuration
     */
    private void updateControlStates() {
        String selectedCfg = (String)configCombo.getSelectedItem();

        boolean isNoneItemSelected;

        // This is true when a real configuration, not the None item, is selected. The edit,
        // compiler and path controls follow it.
        isNoneItemSelected = !selectedCfg.equals(NONE_ITEM_TEXT);

        editButton.setEnabled(isNoneItemSelected);
        compilerLabel.setEnabled(isNoneItemSelected);
        compilerPathPanel.enableUI(isNoneItemSelected);
        pathLabel.setEnabled(isNoneItemSelected);
        extraCombo.setEnabled(isNoneItemSelected);
        pathField.setEnabled(isNoneItemSelected);
        //set the background color appropriately
        pathField.setBackground(UIManager.getColor(isNoneItemSelected ? "TextField.background" : "Label.background"));
        browseButton.setEnabled(isNoneItemSelected);

        Project project = getBrowser().getActiveUserProject();

        applyProjectCheck.setEnabled(project != null);

        boolean isVisiBroker = CORBAPropertyGroup.isVisiBroker(selectedCfg);
        boolean isOrbixWeb = selectedCfg.equalsIgnoreCase("OrbixWeb");

        // Whenever the make-default box is enabled it is also forced on. For this reason
        // readProperties restores the stored checkbox states after calling this.
        makeDefaultCheck.setEnabled(isNoneItemSelected && (isVisiBroker || isOrbixWeb));
        makeDefaultCheck.setSelected(isNoneItemSelected && (isVisiBroker || isOrbixWeb));

        if (isVisiBroker) {
            // For VisiBroker the smart agent box reflects whether the tool currently exists. For
            // any other configuration the box and the port field are cleared and disabled.
            smartAgentCheck.setSelected(SmartAgent.getSmartAgentTool() != null);
            smartAgentCheck.setEnabled(true);
            portField.setEnabled(true);
        } else {
            smartAgentCheck.setSelected(false);
            smartAgentCheck.setEnabled(false);
            portField.setEnabled(false);
        }
    }

    /**
     * Attach all of the event handlers and listeners to the UI
     */
    private void attachListeners() {
        //used to pick up the config from the drop down
        configCombo.addItemListener(new ItemListener() {
            private final CORBASetupPage page;
            {
                page = CORBASetupPage.this;
            }

            public void itemStateChanged(ItemEvent ie) {
                // This skips events with no selection, because updateControlStates calls equals on
                // the selected item.
                if (CORBASetupPage.getConfigCombo(page).getSelectedItem() != null) {
                    CORBASetupPage.refreshControlStates(page);
                }
            }
        });

        //New config button
        newButton.addActionListener(new ActionListener() {
            private final CORBASetupPage page;
            {
                page = CORBASetupPage.this;
            }

            public void actionPerformed(ActionEvent orbCfgNewListener) {
                //create an unnamed configuration
                CORBAEditDialog schemeDlg = new CORBAEditDialog(page.getParent(), "");
                String title = CorbaStrings.getString(34);
                if (DefaultDialog.showModalDialog(page.getParent(), title, schemeDlg,
                                                  JBuilderHelp.TOPIC_DCorbaEditNewConfig)) {
                    String newSchemeName = schemeDlg.getConfigurationName();
                    if (newSchemeName.length() > 0) {
                        // The list is reloaded before selecting so the new name is in the model. A
                        // non-editable combo keeps its old selection when given a name that is not
                        // in its model.
                        CORBASetupPage.reloadConfigNames(page); //clean slate
                        CORBASetupPage.getConfigCombo(page).setSelectedItem(newSchemeName);
                    }
                }
            }
        });


        //button used to call up the edit for this button
        editButton.addActionListener(new ActionListener() {
            private final CORBASetupPage page;
            {
                page = CORBASetupPage.this;
            }

            public void actionPerformed(ActionEvent orbCfgEditListener) {
                //get the scheme from the combo current selection
                String selectedScheme = (String)CORBASetupPage.getConfigCombo(page).getSelectedItem();
                if (!selectedScheme.equals(CORBASetupPage.getNoneItemLabel())) {
                    CORBAEditDialog schemeDlg = new CORBAEditDialog(page.getParent(), selectedScheme);
                    String title = CorbaStrings.getString(25);
                    if (DefaultDialog.showModalDialog(page.getParent(), title, schemeDlg,
                                                      JBuilderHelp.TOPIC_DCorbaEditNewConfig)) {
                        // re-read the scheme name if it has been changed.
                        String newSchemeName = schemeDlg.getConfigurationName();
                        if (newSchemeName.length() > 0) {
                            CORBASetupPage.reloadConfigNames(page);
                            CORBASetupPage.getConfigCombo(page).setSelectedItem(newSchemeName);

                            // After an edit the selected name can stay the same. This flag makes
                            // isModified report the change even when every control matches the
                            // snapshot.
                            CORBASetupPage.setConfigChanged(page, true);
                        }
                    }
                }
            }
        });

    }


    /**
     * Take a snapshot of the state for isModified()
     */
    private void snapshotState() {
        savedConfigName = (String)configCombo.getSelectedItem();
        savedApplyToProject = applyProjectCheck.isSelected();
        savedMakeDefault = makeDefaultCheck.isSelected();
        savedSmartAgentTool = smartAgentCheck.isSelected();
        savedPortText = portField.getText();
    }

    /**
     * Return the associated help topic
     */
    public HelpTopic getHelpTopic() {
        return JBuilderHelp.TOPIC_DCorbaSetup;
    }

    /**
     * Write out all of the properties associated with this property group
     */
    public void writeProperties() {
        // Nothing is written while the controls match the snapshot taken by readProperties.
        if (!isModified()) {
            return;
        }

        CORBASetupSettings setupSettings = new CORBASetupSettings();

        // This is the port parsed by isPageValid, or -1 if the text was not an integer.
        setupSettings.setSmartAgentPort(smartAgentPort);
        setupSettings.setApplyToProject(applyProjectCheck.isSelected());

        //process config set
        String selectedName = (String)configCombo.getSelectedItem();
        // The None item's display text is stored as the literal "None". readProperties maps
        // "None", null or empty back to the None item.
        if (selectedName.equalsIgnoreCase(NONE_ITEM_TEXT)) {
            selectedName = "None";
        }
        String prevOrbName = CORBAPropertyGroup.PROP_CORBA_DEFAULT_ORB.getValue();
        if (!selectedName.equals(prevOrbName)) {
            // Listeners are told only when the stored default ORB actually changes.
            BESSetupIntegration.fireCORBAConfigurationSelectionChanged(selectedName, prevOrbName);
        }
        setupSettings.setOrbConfigurationName(selectedName);
        // The box's enabled state, not its selection, records whether a VisiBroker configuration
        // is chosen. updateSmartAgentTool acts only when this is true.
        setupSettings.setSmartAgentSettingEnabled(smartAgentCheck.isEnabled());
        setupSettings.setAddSmartAgentToTools(smartAgentCheck.isSelected());
        // A disabled make-default box counts as false even if it is checked.
        setupSettings.setMakeOrbConfigurationDefault(makeDefaultCheck.isEnabled() && makeDefaultCheck.isSelected());

        updateCorbaSettings(setupSettings, getBrowser(), this);
    }

    /**
     * Read in all properties associated with this property group
     */
    public void readProperties() {
        String orbName, defaultOrbName;

        orbName = CORBAPropertyGroup.PROP_CORBA_DEFAULT_ORB.getValue();
        defaultOrbName = CORBASetupPage.NONE_ITEM_TEXT;

        if (orbName == null || orbName.length() == 0 || orbName.equals("None")) {
            orbName = defaultOrbName;
        }

        try {
            // A name not in the model leaves the selection unchanged. The catch falls back to the
            // None item for any other failure.
            configCombo.setSelectedItem(orbName);
        } catch (Exception e) { //any exception is the same - set back to none
            configCombo.setSelectedItem(defaultOrbName);
        }

        //read in the smart agent port into the box
        portField.setText(String.valueOf(SmartAgent.getPort()));

        //get all states into a reset state
        updateControlStates();

        // Restore the stored checkbox states
        applyProjectCheck.setSelected(CORBAPropertyGroup.PROP_APPLY_CONFIGURATION_TO_PROJECT.getBoolean());
        makeDefaultCheck.setSelected(CORBAPropertyGroup.PROP_MAKE_SELECTED_ORB_DEFAULT.getBoolean());
        smartAgentCheck.setSelected(CORBAPropertyGroup.PROP_ADD_SMARTAGENT_TO_TOOLS.getBoolean());

        // The snapshot is taken last so isModified compares against the fully loaded state, not
        // the defaults set in createSetupPanel.
        snapshotState();
    }

    /**
     * Validate the page
     */
    public boolean isPageValid() {

        // An unchanged page is valid without checking the port.
        if (!isModified()) {
            return true;
        }

        boolean goodPort = true; // optimism
        if (!((String)configCombo.getSelectedItem()).equalsIgnoreCase(CORBASetupPage.NONE_ITEM_TEXT)) {
        }

        // If the text is not an integer, both values stay -1 and SmartAgent.validatePort decides
        // whether that is accepted. smartAgentPort is what writeProperties passes on.
        smartAgentPort = -1;
        int port = -1;
        try {
            port = Integer.parseInt(portField.getText().trim());
            smartAgentPort = port;
        } catch (Exception n) {}

        if (!SmartAgent.validatePort(this, port)) {
            goodPort = false;
        }

        return goodPort;
    }

    /**
     * Return the minimum size of this panel
     */
    public Dimension getMinimumSize() {
        return new Dimension(MIN_WIDTH, MIN_HEIGHT);
    }

    /**
     * This method returns true if any change/modification to any
     * of the controls has occurred.
     */
    public boolean isModified() {
        // This relies on readProperties having run, since the saved fields are set only by
        // snapshotState.
        return !(savedConfigName.equals(configCombo.getSelectedItem()) &&
                 savedApplyToProject == applyProjectCheck.isSelected() &&
                 savedMakeDefault == makeDefaultCheck.isSelected() &&
                 savedSmartAgentTool == smartAgentCheck.isSelected() &&
                 savedPortText.equals(portField.getText()) && !configChanged);
    }

    private static final char EDIT_BUTTON_MNEMONIC = CorbaStrings.getString(26).charAt(0);
    private static final String EDIT_BUTTON_TEXT = CorbaStrings.getString(24);
    private static final char CONFIG_LABEL_MNEMONIC = CorbaStrings.getString(23).charAt(0);

    private static final String NEW_BUTTON_TEXT = CorbaStrings.getString(33);
    private static final char NEW_BUTTON_MNEMONIC = CorbaStrings.getString(35).charAt(0);

    private static final String CONFIG_LABEL_TEXT = CorbaStrings.getString(22);


    public JPanel createSetupPanel() {
        // The main panel of the page
        JPanel mainPanel = new JPanel(new GridBagLayout());

        // New and Edit button configuration
        newButton.setText(NEW_BUTTON_TEXT);
        newButton.setMnemonic(NEW_BUTTON_MNEMONIC);

        editButton.setText(EDIT_BUTTON_TEXT);
        editButton.setMnemonic(EDIT_BUTTON_MNEMONIC);

        //----------------------------------------------------
        // Build configuration selection widgets
        //----------------------------------------------------

        // Panel to contain all configuration selection widgets
        JPanel compilerSelectionPanel = new JPanel(new GridBagLayout());

        // Configuration Combo and Label
        configLabel.setText(CONFIG_LABEL_TEXT);
        configLabel.setLabelFor(configCombo);
        configLabel.setDisplayedMnemonic(CONFIG_LABEL_MNEMONIC);
        configCombo.setEditable(false);

        compilerSelectionPanel.add(configLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                                                                       GridBagConstraints.NORTHWEST,
                                                                       GridBagConstraints.NONE, new Insets(0, 0, 4, 4),
                                                                       0, 0));
        compilerSelectionPanel.add(configCombo, new GridBagConstraints(0, 1, 1, 1, 1.0, 0,
                                                                       GridBagConstraints.NORTHWEST,
                                                                       GridBagConstraints.HORIZONTAL,
                                                                       new Insets(0, 0, 4, 4), 0, 0));
        compilerSelectionPanel.add(editButton, new GridBagConstraints(1, 1, 1, 1, 0, 0,
                                                                      GridBagConstraints.NORTH,
                                                                      GridBagConstraints.BOTH,
                                                                      new Insets(0, 4, 4, 4), 0, 0));
        compilerSelectionPanel.add(newButton, new GridBagConstraints(2, 1, 1, 1, 0, 0,
                                                                     GridBagConstraints.NORTH,
                                                                     GridBagConstraints.BOTH,
                                                                     new Insets(0, 4, 4, 0), 0, 0));
        mainPanel.add(compilerSelectionPanel, new GridBagConstraints(0, 0, 1, 1,
                                                                     1.0, 0,
                                                                     GridBagConstraints.NORTH,
                                                                     GridBagConstraints.HORIZONTAL,
                                                                     new Insets(0, 0, 8, 0), 0, 0));
        applyProjectCheck.setText(CorbaStrings.getString(41));
        applyProjectCheck.setMnemonic(CorbaStrings.getString(42).charAt(0));
        // These initial selections only apply until readProperties restores the stored values.
        applyProjectCheck.setSelected(true);
        mainPanel.add(applyProjectCheck, new GridBagConstraints(0 /* gridx */, 1 /* gridy */,
                                                                1 /* gridwidth */, 1 /* gridheight */, 1.0 /* weightx */,
                                                                0 /* weighty */, GridBagConstraints.WEST /* anchor */,
                                                                GridBagConstraints.HORIZONTAL /* fill */,
                                                                new Insets(0, 0, 0, 0) /* insets */, 0 /* padx */,
                                                                0 /* pady */));
        makeDefaultCheck.setText(CorbaStrings.getString(37));
        makeDefaultCheck.setMnemonic(CorbaStrings.getString(38).charAt(0));
        makeDefaultCheck.setSelected(true);
        mainPanel.add(makeDefaultCheck, new GridBagConstraints(0 /* gridx */, 2 /* gridy */,
                                                               1 /* gridwidth */, 1 /* gridheight */, 1.0 /* weightx */,
                                                               0 /* weighty */, GridBagConstraints.WEST /* anchor */,
                                                               GridBagConstraints.NONE /* fill */,
                                                               new Insets(0, 0, 0, 0) /* insets */, 0 /* padx */,
                                                               0 /* pady */));

        smartAgentCheck.setText(CorbaStrings.getString(18));
        smartAgentCheck.setMnemonic(CorbaStrings.getString(19).charAt(0));
        smartAgentCheck.setSelected(true);
        mainPanel.add(smartAgentCheck, new GridBagConstraints(0 /* gridx */, 3 /* gridy */,
                                                              1 /* gridwidth */, 1 /* gridheight */, 1.0 /* weightx */,
                                                              0 /* weighty */, GridBagConstraints.WEST /* anchor */,
                                                              GridBagConstraints.NONE /* fill */,
                                                              new Insets(0, 0, 4, 0) /* insets */, 0 /* padx */,
                                                              0 /* pady */));

        portLabel.setText(CorbaStrings.getString(55));
        portLabel.setDisplayedMnemonic(CorbaStrings.getString(56).charAt(0));
        portLabel.setLabelFor(portField);
        mainPanel.add(portLabel, new GridBagConstraints(0 /* gridx */, 4 /* gridy */,
                                                        1 /* gridwidth */, 1 /* gridheight */, 1.0 /* weightx */,
                                                        0 /* weighty */, GridBagConstraints.WEST /* anchor */,
                                                        GridBagConstraints.NONE /* fill */,
                                                        new Insets(0, 0, 1, 0) /* insets */, 0 /* padx */, 0 /* pady */));

        mainPanel.add(portField, new GridBagConstraints(0 /* gridx */, 5 /* gridy */,
                                                        1 /* gridwidth */, 1 /* gridheight */, 1.0 /* weightx */,
                                                        0 /* weighty */, GridBagConstraints.NORTHWEST /* anchor */,
                                                        GridBagConstraints.HORIZONTAL /* fill */,
                                                        new Insets(0, 0, 0, 0) /* insets */, 0 /* padx */, 0 /* pady */));


        // This empty panel takes all spare vertical space, keeping the controls above pinned to
        // the top.
        mainPanel.add(new JPanel(), new GridBagConstraints(0 /* gridx */, 6 /* gridy */,
                                                           1 /* gridwidth */, 1 /* gridheight */, 1.0 /* weightx */,
                                                           1.0 /* weighty */, GridBagConstraints.NORTHWEST /* anchor */,
                                                           GridBagConstraints.BOTH /* fill */,
                                                           new Insets(0, 0, 0, 0) /* insets */, 0 /* padx */, 0 /* pady */));

        // The model is filled before the listeners are attached, so the initial load triggers no
        // control refresh. Both rely on the controls created in the constructor.
        loadConfigNames();
        attachListeners();

        return mainPanel;
    }

    public String getDescription() {
        return new StringBuffer(CorbaStrings.getString(29))
            .append(CorbaStrings.getString(30))
                .append(CorbaStrings.getString(31))
                    .append(CorbaStrings.getString(32)).toString();
    }

    /**
     * All controls are created here, before createSetupPanel and readProperties use them.
     */
    public CORBASetupPage(Browser browser) {
        super(browser);
        configLabel = new JLabel();
        configCombo = new JComboBox();
        editButton = new JButton();
        newButton = new JButton();
        compilerLabel = new JLabel();
        compilerPathPanel = new CompilerPathPanel();
        pathLabel = new JLabel();
        pathField = new JTextField();
        browseButton = new JButton();
        extraCombo = new JComboBox();
        applyProjectCheck = new JCheckBox();
        smartAgentCheck = new JCheckBox();
        makeDefaultCheck = new JCheckBox();
        portLabel = new JLabel();
        portField = new JTextField(10);
    }
}

package com.borland.jbuilder.enterprise.ejb;

import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JarFileNode;
import com.borland.primetime.help.ZipHelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Node;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.CheckBoxCellRenderer;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.ScrollingComboBox;
import com.borland.primetime.util.ArrayListMap;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * A deploy dialog that shows the given jar file names and the deploy
 * actions mapped by subclasses, and builds a RunConfiguration from the
 * chosen settings.
 */
public abstract class CommandLineDeployDialog extends DefaultDialog
        implements ActionListener {
    /**
     * Shared by every CheckBoxRenderer cell, so each rendered row gets the same one-pixel inset.
     */
    static Border emptyBorder = new EmptyBorder(1, 1, 1, 1);
    protected RunConfiguration runConfiguration;
    private ArrayList listeners;
    /**
     * Row index under the last mouse press, or -1 once a toggle has used it, so a toggle needs
     * press and release on the same row.
     */
    private int pressedIndex;
    /**
     * One flag per row of jarList, by index. Any change to the list model must resize this array
     * too, or the renderer and toggles index past its end.
     */
    private boolean[] jarChecked;


    private JPanel mainPanel = new JPanel(new GridBagLayout());
    private JButton browseButton;
    private ScrollingComboBox actionCombo;
    private JLabel actionLabel;
    private ScrollingComboBox jarCombo;
    private JLabel jarLabel;
    private JButton helpButton;
    private JButton cancelButton;
    private JButton okButton;
    private ButtonStrip buttonStrip;
    private JCheckBox addClassPathCheckBox;
    private Browser browser;
    private JBProject project;
    private CommandLineDeploySettings settings;
    private CommandLineDeploySettings previousSettings;
    private ArrayListMap deployActions; // Map action names to action descriptors
    private String[] jarNames;
    private JList jarList;
    private CommandLineEjbDeployer ejbDeployer;
    private boolean multipleJars;
    /**
     * Nothing in this class reads or writes this field.
     */
    private String lastArchive;

    private CommandLineDeployOptionsControls optionsControls;

    /**
     * Builds a new deploy dialog for deploying the specified JAR files.  If
     * multipleJars is true, several jars can be checked in a list; otherwise
     * one jar is chosen from a combo box.
     */
    public CommandLineDeployDialog(Browser browser,
                                   JBProject project,
                                   String[] jarNames,
                                   CommandLineDeploySettings previousSettings,
                                   CommandLineEjbDeployer ejbDeployer,
                                   CommandLineDeploySettings settings,
                                   boolean multipleJars) {
        super(browser, "", true);
        jarLabel = new JLabel();
        jarCombo = new ScrollingComboBox();
        jarList = new JList();
        browseButton = new JButton();
        actionLabel = new JLabel(ResourceMessages.getMessage(24));
        actionCombo = new ScrollingComboBox();
        addClassPathCheckBox = new JCheckBox(ResourceMessages.getMessage(25));
        buttonStrip = new ButtonStrip();
        okButton = buttonStrip.createOkButton(true);
        cancelButton = buttonStrip.createCancelButton(true);
        helpButton = buttonStrip.createHelpButton(true);
        deployActions = new ArrayListMap();
        jarChecked = new boolean[0];
        // No press has been seen yet; -1 also matches what locationToIndex gives for an empty
        // list, and the release handler ignores -1.
        pressedIndex = -1;
        listeners = new ArrayList();
        // The app server is looked up before the fields are set, so the project argument must not
        // be null here.
        String appServerShortName = AppServerManager.getAppServer(project).getShortName();
        setTitle(Strings.format(ResourceMessages.getMessage(30), appServerShortName));
        this.browser = browser;
        this.project = project;
        this.jarNames = jarNames;
        this.settings = settings;
        this.previousSettings = previousSettings;
        this.ejbDeployer = ejbDeployer;
        this.multipleJars = multipleJars;
        try {
            // layoutDialog calls the abstract mapDeployActions and createDeployOptionsControls
            // while this constructor runs, so subclass fields set in their own constructors are
            // not yet assigned when those run.
            layoutDialog();
            this.pack();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is overridden by subclasses to provide them the
     * deployActions map.
     */
    protected abstract void mapDeployActions();


    /**
     * Subclasses must override this method to provide a set of controls
     * that sets any vendor-specific values.  The dialog itself calls
     * setUpControls() on the returned controls.
     */
    protected abstract CommandLineDeployOptionsControls createDeployOptionsControls();


    /**
     * Synchronized with add and remove so the listener list does not change during iteration; a
     * listener that adds or removes itself from its callback still gets a
     * ConcurrentModificationException.
     */
    private synchronized void fireArchiveChanged(String newArchiveName) {
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
            ((CommandLineDeployDialogListener) iterator.next()).selectedArchiveChanged(newArchiveName);
    }

    private synchronized void fireActionChanged(String newAction) {
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
            ((CommandLineDeployDialogListener) iterator.next()).deployActionChanged(newAction);
    }


    /**
     * Removes a listener notified when the selected archive or deploy
     * action changes.
     */
    public synchronized void
    removeCommandLineDeployDialogListener(CommandLineDeployDialogListener listener) {
        listeners.remove(listener);
    }


    /**
     * Adds a listener notified when the selected archive or deploy
     * action changes.
     */
    public synchronized void
    addCommandLineDeployDialogListener(CommandLineDeployDialogListener listener) {
        listeners.add(listener);
    }


    //-----------------------------------------------------------------
    //         Methods to be used by subclasses to obtain values
    //-----------------------------------------------------------------


    /**
     * Returns a list of jar names to be deployed from the selected list items.
     */
    protected ArrayList getJarNamesToDeploy() {
        ArrayList jarNamesToDeploy = new ArrayList();
        // In list mode only checked rows count, whatever row is highlighted; with none checked the
        // result is empty.
        if (multipleJars) {
            ListModel listModel = jarList.getModel();
            for (int i = 0; i < jarChecked.length; i++)
                if (jarChecked[i])
                    jarNamesToDeploy.add((String) listModel.getElementAt(i));
        }
        else
            jarNamesToDeploy.add(getSelectedArchive());
        return jarNamesToDeploy;
    }

    /**
     * Returns the chosen action as displayed by this dialog.
     */
    protected String getSelectedAction() {
        return (String) actionCombo.getSelectedItem();
    }


    /**
     * Returns the jar combo box that contains the names of jar files to be deployed;
     * it is used when multipleJars=false
     */
    protected JComboBox getJarCombo() {
        return jarCombo;
    }


    /**
     * Returns the jar list that contains the names of jar files to be deployed;
     * it is used when multipleJars=true
     */
    protected JList getJarList() {
        return jarList;
    }


    /**
     * Returns the ejbDeployer used to construct this deploy dialog.
     */
    protected CommandLineEjbDeployer getEjbDeployer() {
        return ejbDeployer;
    }


    /**
     * Returns the project associated with this deploy dialog.
     */
    protected JBProject getProject() {
        return project;
    }


    /**
     * Returns the settings associated with this deploy dialog.
     */
    protected CommandLineDeploySettings getSettings() {
        return settings;
    }


    /**
     * Returns the name of the selected jar file, taken from the jar list if
     * multipleJars=true and from the jar combo otherwise.
     */
    protected String getSelectedArchive() {
        // In list mode this is the highlighted row, not the checked ones, and it is null when the
        // list selection is cleared.
        return multipleJars ?
               (String) jarList.getSelectedValue() : (String) jarCombo.getSelectedItem();
    }


    /**
     * Returns the map that translates displayed deploy actions to
     * app-server-specific actions.
     */
    protected ArrayListMap getDeployActions() {
        return deployActions;
    }


    /**
     * Returns the app-server-specific action for the user-chosen action
     */
    protected String getAppServerSpecificDeployAction() {
        // Returns null if the displayed name, or the fallback title, has no entry in
        // deployActions.
        String selectedItem = (String) actionCombo.getSelectedItem();
        if (selectedItem != null)
            return (String) deployActions.getValueFromKey(selectedItem);
        else // if nothing is selected, fall back to the deploy action
            return (String) deployActions.getValueFromKey(DeployPropertyGroup.DEPLOY_ACTION_TITLE);
    }


    /**
     * This method returns the RunConfiguration built from the settings when
     * the dialog was confirmed; null otherwise.
     */
    public RunConfiguration getRunConfiguration() {
        return runConfiguration;
    }


    /**
     * Subclass should save important settings in the following call
     * before saving its extra settings.
     */
    protected void saveBasicValuesInSettings() {
        // The action is stored as its app-server-specific value, not the displayed name;
        // setUpActions maps it back with getKeyFromValue.
        getSettings().setDeployAction(getAppServerSpecificDeployAction());
        // If we're a deploy variation, then we'll want to make sure to save the
        // values of the JAR names to be deployed.
        if (isSelectedActionDeployVariation()) {
            ArrayList jarNames = getJarNamesToDeploy();
            // Set the jar names directly in the settings object for saving
            getSettings().setDeployJarNames(
                    (String[]) jarNames.toArray(new String[jarNames.size()]));
        }
    }


    /**
     * Handles events for this main deploy dialog.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == browseButton)
            browseForJar();
        else if (source == okButton)
            verifyAndClose();
        else if (source == cancelButton)
            closeDialog();
        else if (source == helpButton)
            showHelp();
        else if (source == actionCombo) {
            // Update the enabled state of the jar controls, then notify listeners
            if (multipleJars)
                updateVariationControls();
            else
                updateJarControlsEnabled();
            // Listeners get the app-server-specific action, not the displayed name.
            fireActionChanged(this.getAppServerSpecificDeployAction());
        }
        else if (source == jarCombo) {
            fireArchiveChanged((String) jarCombo.getSelectedItem());
        }
    }

    protected void showHelp() {
        getHelpTopic().show(this);
    }

    public abstract ZipHelpTopic getHelpTopic();

    protected void closeDialog() {
        // Unregisters optionsControls so a hidden dialog no longer sends it events; the dialog is
        // hidden, not disposed.
        removeCommandLineDeployDialogListener(optionsControls);

        this.setVisible(false);
    }

    /**
     * Displays a file-system dialog filtered to displaying the appropriate JAR
     * file types, adds it to the list of files to be deployed or selects that
     * file in the jar combo, depending on value of multipleJars.
     */
    private void browseForJar() {
        // This value is never used afterwards.
        String selectedArchive = (String) jarList.getSelectedValue();
        UrlChooser chooser = new UrlChooser(browser, (Url) null);
        chooser.setMultiSelectionEnabled(false);
        AppServerManager.getAppServer(project).applyDeployUrlFilters(chooser);
        // Starts the chooser in the first source root when the project has one.
        Url[] projSourcePath = project.getPaths().getSourcePath();
        if (projSourcePath != null && projSourcePath.length > 0)
            UrlChooser.setLastDir(projSourcePath[0]);
        chooser.setTitle(ResourceMessages.getMessage(29));
        chooser.show();
        Url url = chooser.getUrl();
        chooser.dispose();
        if (url != null) {
            // Entries are compared by the chooser's file string, so the same jar given by a
            // different path form is added again.
            String newFile = url.getFile();
            // A new model is built because the current one may not be mutable, as setListData
            // models are not.
            if (multipleJars) {
                // Copy the current list so the new jar can be appended, checked
                ListModel listModel = jarList.getModel();
                DefaultListModel newListModel = new DefaultListModel();
                for (int i = 0; i < listModel.getSize(); i++) {
                    newListModel.addElement(listModel.getElementAt(i));
                }
                // A jar already in the list is only highlighted; its checked flag is left as it
                // was.
                if (!newListModel.contains(newFile)){
                    // jarChecked grows by one in step with the model so the two keep the same
                    // length; the new jar starts checked.
                    boolean[] newJarChecked = new boolean[jarChecked.length + 1];
                    for (int i = 0; i < jarChecked.length; i++)
                        newJarChecked[i] = jarChecked[i];
                    newJarChecked[newJarChecked.length - 1] = true;
                    jarChecked = newJarChecked;
                    newListModel.addElement(newFile);
                    jarList.setModel(newListModel);
                }
                jarList.setSelectedValue(newFile, true);
            }
            else {
                boolean found = false;
                ListModel aListModel = jarCombo.getModel();
                for (int i = 0; i < aListModel.getSize() && !found; i++)
                    if (newFile.equals(aListModel.getElementAt(i)))
                        found = true;
                // An existing jar is not reselected here, so choosing a jar already in the combo
                // leaves the current selection.
                if (!found) {
                    jarCombo.addItem(newFile);
                    jarCombo.setSelectedItem(newFile);
                }
            }
        }
    }


    /**
     * Returns the group's jar path resolved against the folder that holds the project file, or
     * null when the group has no jar path.
     */
    private String relativeJarPath(EJBGRPFileNode node) {
        String relativePath = null;
        String jarpath = EjbGrpPropertyPage.PROPKEY_JARPATH.getValue(node);
        if (jarpath != null) {
            Url projectUrl = ((Node) node).getProject().getUrl().getParent();
            Url jarUrl = projectUrl.getRelativeUrl(jarpath);
            relativePath = jarUrl.getFile();
        }
        return relativePath;
    }


    /**
     * Finds the name of the jar for which we'll choose a default from the
     * jarNames array (which may be null)
     */
    private String findDefaultJar() {
        String defaultJar = null;
        // If we have only one jar from which to choose, then make that the default
        if (jarNames != null && jarNames.length == 1)
            defaultJar = jarNames[0];
        else {
            // Otherwise, we want to establish the best choice for the default
            // based on whether one node or another was selected
            Node node = browser.getActiveNode();
            EJBGRPFileNode ejbgrpFileNode = null;
            if (node instanceof EJBGRPFileNode)
                ejbgrpFileNode = (EJBGRPFileNode) node;
            else if (node instanceof JarFileNode) {
                // We found a jar node; find the parent ejbgrp if it has one
                Node parent = node.getParent();
                if (parent instanceof EJBGRPFileNode)
                    defaultJar = relativeJarPath((EJBGRPFileNode) parent);
            }
            else if (node != null) {
                // search for an EJBGRPFileNode that contains the selected node
                Node[] grpFileNodes = EjbGrpUtils.findGroupFiles(project);
                // Stops at the first group file that holds a bean whose bean, remote, home,
                // primary key or abstract base node is the active node.
                for (int i = 0; i < grpFileNodes.length && ejbgrpFileNode == null; i++) {
                    EJBGRPFileNode currentGrpFileNode = (EJBGRPFileNode) grpFileNodes[i];
                    EjbReference[] ejbRefs = EjbGrpUtils.findEnterpriseBeans(currentGrpFileNode);
                    if (ejbRefs != null)
                        for (int j = 0; j < ejbRefs.length; j++) {
                            EjbReference ejbRef = ejbRefs[j];
                            if (node.equals(EjbGrpUtils.getBeanNode(ejbRef)) || node.equals(EjbGrpUtils.getRemoteNode(ejbRef)) ||
                                    node.equals(EjbGrpUtils.getHomeNode(ejbRef)) || node.equals(EjbGrpUtils.getPrimaryKeyNode(ejbRef)) ||
                                    node.equals(EjbGrpUtils.getAbstractBaseNode(ejbRef)))
                                ejbgrpFileNode = currentGrpFileNode;
                        }
                }
            }
            if (ejbgrpFileNode != null)
                defaultJar = relativeJarPath(ejbgrpFileNode);
        }
        // When jarNames is null and no node gave a default, the result stays null.
        if (defaultJar == null && (jarNames != null) && (jarNames.length > 0))
            // Fall back to the first jar when no node led to a default.
            defaultJar = jarNames[0];
        // An empty path, as from a blank group jar path, is turned into no selection.
        if ("".equals(defaultJar))
            defaultJar = null; // Since 'null' means no selection
        return defaultJar;
    }


    /**
     * Makes the jar controls enabled unless the list deployments action is selected.
     */
    private void updateJarControlsEnabled() {
        boolean isEnabled = true;
        String selectedItem = (String) actionCombo.getSelectedItem();
        if (DeployPropertyGroup.LIST_DEPLOYMENTS_ACTION_TITLE.equals(selectedItem))
            isEnabled = false;
        jarCombo.setEnabled(isEnabled);
        browseButton.setEnabled(isEnabled);
    }


    private void setUpJarCombo() {
        // With jarNames null the combo starts empty.
        jarCombo.setModel(new DefaultComboBoxModel(jarNames));
        String defaultJar = findDefaultJar();
        // The default may be a path that is not among jarNames; JComboBox then keeps its current
        // selection unless the combo is editable.
        jarCombo.setSelectedItem(defaultJar);
        // The listener is added after the initial selection, so setting the default fires no
        // archive-changed event.
        jarCombo.addActionListener(this);
    }


    /**
     * A list cell renderer for rendering a jar with a check box.
     */
    class CheckBoxRenderer extends CheckBoxCellRenderer implements ListCellRenderer {

        CheckBoxRenderer() {
            this.setOpaque(true);
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            this.setText(value.toString());
            // index must lie inside jarChecked; this holds only while list model and array change
            // together.
            this.setSelected(jarChecked[index]);
            if (isSelected) {
                if (list.isEnabled()) {
                    this.setBackground(list.getSelectionBackground());
                    this.setForeground(list.getSelectionForeground());
                }
                else {
                    this.setBackground(list.getSelectionForeground());
                    this.setForeground(list.getSelectionBackground());
                }
            }
            else {
                this.setBackground(list.getBackground());
                this.setForeground(list.getForeground());
            }
            this.setEnabled(list.isEnabled());
            this.setFont(list.getFont());
            this.setBorder(emptyBorder);

            return this;
        }
    }


    private void setUpJarList() {
        jarList.setModel(new DefaultListModel());
        jarList.setCellRenderer(new CheckBoxRenderer());
        jarList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Set up the mouse listener to toggle checked status only on mouse up
        jarList.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent event) {
                if (jarList.isEnabled())
                    pressedIndex = jarList.locationToIndex(event.getPoint());
            }

            public void mouseReleased(MouseEvent event) {
                if (jarList.isEnabled()) {
                    int index = jarList.locationToIndex(event.getPoint());
                    // Toggles only when press and release land on the same row; resetting
                    // pressedIndex stops a second release from toggling again.
                    if (index != -1 && index == pressedIndex) {
                        jarChecked[index] = !jarChecked[index];
                        pressedIndex = -1;
                        jarList.repaint();
                    }
                }
            }
        });
        // Space bar toggles the checked status of the selected jar
        jarList.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent ke) {
                // keyTyped gives the space character whatever the platform's key code, and is
                // ignored while the list is disabled.
                if (ke.getKeyChar() == ' ' && jarList.isEnabled()) {
                    int index = jarList.getSelectedIndex();
                    if (index != -1) {
                        jarChecked[index] = !jarChecked[index];
                        jarList.repaint();
                    }
                }
            }
        });
        if (jarNames != null) {
            // Check the jars named in the settings.
            jarChecked = new boolean[jarNames.length];
            // A jar is checked only when its name exactly equals one of the saved names.
            String[] deployJarNames = settings.getDeployJarNames();
            for (int i = 0; i < jarNames.length; i++) {
                String jarName = jarNames[i];
                boolean selected = false;
                if (deployJarNames != null)
                    for (int j = 0; j < deployJarNames.length && !selected; j++)
                        if (jarName.equals(deployJarNames[j]))
                            selected = true;
                jarChecked[i] = selected;
            }
            // With no saved jar names, check the jar if it is the only one.
            if (deployJarNames == null) {
                if (jarNames.length == 1)
                    jarChecked[0] = true;
            }
            // setListData replaces the DefaultListModel installed above; it is done after
            // jarChecked is sized so the renderer finds a flag for every row.
            jarList.setListData(jarNames);
            // Select the default jar unless the list deployments action is selected
            String defaultJar = findDefaultJar();
            // setUpActions runs before this, so the selected action is already known here.
            if (isSelectedActionDeployVariation()) {
                jarList.setSelectedValue(defaultJar, true);
                jarList.repaint();
            }
        }
    }


    /**
     * When a deploy option is selected, we need to modify the enabled state
     * of some components.  This is only used when we allow the deployment
     * of multiple jars
     */
    private void updateVariationControls() {
        String selectedItem = (String) actionCombo.getSelectedItem();
        boolean multipleJarVariation = isSelectedActionDeployVariation();
        jarLabel.setEnabled(multipleJarVariation);
        jarList.setEnabled(multipleJarVariation);
        if (!multipleJarVariation) {
            // Clearing the highlight makes getSelectedArchive return null while the list
            // deployments action is chosen.
            jarList.setSelectedIndex(-1);
            jarList.repaint();
        }
        browseButton.setEnabled(multipleJarVariation);
    }


    private void saveAddClassPathOption() {
        AppServerManager.getAppServer(project).getAddProjectClassPathOnDeployGlobalProperty().setBoolean(
                addClassPathCheckBox.isSelected());
    }


    private void loadAddClassPathOption() {
        boolean selected = AppServerManager.getAppServer(project).getAddProjectClassPathOnDeployGlobalProperty().getBoolean();
        addClassPathCheckBox.setSelected(selected);
    }


    private void setUpActions() {
        mapDeployActions();
        // The combo shows the keys of deployActions, the displayed names, in map order.
        actionCombo.setModel(new DefaultComboBoxModel(deployActions.getKeyArray()));
        actionCombo.addActionListener(this);
        // Select the action saved in the settings if it is in the combo
        String defaultAction = settings.getDeployAction();
        String defaultName = null;
        if (defaultAction != null) {
            defaultName = (String) deployActions.getKeyFromValue(defaultAction);
            if (defaultName != null)
                actionCombo.setSelectedItem(defaultName);
        }
        // If no default provided that makes sense, use the first value
        if (defaultName == null)
            actionCombo.setSelectedIndex(0); // first item
        // Combo-mode jar controls are not updated here; updateJarControlsEnabled runs only when
        // the action changes.
        if (multipleJars)
            updateVariationControls();
    }


    /**
     * Returns the selected jar name in the jarCombo or "" if multiple jars
     * can be selected
     */
    private String selectedJarName() {
        return multipleJars ? "" : (String) jarCombo.getSelectedItem();
    }


    private void setUpOptionsControls() {
        optionsControls = createDeployOptionsControls();
        // The controls receive later archive and action changes; closeDialog removes them again.
        addCommandLineDeployDialogListener(optionsControls); // Listen to future events
        // Prime the settings and previous settings for the option controls
        optionsControls.setUpControls(settings, previousSettings, selectedJarName());
    }


    private boolean validateInput() {
        boolean allInputIsValid = true;
        String selectionProblemMessage = null;
        // If we support multiple jar variations required by variation actions,
        // then there must be at least one jar selected for these actions
        if (multipleJars && isSelectedActionDeployVariation()) {
            boolean jarSelected = false;
            // The jar list must have at least one checked row for any action other than list
            // deployments.
            for (int i = 0; i < jarChecked.length && !jarSelected; i++)
                if (jarChecked[i])
                    jarSelected = true;
            if (!jarSelected) {
                selectionProblemMessage = ResourceMessages.getMessage(28);
                allInputIsValid = false;
            }
        }
        // Now we validate subclass values
        String selectedItem = (String) actionCombo.getSelectedItem();
        // The options controls are checked only when the jar check passed, so at most one problem
        // is reported at a time.
        if (allInputIsValid && !optionsControls.verifyValues(selectedItem))
            allInputIsValid = false;
        // Only the jar-selection message is shown here; optionsControls must report its own
        // problems.
        if (selectionProblemMessage != null)
            JOptionPane.showMessageDialog(this, selectionProblemMessage, this.getTitle(), JOptionPane.INFORMATION_MESSAGE);
        return allInputIsValid;
    }


    /**
     * On failure nothing is saved and the dialog stays open with runConfiguration unchanged.
     */
    protected void verifyAndClose() {
        if (!validateInput())
            return;
        // Common settings
        saveBasicValuesInSettings();
        // Vendor-specific settings
        optionsControls.writeSettings(settings);
        // Shared common settings
        ejbDeployer.writeSettings(settings, project);
        // Persist some settings as global user defaults unrelated to projects
        saveAddClassPathOption();
        // Leverage settings to build the relevant run configuration
        runConfiguration = ejbDeployer.buildRunConfiguration(settings, project, null);
        // Close and release resources
        closeDialog();
    }


    private JPanel setUpButtons() {
        this.setDefaultButton(okButton);
        this.setCancelButton(cancelButton);
        this.setHelpButton(helpButton);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);
        return buttonStrip;
    }


    protected boolean isSelectedActionDeployVariation() {
        String selectedItem = getSelectedAction();
        return !DeployPropertyGroup.LIST_DEPLOYMENTS_ACTION_TITLE.equals(selectedItem);
    }


    private JPanel buildMainPanel() {
        // This local panel is the one used; it hides the mainPanel field of the same name.
        JPanel mainPanel = new JPanel(new GridBagLayout());
        JComponent comboOrList;
        double spaceAfterBrowse;
        int fillForComboOrList;

        /* put the action stuff in a grid bag layout and
           add controls to the panel, depending on our
           multiple JAR feature state */
        setUpActions();

        if (multipleJars) {
            // Make sure that our panel for the dialog is big enough
            // to let the list work properly
            mainPanel.setPreferredSize(new Dimension(450, 300));
            setUpJarList();
            jarLabel.setText(ResourceMessages.getMessage(46));
            jarLabel.setDisplayedMnemonic(ResourceMessages.getMessage(47).charAt(0));
            jarLabel.setLabelFor(jarList);
            comboOrList = new JScrollPane(jarList);
            // In list mode the list takes all spare height; in combo mode an empty filler panel
            // takes it instead.
            spaceAfterBrowse = 1.0;
            fillForComboOrList = GridBagConstraints.BOTH;
        }
        else {
            // Make sure that our panel for the dialog is big enough
            // to let the combo work properly
            mainPanel.setPreferredSize(new Dimension(450, 190));
            setUpJarCombo();
            jarLabel.setText(ResourceMessages.getMessage(48));
            jarLabel.setDisplayedMnemonic(ResourceMessages.getMessage(49).charAt(0));
            jarLabel.setLabelFor(jarCombo);
            comboOrList = jarCombo;
            spaceAfterBrowse = 0.0;
            fillForComboOrList = GridBagConstraints.HORIZONTAL;
        }

        browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
        browseButton.addActionListener(this);
        mainPanel.add(jarLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        mainPanel.add(comboOrList, new GridBagConstraints(1, 0, 1, 1, 1.0, spaceAfterBrowse,
                GridBagConstraints.NORTHWEST, fillForComboOrList, new Insets(4, 0, 4, 4), 0, 0));
        mainPanel.add(browseButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(4, 0, 8, 4), 0, 0));
        actionLabel.setDisplayedMnemonic(ResourceMessages.getMessage(26).charAt(0));
        actionLabel.setLabelFor(actionCombo);
        mainPanel.add(actionLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 4, 4), 0, 0));
        mainPanel.add(actionCombo, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 4), 0, 0));

        // The options controls are set up after the jar controls so selectedJarName can read the
        // combo's default selection.
        setUpOptionsControls();
        // The options controls are added starting from grid row 2, below the jar row 0 and action
        // row 1.
        optionsControls.jbInit(mainPanel, 2);

        loadAddClassPathOption();
        addClassPathCheckBox.setMnemonic(ResourceMessages.getMessage(27).charAt(0));
        // RELATIVE places the check box in the row after the last component added, below the
        // options controls.
        mainPanel.add(addClassPathCheckBox, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 3, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 0), 0, 0));

        if (!multipleJars) {
            // Add this empty panel to fill empty space below the other controls
            mainPanel.add(new JPanel(), new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 4, 0, 0), 0, 0));
        }

        return mainPanel;
    }


    /**
     * Build the GUI for this dialog.
     */
    void layoutDialog() throws Exception {
        this.getContentPane().setLayout(new GridBagLayout());
        this.getContentPane().add(buildMainPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(8, 4, 8, 4), 0, 0));
        this.getContentPane().add(setUpButtons(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 4, 4, 4), 0, 0));
    }
}

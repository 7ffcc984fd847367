/*
 * Builds and runs the first page of the project wizard: a form for the project name and extension,
 * a template project to copy settings from, a root directory, a subdirectory and four directory
 * fields, all backed by a shared JBProjectState. activated clears the state's path overrides,
 * copies state into the fields with loadFromState and only then starts listening to seven text
 * documents. Each edit re-runs updateButtons, which gates Next and Finish on the name and copies
 * the name into the subdirectory field. deactivated, also reached through checkPage, stops
 * listening and writes every field back to the state. Choosing or browsing to a project loads it
 * into the state on the event queue and refreshes the form.
 */
package com.borland.jbuilder.wizard.project;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.JDKPathSet;
import com.borland.jbuilder.wizard.common.DeltaIcon;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.Project;
import com.borland.primetime.ui.ClipPathRenderer;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * As a DocumentListener it is attached only between activated and deactivated, and every insert,
 * remove or attribute change it hears ends in updateButtons.
 */
public class JBProjectWizardPage0
        extends BasicWizardPage implements DocumentListener {
    /**
     * Shared with the other wizard pages; read by loadFromState and written by deactivated and
     * loadProject.
     */
    private JBProjectState state;
    GridBagLayout layout;
    JPanel topPanel;
    JLabel nameLabel;
    JTextField nameField;
    JLabel jdkLabel;
    JComboBox jdkCombo;
    JLabel titleLabel3;
    JTextField titleField;
    JCheckBox useDefaultCheck;
    JPanel optionsPanel;
    JLabel projectLabel;
    JComboBox projectCombo;
    JButton projectBrowseButton;
    JLabel rootPathLabel;
    JComboBox rootPathCombo;
    JButton rootBrowseButton;
    JLabel classPathLabel;
    JTextField classPathField;
    JLabel sourcePathLabel;
    JTextField sourcePathField;
    JLabel outPathLabel;
    JTextField outPathField;
    JLabel libPathLabel;
    JTextField libPathField;
    /**
     * Labels whose preferred widths projectLabel adopts; it is read at layout time, so it has to
     * be filled before the page is first laid out.
     */
    JComponent[] labelComponents;

    /**
     * Lazily loaded Class used only as the resource anchor for the large wizard icon.
     */
    static Class page1Class;
    /**
     * The image is looked up relative to JBProjectWizardPage1's class, which is loaded through
     * classForName the first time this initializer runs.
     */
    public static final Icon ICON_JBPROJECTWIZARD = Icons.getIcon((page1Class !=
                    null) ?
            page1Class :
            (page1Class = classForName(
                    "com.borland.jbuilder.wizard.project.JBProjectWizardPage1")),
            "images/JBProjectWizardLarge.gif");

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so the lookup can sit
     * inside a static field initializer expression.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Every component is created before initialize runs, because initialize wires them together
     * and projectLabel's size override reads labelComponents. Any exception from initialize is
     * printed and swallowed, so a failure leaves a partly built page rather than stopping the
     * wizard.
     */
    public JBProjectWizardPage0(JBProjectState state) {
        layout = new GridBagLayout();
        topPanel = new JPanel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        jdkLabel = new JLabel();
        jdkCombo = new JComboBox();
        titleLabel3 = new JLabel();
        titleField = new JTextField();
        useDefaultCheck = new JCheckBox();
        optionsPanel = new JPanel();
        // Widened to the widest of the other labels so that the columns line up
        projectLabel = new JLabel() {
            // Example: if projectLabel wants 50 pixels and rootPathLabel wants 80, it reports 80,
            // so column 0 of the options panel is at least as wide as any listed label.
            public Dimension getPreferredSize() {
                Dimension d = super.getPreferredSize();
                for (int i = 0; i < labelComponents.length; i++) {
                    if (labelComponents[i] instanceof JComponent) {
                        int w = (int) labelComponents[i].getPreferredSize().
                                getWidth();
                        d.width =
                        Math.max(d.width, w);
                    }
                }
                return d;
            }
        };
        projectCombo = new JComboBox() {
            public Dimension getPreferredSize() {
                Dimension d = super.getPreferredSize();
                // Caps the preferred width at 360 pixels; a recent-project path that would want
                // 520 pixels is reported as 360, so the row's width stays bounded whatever paths
                // the model holds.
                d.width = Math.min(d.width, 360);
                return d;
            }
        };
        projectBrowseButton = new JButton();
        rootPathLabel = new JLabel();
        rootPathCombo = new JComboBox() {
            public Dimension getPreferredSize() {
                Dimension d = super.getPreferredSize();
                // Same 360-pixel cap as projectCombo, so both combo rows share one maximum width.
                d.width = Math.min(d.width, 360);
                return d;
            }
        };
        rootBrowseButton = new JButton();
        classPathLabel = new JLabel();
        classPathField = new JTextField();
        sourcePathLabel = new JLabel();
        sourcePathField = new JTextField();
        outPathLabel = new JLabel();
        outPathField = new JTextField();
        libPathLabel = new JLabel();
        libPathField = new JTextField();
        // Holds the labels projectLabel measures itself against.
        labelComponents = new JComponent[] {
                rootPathLabel, classPathLabel, sourcePathLabel, outPathLabel,
                libPathLabel, titleLabel3
        };
        // Assigned before initialize, which reads the extension, recent-project and template
        // values from it.
        this.state = state;
        try {
            initialize();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initialize() throws Exception {
        this.setPageTitle(ResourceStrings.getString(0x0e));
        this.setInstructions(ResourceStrings.getString(0x1b) +
                ResourceStrings.getString(0x1c));
        this.setLargeIcon(new DeltaIcon(ICON_JBPROJECTWIZARD, 20));
        this.setLayout(layout);
        nameLabel.setText(ResourceStrings.getString(0x36));
        nameLabel.setDisplayedMnemonic(ResourceStrings.getString(0x37).charAt(0));
        nameLabel.setLabelFor(nameField);
        jdkLabel.setText(ResourceStrings.getString(0x41));
        jdkLabel.setDisplayedMnemonic(ResourceStrings.getString(0x42).charAt(0));
        jdkLabel.setLabelFor(jdkCombo);
        // The combo labelled by jdkLabel holds project file extensions; its selection becomes the
        // state's project extension in deactivated.
        jdkCombo.setModel(state.getProjectExtensionModel());
        useDefaultCheck.setText(ResourceStrings.getString(0x4f));
        useDefaultCheck.setMnemonic(ResourceStrings.getString(0x50).charAt(0));
        projectLabel.setText(ResourceStrings.getString(0x3b));
        projectLabel.setDisplayedMnemonic(ResourceStrings.getString(0x3c).charAt(0));
        projectLabel.setLabelFor(projectCombo);
        projectBrowseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
        rootBrowseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
        projectCombo.setModel(state.getRecentProjectModel());
        // Picks the first entry, then a case-insensitive match on state.getTemplateSelection(), if one exists,
        // replaces that choice.
        if (projectCombo.getItemCount() > 0)
            projectCombo.setSelectedIndex(0);
        projectCombo.setRenderer(new ClipPathRenderer());
        // A null template selection never matches, since equalsIgnoreCase(null) is false, so the
        // first entry stays selected. Example: items "a.jpx" and "B.jpx" with selection "b.JPX"
        // select index 1. Every item is cast to String, so a non-String entry throws out of
        // initialize.
        String projectName = state.getTemplateSelection();
        for (int i = 0; i < projectCombo.getItemCount(); ++i) {
            if (((String) projectCombo.getItemAt(i)).equalsIgnoreCase(
                    projectName)) {
                projectCombo.setSelectedIndex(i);
                break;
            }
        }
        rootPathLabel.setText(ResourceStrings.getString(0x46));
        rootPathLabel.setDisplayedMnemonic(ResourceStrings.getString(0x47).charAt(
                0));
        rootPathLabel.setLabelFor(rootPathCombo);
        titleLabel3.setText(ResourceStrings.getString(0x2f));
        titleLabel3.setDisplayedMnemonic(ResourceStrings.getString(0x30).charAt(0));
        titleLabel3.setLabelFor(titleField);
        classPathLabel.setText(ResourceStrings.getString(0x49));
        classPathLabel.setDisplayedMnemonic(ResourceStrings.getString(0x4a).
                                            charAt(0));
        classPathLabel.setLabelFor(classPathField);
        sourcePathLabel.setText(ResourceStrings.getString(0x27));
        sourcePathLabel.setDisplayedMnemonic(ResourceStrings.getString(0x28).
                                             charAt(0));
        sourcePathLabel.setLabelFor(sourcePathField);
        outPathLabel.setText(ResourceStrings.getString(0x04));
        outPathLabel.setDisplayedMnemonic(ResourceStrings.getString(0x05).charAt(0));
        outPathLabel.setLabelFor(outPathField);

        libPathLabel.setText(ResourceStrings.getString(0x0c));
        libPathLabel.setDisplayedMnemonic(ResourceStrings.getString(0x0d).charAt(0));
        libPathLabel.setLabelFor(libPathField);

        // Top row: name label and field, which takes all spare width, then the extension label and
        // combo at their natural size.
        topPanel.setLayout(new GridBagLayout());
        topPanel.add(nameLabel,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 4, 6), 0, 0));
        topPanel.add(nameField,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 2), 0, 0));
        topPanel.add(jdkLabel,
                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 4, 6), 0, 0));
        topPanel.add(jdkCombo,
                new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.NONE, new Insets(2, 2, 4, 2), 0, 0));
        add(topPanel,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));

        // Options grid with labels in column 0 and inputs in column 1; the project and root rows
        // pair a combo with a browse button in a nested panel.
        optionsPanel.setLayout(new GridBagLayout());
        optionsPanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings.
                getString(0x3a)));
        optionsPanel.add(projectLabel,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 4, 6), 0, 0));
        JPanel projPanel = new JPanel(new GridBagLayout());
        projPanel.add(projectCombo,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 1), 0, 0));
        // The browse button fills vertically so it matches the height of the combo beside it.
        projPanel.add(projectBrowseButton,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        optionsPanel.add(projPanel,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 2), 0, 0));
        optionsPanel.add(rootPathLabel,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 4, 6), 0, 0));
        JPanel rootPanel = new JPanel(new GridBagLayout());
        rootPanel.add(rootPathCombo,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 1), 0, 0));
        rootPanel.add(rootBrowseButton,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        optionsPanel.add(rootPanel,
                new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 2), 0, 0));
        optionsPanel.add(titleLabel3,
                new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 4, 6), 0, 0));
        optionsPanel.add(titleField,
                new GridBagConstraints(1, 2, 3, 1, 1.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 2), 0, 0));
        // Rows run class path, output, library, then source path, so on-screen order differs from
        // the order the fields are declared in.
        optionsPanel.add(classPathLabel,
                new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 4, 6), 0, 0));
        optionsPanel.add(classPathField,
                new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 2), 0, 0));
        optionsPanel.add(outPathLabel,
                new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 4, 6), 0, 0));
        optionsPanel.add(outPathField,
                new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 2), 0, 0));
        optionsPanel.add(libPathLabel,
                new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 4, 6), 0, 0));
        optionsPanel.add(libPathField,
                new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 2), 0, 0));
        optionsPanel.add(sourcePathLabel,
                new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 4, 6), 0, 0));
        optionsPanel.add(sourcePathField,
                new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 2), 0, 0));
        // The check box spans the full grid width below all the directory rows.
        optionsPanel.add(useDefaultCheck,
                new GridBagConstraints(0, 7, 5, 1, 1.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 2), 0, 0));

        // Placed at grid row 2, leaving row 1 empty between the top row and this panel.
        add(optionsPanel,
                new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
        // Filler at row 10 with all the vertical weight, so extra height goes below the content
        // and the other panels stay at the top.
        add(new JPanel(),
                new GridBagConstraints(0, 10, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Registered only after the initial selection above, so that selection does not trigger
        // loadProject while the page is being built.
        projectCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String projectPath = (String) projectCombo.getSelectedItem();
                // The default-project entry is swapped for the browser project's long display name
                // before being treated as a file path.
                if (projectPath.equals(ProjectView.DEFAULT_PROJECT)) {
                    projectPath = JBProjectState.getBrowserJBProject().getLongDisplayName();
                }
                loadProject(new File(projectPath));
            }
        });
        projectBrowseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Loads only when the user picked a file and state.isProjectFile accepts its path.
                Url url = wizardHost.getBrowser().chooseProjectFile();
                if (url != null && state.isProjectFile(url.
                        getFile())) {
                    // Recorded as the last opened url before loading, which itself runs later on
                    // the event queue.
                    wizardHost.getBrowser().setLastOpenedUrl(url);
                    loadProject(url.getFileObject());
                }
            }
        });
        rootBrowseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The chooser starts from the text currently in the root combo's editor, whether
                // typed or selected.
                Url userDirectory = state.chooseDirectory(getRootPath());
                if (userDirectory != null) {
                    JBProjectState.addRootPathText(userDirectory.getFile());
                    // The model is fetched again from JBProjectState's shared root path list so
                    // the new directory appears, and editability is set again after the swap.
                    rootPathCombo.setModel(JBProjectState.getRootPathsModel());
                    rootPathCombo.setEditable(true);
                    rootPathCombo.setSelectedIndex(0);
                }
            }
        });
    }

    /**
     * Never vetoes; it only saves the fields into state through deactivated. Invalid names are
     * kept out by updateButtons disabling Next and Finish instead.
     */
    public void checkPage() throws VetoException {
        deactivated();
    }

    public void deactivated() {
        // Mirrors the seven registrations made in activated; removing them first means later
        // programmatic edits to the fields do not re-run updateButtons.
        nameField.getDocument().removeDocumentListener(this);
        titleField.getDocument().removeDocumentListener(this);
        getNameEditor().getDocument().removeDocumentListener(this);
        classPathField.getDocument().removeDocumentListener(this);
        sourcePathField.getDocument().removeDocumentListener(this);
        outPathField.getDocument().removeDocumentListener(this);
        libPathField.getDocument().removeDocumentListener(this);

        // Strips a recognised project extension from the typed name and selects it in the
        // extension combo. Example: "Demo.x" becomes "Demo" with "x" selected only if
        // Project.isProjectExtension accepts "x"; "Demo." stays whole because nothing follows the
        // dot; ".x" becomes an empty name if "x" is accepted.
        String projectName = nameField.getText().trim();
        int extDotIndex = projectName.lastIndexOf(".");
        if (extDotIndex > -1 && projectName.length() > extDotIndex + 1) {
            String ext = projectName.substring(extDotIndex + 1);
            if (Project.isProjectExtension(ext)) {
                projectName = projectName.substring(0, extDotIndex);
                jdkCombo.setSelectedItem(ext);
            }
        }
        // Same field-to-state mapping as loadFromState: classPathField to source dir,
        // sourcePathField to out dir, outPathField to bak dir and libPathField to doc dir;
        // changing one side without the other breaks the round trip.
        state.setProjectName(projectName);
        state.setSubDir(titleField.getText().trim());
        state.setBaseDirUrl(getRootPath());
        state.setSourceDir(classPathField.getText().trim());
        state.setOutDir(sourcePathField.getText().trim());
        state.setBakDir(outPathField.getText().trim());
        state.setDocDir(libPathField.getText().trim());
        state.setProjectExtension((String) jdkCombo.getSelectedItem());
        // loadFromState never sets the check box; activated reads this value back before calling
        // it.
        state.setPlaceDirFirst(useDefaultCheck.isSelected());
        // Adds the base directory to the shared root path list, read back through getBaseDirUrl
        // after setBaseDirUrl above.
        JBProjectState.addRootPathText(state.getBaseDirUrl().getFile());
    }

    /**
     * Clears the five path overrides and the JDK path set before reloading the fields.
     * Listeners are added last so that loading does not fire updateButtons.
     */
    public void activated(WizardHost host) {
        super.activated(host);
        // Finish is enabled unconditionally here; the name check in updateButtons runs only once
        // one of the listened documents changes.
        host.setFinishEnabled(true);
        // These resets happen on every activation, including a return to this page from a later
        // one.
        state.setProjectFileOverride("");
        state.setSourcePathOverride("");
        state.setOutPathOverride("");
        state.setBakPathOverride("");
        state.setDocPathOverride("");
        state.setJdkPathSet((JDKPathSet) null);

        useDefaultCheck.setSelected(state.isPlaceDirFirst());
        loadFromState();
        nameField.getDocument().addDocumentListener(this);
        titleField.getDocument().addDocumentListener(this);
        // The root combo's editor document is watched too, so typing a root path also re-runs
        // updateButtons.
        getNameEditor().getDocument().addDocumentListener(this);
        classPathField.getDocument().addDocumentListener(this);
        sourcePathField.getDocument().addDocumentListener(this);
        outPathField.getDocument().addDocumentListener(this);
        libPathField.getDocument().addDocumentListener(this);
    }

    /**
     * An empty name or one that state.isValidProjectName rejects disables both Next and Finish.
     */
    private void updateButtons() {
        // wizardHost is null until the page has been activated, so edits before that change no
        // buttons.
        if (wizardHost != null) {
            String projectName = nameField.getText().trim();
            // Only the name decides the buttons, although an edit in any of the seven documents
            // brings control here.
            boolean enabled = (projectName.length() > 0 &&
                    state.isValidProjectName(projectName));
            wizardHost.setNextEnabled(enabled);
            wizardHost.setFinishEnabled(enabled);
            // Syncing only while the name field has focus means editing the subdirectory or a path
            // field never overwrites the subdirectory with the name.
            if (nameField.hasFocus())
                syncNameField();
        }
    }

    /**
     * All three DocumentListener callbacks route to updateButtons, so button state is recomputed
     * on every document change.
     */
    public void changedUpdate(DocumentEvent e) {
        updateButtons();
    }

    public void removeUpdate(DocumentEvent e) {
        updateButtons();
    }

    public void insertUpdate(DocumentEvent e) {
        updateButtons();
    }

    void syncNameField() {
        // Runs after the current event has finished rather than inside the document notification.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    // Detached while setText runs so writing the title does not call back into
                    // updateButtons; it is attached again afterwards.
                    titleField.getDocument().removeDocumentListener(
                            JBProjectWizardPage0.this);
                    String title = nameField.getText().trim();
                    // Same extension stripping as deactivated, but the extension combo is left
                    // alone. Example: "Demo.x" gives the title "Demo" if "x" is a project
                    // extension, otherwise "Demo.x".
                    int extDotIndex = title.lastIndexOf(".");
                    if (extDotIndex > -1 && title.length() > extDotIndex + 1) {
                        String ext = title.substring(extDotIndex + 1);
                        if (Project.isProjectExtension(ext)) {
                            title = title.substring(0, extDotIndex);
                        }
                    }
                    titleField.setText(title);
                    titleField.getDocument().addDocumentListener(
                            JBProjectWizardPage0.this);
                } catch (Exception e) {}
            }
        });
    }

    private void loadProject(final File file) {
        // A null or non-existent file is ignored.
        if (file != null && file.exists()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        // Any exception while loading is swallowed, and a project that is not a
                        // JBProject is ignored, leaving the form as it was.
                        Project p = Project.getProject(new Url(file));
                        if (p != null && p instanceof JBProject) {
                            // The typed name and subdirectory are pushed into state before
                            // setProject, because loadFromState then rewrites every field from
                            // state.
                            state.setProjectName(nameField.
                                    getText().trim());
                            state.setSubDir(titleField.
                                    getText().trim());
                            state.setProject((JBProject)p);
                            loadFromState();
                            String fileName = new Url(file).getFile();
                            String projectName = (String) projectCombo.
                                    getSelectedItem();
                            // The path is added to the combo unless it is the browser project's
                            // file or display name, or is already selected. setSelectedItem fires
                            // the combo's action listener, which schedules another loadProject for
                            // that path; the comparison with the selected item is what keeps that
                            // pass from adding it again.
                            if (!fileName.equals(JBProjectState.getBrowserJBProject().getUrl().getFile()) &&
                                    !fileName.equals(projectName) &&
                                    !fileName.equals(JBProjectState.getBrowserJBProject().getLongDisplayName())) {
                                projectCombo.addItem(fileName);
                                projectCombo.setSelectedItem(fileName);
                            }
                        }
                    } catch (Exception ex) {}
                }
            });
        }
    }

    /**
     * Copies state into the fields, the inverse of deactivated. The base dir is added to the
     * shared root list and the model rebuilt before index 0 is selected, so the editor shows the
     * first entry of that list.
     */
    void loadFromState() {
        nameField.setText(state.getProjectName());
        titleField.setText(state.getSubDir());
        JBProjectState.addRootPathText(state.getBaseDirUrl().getFile());
        rootPathCombo.setRenderer(new ClipPathRenderer());
        rootPathCombo.setModel(JBProjectState.getRootPathsModel());
        rootPathCombo.setEditable(true);
        rootPathCombo.setSelectedIndex(0);
        classPathField.setText(state.getSourceDir());
        sourcePathField.setText(state.getOutDir());
        outPathField.setText(state.getBakDir());
        libPathField.setText(state.getDocDir());
        // An extension absent from the non-editable combo's list leaves the current selection
        // unchanged.
        jdkCombo.setSelectedItem(state.getProjectExtension());
    }

    private String getRootPath() {
        // Reads the editor's text rather than getSelectedItem, so a path typed but not yet
        // committed is the one used.
        return rootPathCombo.getEditor().getItem().toString().trim();
    }

    private JTextComponent getNameEditor() {
        // Returns the root path combo's editor component, not the name field; the cast requires
        // that editor to be a text component.
        return (JTextComponent) rootPathCombo.getEditor().getEditorComponent();

    }
}

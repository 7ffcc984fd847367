package com.borland.jbuilder.wizard.newproject;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.Project;
import com.borland.primetime.ui.ClipPathRenderer;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.NewFilesystem;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Wizard page for entering the new project's name, template and directory.
 */
class NewProjectPage extends BasicWizardPage implements DocumentListener
{

    // GUI
    private JLabel nameLabel = new JLabel();
    private JTextField nameField = new JTextField();
    private JLabel templateLabel = new JLabel();
    private JComboBox templateCombo = new JComboBox();
    private JLabel directoryLabel = new JLabel();
    private JComboBox directoryCombo = new ProjectPathComboBox(this);
    private JButton directoryBrowseButton = new JButton();
    private JLabel recentLabel = new JLabel();
    private JComboBox recentCombo = new RecentProjectComboBox(this);
    private JButton recentBrowseButton = new JButton();
    private JPanel contentPanel4 = new JPanel();
    private JCheckBox openCheck = new JCheckBox();

    // WIZARD
    private boolean active = false;
    private ProjectModel model;


    //
    // Public methods
    //

    /**
     * Validates the current state of components on this page; updates the model.
     * @throws VetoException  if the validation fails.
     */
    public void checkPage() throws VetoException
    {
        model.setProjectBaseName(nameField.getText());
        model.setGenProjectHtml(openCheck.isSelected());
        // Validation and commit happen only while the page is active. Outside that state, the call
        // just copies the name and checkbox into the model.
        if (active)
        {
            validateName();
            try
            {
                model.createProject(false);
            }
            catch (VetoException vetoEx)
            {
                // A VetoException passes through unchanged. Any other failure is shown to the user
                // and then turned into a veto, so the wizard stays on this page.
                throw vetoEx;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                requireCondition(false, ResourceStrings.getMessage(57));
                throw new VetoException();
            }
            // Detaches the document listeners, so later programmatic edits are not synced until
            // the next activation.
            deactivated();
        }
    }

    /**
     * Runs when this step label is deactivated.
     */
    public void deactivated()
    {
        nameField.getDocument().removeDocumentListener(this);
        getDirectoryEditor().getDocument().removeDocumentListener(this);
        model.setGenProjectHtml(openCheck.isSelected());

        active = false;
    }

    /**
     * Runs when this step label is next activated.
     * @param host  the wizard host.
     */
    public void activated(WizardHost host)
    {
        super.activated(host);

        openCheck.setSelected(model.isGenProjectHtml());
        nameField.setText(model.getProjectBaseName());

        // Listeners are attached only after the fields are filled from the model, so that setText
        // does not trigger a sync.
        nameField.getDocument().addDocumentListener(this);
        getDirectoryEditor().getDocument().addDocumentListener(this);

        // Puts the caret after the existing name, so typing appends to it.
        nameField.setCaretPosition(model.getProjectBaseName().length());
        nameField.requestFocus();

        updateButtons();
        updateNameSync(true);

        active = true;
    }

    //
    // DocumentListener
    //

    /**
     * Fired from Document listener. A name/directory change has ocurred
     * so that changes must be synchronized, and the page updated.
     */
    public void changedUpdate(DocumentEvent event)
    {
        updateNameSync(false);
    }

    /**
     * Fired from Document listener. A name/directory change has ocurred
     * so that changes must be synchronized, and the page updated.
     */
    public void removeUpdate(DocumentEvent event)
    {
        updateNameSync(false);
    }

    /**
     * Fired from Document listener. A name/directory change has ocurred
     * so that changes must be synchronized, and the page updated.
     */
    public void insertUpdate(DocumentEvent event)
    {
        updateNameSync(false);
    }


    //
    //  Private methods
    //

    /**
     * Updates the next/finish button on the wizard host if the page's
     * requirements are met.
     */
    private void updateButtons()
    {
        if (wizardHost != null)
        {
            // Next and Finish stay disabled while the name or the directory is empty or whitespace
            // only.
            boolean enabled = nameField.getText().trim().length() > 0 &&
                            getDirectoryText().trim().length() > 0;
            wizardHost.setNextEnabled(enabled);
            wizardHost.setFinishEnabled(enabled);
        }
    }

    /**
     * Monitors whether a condition is true; if not, shows a message dialog.
     */
    private boolean requireCondition(boolean condition, String exProblem)
    {
        // The error dialog appears only when the condition is false. The condition is returned so
        // callers can branch on it.
        if (!condition)
            JOptionPane.showMessageDialog(this, exProblem, ResourceStrings.getMessage(6),
                                          JOptionPane.ERROR_MESSAGE);
        return condition;
    }

    /**
     * Called if name contents change.  Updates page buttons and synchs up
     * model data and names.
     */
    private void updateNameSync(boolean forceSync)
    {
        if (wizardHost != null)
        {
            // Focus decides which field drives the other. Typing in the name rewrites the
            // directory, and typing in the directory rewrites the name. Activation passes
            // forceSync so the directory is derived from the name even before either field has
            // focus.
            if (forceSync || nameField.hasFocus())
                syncNameWithDirectory();
            else if (getDirectoryEditor().hasFocus())
                setProjectDirectory(getDirectoryText());
        }
    }


    /**
     * Changes the directory to reflect the name of the project.
     */
    private void syncNameWithDirectory()
    {
        // Deferred because this runs from inside a DocumentListener callback, and Swing does not
        // allow changing a document while it is notifying its listeners.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                try
                {
                    String name = nameField.getText().trim();

                    // Strip off any extension
                    int indexOfDot = name.lastIndexOf(".");
                    // Strips a trailing project extension only when something follows the dot. For
                    // example, "MyApp.jpx" becomes "MyApp" if "jpx" passes isProjectExtension,
                    // while "MyApp." is left unchanged.
                    if (indexOfDot > -1 && name.length() > indexOfDot + 1)
                    {
                        String ext = name.substring(indexOfDot + 1);
                        if (Project.isProjectExtension(ext))
                            name = name.substring(0, indexOfDot);
                    }

                    model.setProjectBaseName(name);
                    model.setProjectFolder(name);
                    Url url = model.getProjectRootUrl();
                    // The listener is detached while the directory text is set from code, so that
                    // edit does not fire updateNameSync and loop back into setProjectDirectory.
                    getDirectoryEditor().getDocument().removeDocumentListener(NewProjectPage.this);
                    setDirectoryText(url.getFile());
                    getDirectoryEditor().getDocument().addDocumentListener(NewProjectPage.this);
                }
                catch (Exception ex)
                {
                }
                updateButtons();
            }
        });
    }

    /**
     * Loads an existing project into the page.
     */
    private void selectExistingProject(final Url url)
    {
        if (VFS.exists(url))
        {
            // The load is deferred and runs only if the URL exists. A file that is not a JBProject
            // is ignored without any message.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        Project prj;
                        prj = Project.getProject(url);
                        if (prj != null && prj instanceof JBProject)
                        {
                            final JBProject project = (JBProject) prj;

                            model.initFromProject(project);

                            // Set components with data from selected project.
                            nameField.setText(model.getProjectBaseName());
                            templateCombo.setSelectedItem(model.getProjectExtension());
                            String dir = model.getProjectRootUrl().getFile();
                            setDirectoryText(dir);

                            dir = url.getFile();

                            // Attempt to add this path to the list of recent projects.
                            // If we're currently showing this file as a default in the
                            // location combo, don't do anything
                            String selected = (String)recentCombo.getSelectedItem();
                            // The path is not added when it is the default project, by URL or by
                            // long display name, or when it equals the current selection. This
                            // avoids re-adding the entry that triggered this load.
                            if (!dir.equals(ProjectModel.getDefaultProject().getUrl().getFile()) &&
                                !dir.equals(selected) &&  !dir.equals(ProjectModel.getDefaultProject().getLongDisplayName()))
                            {
                                recentCombo.addItem(dir);
                                recentCombo.setSelectedItem(dir);
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    updateButtons();
                }
            });
        }
    }

    /**
     * Set the project directory.
     */
    private void setProjectDirectory(final String directory)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                try
                {
                    model.setProjectPath(directory);
                    // The listener is detached for the same reason as in syncNameWithDirectory:
                    // the name text set from code must not trigger another sync.
                    nameField.getDocument().removeDocumentListener(NewProjectPage.this);
                    nameField.setText(model.getProjectBaseName());
                    nameField.getDocument().addDocumentListener(NewProjectPage.this);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                updateButtons();
            }
        });
    }

    /**
     * Lets the user choose an existing project file and loads it.
     */
    private void chooseProjectFile()
    {
        // Change project
        Url url = wizardHost.getBrowser().chooseProjectFile();
        // Anything other than a project file, including a cancelled chooser, is ignored.
        if(url != null && ProjectModel.isExistingProjectFile(url.getFile()))
        {
            wizardHost.getBrowser().setLastOpenedUrl(url);
            selectExistingProject(url);
        }
    }


    /**
     * Selects a project from the recent or default project lists.
     */
    private void openSelectedRecent()
    {
        String dir = (String) recentCombo.getSelectedItem();
        // The default-project entry is shown by a symbolic name and is mapped to its real path
        // before loading.
        if (dir.equals(ProjectView.DEFAULT_PROJECT))
            dir = ProjectModel.getDefaultProject().getLongDisplayName();
        selectExistingProject(new Url(new File(dir)));
    }

    /**
     * Lets the user choose the project directory.
     */
    private void browseDirectory()
    {
        // Choose location of root directory
        Url url = ProjectModel.chooseDirectory(wizardHost.getBrowser(), getDirectoryText());
        if (url != null)
        {
            // The chosen directory is recorded in the shared list, the combo is rebound to the
            // rebuilt list model, and its first entry is selected. The text then shows the model's
            // project directory, not the raw choice.
            ProjectModel.addRootPath(url.getFile());

            directoryCombo.setModel(ProjectModel.rootPathsModel());
            directoryCombo.setSelectedIndex(0);
            model.setProjectDir(url.getFile());

            setDirectoryText(model.getProjectRootUrl().getFile());
        }
    }

    /**
     * Adds the entered directory to the directory list.
     */
    private void addDirectoryEntry()
    {
        // Acts only when an item is selected (index 0 or more). The typed text is normalised
        // through Url before being stored.
        if (directoryCombo.getSelectedIndex() > -1)
        {
            String path = new Url(new File(getDirectoryText())).getFile();
            ProjectModel.addRootPath(path);
            directoryCombo.setModel(ProjectModel.rootPathsModel());
            directoryCombo.setSelectedIndex(0);
        }
    }

    /**
     * Initialize the GUI controls in this page.
     */
    private void initialize() throws Exception
    {
        setPageTitle(ResourceStrings.getMessage(5));

        setInstructions(ResourceStrings.getMessage(
                26) +
                    ResourceStrings.getMessage(27));

        setLargeIcon(ProjectWizard.ICON_JBPROJECTWIZARD_LARGE);

        // Set up the object name
        nameLabel.setText(ResourceStrings.getMessage(43));
        // Each mnemonic is the first character of its resource string, so that string must not be
        // empty.
        nameLabel.setDisplayedMnemonic(ResourceStrings.getMessage(45).charAt(0));
        nameLabel.setLabelFor(nameField);

        // Set up the template combo box
        templateLabel.setText(ResourceStrings.getMessage(54));
        templateLabel.setDisplayedMnemonic(ResourceStrings.getMessage(56).charAt(0));
        templateLabel.setLabelFor(templateCombo);

        templateCombo.setModel(ProjectModel.fileTypeModel());
        templateCombo.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                String template = (String)templateCombo.getSelectedItem();
                model.setProjectExtension(template);
            }
        });
        // The listener is added before this call, so the initial selection is also written back to
        // the model.
        templateCombo.setSelectedItem(model.getProjectExtension());

        // Set up the directory combo box
        directoryLabel.setText(ResourceStrings.getMessage(60));
        directoryLabel.setDisplayedMnemonic(ResourceStrings.getMessage(62).charAt(0));
        directoryLabel.setLabelFor(directoryCombo);

        directoryCombo.setRenderer(new ClipPathRenderer());
        directoryCombo.setModel(ProjectModel.rootPathsModel());
        // The directory combo is editable, so this fires both for picks from the list and for
        // typed text that is committed.
        directoryCombo.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addDirectoryEntry();
            }
        });
        directoryCombo.setEditable(true);

        directoryBrowseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
        directoryBrowseButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                browseDirectory();
            }
        });

        // Set up the recent project combo box
        recentLabel.setText(ResourceStrings.getMessage(49));
        recentLabel.setDisplayedMnemonic(ResourceStrings.getMessage(51).charAt(0));
        recentLabel.setLabelFor(recentCombo);

        recentBrowseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
        recentBrowseButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                chooseProjectFile();
            }
        });

        recentCombo.setModel(ProjectModel.recentProjectsModel());
        // An empty recent list leaves the combo with no selection.
        if (recentCombo.getItemCount() > 0)
            recentCombo.setSelectedIndex(0);

        recentCombo.setRenderer(new ClipPathRenderer());
        recentCombo.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                openSelectedRecent();
            }
        });

        // Select the model's current project in the recent list, if it is there
        String currentProject = model.getSelectedProject().getUrl().getFile();
        // Matching ignores case. The first match wins, and if nothing matches, the selection made
        // above is kept.
        for (int i = 0; i < recentCombo.getItemCount(); ++i)
        {
            if (((String)recentCombo.getItemAt(i)).equalsIgnoreCase(currentProject))
            {
                recentCombo.setSelectedIndex(i);
                break;
            }
        }

        // Set up the check box
        openCheck.setText(ResourceStrings.getMessage(29));
        openCheck.setMnemonic(ResourceStrings.getMessage(30).charAt(0));

        // Put it all together...
        contentPanel4.setLayout(new GridBagLayout());

        contentPanel4.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 4, 6), 0, 0));
        contentPanel4.add(nameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(2, 2, 4, 2), 0, 0));

        contentPanel4.add(templateLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 4, 6), 0, 0));
        contentPanel4.add(templateCombo, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(2, 2, 4, 2), 0, 0));

        contentPanel4.add(directoryLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 4, 6), 0, 0));
        JPanel dirPanel = new JPanel(new GridBagLayout());
        dirPanel.add(directoryCombo, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 3), 0, 0));
        dirPanel.add(directoryBrowseButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        contentPanel4.add(dirPanel, new GridBagConstraints(1, 1, 3, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 2), 0, 0));

        contentPanel4.add(recentLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 4, 6), 0, 0));
        JPanel recentPanel = new JPanel(new GridBagLayout());
        recentPanel.add(recentCombo, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 3), 0, 0));
        recentPanel.add(recentBrowseButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        contentPanel4.add(recentPanel, new GridBagConstraints(1, 2, 3, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 2), 0, 0));

        contentPanel4.add(openCheck, new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 2, 4, 6), 0, 0));

        // And add it to the page
        setLayout(new GridBagLayout());
        // Content takes no vertical weight. The filler panel in row 10 absorbs extra height, which
        // keeps the fields at the top.
        add(contentPanel4, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));

        // Dummy panel grows vertically
        add(new JPanel(), new GridBagConstraints(0, 10, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Creates the project file represented by this model.
     */
    void createProject()
    {
        try
        {
            // Create directories if necessary
            Url projectUrl = model.getProjectUrl();
            try
            {
                File projectFileObject = projectUrl.getFileObject();
                File projectFileDirectoryObject = new File(projectFileObject.getParent());
                boolean rc;
                // If the parent directory exists, it must be a directory and the project file must
                // be writable or newly creatable. Otherwise the parent directories are created. An
                // IOException is reported and stops creation.
                if (projectFileDirectoryObject.exists())
                    rc = projectFileDirectoryObject.isDirectory() &&
                            ((projectFileObject.exists() && projectFileObject.canWrite()) ||
                                projectFileObject.createNewFile());
                else
                    rc = projectFileDirectoryObject.mkdirs();
            }
            catch (IOException ex)
            {
                requireCondition(false, ResourceStrings.getMessage(1));
                return;
            }

            if (model.isGenProjectHtml())
            {
                try
                {
                    // A failure here stops creation before anything is saved.
                    model.writeHtmlDoc();
                }
                catch (Exception ex)
                {
                    requireCondition(false, ResourceStrings.getMessage(2));
                    return;
                }
            }

            JBProject project = model.getCreatedProject();

            // A project still on NewFilesystem has no real location yet, so it is saved as the
            // model's project URL. Other projects are saved in place.
            if (project.getUrl().getFilesystem() instanceof NewFilesystem)
                project.saveAs(model.getProjectUrl());
            else
                project.save();

            // Create the working directory.
            try
            {
                // Failure to create the working directory is ignored. The project is still opened.
                project.getPaths().getWorkingDirectory().getFileObject().mkdirs();
            }
            catch (Exception ex) // Don't care
            {
            }

            // Add the project to the browser's recent list
            wizardHost.getBrowser().setLastOpenedUrl(projectUrl);

            // Open the project in the tree view
            wizardHost.getBrowser().getProjectView().setActiveProject(project);
            wizardHost.getBrowser().getProjectView().refreshTree(project);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // Any other failure during creation is printed and reported in one generic error
            // dialog.
            requireCondition(false, ResourceStrings.getMessage(
                    47));
        }
    }

    /**
     * Strips a template extension from the project name and checks that
     * the name isn't empty.
     * @throws VetoException  if the name is empty.
     */
    private void validateName() throws VetoException
    {
        String name = model.getProjectBaseName();

        // Has the user tacked on an extension?  If so, is it valid?
        int indexOfDot = name.lastIndexOf(".");
        // If the name ends in a template extension, the extension is stripped and that template is
        // selected. For example, "Foo.jpx" becomes name "Foo" with template "jpx". A name of "."
        // is kept as it is.
        if (indexOfDot > -1 && name.length() > indexOfDot + 1)
        {
            String ext = name.substring(indexOfDot + 1);
            if (ProjectModel.isProjectFileType(ext))
            {
                // Strip the extension
                name = name.substring(0, indexOfDot);
                model.setProjectBaseName(name);
                nameField.setText(name);

                // ...and sync the template type with it.
                templateCombo.setSelectedItem(ext);
            }
        }

        // Is the project name empty?
        if (!requireCondition(name.length() > 0, ResourceStrings.getMessage(46)))
        {
            // Only an empty name is vetoed, after the error dialog has been shown.
            throw new VetoException();
        }
    }

    private JTextComponent getDirectoryEditor()
    {
        // Relies on the combo's editor component being a text component, which is what document
        // listeners attach to.
        JTextComponent editor = (JTextComponent) directoryCombo.getEditor().getEditorComponent();
        return editor;
    }

    private void setDirectoryText(String str)
    {
        directoryCombo.getEditor().setItem(str);
    }

    private String getDirectoryText()
    {
        // The text is always trimmed, so surrounding spaces never reach the model.
        return directoryCombo.getEditor().getItem().toString().trim();
    }

    /**
     * Constructor for NewProjectPage.
     * @param model  the model for this wizard.
     */
    NewProjectPage(ProjectModel model)
    {
        this.model = model;
        try
        {
            // An initialisation failure is only printed, so the page is still constructed with
            // whatever controls were set up.
            initialize();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

}

/*
 * Wizard page that collects a target directory, project name, project file type, a source project
 * to import and a checkbox, and stores them in the shared ProjectModel. Picking a directory or
 * project file fills the directory and name fields and the model, and edits to the name refresh
 * the host's Next and Finish buttons. The pageActive flag is set by activated and cleared by
 * deactivated, which also add and remove the name field's document listener. checkPage always
 * copies the fields into the model, but it validates and creates the project only while the page
 * is active. saveProject then writes the created project to disk and opens it in the browser.
 */
package com.borland.jbuilder.wizard.newproject;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.Project;
import com.borland.primetime.ui.ClipPathRenderer;
import com.borland.primetime.util.Strings;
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

class ImportProjectPage extends BasicWizardPage implements DocumentListener {
   private JLabel directoryLabel = new JLabel();
   private JTextField directoryField = new JTextField();
   private JButton browseDirectoryButton = new JButton();
   private JLabel nameLabel = new JLabel();
   private JTextField nameField = new JTextField();
   private JLabel typeLabel = new JLabel();
   private JComboBox typeComboBox = new JComboBox();
   private JLabel projectLabel = new JLabel();
   /**
    * The combo lists project paths, so its preferred width is capped at 360 pixels to keep long
    * paths from widening the page.
    */
   private JComboBox projectComboBox = new WidthLimitedComboBox();
   private JButton browseProjectButton = new JButton();
   private JCheckBox defaultCheckBox = new JCheckBox();
   private JPanel mainPanel = new JPanel();
   /**
    * True from activated until deactivated; while false, checkPage only copies field values and
    * vetoes nothing.
    */
   private boolean pageActive;
   /**
    * Assigned in the constructor before initialize runs, which reads its extension and selected
    * project.
    */
   private ProjectModel model;

   private void initialize() throws Exception {
      this.setPageTitle(ResourceStrings.getMessage(37));
      String instructions = ResourceStrings.getMessage(23);
      instructions = instructions + ResourceStrings.getMessage(24);
      instructions = instructions + ResourceStrings.getMessage(25);
      this.setInstructions(instructions);
      this.setLargeIcon(ImportProjectWizard.ICON_JBPROJECTWIZARD_LARGE);
      this.directoryLabel.setText(ResourceStrings.getMessage(59));
      this.directoryLabel.setDisplayedMnemonic(ResourceStrings.getMessage(61).charAt(0));
      this.directoryLabel.setLabelFor(this.browseDirectoryButton);
      // Read-only, so only browseDirectory and selectExistingProject fill it, and updateNavigation
      // keeps Next off until one of them has.
      this.directoryField.setEditable(false);
      this.browseDirectoryButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
      this.browseDirectoryButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            browseDirectory();
         }
      });
      this.nameLabel.setText(ResourceStrings.getMessage(42));
      this.nameLabel.setDisplayedMnemonic(ResourceStrings.getMessage(44).charAt(0));
      this.nameLabel.setLabelFor(this.nameField);
      this.typeLabel.setText(ResourceStrings.getMessage(53));
      this.typeLabel.setDisplayedMnemonic(ResourceStrings.getMessage(55).charAt(0));
      this.typeLabel.setLabelFor(this.typeComboBox);
      this.typeComboBox.setModel(ProjectModel.fileTypeModel());
      this.typeComboBox.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            String selectedType = (String)typeComboBox.getSelectedItem();
            model.setProjectExtension(selectedType);
         }
      });
      // The listener is already attached, so this selection fires it and stores the current
      // extension back into the model.
      this.typeComboBox.setSelectedItem(this.model.getProjectExtension());
      this.projectLabel.setText(ResourceStrings.getMessage(48));
      this.projectLabel.setDisplayedMnemonic(ResourceStrings.getMessage(50).charAt(0));
      this.projectLabel.setLabelFor(this.projectComboBox);
      this.browseProjectButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
      this.browseProjectButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            browseProjectFile();
         }
      });
      this.projectComboBox.setModel(ProjectModel.recentProjectsModel());
      // The selection listener is attached only below, so this preselection does not call
      // onProjectSelected.
      if (this.projectComboBox.getItemCount() > 0) {
         this.projectComboBox.setSelectedIndex(0);
      }

      this.projectComboBox.setRenderer(new ClipPathRenderer());
      this.projectComboBox.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            onProjectSelected();
         }
      });
      String sourceFile = this.model.getSelectedProject().getUrl().getFile();

      // Matches the model's current project file case-insensitively; the listener is attached by
      // now, so a match runs onProjectSelected. With no match, the first recent entry stays
      // selected without a selection event.
      for(int index = 0; index < this.projectComboBox.getItemCount(); ++index) {
         if (((String)this.projectComboBox.getItemAt(index)).equalsIgnoreCase(sourceFile)) {
            this.projectComboBox.setSelectedIndex(index);
            break;
         }
      }

      this.defaultCheckBox.setText(ResourceStrings.getMessage(29));
      this.defaultCheckBox.setMnemonic(ResourceStrings.getMessage(30).charAt(0));
      this.mainPanel.setLayout(new GridBagLayout());
      // Numeric anchors are GridBagConstraints constants (17 WEST, 11 NORTH, 10 CENTER, 18
      // NORTHWEST), and so are fills (0 NONE, 1 BOTH, 2 HORIZONTAL, 3 VERTICAL).
      this.mainPanel.add(this.directoryLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(2, 2, 4, 6), 0, 0));
      JPanel directoryPanel = new JPanel(new GridBagLayout());
      directoryPanel.add(this.directoryField, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(0, 0, 0, 3), 0, 0));
      directoryPanel.add(this.browseDirectoryButton, new GridBagConstraints(1, 0, 1, 1, 0.0D, 1.0D, 10, 3, new Insets(0, 0, 0, 0), 0, 0));
      // Spans three columns so the directory row lines up with the name, type label and type combo
      // on the row below.
      this.mainPanel.add(directoryPanel, new GridBagConstraints(1, 0, 3, 1, 1.0D, 0.0D, 11, 2, new Insets(2, 2, 4, 2), 0, 0));
      this.mainPanel.add(this.nameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(2, 2, 4, 6), 0, 0));
      this.mainPanel.add(this.nameField, new GridBagConstraints(1, 1, 1, 1, 1.0D, 1.0D, 11, 1, new Insets(2, 2, 4, 2), 0, 0));
      this.mainPanel.add(this.typeLabel, new GridBagConstraints(2, 1, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(2, 2, 4, 6), 0, 0));
      this.mainPanel.add(this.typeComboBox, new GridBagConstraints(3, 1, 1, 1, 0.0D, 0.0D, 11, 0, new Insets(2, 2, 4, 2), 0, 0));
      this.mainPanel.add(this.projectLabel, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(2, 2, 4, 6), 0, 0));
      JPanel projectPanel = new JPanel(new GridBagLayout());
      projectPanel.add(this.projectComboBox, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(0, 0, 0, 3), 0, 0));
      projectPanel.add(this.browseProjectButton, new GridBagConstraints(1, 0, 1, 1, 0.0D, 1.0D, 10, 3, new Insets(0, 0, 0, 0), 0, 0));
      this.mainPanel.add(projectPanel, new GridBagConstraints(1, 2, 3, 1, 1.0D, 0.0D, 11, 2, new Insets(2, 2, 4, 2), 0, 0));
      this.mainPanel.add(this.defaultCheckBox, new GridBagConstraints(0, 3, 3, 1, 1.0D, 1.0D, 18, 0, new Insets(6, 2, 4, 6), 0, 0));
      this.setLayout(new GridBagLayout());
      this.add(this.mainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(4, 0, 0, 0), 0, 0));
      // Empty filler at row 10 takes all extra vertical weight, so mainPanel stays at the top of
      // the page.
      this.add(new JPanel(), new GridBagConstraints(0, 10, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
   }

   public void checkPage() throws VetoException {
      this.model.setProjectPath(this.directoryField.getText());
      this.model.setProjectBaseName(this.nameField.getText());
      this.model.setGenProjectHtml(this.defaultCheckBox.isSelected());
      if (this.pageActive) {
         // Each failed condition has already shown its error dialog; the VetoException keeps the
         // wizard on this page.
         if (!this.requireCondition(this.model.getProjectBaseName().length() > 0, ResourceStrings.getMessage(21))) {
            throw new VetoException();
         } else if (!this.requireCondition(VFS.exists(new Url(new File(this.model.getProjectRoot()))), ResourceStrings.getMessage(20))) {
            throw new VetoException();
         } else {
            // Can strip a type extension from the name and veto an empty result before anything is
            // created on disk.
            this.validateProjectName();

            try {
               // The result of mkdirs is ignored; if the folders cannot be created, the failure
               // shows up through createProject.
               this.model.getProjectRootUrl().getFileObject().mkdirs();
               this.model.createProject(true);
            } catch (VetoException veto) {
               throw veto;
            } catch (Exception exception) {
               exception.printStackTrace();
               String message = exception.getMessage();
               // A NullPointerException with no message, for example, is reported as
               // "java.lang.NullPointerException".
               if (message == null || message.length() == 0) {
                  message = exception.getClass().getName();
               }

               this.requireCondition(false, Strings.format(ResourceStrings.getMessage(39), message));
               throw new VetoException();
            } finally {
               this.setStatusHint((String)null);
            }

            // Clears pageActive and the listener after a successful creation, so a repeated
            // checkPage only copies fields again.
            this.deactivated();
         }
      }
   }

   /**
    * Keeps the checkbox state in the model, and stops name edits from changing the host's buttons
    * after the page is left.
    */
   public void deactivated() {
      this.model.setGenProjectHtml(this.defaultCheckBox.isSelected());
      this.pageActive = false;
      this.nameField.getDocument().removeDocumentListener(this);
   }

   /**
    * Restores the checkbox from the model, clears the status hint and enables navigation according
    * to the current fields.
    */
   public void activated(WizardHost host) {
      super.activated(host);
      this.defaultCheckBox.setSelected(this.model.isGenProjectHtml());
      this.setStatusHint("");
      this.pageActive = true;
      this.nameField.getDocument().addDocumentListener(this);
      this.updateNavigation();
   }

   /**
    * Any edit to the name text re-evaluates whether Next can be enabled.
    */
   public void changedUpdate(DocumentEvent event) {
      this.updateNavigation();
   }

   public void removeUpdate(DocumentEvent event) {
      this.updateNavigation();
   }

   public void insertUpdate(DocumentEvent event) {
      this.updateNavigation();
   }

   /**
    * Returns the condition so callers can write "if (!requireCondition(...)) throw"; the modal
    * dialog blocks until the user dismisses it.
    */
   private boolean requireCondition(boolean condition, String message) {
      if (!condition) {
         JOptionPane.showMessageDialog(this, message, ResourceStrings.getMessage(6), JOptionPane.ERROR_MESSAGE);
      }

      return condition;
   }

   /**
    * Nonexistent Urls are ignored. The load is deferred to the event thread, and only a JBProject
    * fills the fields: its parent folder becomes the directory, and a unique name is derived from
    * that folder.
    */
   private void selectExistingProject(final Url url) {
      if (VFS.exists(url)) {
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               try {
                  Project project = Project.getProject(url);
                  if (project != null && project instanceof JBProject) {
                     String directory = url.getParent().getFile();
                     directoryField.setText(directory);
                     model.setProjectPath(directory);
                     String name = model.uniqueProjectName(url.getParent(), false);
                     model.setProjectBaseName(name);
                     nameField.setText(name);
                     String projectFile = url.getFile();
                     String selectedItem = (String)projectComboBox.getSelectedItem();
                     // Adds the file unless it is the default project's file or display name, or
                     // is already the selected entry; selecting it then runs onProjectSelected.
                     if (!projectFile.equals(ProjectModel.getDefaultProject().getUrl().getFile()) && !projectFile.equals(selectedItem) && !projectFile.equals(ProjectModel.getDefaultProject().getLongDisplayName())) {
                        projectComboBox.addItem(projectFile);
                        projectComboBox.setSelectedItem(projectFile);
                     }
                  }
               } catch (Exception exception) {
                  // Load failures are only printed, and the buttons are still refreshed below.
                  exception.printStackTrace();
               }

               updateNavigation();
            }
         });
      }

   }

   /**
    * Index -1 means nothing is selected. The DEFAULT_PROJECT entry is replaced by the default
    * project's long display name, which is then used as a file path. The model's path is reset to
    * the default source directory, but the directory field is not changed, so checkPage later
    * overwrites that path from the field.
    */
   private void onProjectSelected() {
      if (this.projectComboBox.getSelectedIndex() > -1) {
         String selectedItem = (String)this.projectComboBox.getSelectedItem();
         if (selectedItem.equals(ProjectView.DEFAULT_PROJECT)) {
            selectedItem = ProjectModel.getDefaultProject().getLongDisplayName();
         }

         Url url = new Url(new File(selectedItem));
         this.model.selectProject(url);
         this.model.setProjectPath(this.model.getDefaultSourceDir());
         this.updateNavigation();
      }

   }

   /**
    * The Url is null when the chooser is cancelled; only an existing project file is recorded as
    * last opened and loaded.
    */
   private void browseProjectFile() {
      Url url = this.wizardHost.getBrowser().chooseProjectFile();
      if (url != null && ProjectModel.isExistingProjectFile(url.getFile())) {
         this.wizardHost.getBrowser().setLastOpenedUrl(url);
         this.selectExistingProject(url);
      }

   }

   /**
    * An empty field starts the chooser at the browser's last directory. A chosen folder sets the
    * directory and a unique name derived from it in both the fields and the model.
    */
   private void browseDirectory() {
      String path = this.directoryField.getText().trim();
      if (path.length() == 0) {
         path = this.wizardHost.getBrowser().getLastDirectory().getAbsolutePath();
      }

      Url url = ProjectModel.chooseDirectory(this.wizardHost.getBrowser(), path);
      if (url != null) {
         this.directoryField.setText(url.getFile());
         this.model.setProjectPath(url.getFile());
         String name = this.model.uniqueProjectName(url, false);
         this.model.setProjectBaseName(name);
         this.nameField.setText(name);
      }

   }

   /**
    * wizardHost is null until the page is first activated, so hints before then are dropped; null
    * and "" both reach setHintText.
    */
   private void setStatusHint(String hint) {
      if (this.wizardHost != null) {
         this.wizardHost.getBrowser().getStatusView().setHintText(hint);
      }

   }

   /**
    * Next requires both fields to be non-blank after trimming; directory "C:/src" with name "  "
    * keeps it off. Finish is always disabled here.
    */
   private void updateNavigation() {
      if (this.wizardHost != null) {
         boolean complete = this.directoryField.getText().trim().length() > 0 && this.nameField.getText().trim().length() > 0;
         this.wizardHost.setNextEnabled(complete);
         this.wizardHost.setFinishEnabled(false);
      }

   }

   /**
    * An exception from initialize is only printed, so the page is still constructed with whatever
    * controls were set up before the failure.
    */
   ImportProjectPage(ProjectModel model) {
      this.model = model;

      try {
         this.initialize();
      } catch (Exception exception) {
         exception.printStackTrace();
      }

   }

   /**
    * Uses the host's browser, so the page must have been activated. A failure in the writability
    * check or the HTML doc aborts with its own dialog; any other exception shows message 47.
    */
   void saveProject() {
      try {
         Url projectUrl = this.model.getProjectUrl();

         try {
            File projectFile = projectUrl.getFileObject();
            File parentDirectory = new File(projectFile.getParent());
            boolean writable;
            if (parentDirectory.exists()) {
               // Has side effects: it creates an empty project file when the parent folder exists
               // but the file does not, or creates the missing parent folders; only an IOException
               // stops the save here.
               writable = parentDirectory.isDirectory() && (projectFile.exists() && projectFile.canWrite() || projectFile.createNewFile());
            } else {
               writable = parentDirectory.mkdirs();
            }
         } catch (IOException ioException) {
            this.requireCondition(false, ResourceStrings.getMessage(1));
            return;
         }

         if (this.model.isGenProjectHtml()) {
            try {
               this.model.writeHtmlDoc();
            } catch (Exception exception) {
               this.requireCondition(false, ResourceStrings.getMessage(2));
               return;
            }
         }

         JBProject project = this.model.getCreatedProject();
         // A project whose Url belongs to NewFilesystem is written with saveAs to the model's
         // project Url; any other project is saved at its own Url.
         if (project.getUrl().getFilesystem() instanceof NewFilesystem) {
            project.saveAs(this.model.getProjectUrl());
         } else {
            project.save();
         }

         try {
            // A failure to create the working directory is ignored, so the project is still opened
            // below.
            project.getPaths().getWorkingDirectory().getFileObject().mkdirs();
         } catch (Exception ignored) {
         }

         this.wizardHost.getBrowser().setLastOpenedUrl(projectUrl);
         this.wizardHost.getBrowser().getProjectView().setActiveProject(project);
         this.wizardHost.getBrowser().getProjectView().refreshTree(project);
      } catch (Exception exception) {
         exception.printStackTrace();
         this.requireCondition(false, ResourceStrings.getMessage(47));
      }

   }

   /**
    * For "Demo.x", where isProjectFileType("x") holds, the name becomes "Demo" in the model and
    * the field, and "x" is selected as the type, which fires the type listener. A trailing dot, as
    * in "Demo.", is left alone because nothing follows it.
    */
   private void validateProjectName() throws VetoException {
      String name = this.model.getProjectBaseName();
      int dotIndex = name.lastIndexOf(".");
      if (dotIndex > -1 && name.length() > dotIndex + 1) {
         String extension = name.substring(dotIndex + 1);
         // A known project type given as extension is moved into the type selection
         if (ProjectModel.isProjectFileType(extension)) {
            name = name.substring(0, dotIndex);
            this.model.setProjectBaseName(name);
            this.nameField.setText(name);
            this.typeComboBox.setSelectedItem(extension);
         }
      }

      // Only a name such as ".x" can be empty here, since checkPage has already rejected an empty
      // name.
      if (!this.requireCondition(name.length() > 0, ResourceStrings.getMessage(38))) {
         throw new VetoException();
      }
   }
}

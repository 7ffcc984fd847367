/*
 * Swing panel for editing a path set: read-only JDK and output fields and editable backup and
 * working directory fields, each with a chooser button above a tabbed pane of path lists.
 * readPathSet copies the path set into fresh working lists and the fields, the user edits those
 * copies, and writePathSet pushes them back, so nothing changes until the write. Only a
 * ProjectPathSet fills the directory fields and gets tabs. Tabs hold placeholder labels, and
 * synchronizeList moves the one table panel or the one shared list panel into whichever tab is
 * selected.
 */
package com.borland.jbuilder.paths;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.DialogValidator;
import com.borland.primetime.ui.ListPanel;
import com.borland.primetime.ui.NarrowTextField;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ProjectPathSetPanel extends JPanel implements DialogValidator {
   /**
    * Chosen JDK, kept apart from jdkField's text; writePathSet stores this value, not the text.
    */
   private JDKPathSet selectedJDK;
   /**
    * Directory values set by readPathSet and the choosers; writePathSet reads the text fields
    * instead of these.
    */
   private Url workingDirValue;
   private Url bakDirValue;
   private Url outDirValue;
   /**
    * Indexed like the tabs: 0 source, 1 doc, 2 required libraries.
    */
   private ArrayList[] pathLists;
   private ArrayList requiredList;
   private ArrayList docPathList;
   private ArrayList classPathList;
   /**
    * Holds the default source path at index 0 and the test path at index 1, positions that
    * writePathSet and isPageValid rely on.
    */
   private ArrayList testPathList;
   private ArrayList sourcePathList;
   JBProject project;
   ListPanel listPanel;
   PathSetTablePanel tablePanel;
   GridBagLayout layout;
   JLabel jdkLabel;
   NarrowTextField jdkField;
   JButton jdkButton;
   JLabel outDirLabel;
   JLabel bakDirLabel;
   JLabel workingDirLabel;
   NarrowTextField outDirField;
   NarrowTextField bakDirField;
   private NarrowTextField workingDirField;
   JButton outDirButton;
   JButton bakDirButton;
   JButton workingDirButton;
   JTabbedPane tabbedPane;

   public boolean validateDialog() {
      // Only blocks when the output field is shown and no output URL has been read or chosen.
      if (this.outDirField.isVisible() && this.outDirValue == null) {
         JOptionPane.showMessageDialog(this, ResourceMessages.getMessage(60), ResourceMessages.getMessage(61), JOptionPane.ERROR_MESSAGE);
         return false;
      } else {
         return true;
      }
   }

   private void initComponents() throws Exception {
      this.outDirLabel.setText(ResourceMessages.getMessage(66));
      this.outDirLabel.setDisplayedMnemonic(ResourceMessages.getMessage(67).charAt(0));
      // The label first points at the button because the field is read-only here; readPathSet
      // later points it at the field.
      this.outDirLabel.setLabelFor(this.outDirButton);
      this.outDirField.setEditable(false);
      this.outDirButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
      this.outDirButton.addActionListener(new ActionListener() {
         private final ProjectPathSetPanel panel;

         {
            this.panel = ProjectPathSetPanel.this;
         }

         public void actionPerformed(ActionEvent event) {
            ProjectPathSetPanel.runChooseOutDir(this.panel);
         }
      });
      this.bakDirLabel.setText(ResourceMessages.getMessage(5));
      this.bakDirLabel.setDisplayedMnemonic(ResourceMessages.getMessage(6).charAt(0));
      this.bakDirLabel.setLabelFor(this.bakDirField);
      this.bakDirButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
      this.bakDirButton.addActionListener(new ActionListener() {
         private final ProjectPathSetPanel panel;

         {
            this.panel = ProjectPathSetPanel.this;
         }

         public void actionPerformed(ActionEvent event) {
            ProjectPathSetPanel.runChooseBakDir(this.panel);
         }
      });
      this.workingDirLabel.setText(ResourceMessages.getMessage(138));
      this.workingDirLabel.setDisplayedMnemonic(ResourceMessages.getMessage(139).charAt(0));
      this.workingDirLabel.setLabelFor(this.workingDirField);
      this.workingDirButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
      this.workingDirButton.addActionListener(new ActionListener() {
         private final ProjectPathSetPanel panel;

         {
            this.panel = ProjectPathSetPanel.this;
         }

         public void actionPerformed(ActionEvent event) {
            ProjectPathSetPanel.runChooseWorkingDir(this.panel);
         }
      });
      this.jdkField.setEditable(false);
      this.jdkLabel.setText(ResourceMessages.getMessage(70));
      this.jdkLabel.setDisplayedMnemonic(ResourceMessages.getMessage(71).charAt(0));
      this.jdkLabel.setLabelFor(this.jdkButton);
      this.jdkButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
      this.jdkButton.setDisabledIcon(BrowserIcons.ICON_DISABLED_DOTDOTDOT);
      this.jdkButton.addActionListener(new ActionListener() {
         private final ProjectPathSetPanel panel;

         {
            this.panel = ProjectPathSetPanel.this;
         }

         public void actionPerformed(ActionEvent event) {
            ProjectPathSetPanel.runChooseJDK(this.panel);
         }
      });
      // Without isProEnabled the JDK cannot be changed from this panel.
      if (JBuilderInfo.isProEnabled()) {
         this.jdkButton.setEnabled(true);
         this.jdkButton.setToolTipText(ResourceMessages.getMessage(124));
      } else {
         this.jdkButton.setEnabled(false);
         this.jdkButton.setToolTipText(ResourceMessages.getMessage(113));
      }

      this.setLayout(this.layout);
      // Rows use four columns: the label spans columns 0 and 1, the field in column 2 takes all
      // extra width (fill HORIZONTAL), the button sits in column 3; 17 is WEST and 10 is CENTER
      // anchoring.
      this.add(this.jdkLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, 17, 0, new Insets(8, 8, 0, 8), 0, 0));
      this.add(this.jdkField, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, 10, 2, new Insets(8, 0, 0, 4), 0, 0));
      this.add(this.jdkButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, 10, 0, new Insets(8, 0, 0, 8), 0, 0));
      this.add(this.outDirLabel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, 17, 0, new Insets(4, 8, 0, 8), 0, 0));
      this.add(this.outDirField, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, 10, 2, new Insets(4, 0, 0, 4), 0, 0));
      this.add(this.outDirButton, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, 10, 0, new Insets(4, 0, 0, 8), 0, 0));
      this.add(this.bakDirLabel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, 17, 0, new Insets(4, 8, 0, 8), 0, 0));
      this.add(this.bakDirField, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0, 10, 2, new Insets(4, 0, 0, 4), 0, 0));
      this.add(this.bakDirButton, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, 10, 0, new Insets(4, 0, 0, 8), 0, 0));
      this.add(this.workingDirLabel, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, 17, 0, new Insets(4, 8, 0, 8), 0, 0));
      this.add(this.workingDirField, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0, 10, 2, new Insets(4, 0, 0, 4), 0, 0));
      this.add(this.workingDirButton, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, 10, 0, new Insets(4, 0, 0, 8), 0, 0));
      // The tabbed pane spans all four columns and gets all spare width and height (fill BOTH).
      this.add(this.tabbedPane, new GridBagConstraints(0, 4, 4, 1, 1.0, 1.0, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
      this.tabbedPane.addChangeListener(new ChangeListener() {
         private final ProjectPathSetPanel panel;

         {
            this.panel = ProjectPathSetPanel.this;
         }

         public void stateChanged(ChangeEvent event) {
            // Every tab switch moves the shared panels into the newly selected tab.
            this.panel.synchronizeList();
         }
      });
   }

   private void chooseJDK() {
      // A cancelled prompt keeps the previous selection; the field is rewritten either way, empty
      // when nothing was ever selected.
      JDKPathSet jdk = PathSetListPanel.promptForJDK(this, this.jdkField.getText());
      if (jdk != null) {
         this.selectedJDK = jdk;
      }

      this.jdkField.setText(this.selectedJDK == null ? "" : this.selectedJDK.getName());
   }

   private void chooseOutDir() {
      // A cancelled chooser leaves the value and field text unchanged; the two choosers below
      // behave the same way.
      Url url = UrlChooser.promptForDir(this, this.outDirValue);
      if (url != null) {
         this.outDirValue = url;
         this.outDirField.setText(this.outDirValue.getFile());
      }

   }

   private void chooseWorkingDir() {
      Url url = UrlChooser.promptForDir(this, this.workingDirValue);
      if (url != null) {
         this.workingDirValue = url;
         this.workingDirField.setText(this.workingDirValue.getFile());
      }

   }

   private void chooseBakDir() {
      Url url = UrlChooser.promptForDir(this, this.bakDirValue);
      if (url != null) {
         this.bakDirValue = url;
         this.bakDirField.setText(this.bakDirValue.getFile());
      }

   }

   // The first tab shows the table panel; the others share one list panel.
   public void synchronizeList() {
      int selectedIndex = this.tabbedPane.getSelectedIndex();
      if (selectedIndex >= 0) {
         // A component can be in only one tab, so the list panel's old tab gets a placeholder
         // before the panel moves.
         int listIndex = this.tabbedPane.indexOfComponent(this.listPanel);
         if (listIndex >= 0) {
            this.tabbedPane.setComponentAt(listIndex, new JLabel());
         }

         if (selectedIndex == 0) {
            this.tabbedPane.setComponentAt(selectedIndex, this.tablePanel);
            // The table panel gets the source list and testPathList together, so defaults and test
            // paths are edited next to the sources.
            if (this.pathLists != null && this.pathLists.length >= selectedIndex) {
               this.tablePanel.setLists(this.pathLists[selectedIndex], this.testPathList);
            }
         } else {
            this.tabbedPane.setComponentAt(selectedIndex, this.listPanel);
            // Example: with three tabs, selecting index 2 loads requiredList into the shared list
            // panel.
            if (this.pathLists != null && this.pathLists.length >= selectedIndex) {
               this.listPanel.setList(this.pathLists[selectedIndex]);
            }
         }

      }
   }

   public void writePathSet(PathSet pathSet) {
      // Lists become fresh arrays, so later edits in the panel do not reach the path set.
      pathSet.setSourcePath((Url[])this.sourcePathList.toArray(new Url[this.sourcePathList.size()]));
      pathSet.setClassPath((Url[])this.classPathList.toArray(new Url[this.classPathList.size()]));
      pathSet.setDocPath((Url[])this.docPathList.toArray(new Url[this.docPathList.size()]));
      String[] names = new String[this.requiredList.size()];

      for(int index = 0; index < names.length; ++index) {
         // Required path sets are written back by name and resolved again by the path set.
         names[index] = ((PathSet)this.requiredList.get(index)).getName();
      }

      pathSet.setRequired(names);
      if (pathSet instanceof ProjectPathSet) {
         ProjectPathSet projectPathSet = (ProjectPathSet)pathSet;
         // Directories come from the trimmed field text, not from the cached URL values.
         projectPathSet.setOutPath(this.fieldToUrl(this.outDirField));
         projectPathSet.setBakPath(this.fieldToUrl(this.bakDirField));
         projectPathSet.setWorkingDirectory(this.fieldToUrl(this.workingDirField));
         projectPathSet.setJDKPathSet(this.selectedJDK);
         // Assumes readPathSet filled testPathList from a ProjectPathSet, since both indexes are
         // read directly.
         projectPathSet.setDefaultSourcePath((Url)this.testPathList.get(0));
         projectPathSet.setTestPath((Url)this.testPathList.get(1));
      }

   }

   public void readPathSet(PathSet pathSet) {
      // Fresh copies keep the path set unchanged until writePathSet.
      this.sourcePathList = new ArrayList(Arrays.asList(pathSet.getSourcePath()));
      this.testPathList = new ArrayList();
      this.classPathList = new ArrayList(Arrays.asList(pathSet.getClassPath()));
      this.docPathList = new ArrayList(Arrays.asList(pathSet.getDocPath()));
      this.requiredList = new ArrayList(Arrays.asList(pathSet.getRequired()));
      // Other path sets end with no tabs, since tabs are only added for a ProjectPathSet below.
      this.tabbedPane.removeAll();
      if (pathSet instanceof ProjectPathSet) {
         ProjectPathSet projectPathSet = (ProjectPathSet)pathSet;
         this.outDirField.setEditable(true);
         this.outDirLabel.setText(ResourceMessages.getMessage(102));
         this.outDirLabel.setDisplayedMnemonic(ResourceMessages.getMessage(103).charAt(0));
         this.outDirLabel.setLabelFor(this.outDirField);
         this.outDirValue = projectPathSet.getOutPath();
         this.outDirField.setText(this.outDirValue.getFile());
         this.bakDirLabel.setText(ResourceMessages.getMessage(5));
         this.bakDirValue = projectPathSet.getBakPath();
         this.bakDirField.setText(this.bakDirValue.getFile());
         this.workingDirLabel.setText(ResourceMessages.getMessage(138));
         this.workingDirValue = projectPathSet.getWorkingDirectory();
         this.workingDirField.setText(this.workingDirValue.getFile());
         Url testPath = projectPathSet.getTestPath();
         // The test path is added to the source list when missing, so it shows on the source tab.
         if (testPath != null && !this.sourcePathList.contains(testPath)) {
            this.sourcePathList.add(testPath);
         }

         this.testPathList.add(projectPathSet.getDefaultSourcePath());
         this.testPathList.add(testPath);
         this.selectedJDK = projectPathSet.getJDKPathSet();
         this.jdkField.setText(this.selectedJDK.getName());
         // The class path list gets no tab and is written back as read.
         this.pathLists = new ArrayList[]{this.sourcePathList, this.docPathList, this.requiredList};
         this.tabbedPane.addTab(ResourceMessages.getMessage(129), new JLabel());
         this.tabbedPane.addTab(ResourceMessages.getMessage(39), new JLabel());
         this.tabbedPane.addTab(ResourceMessages.getMessage(74), new JLabel());
      }

   }

   Url getOutPath() {
      return this.fieldToUrl(this.outDirField);
   }

   /**
    * Trims surrounding spaces and wraps the text as a file URL, without checking that the
    * directory exists.
    */
   private Url fieldToUrl(NarrowTextField field) {
      String text = field.getText().trim();
      return new Url(new File(text));
   }

   public boolean isPageValid() {
      // An empty list returns false with no message; a non-Url first entry shows an error first.
      if (this.testPathList.size() > 0) {
         if (this.testPathList.get(0) instanceof Url) {
            return true;
         }

         JOptionPane.showMessageDialog(this, ResourceMessages.getMessage(54), ResourceMessages.getMessage(61), JOptionPane.ERROR_MESSAGE);
      }

      return false;
   }

   public ProjectPathSetPanel(JBProject project) {
      this.layout = new GridBagLayout();
      // All components are created before initComponents, which uses every one of them.
      this.listPanel = new ProjectPathSetPanel.CustomListPanel();
      this.tablePanel = new PathSetTablePanel();
      this.jdkLabel = new JLabel();
      this.jdkField = new NarrowTextField();
      this.jdkButton = new JButton();
      this.outDirLabel = new JLabel();
      this.bakDirLabel = new JLabel();
      this.workingDirLabel = new JLabel();
      this.outDirField = new NarrowTextField();
      this.bakDirField = new NarrowTextField();
      this.workingDirField = new NarrowTextField();
      this.outDirButton = new JButton();
      this.bakDirButton = new JButton();
      this.workingDirButton = new JButton();
      this.tabbedPane = new JTabbedPane();
      this.project = project;

      try {
         this.initComponents();
      } catch (Exception e) {
         // A failure is only printed, leaving the panel possibly partly set up.
         e.printStackTrace();
      }

   }

   /**
    * Without a project, the library prompt and the configuration dialog receive null.
    */
   public ProjectPathSetPanel() {
      this((JBProject)null);
   }

   /**
    * Static accessors let the anonymous listeners and the inner list panel reach private members.
    */
   static ArrayList getRequiredList(ProjectPathSetPanel panel) {
      return panel.requiredList;
   }

   static void runChooseOutDir(ProjectPathSetPanel panel) {
      panel.chooseOutDir();
   }

   static void runChooseBakDir(ProjectPathSetPanel panel) {
      panel.chooseBakDir();
   }

   static void runChooseWorkingDir(ProjectPathSetPanel panel) {
      panel.chooseWorkingDir();
   }

   static void runChooseJDK(ProjectPathSetPanel panel) {
      panel.chooseJDK();
   }

   /**
    * List editor shared by every tab except the first; its behaviour depends on which list is
    * loaded.
    */
   class CustomListPanel extends AbstractPathSetListPanel {
      private final ProjectPathSetPanel owner;

      protected void doubleClickElement(Object element) {
         this.editSelectedListElement();
      }

      protected Object editElement(Object element) {
         Object result = element;
         if (element instanceof PathSet) {
            PathSet pathSet = (PathSet)element;
            // A library not yet saved is added to the settings collection and saved so the dialog
            // can open it by name.
            if (!VFS.exists(pathSet.getUrl())) {
               PathSetManager.getSettingsCollection().addLibrary(pathSet);
               pathSet.save();
            }

            (new ConfigureLibsDialog(Browser.getActiveBrowser(), ResourceMessages.getMessage(21), true, 2, pathSet.getName(), this.owner.project)).show();
            // Looking the library up again after the dialog picks up a replaced instance, or keeps
            // the old element if none is found.
            PathSet library = pathSet.getResolver().getLibrary(pathSet.getName());
            result = library != null ? library : element;
         } else if (element instanceof Url) {
            // Returns the chooser result directly, which is null when the chooser is cancelled.
            return UrlChooser.promptForDir(this, (Url)element);
         }

         return result;
      }

      protected Object promptForElement() {
         // Identity comparison: the required list prompts for a library, every other list for
         // directories.
         return this.getList() == ProjectPathSetPanel.getRequiredList(this.owner) ? PathSetListPanel.promptForLibrary(this.owner, this.owner.project) : UrlChooser.promptForDirs(this, null);
      }

      protected String getElementName(Object element) {
         return element instanceof Url ? ((Url)element).getFile() : super.getElementName(element);
      }

      CustomListPanel() {
         this.owner = ProjectPathSetPanel.this;
      }
   }
}

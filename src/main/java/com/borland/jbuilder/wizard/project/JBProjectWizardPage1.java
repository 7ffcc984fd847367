/*
 * Builds the first page of a project wizard. On it the user sets the project file path, four more
 * directory fields, a JDK and a list of required libraries, and the page copies these values to
 * and from a JBProjectState. The constructor lays out the widgets once. activated loads the fields
 * and the library list from the state, then starts listening to the five text fields so that each
 * edit re-checks whether Next and Finish may be enabled. deactivated, which checkPage also runs,
 * stops listening and writes every field back into the state. The library list rests on two list
 * models, display names and PathSet objects, which must stay index-aligned.
 */
package com.borland.jbuilder.wizard.project;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.JDKPathSet;
import com.borland.jbuilder.paths.LibChooserDialog;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.paths.PathSetListPanel;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.NarrowTextField;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JBProjectWizardPage1
  extends BasicWizardPage
  implements DocumentListener
{
  /**
   * Caches the Class object for this page; the first access fills it through class$, and later
   * accesses reuse it.
   */
  static Class class$com$borland$jbuilder$wizard$project$JBProjectWizardPage1;

  /**
   * The icon is looked up relative to this class, and JBProjectWizardPage2 reuses the same static
   * icon.
   */
  public static final Icon ICON_JBPROJECTWIZARD =
     Icons.getIcon(class$com$borland$jbuilder$wizard$project$JBProjectWizardPage1 == null ?
      class$com$borland$jbuilder$wizard$project$JBProjectWizardPage1 =
        class$("com.borland.jbuilder.wizard.project.JBProjectWizardPage1") :
  class$com$borland$jbuilder$wizard$project$JBProjectWizardPage1,
  "images/JBProjectWizardLarge.gif");
  GridBagLayout layout = new GridBagLayout();
  /**
   * Set once by the constructor. activated reads from it, and deactivated and the browse buttons
   * write to it.
   */
  private JBProjectState projectState;

  JLabel projectDirLabel = new JLabel();
  JTextField projectDirField = new JTextField();
  JButton browseProjectDirButton = new JButton();
  JPanel optionsPanel = new JPanel();
  JLabel jdkLabel = new JLabel();
  /**
   * Read-only; only browseJdk and activated change its text.
   */
  NarrowTextField jdkField = new NarrowTextField();
  JButton browseJdkButton = new JButton();
  JLabel sourceDirLabel = new JLabel();
  JTextField sourceDirField = new JTextField();
  JButton browseSourceDirButton = new JButton();
  JLabel outputDirLabel = new JLabel();
  JTextField outputDirField = new JTextField();
  JButton browseOutputDirButton = new JButton();
  JLabel classDirLabel = new JLabel();
  JTextField classDirField = new JTextField();
  JButton browseClassDirButton = new JButton();
  JLabel libraryLabel = new JLabel();
  JTextField libraryField = new JTextField();
  JButton browseLibraryButton = new JButton();
  private JList libraryList = new JList();
  private JScrollPane libraryScroll = new JScrollPane(this.libraryList);
  /**
   * Display names shown in libraryList, kept at the same indexes as the PathSet objects in
   * selectedPaths.
   */
  private DefaultListModel libraryNames = new DefaultListModel();
  /**
   * Holds the PathSet for each name in libraryNames. The add and remove handlers change both
   * models at the same index, and deactivated hands this one to the state.
   */
  private DefaultListModel selectedPaths = new DefaultListModel();
  private JButton addLibraryButton = new JButton();
  private JButton removeLibraryButton = new JButton();
  ButtonStrip buttonStrip = new ButtonStrip();
  JCheckBox defaultJdkCheck = new JCheckBox();

  private void updateNavigationButtons()
  {
    // wizardHost is null until the page has been activated, so edits made before that change no
    // buttons.
    if (this.wizardHost != null)
    {
      // Next and Finish stay disabled until all three required fields are filled in.
      boolean enabled = (this.projectDirField.getText().trim().length() > 0) && (this.sourceDirField.getText().trim().length() > 0) && (this.libraryField.getText().trim().length() > 0);

      // Output and class directories are not checked, so either may be left empty.
      this.wizardHost.setNextEnabled(enabled);
      this.wizardHost.setFinishEnabled(enabled);
    }
  }

  /**
   * All three DocumentListener callbacks do the same re-check, so any insert, removal or attribute
   * change in a watched field updates the buttons.
   */
  public void changedUpdate(DocumentEvent e)
  {
    updateNavigationButtons();
  }

  public void removeUpdate(DocumentEvent e)
  {
    updateNavigationButtons();
  }

  public void insertUpdate(DocumentEvent e)
  {
    updateNavigationButtons();
  }

  private void browseJdk()
  {
    // When the prompt returns null, the field and the state stay as they were.
    JDKPathSet jdkPathSet = PathSetListPanel.promptForJDK(this.wizardHost.getDialogParent());

    if (jdkPathSet != null) {
      this.jdkField.setText(jdkPathSet.getName());
      // The state is updated as soon as a JDK is picked, not later in deactivated.
      this.projectState.setJdkPathSet(jdkPathSet);
    }
  }

  /**
   * Sets texts, mnemonics and listeners, then builds the GridBag layout. Any exception escapes to
   * the constructor.
   */
  private void initialize()
    throws Exception
  {
    setPageTitle(ResourceStrings.getString(81));
    setInstructions(ResourceStrings.getString(29));
    setLargeIcon(ICON_JBPROJECTWIZARD);

    this.projectDirLabel.setText(ResourceStrings.getString(51));
    // Each mnemonic is the first character of its own resource string; an empty string would make
    // charAt(0) throw, ending initialize early.
    this.projectDirLabel.setDisplayedMnemonic(ResourceStrings.getString(52).charAt(0));
    this.projectDirLabel.setLabelFor(this.projectDirField);
    this.sourceDirLabel.setText(ResourceStrings.getString(62));
    this.sourceDirLabel.setDisplayedMnemonic(ResourceStrings.getString(61).charAt(0));
    this.sourceDirLabel.setLabelFor(this.sourceDirField);
    this.outputDirLabel.setText(ResourceStrings.getString(44));
    this.outputDirLabel.setDisplayedMnemonic(ResourceStrings.getString(43).charAt(0));
    this.outputDirLabel.setLabelFor(this.outputDirField);
    this.classDirLabel.setText(ResourceStrings.getString(50));
    this.classDirLabel.setDisplayedMnemonic(ResourceStrings.getString(49).charAt(0));
    this.classDirLabel.setLabelFor(this.classDirField);
    this.libraryLabel.setText(ResourceStrings.getString(57));
    this.libraryLabel.setDisplayedMnemonic(ResourceStrings.getString(56).charAt(0));
    this.libraryLabel.setLabelFor(this.libraryField);
    this.jdkLabel.setText(ResourceStrings.getString(30));
    this.jdkField.setEditable(false);
    this.jdkLabel.setDisplayedMnemonic(ResourceStrings.getString(31).charAt(0));
    // The label points at the browse button because the JDK field cannot be edited, so the
    // mnemonic moves focus to the button instead.
    this.jdkLabel.setLabelFor(this.browseJdkButton);

    this.browseProjectDirButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    this.browseSourceDirButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    this.browseOutputDirButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    this.browseClassDirButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    this.browseLibraryButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    this.browseJdkButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);

    this.browseProjectDirButton.addActionListener(new ActionListener() {
      private final JBProjectWizardPage1 page;

      {
        page = JBProjectWizardPage1.this;
      }

      public void actionPerformed(ActionEvent e) {
        // The directory chooser starts from the field's current trimmed text.
        Url url = JBProjectWizardPage1.getProjectState(this.page).chooseDirectory(this.page.projectDirField.getText().trim());

        if (url != null) {
          // Appends "/", the project name, "." and the extension to the chosen directory; for
          // example, directory /work, name Demo and extension ext give /work/Demo.ext.
          String path = String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(url.getFile()))).append(new StringBuffer("/").append(JBProjectWizardPage1.getProjectState(this.page).getProjectName()).append(".").append(JBProjectWizardPage1.getProjectState(this.page).getProjectExtension()).toString())));

          this.page.projectDirField.setText(path);
        }
      }
    });
    this.browseSourceDirButton.addActionListener(new ActionListener() {
      private final JBProjectWizardPage1 page;

      {
        page = JBProjectWizardPage1.this;
      }

      public void actionPerformed(ActionEvent e) {
        Url url = JBProjectWizardPage1.getProjectState(this.page).chooseDirectory(this.page.sourceDirField.getText().trim());

        // The other browse buttons store the chosen directory's path as is, with nothing appended.
        if (url != null)
          this.page.sourceDirField.setText(url.getFile());
      }
    });
    this.browseOutputDirButton.addActionListener(new ActionListener() {
      private final JBProjectWizardPage1 page;

      {
        page = JBProjectWizardPage1.this;
      }

      public void actionPerformed(ActionEvent e) {
        Url url = JBProjectWizardPage1.getProjectState(this.page).chooseDirectory(this.page.outputDirField.getText().trim());

        if (url != null)
          this.page.outputDirField.setText(url.getFile());
      }
    });
    this.browseClassDirButton.addActionListener(new ActionListener() {
      private final JBProjectWizardPage1 page;

      {
        page = JBProjectWizardPage1.this;
      }

      public void actionPerformed(ActionEvent e) {
        Url url = JBProjectWizardPage1.getProjectState(this.page).chooseDirectory(this.page.classDirField.getText().trim());

        if (url != null)
          this.page.classDirField.setText(url.getFile());
      }
    });
    // The library field is filled from a directory chooser and is separate from the library list
    // below.
    this.browseLibraryButton.addActionListener(new ActionListener() {
      private final JBProjectWizardPage1 page;

      {
        page = JBProjectWizardPage1.this;
      }

      public void actionPerformed(ActionEvent e) {
        Url url = JBProjectWizardPage1.getProjectState(this.page).chooseDirectory(this.page.libraryField.getText().trim());

        if (url != null)
          this.page.libraryField.setText(url.getFile());
      }
    });
    this.browseJdkButton.addActionListener(new ActionListener() {
      private final JBProjectWizardPage1 page;

      {
        page = JBProjectWizardPage1.this;
      }

      public void actionPerformed(ActionEvent e) {
        // Goes through a static helper so the listener can reach the private browseJdk.
        JBProjectWizardPage1.promptJdkFor(this.page);
      }
    });
    this.defaultJdkCheck.setText(ResourceStrings.getString(33));
    this.defaultJdkCheck.setMnemonic(ResourceStrings.getString(34).charAt(0));

    setLayout(this.layout);
    JPanel locationPanel = new JPanel(new GridBagLayout());
    JPanel projectFilePanel = new JPanel(new GridBagLayout());
    // GridBag anchors in this layout: 17 is WEST for labels, 11 is NORTH and 10 is CENTER; fill 2
    // is HORIZONTAL. The field column has weightx 1, so it takes the extra width.
    locationPanel.add(this.projectDirLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 0, 0), 0, 0));
    projectFilePanel.add(this.projectDirField, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(0, 0, 0, 0), 0, 0));
    // The browse button has weightx 0, so it keeps its width while the field beside it stretches.
    projectFilePanel.add(this.browseProjectDirButton, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 10, 2, new Insets(0, 0, 0, 0), 0, 0));
    locationPanel.add(projectFilePanel, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(2, 2, 4, 2), 0, 0));

    JPanel sourcePanel = new JPanel(new GridBagLayout());
    locationPanel.add(this.sourceDirLabel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(2, 2, 4, 6), 0, 0));
    sourcePanel.add(this.sourceDirField, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(0, 0, 0, 0), 0, 0));
    sourcePanel.add(this.browseSourceDirButton, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 10, 2, new Insets(0, 0, 0, 0), 0, 0));
    locationPanel.add(sourcePanel, new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(2, 2, 4, 2), 0, 0));

    JPanel outputPanel = new JPanel(new GridBagLayout());
    locationPanel.add(this.outputDirLabel, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(2, 2, 4, 6), 0, 0));
    outputPanel.add(this.outputDirField, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(0, 0, 0, 0), 0, 0));
    outputPanel.add(this.browseOutputDirButton, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 10, 2, new Insets(0, 0, 0, 0), 0, 0));
    locationPanel.add(outputPanel, new GridBagConstraints(1, 2, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(2, 2, 4, 2), 0, 0));

    JPanel classPanel = new JPanel(new GridBagLayout());
    locationPanel.add(this.classDirLabel, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(2, 2, 4, 6), 0, 0));
    classPanel.add(this.classDirField, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(0, 0, 0, 0), 0, 0));
    classPanel.add(this.browseClassDirButton, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 10, 2, new Insets(0, 0, 0, 0), 0, 0));
    locationPanel.add(classPanel, new GridBagConstraints(1, 3, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(2, 2, 4, 2), 0, 0));

    JPanel libraryPanel = new JPanel(new GridBagLayout());
    locationPanel.add(this.libraryLabel, new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(2, 2, 4, 6), 0, 0));
    libraryPanel.add(this.libraryField, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(0, 0, 0, 0), 0, 0));
    libraryPanel.add(this.browseLibraryButton, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 10, 2, new Insets(0, 0, 0, 0), 0, 0));
    locationPanel.add(libraryPanel, new GridBagConstraints(1, 4, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(2, 2, 4, 2), 0, 0));

    JPanel jdkPanel = new JPanel(new GridBagLayout());
    locationPanel.add(this.jdkLabel, new GridBagConstraints(0, 5, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(2, 2, 4, 6), 0, 0));
    jdkPanel.add(this.jdkField, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(0, 0, 0, 1), 0, 0));
    jdkPanel.add(this.browseJdkButton, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 10, 2, new Insets(0, 0, 0, 0), 0, 0));
    locationPanel.add(jdkPanel, new GridBagConstraints(1, 5, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(2, 2, 4, 2), 0, 0));

    // Row 0 of the page stays empty. Rows 1 to 4 hold the locations, the library options, the
    // checkbox and a filler panel.
    add(locationPanel, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, 18, 2, new Insets(4, 2, 4, 2), 0, 0));

    this.optionsPanel.setLayout(new GridBagLayout());
    this.optionsPanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings.getString(32)));

    this.addLibraryButton.setText(ResourceStrings.getString(0));
    this.addLibraryButton.setMnemonic(ResourceStrings.getString(1).charAt(0));
    this.removeLibraryButton.setText(ResourceStrings.getString(68));
    this.removeLibraryButton.setMnemonic(ResourceStrings.getString(69).charAt(0));
    this.addLibraryButton.addActionListener(new ActionListener() {
      private final JBProjectWizardPage1 page;

      {
        page = JBProjectWizardPage1.this;
      }

      public void actionPerformed(ActionEvent e) {
        LibChooserDialog d = new LibChooserDialog(JBProjectWizardPage1.getWizardHost(this.page).getDialogParent(), ResourceStrings.getString(72), true, null, 2, null, true);

        d.show();
        // With a null or empty selection nothing is added, but the remove button is still
        // refreshed below.
        ArrayList paths = d.getSelectList();

        if ((paths != null) && (paths.size() > 0))
        {
          Object[] objPaths = paths.toArray();

          for (int i = 0; i < objPaths.length; i++) {
            // Each selected entry is treated as a PathSet, and its name becomes the list's display
            // text.
            String name = ((PathSet)objPaths[i]).getName();

            // Skip libraries that are already in the list.
            if (!JBProjectWizardPage1.getLibraryNames(this.page).contains(name)) {
              JBProjectWizardPage1.getLibraryNames(this.page).addElement(name);
              JBProjectWizardPage1.getSelectedPaths(this.page).addElement(objPaths[i]);
              // Selects the most recently added library, so after several additions the last new
              // one is highlighted.
              JBProjectWizardPage1.getLibraryList(this.page).setSelectedIndex(JBProjectWizardPage1.getLibraryNames(this.page).getSize() - 1);
            }

          }

        }

        // The remove button is enabled only while the list has entries.
        JBProjectWizardPage1.getRemoveLibraryButton(this.page).setEnabled(!JBProjectWizardPage1.getLibraryNames(this.page).isEmpty());
      }
    });
    this.removeLibraryButton.addActionListener(new ActionListener() {
      private final JBProjectWizardPage1 page;

      {
        page = JBProjectWizardPage1.this;
      }

      public void actionPerformed(ActionEvent e) {
        // The first selected index is saved before removal, so the selection can be restored near
        // the same spot.
        int index = JBProjectWizardPage1.getLibraryList(this.page).getSelectedIndex();
        Object[] objPaths = JBProjectWizardPage1.getLibraryList(this.page).getSelectedValues();

        for (int i = 0; i < objPaths.length; i++) {
          // Looks up each selected name by value and removes the same index from both models,
          // which keeps names and PathSets aligned.
          int objIndex = JBProjectWizardPage1.getLibraryNames(this.page).indexOf(objPaths[i]);

          if (objIndex > -1) {
            JBProjectWizardPage1.getLibraryNames(this.page).remove(objIndex);
            JBProjectWizardPage1.getSelectedPaths(this.page).remove(objIndex);
          }
        }
        if (!JBProjectWizardPage1.getLibraryNames(this.page).isEmpty()) {
          // Clamps the saved index into range. For example, with [A,B,C] and B selected (index 1),
          // removing B leaves [A,C] and selects index 1, which is C. If C (index 2) is removed
          // instead, min(2,1) selects B. With no selection (-1), max gives 0.
          JBProjectWizardPage1.getLibraryList(this.page).setSelectedIndex(Math.min(Math.max(0, index), JBProjectWizardPage1.getLibraryNames(this.page).getSize() - 1));
        }

        JBProjectWizardPage1.getRemoveLibraryButton(this.page).setEnabled(!JBProjectWizardPage1.getLibraryNames(this.page).isEmpty());
      }
    });
    this.buttonStrip.setOrientation(SwingConstants.VERTICAL);
    this.buttonStrip.add(this.addLibraryButton);
    this.buttonStrip.add(this.removeLibraryButton);

    JPanel listPanel = new JPanel(new GridBagLayout());
    // The list scroll pane fills both directions, and the button strip keeps its size on the EAST
    // side (13).
    listPanel.add(this.libraryScroll, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 17, 1, new Insets(0, 0, 0, 1), 0, 0));
    listPanel.add(this.buttonStrip, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(0, 0, 0, 0), 0, 0));
    this.optionsPanel.add(listPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 11, 1, new Insets(2, 2, 4, 2), 0, 0));

    add(this.optionsPanel, new GridBagConstraints(0, 2, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(4, 0, 0, 0), 0, 0));
    // The checkbox spans two columns and has weighty 1, so it shares spare height with the filler
    // panel below it.
    add(this.defaultJdkCheck, new GridBagConstraints(0, 3, 2, 1, 1.0D, 1.0D, 18, 0, new Insets(6, 2, 4, 6), 0, 0));
    // An empty panel weighted in both directions takes leftover space at the bottom.
    add(new JPanel(), new GridBagConstraints(0, 4, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Never vetoes; it only commits the fields to the state through deactivated.
   */
  public void checkPage()
    throws VetoException
  {
    deactivated();
  }

  public void deactivated()
  {
    // The listeners are removed here and added again in activated, so visiting the page again does
    // not register them twice.
    this.projectDirField.getDocument().removeDocumentListener(this);
    this.sourceDirField.getDocument().removeDocumentListener(this);
    this.outputDirField.getDocument().removeDocumentListener(this);
    this.classDirField.getDocument().removeDocumentListener(this);
    this.libraryField.getDocument().removeDocumentListener(this);

    // Each field goes to its own override: project, source, the library field to out path, the
    // output field to bak path and the class field to doc path. activated reads them back in the
    // same pairs.
    this.projectState.setProjectFileOverride(this.projectDirField.getText().trim());
    this.projectState.setSourcePathOverride(this.sourceDirField.getText().trim());
    this.projectState.setOutPathOverride(this.libraryField.getText().trim());
    this.projectState.setBakPathOverride(this.outputDirField.getText().trim());
    this.projectState.setDocPathOverride(this.classDirField.getText().trim());
    // Hands over the PathSet model, not the display names.
    this.projectState.setPathSetsFromModel(this.selectedPaths);
    // The checkbox state is stored as the generate-project-HTML flag, and activated reads it back
    // from there.
    this.projectState.setGenProjectHtml(this.defaultJdkCheck.isSelected());
  }

  public void activated(WizardHost wizardHost)
  {
    super.activated(wizardHost);
    // Finish is enabled on entry, before any check runs; updateNavigationButtons only runs once a
    // watched field is edited.
    wizardHost.setFinishEnabled(true);

    JBProject browserProject = JBProjectState.getBrowserJBProject();
    // The JDK shown is the browser project's JDK path set name, or else its "JDK" property. With
    // no browser project the field keeps its old text.
    PathSet jdkPathSet = browserProject != null ? browserProject.getPaths().getJDKPathSet() : null;

    if (jdkPathSet != null)
      this.jdkField.setText(jdkPathSet.getName());
    else if (browserProject != null) {
      this.jdkField.setText(browserProject.getProperty("JDK"));
    }
    this.defaultJdkCheck.setSelected(this.projectState.isGenProjectHtml());

    this.projectDirField.setText(this.projectState.getProjectFilePath());
    // Moving the caret to the end keeps the tail of a long path, the file name, in view.
    this.projectDirField.setCaretPosition(this.projectDirField.getDocument().getLength());
    this.projectDirField.requestFocus();
    this.sourceDirField.setText(this.projectState.getSourcePath());
    // Same pairings as in deactivated: out path fills the library field, bak path the output field
    // and doc path the class field.
    this.libraryField.setText(this.projectState.getOutPath());
    this.outputDirField.setText(this.projectState.getBakPath());
    this.classDirField.setText(this.projectState.getDocPath());

    // Both models are cleared before reloading, so reactivation does not duplicate entries.
    this.libraryNames.clear();
    this.selectedPaths.clear();

    // The list starts from the project's required libraries. Unlike the add button, this step does
    // not check for duplicate names.
    PathSet[] libraries = this.projectState.getProject().getPaths().getRequired();

    for (int i = 0; i < libraries.length; i++) {
      this.libraryNames.addElement(libraries[i].getName());
      this.selectedPaths.addElement(libraries[i]);
    }
    this.libraryList.setModel(this.libraryNames);

    this.removeLibraryButton.setEnabled(!this.libraryNames.isEmpty());
    if (!this.libraryNames.isEmpty()) {
      // Selects the first entry so that remove acts on something right away.
      this.libraryList.setSelectedIndex(0);
    }
    // The listeners are attached only after all setText calls above, so loading the fields fires
    // no button updates.
    this.projectDirField.getDocument().addDocumentListener(this);
    this.sourceDirField.getDocument().addDocumentListener(this);
    this.outputDirField.getDocument().addDocumentListener(this);
    this.classDirField.getDocument().addDocumentListener(this);
    this.libraryField.getDocument().addDocumentListener(this);
  }

  /**
   * If initialize throws, the stack trace is printed and the page is still returned, possibly only
   * partly built.
   */
  public JBProjectWizardPage1(JBProjectState projectState) {
    this.projectState = projectState;
    try {
      initialize();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError, so callers
   * need no checked exception.
   */
  static Class class$(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * This and the static accessors below let the anonymous listeners, which hold the page in their
   * own field, reach its private members.
   */
  static void promptJdkFor(JBProjectWizardPage1 wizardPage)
  {
    wizardPage.browseJdk();
  }

  static WizardHost getWizardHost(JBProjectWizardPage1 wizardPage) {
    return wizardPage.wizardHost;
  }

  static JBProjectState getProjectState(JBProjectWizardPage1 wizardPage) {
    return wizardPage.projectState;
  }

  static JList getLibraryList(JBProjectWizardPage1 wizardPage) {
    return wizardPage.libraryList;
  }

  static DefaultListModel getLibraryNames(JBProjectWizardPage1 wizardPage) {
    return wizardPage.libraryNames;
  }

  static DefaultListModel getSelectedPaths(JBProjectWizardPage1 wizardPage) {
    return wizardPage.selectedPaths;
  }

  static JButton getRemoveLibraryButton(JBProjectWizardPage1 wizardPage) {
    return wizardPage.removeLibraryButton;
  }
}

/*
 * Lets the user pick which packages a javadoc run covers and the member scope it documents,
 * keeping both as properties of a node. readProperties copies the stored values into the checkbox,
 * the packages array and the scope radio buttons, and writeProperties stores them back. The
 * packages array is the state that all the controls share: the Add, Remove and Clear handlers
 * replace it through the static helpers and then rebuild the list model from it. When the list has
 * to be filled automatically, every source path directory is walked recursively, and each
 * directory that holds a .java file becomes a dotted package name.
 */
package com.borland.jbuilder.wizard.javadoc;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.cmt.editors.LocaleEditor;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.RegularExpression;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.wizard.WizardPropertyPage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/**
 * <b>Title:</b> JavadocPropertyPage
 * <p><b>Description:</b>
 * A dialog page used by the JavadocWizard to set properties of the javadoc.
 * The user can specify the packages which should be used for javadoc
 * documentation and the scope of the javadoc.
 */
public class JavadocPropertyPage extends WizardPropertyPage {

  private JPanel localePanel;
  private JComboBox localeCombo;
  private JLabel localeLabel;

  private static final String PRIVATE_SCOPE = "private"; // NLS not required
  private static final String PACKAGE_SCOPE = "package"; // NLS not required
  private static final String PROTECTED_SCOPE = "protected"; // NLS not required
  private static final String PUBLIC_SCOPE = "public"; // NLS not required

  private JRadioButton privateButton;
  private JRadioButton packageButton;
  private JRadioButton protectedButton;
  private JRadioButton publicButton;
  private ButtonGroup scopeGroup;
  private JPanel scopePanel;

  private JButton clearButton;
  private JButton removeButton;
  private JButton addButton;
  private JPanel buttonPanel;
  private JScrollPane packageScrollPane;
  private JList packageList;
  private JCheckBox allPackagesBox;
  private JPanel packagesPanel;

  private JPanel mainPanel;

  /**
   * Node whose javadoc properties are read and written; its project also supplies the source paths
   * used when package names are collected.
   */
  private Node node;
  /**
   * Current package names in display order; the list model is always rebuilt from this array
   * rather than edited in place. readProperties and updatePackageControls both treat null the same
   * as an empty array when deciding whether to fill it from the project.
   */
  private String[] packages;
  /**
   * Stays true until getTitle is first called; while it is true, readProperties leaves an empty
   * stored package list empty instead of filling it from the project.
   */
  private boolean firstShow = true;

  /**
   * Constructs a JavadocPropertyPage for the specified node.
   *
   * @param node Node the javadoc properties are stored in.
   */
  public JavadocPropertyPage(Node node) {
    mainPanel = new JPanel();
    packagesPanel = new JPanel();
    allPackagesBox = new JCheckBox();
    packageList = new JList();
    // Caps only the preferred width at MAX_WIDTH so long package names cannot widen the page; for
    // example, a list that wants 350 pixels is reported as 200, and the height is left unchanged.
    packageScrollPane = new JScrollPane(packageList) {
      public Dimension getPreferredSize() {
        Dimension prefSize = super.getPreferredSize();
        if (prefSize.width > MAX_WIDTH)
          prefSize.width = MAX_WIDTH;
        return prefSize;
      }
    };

    buttonPanel = new JPanel();
    addButton = new JButton();
    removeButton = new JButton();
    clearButton = new JButton();

    scopePanel = new JPanel();
    scopeGroup = new ButtonGroup();
    publicButton = new JRadioButton();
    protectedButton = new JRadioButton();
    packageButton = new JRadioButton();
    privateButton = new JRadioButton();

    localePanel = new JPanel();
    localeLabel = new JLabel();
    localeCombo = new JComboBox();

    this.node = node;

    allPackagesBox.setText(ResourceStrings.getMessage(26));
    allPackagesBox.setMnemonic(ResourceStrings.getMessage(27).charAt(0)); // NLS AccelKey Required
    // Toggling "all packages" enables or disables the list and its three buttons, and may fill an
    // empty list from the project.
    allPackagesBox.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        refreshPackageControls(JavadocPropertyPage.this);
      }
    });
    addButton.setText(ResourceStrings.getMessage(0));
    addButton.setMnemonic(ResourceStrings.getMessage(1).charAt(0)); // NLS AccelKey Required
    addButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The selection dialog starts from the current packages, and an accepted result replaces
        // the whole array rather than being merged into it; the first row is then selected.
        JBProject project = (JBProject)getNode(JavadocPropertyPage.this).getProject();
        PackageSelectionDialog dialog = new PackageSelectionDialog(Browser.getActiveBrowser(), ResourceStrings.getMessage(54), getPackages(JavadocPropertyPage.this), project);
        dialog.show();
        if (dialog.isAccepted()) {
          setPackages(JavadocPropertyPage.this, dialog.getSelectedPackages());
          populatePackageList(JavadocPropertyPage.this, 0);
        }
      }
    });
    removeButton.setText(ResourceStrings.getMessage(73));
    removeButton.setMnemonic(ResourceStrings.getMessage(74).charAt(0)); // NLS AccelKey Required
    removeButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Rebuilds the array without the selected names and remembers where the first removed name
        // sat in the old order. Because entries are matched with equals, duplicate names are all
        // removed together.
        Object[] toDelete = getPackageList(JavadocPropertyPage.this).getSelectedValues();
        if (toDelete.length > 0) {
          int deletedIndex = -1;
          ArrayList okPackages = new ArrayList();
          for (int i = 0; i < getPackages(JavadocPropertyPage.this).length; i++) {
            boolean okay = false;
            for (int del = 0; del < toDelete.length; del++) {
              if (((String)toDelete[del]).equals(getPackages(JavadocPropertyPage.this)[i])) {
                okay = true;
                if (deletedIndex == -1) deletedIndex = i;
                break;
              }
            }
            if (!okay) okPackages.add(getPackages(JavadocPropertyPage.this)[i]);
          }
          // The new array is sized to exactly fit okPackages, so toArray fills this same array,
          // which the getter then returns.
          setPackages(JavadocPropertyPage.this, new String[okPackages.size()]);
          okPackages.toArray(getPackages(JavadocPropertyPage.this));
          // Clamps the selection to the new last row. For example, with [a, b, c, d] and b and c
          // removed, the result is [a, d] and min(1, 1) = 1 selects d. If every entry is removed,
          // min(0, -1) = -1 and nothing is selected.
          deletedIndex = Math.min(deletedIndex, okPackages.size() - 1);
          populatePackageList(JavadocPropertyPage.this, deletedIndex);
        }
      }
    });
    clearButton.setText(ResourceStrings.getMessage(71));
    clearButton.setMnemonic(ResourceStrings.getMessage(72).charAt(0)); // NLS AccelKey Required
    clearButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Clearing leaves an empty array, so the requested selection of row 0 is out of range and
        // nothing is selected.
        setPackages(JavadocPropertyPage.this, new String[0]);
        populatePackageList(JavadocPropertyPage.this, 0);
      }
    });
    buttonPanel.setLayout(new GridBagLayout());
    buttonPanel.add(addButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    buttonPanel.add(removeButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
    buttonPanel.add(clearButton, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
    packagesPanel.setLayout(new GridBagLayout());
    packagesPanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings.getMessage(70)));
    packagesPanel.add(allPackagesBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 4, 2), 0, 0));
    // The scroll pane takes all spare space in both directions, while the button column beside it
    // stays at its natural size, anchored to the top.
    packagesPanel.add(packageScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
    packagesPanel.add(buttonPanel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    scopePanel.setLayout(new GridBagLayout());
    scopePanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings.getMessage(75)));

    // Scope labels are fixed English text, unlike the other controls, which take their text from
    // ResourceStrings.
    publicButton.setText("Public"); // NLS Skip
    publicButton.setMnemonic('p'); // NLS AccelKey Required
    scopeGroup.add(publicButton);

    protectedButton.setText("Protected"); // NLS Skip
    protectedButton.setMnemonic('t'); // NLS AccelKey Required
    scopeGroup.add(protectedButton);

    packageButton.setText("Package"); // NLS Skip
    packageButton.setMnemonic('k'); // NLS AccelKey Required
    scopeGroup.add(packageButton);

    privateButton.setText("Private"); // NLS Skip
    privateButton.setMnemonic('v'); // NLS AccelKey Required
    scopeGroup.add(privateButton);

    scopePanel.add(publicButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    scopePanel.add(protectedButton, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    scopePanel.add(packageButton, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    scopePanel.add(privateButton, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    mainPanel.setLayout(new GridBagLayout());
    mainPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
    // Only the packages panel grows vertically; the scope row stretches horizontally only.
    mainPanel.add(packagesPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    mainPanel.add(scopePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    setLayout(new BorderLayout());
    add(mainPanel, BorderLayout.CENTER);

  }

  /**
   * Updates the set of properties stored with this node for javadoc
   * generation.
   */
  public void writeProperties() {
    JavadocPropertyGroup.DOCUMENT_ALL_PACKAGES.setBoolean(node, allPackagesBox.isSelected());
    // The array is written as it stands, whatever the state of the all-packages box.
    JavadocPropertyGroup.PACKAGES.setValues(node, packages);
    // Falls back to protected if no radio button is selected.
    String scope = PROTECTED_SCOPE;
    if (publicButton.isSelected())
      scope = PUBLIC_SCOPE;
    else if (protectedButton.isSelected())
      scope = PROTECTED_SCOPE;
    else if (packageButton.isSelected())
      scope = PACKAGE_SCOPE;
    else if (privateButton.isSelected())
      scope = PRIVATE_SCOPE;
    JavadocPropertyGroup.SCOPE.setValue(node, scope);
  }

  /**
   * The static helpers below give the anonymous listeners in the constructor access to the page's
   * private fields and methods.
   */
  static String[] getPackages(JavadocPropertyPage page) {
    return page.packages;
  }

  static String[] setPackages(JavadocPropertyPage page, String[] packages) {
    page.packages = packages;
    return page.packages;
  }

  static Node getNode(JavadocPropertyPage page) {
    return page.node;
  }

  static JList getPackageList(JavadocPropertyPage page) {
    return page.packageList;
  }

  static void refreshPackageControls(JavadocPropertyPage page) {
    page.updatePackageControls();
  }

  static void populatePackageList(JavadocPropertyPage page, int selectedLeaf) {
    page.populatePackageList(selectedLeaf);
  }

  /**
   * Refreshes the property values stored for javadoc generation to the dialog
   * controls used to specify the property value.
   */
  public void readProperties() {
    boolean allPackages = JavadocPropertyGroup.DOCUMENT_ALL_PACKAGES.getBoolean(node);
    allPackagesBox.setSelected(allPackages);
    // With "all packages" stored, the explicit list is emptied so the list shows nothing.
    if (allPackages)
      packages = new String[0];
    else {
      packages = JavadocPropertyGroup.PACKAGES.getValues(node);

      // An empty or missing stored list is replaced by every package found in the project, but
      // only once getTitle has cleared firstShow.
      if (!firstShow && (packages == null || packages.length == 0)) {
        ArrayList packageList = collectPackageNames((JBProject)node.getProject());
        packages = new String[packageList.size()];
        packages = (String[])packageList.toArray(packages);
      }
    }

    // Fills the list and selects its first row, if there is one.
    populatePackageList(0);
    String scope = JavadocPropertyGroup.SCOPE.getValue(node);
    // Any stored scope other than the four known strings selects protected.
    if (scope.equals(PUBLIC_SCOPE)) publicButton.setSelected(true);
    else if (scope.equals(PROTECTED_SCOPE)) protectedButton.setSelected(true);
    else if (scope.equals(PACKAGE_SCOPE)) packageButton.setSelected(true);
    else if (scope.equals(PRIVATE_SCOPE)) privateButton.setSelected(true);
    else protectedButton.setSelected(true);
  }

  public HelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_WJavadocPage3;
  }

  /**
   * Before this page closes, the dialog makes sure properties entered by the
   * user are valid.
   *
   * @return Always returns true in its present implementation.
   */
  public boolean validateDialog() {
    // No checks are made, so the page can always be left.
    return true;
  }

  public Icon getSmallIcon() {
    return JavadocWizard.ICON_JAVADOCWIZARD_32;
  }

  public Icon getLargeIcon() {
    return JavadocWizard.ICON_JAVADOCWIZARD_LARGE;
  }

  public String getInstructions() {
    // The leading empty string makes the plus signs join strings, so the three messages are
    // concatenated in order.
    return "" + ResourceStrings.getMessage(49) + ResourceStrings.getMessage(50) + ResourceStrings.getMessage(51);
  }

  public String getTitle() {
    // Besides returning the title, this call ends the first-show state that readProperties checks.
    firstShow = false;
    return ResourceStrings.getMessage(53);
  }

  /**
   * Lists the .java files found under each source path. Each one is named by its path relative to
   * baseUrl, decoded from URL encoding, or by its plain file path when baseUrl is null or gives no
   * relative path.
   */
  static ArrayList collectSourceFileNames(JBProject project, Url baseUrl) {
    ArrayList sourceFileIdentifiers = new ArrayList();
    Url[] paths = project.getPaths().getSourcePath();
    for (int i = 0; i < paths.length; i++) {
      Url[] sourceFiles = VFS.getChildren(paths[i],
                                          new RegularExpression("*.java"), // NLS Skip
                                          2);
      for (int file = 0; file < sourceFiles.length; file++) {
        String sourceFileIdentifier = null;
        if (baseUrl != null)
          sourceFileIdentifier = baseUrl.getRelativePath(sourceFiles[file], 1);
        if (sourceFileIdentifier != null)
          sourceFileIdentifier = Url.URL_ENCODING.decode(sourceFileIdentifier);
        sourceFileIdentifiers.add(sourceFileIdentifier != null ? sourceFileIdentifier :
                                  sourceFiles[file].getFile());
      }
    }
    return sourceFileIdentifiers;
  }

  /**
   * Each source root is walked starting with an empty name. Names come back in discovery order,
   * and a package present under two roots is added only once.
   */
  static ArrayList collectPackageNames(JBProject project) {
    ArrayList packages = new ArrayList();
    Url[] paths = project.getPaths().getSourcePath();

    for (int i = 0; i < paths.length; i++)
      collectPackages(paths[i], "", packages); // NLS Skip

    return packages;
  }

  /**
   * The root call has an empty dirName, so the root itself is never added and files in it give no
   * package. For example, src/com/foo/A.java adds "com.foo", while "com" is added only if it holds
   * its own .java file.
   */
  private static void collectPackages(Url dir, String dirName, ArrayList packages) {
    Url[] children = VFS.getChildren(dir, 3);
    if (dirName.length() > 0 && !packages.contains(dirName)) {
      // Reuses the child listing already fetched, so each directory is listed once.
      if (hasJavaFiles(dir, children))
        packages.add(dirName);
    }
    for (int i = 0; i < children.length; i++)
      if (VFS.isDirectory(children[i])) {
        String childName = children[i].getName();
        // Builds the dotted name from the parent's name; at the root, the child's simple name is
        // used alone.
        if (dirName.length() > 0)
          childName = dirName + "." + childName; // NLS Skip
         collectPackages(children[i], childName, packages);
      }
  }

  /**
   * A file counts only if it is not a directory, ends in .java and has a name longer than
   * PackageSelectionDialog.JAVA_EXT_LENGTH.
   */
  private static boolean hasJavaFiles(Url package_, Url[] files) {
    for (int i = 0; i < files.length; i++) {
      String fileName = files[i].getName();
      // Only plain files ending in .java count, and their names must be longer than
      // PackageSelectionDialog.JAVA_EXT_LENGTH.
      if (!VFS.isDirectory(files[i]) && fileName.endsWith(".java") //NLS Skip
                && (fileName.length() > PackageSelectionDialog.JAVA_EXT_LENGTH)) // NLS Skip
        return true;
    }
    return false;
  }

  private void populateLocales() {
    String[] locales = LocaleEditor.getAvailableLocales();
    DefaultComboBoxModel localeModel = new DefaultComboBoxModel();
    for (int i = 0; i < locales.length; i++)
      localeModel.addElement(locales[i]);
    String defaultLocale = Locale.getDefault().toString();
    if (locales.length == 0 || localeModel.getIndexOf(defaultLocale) == -1)
      localeModel.addElement(defaultLocale);
    localeCombo.setModel(localeModel);
    localeCombo.setSelectedItem(defaultLocale);
  }

  /**
   * Replaces the list model with a fresh copy of packages and selects selectedLeaf only if it is a
   * valid row; passing -1 or an index past the end leaves nothing selected.
   */
  private void populatePackageList(int selectedLeaf) {
    DefaultListModel packageListModel = new DefaultListModel();
    for (int i = 0; i < packages.length; i++)
      packageListModel.addElement(packages[i]);
    // Six visible rows set the list's preferred height inside the scroll pane.
    packageList.setVisibleRowCount(6);
    packageList.setModel(packageListModel);
    if (selectedLeaf != -1 && packages.length > selectedLeaf) {
      packageList.setSelectedIndex(selectedLeaf);
      packageList.ensureIndexIsVisible(selectedLeaf);
    }
  }

  private void updatePackageControls() {
    // When "all packages" is off, the list and buttons are enabled and an empty array is filled
    // from the project before the list is shown.
    boolean useExisting = !allPackagesBox.isSelected();
    packageList.setEnabled(useExisting);
    addButton.setEnabled(useExisting);
    removeButton.setEnabled(useExisting);
    clearButton.setEnabled(useExisting);
    if (useExisting) {
      if (packages == null || packages.length == 0) {
        ArrayList packageList = collectPackageNames((JBProject)node.getProject());
        packages = new String[packageList.size()];
        packages = (String[])packageList.toArray(packages);
      }
      populatePackageList(0);
    }
    else {
      // When the box is on, only the display is emptied; the packages array keeps its contents.
      packageList.setModel(new DefaultListModel());
    }
  }
  /**
   * Width limit in pixels applied by the scroll pane's getPreferredSize.
   */
  private static final int MAX_WIDTH = 200;
}

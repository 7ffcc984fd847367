/*
 * Builds a wizard page where the user picks a data module class and adds a field of that type to
 * the component source that FindDataModules derives from the browser's active node. The
 * constructor creates the finder, then initialize lays out the panels, fills the combo with found
 * candidates and syncs the class-name field and suggested member name. Combo selection and the
 * browse popup both rewrite classNameField and refresh the suggested name. createSubcomponent
 * checks the inputs, may generate a setModule method, adds the field with an initializer chosen by
 * the radio buttons, and commits. Each failed check shows an error dialog and throws
 * IllegalArgumentException.
 */
package com.borland.jbuilder.wizard.usedatamodule;

import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtMethodSource;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.jb.JbComponent;
import com.borland.jbuilder.designer.DesignerViewer;
import com.borland.jbuilder.designer.dm.DmDesignerModel;
import com.borland.jbuilder.insight.java.PackagePopup;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Acts as its own item and action listener; initialize registers it on its controls and dispose
 * removes it again.
 */
class UseDataModuleWizardPage extends BasicWizardPage implements ItemListener, java.awt.event.ActionListener {

  /* ui variables */
  JRadioButton setModuleButton = new JRadioButton();
  /**
   * Holds the three mode radio buttons so that at most one of them is selected at a time.
   */
  ButtonGroup modeGroup = new ButtonGroup();
  JRadioButton getDataModuleButton = new JRadioButton();
  JRadioButton newInstanceButton = new JRadioButton();
  JLabel nameLabel = new JLabel();
  JTextField nameField = new JTextField();
  JButton browseButton = new JButton();
  /**
   * Filled with the finder's signature strings, in the same order as foundClasses, so a combo
   * index can also index foundClasses.
   */
  DefaultComboBoxModel classListModel = new DefaultComboBoxModel();
  JComboBox classCombo = new JComboBox();
  JTextField classNameField = new JTextField();
  GridBagLayout topLayout = new GridBagLayout();
  GridBagLayout bottomLayout = new GridBagLayout();
  JPanel bottomPanel = new JPanel();
  JPanel topPanel = new JPanel();
  BorderLayout borderLayout = new BorderLayout();

  /**
   * Shared by most methods for the component source and class lookups; dispose shuts it down and
   * sets it to null, so the page must not be used after dispose.
   */
  FindDataModules dataModuleFinder;
  ArrayList foundClasses;
  Node activeNode;
  JBProject project;




  /**
   * Derives a member name from the class-name field and appends the first numeric suffix not
   * already used as a subcomponent, e.g. "pkg.MyModule" becomes "myModule" and then "myModule1" if
   * that name is free.
   */
  private String suggestClassName() {
    String name = classNameField.getText();
    if ((name == null) || (name.length() == 0)) {
      // An empty class field falls back to message 13 as the base name.
      name = WizardStrings.getMessage(13);
    }

    // Just get the name of the class, without ".java", and without package prefix
    name = dataModuleFinder.stripExtension(name);
    // Keeps only the text after the last '.', '\\' and '/', in that order, so both qualified names
    // and paths reduce to a simple name.
    int i = name.lastIndexOf('.');
    if (i >= 0) {
      name = name.substring(i + 1);
    }
    i = name.lastIndexOf('\\');
    if (i >= 0) {
      name = name.substring(i + 1);
    }
    i = name.lastIndexOf('/');
    if (i >= 0) {
      name = name.substring(i + 1);
    }
    name = decapitalize(name);

    // find an unused name for a component (create a definite name, even if not most meaningful)
    CmtComponentSource cmt = dataModuleFinder.getComponentSource();
    // Without a component source no suffix is added and the decapitalized name is returned as it
    // is.
    if (cmt == null) {
      return name; // no component source to check against
    }
    // Numbering starts at 1 even when the bare name is free; if every suffix from 1 to 9998 is
    // taken, the name is returned without one.
    for (i = 1; i < 9999; i++) {
      String proposed = name + Integer.toString(i);
      CmtSubcomponent existing = cmt.getSubcomponent(proposed);
      if (existing == null) {
        name = proposed;
        break;
      }
    }
    return name;
  }

  /**
   * update the UI to show the member name that will be used, based on the
   * specified class name and the components already in the package.
   */
  private void refreshSuggestedName() {
    String name = suggestClassName();
    nameField.setText(name);
  }

  /**
   * The combo stays hidden unless the finder returns at least one signature; in that case the
   * first found class fills the class field.
   */
  private void loadClassCandidates() {
    classCombo.setVisible(false);
    java.util.Vector sigs = new java.util.Vector();
    java.util.Vector types = new java.util.Vector();
    foundClasses = new ArrayList();
    dataModuleFinder.find(sigs, types, foundClasses);
    if (sigs.size() > 0) {
      for (int i = 0; i < sigs.size(); ++i) {
        classListModel.addElement((String) sigs.elementAt(i));
      }
      classCombo.setVisible(true);
      // foundClasses must have an entry at index 0 whenever sigs is non-empty.
      classNameField.setText(toRelativeClassName(((JotClass) foundClasses.get(0)).getName()));
      refreshSuggestedName();
    }
  }

  /**
   * Drops the package qualifier when the class is in the same package as the component source's
   * file, e.g. "com.x.Mod" with package "com.x" becomes "Mod"; otherwise the name is returned
   * unchanged.
   */
  private String toRelativeClassName(String name) {
    com.borland.jbuilder.cmt.CmtComponent cmt = dataModuleFinder.getComponentSource();
    if (cmt == null) {
      return name;
    }

    int i = name.lastIndexOf('.');
    // i > 0 means names with no dot, or with a dot only at the start, are left unchanged.
    if (i > 0) {
      // if the declared type is in the same package, don't add qualifier
      String qualifier = cmt.getFile().getPackage();
      String candidateQual = name.substring(0, i);
      if (qualifier != null) {
        if (qualifier.equals(candidateQual)) {
          name = name.substring(i + 1);// omit qualifier if in same package as subcomponent
        }
      }
    }
    return name;
  }

  /**
   * Lowercases only an uppercase first character, so "Module" becomes "module"; empty strings and
   * names that already start in lowercase pass through.
   */
  private String decapitalize(String name) {
    if ((name.length() > 0) && (Character.isUpperCase(name.charAt(0)))) {
      // decapitalize the name by default
      name = name.substring(0, 1).toLowerCase() + name.substring(1);
    }
    return name;
  }


  /**
   * Validation runs in a fixed order: class name, member name, component source, name clash, class
   * lookup, self-reference. showErrorAndThrow ends the method at the first failure, so later steps
   * never see null values.
   */
  void createSubcomponent() throws IllegalArgumentException {
    String datamoduleClassName = dataModuleFinder.stripExtension(classNameField.getText());
    if (datamoduleClassName == null || datamoduleClassName.length() == 0) {
      showErrorAndThrow(WizardStrings.getMessage(18));
    }
    String subcomponentName = nameField.getText();
    // A blank member name is replaced by a freshly suggested one.
    if (subcomponentName == null || subcomponentName.length() == 0) {
      subcomponentName = suggestClassName();
    }
    subcomponentName = decapitalize(subcomponentName);

    CmtComponentSource cmt = dataModuleFinder.getComponentSource();
    if (cmt == null) {
      showErrorAndThrow(WizardStrings.getMessage(5));
    }

    // An existing subcomponent with the same name is rejected instead of being overwritten.
    if (cmt.getSubcomponent(subcomponentName) != null) {
      showErrorAndThrow(WizardStrings.getMessage(21));
    }

    JotClass dataModuleClass = dataModuleFinder.getClassExtended(datamoduleClassName);
    if (dataModuleClass == null) {
      showErrorAndThrow(WizardStrings.getMessage(0));
    }

    // classFound, not dataModuleClass, supplies the field type and is used in every later step.
    JotClass classFound = DmDesignerModel.getDataModuleJotClass(
        dataModuleClass.getName(),
        project.getComponents(),
        dataModuleFinder.getComponentSource(),
        true);
    if (classFound == null) {
      showErrorAndThrow(Strings.format(WizardStrings.getMessage(19), new Object [] { datamoduleClassName }));
    }

    // Rejects adding a data module to the class being edited.
    if (dataModuleFinder.isSameClassAsNode(classFound)) {
      showErrorAndThrow(WizardStrings.getMessage(2));
    }

    // optionally generate a setModule(...) method that receives the data module
    JbComponent jbcmt = (JbComponent) cmt;
    String fieldType = classFound.getName();
    if (setModuleButton.isSelected()) {
      // The method is generated only when no setModule exists yet; an existing one is left
      // untouched.
      CmtMethodSource constructor = (CmtMethodSource) jbcmt.getMethod("setModule");
      if (constructor == null) {
        constructor = jbcmt.addMethod("void", "setModule");
        JotMethodSource construct = (JotMethodSource) constructor.getJotMethod();
        construct.setModifiers(Modifier.PUBLIC);
        // Uses the simple name as the parameter type, e.g. "a.b.Module" gives "Module"; with no
        // dot, lastIndexOf returns -1 and the whole name is kept.
        String parameterType = fieldType.substring(fieldType.lastIndexOf('.') + 1);
        construct.setParameterText(parameterType + " " + subcomponentName);
        JotCodeBlock codeBlock = construct.getCodeBlock();
        // The generated body assigns the parameter to the field of the same name, then gets the
        // call added by JbComponent.addInitCall.
        codeBlock.addAssignment(null, false, "this." + subcomponentName, subcomponentName);
        JbComponent.addInitCall(codeBlock);
        jbcmt.setJbOwner(fieldType, constructor, null);
      }
    }

    // create subcomponent
    CmtSubcomponent part = jbcmt.addSubcomponent(
        fieldType, subcomponentName, Modifier.PUBLIC, true);
    if (part == null) {
      showErrorAndThrow(WizardStrings.getMessage(3));
    }

    // without a static getDataModule(), fall back to a new instance
    int j;
    // After the loop, j equals the array length exactly when no getDataModule method is static,
    // including when there are none.
    JotMethod[] dataModuleMethods = classFound.getMethods("getDataModule");
    for (j = 0; j < dataModuleMethods.length; ++j) {
      if ((dataModuleMethods[j].getModifiers() & Modifier.STATIC) != 0) {
        break;
      }
    }
    // Without a static getDataModule the mode falls back to new instance, unless setModule is
    // chosen.
    if (j >= dataModuleMethods.length && !setModuleButton.isSelected()) {
      newInstanceButton.setSelected(true);
    }

    // In setModule mode fieldAssign stays null, so no assignment is generated and the field is
    // expected to be set through setModule.
    String fieldAssign = null;
    if (newInstanceButton.isSelected()) {
      fieldAssign = "new " + fieldType + "()";
    } else if (getDataModuleButton.isSelected()) {
      fieldAssign = fieldType + ".getDataModule()";
    }

    // Clears any initializer so that only the assignment chosen below takes effect.
    part.setInitializer(null);
    if (fieldAssign != null) {
      part.setAssignment(fieldAssign);
    }

    // Commit the changes
    cmt.commit(true);

    // add to the designer model
    DesignerViewer.addNode(part);

    // look up the data module's node in the project when it lives in another package
    if (!dataModuleFinder.samePackageAsSource(classFound)) {
      project.getNode(classFound.getFile().getUrl());
    }

  }

  // show error, throw exception (makes code more readable)
  private void showErrorAndThrow(String message) throws IllegalArgumentException {
    // The modal dialog is parented to the active browser and uses message 4 as its title; the
    // exception is thrown after it closes.
    JOptionPane.showMessageDialog(Browser.getActiveBrowser(), message, WizardStrings.getMessage(4),
                                  JOptionPane.ERROR_MESSAGE);
    throw new IllegalArgumentException(message);
  }

  // returns early if the entry is already on the project's class path
  private void checkClassPathEntry(String classPathEntry) {
    try {
      // Compares the entry, as a Url, against each element of the project's full class path.
      com.borland.primetime.vfs.Url[] dirs = project.getPaths().getFullClassPath();
      com.borland.primetime.vfs.Url url = new com.borland.primetime.vfs.Url(classPathEntry);
      for (int d = 0; d < dirs.length; ++d) {
        com.borland.primetime.vfs.Url dir = dirs[d];
        if (dir.equals(url)) {
          return; // already in path
        }
      }

      project.getComponents().getPackages();
    } catch (Throwable t) {
      // Any Throwable from the lookup is printed and swallowed, so callers never see a failure.
      t.printStackTrace();
    }
  }


  /**
   * Walks up the AWT parent chain and returns the first Frame, or null if the page is not inside
   * one.
   */
  private Frame getOwnerFrame() {
    Frame result = null;
    Component parent = this;
    while (parent != null) {
      if (parent instanceof Frame) {
        result = (Frame)parent;
        break;
      }
      parent = parent.getParent();
    }
    return result;
  }

  public void checkPage() throws VetoException {
    super.checkPage();
  }


  void onPageActivated(boolean forward) {

  }


  private void updateForSelectedClass() {
    // With no combo selection, falls back to the first found class when there is one; otherwise
    // nothing changes.
    int i = classCombo.getSelectedIndex();
    if (i < 0) {
      if (foundClasses != null) {
        if (foundClasses.size() > 0) {
          i = 0;
        }
      }
    }
    if (i >= 0) {
      // Indexes foundClasses with the combo index, so both lists must line up entry for entry.
      JotClass jc = (JotClass) foundClasses.get(i);
      classNameField.setText(toRelativeClassName(jc.getName()));
      refreshSuggestedName();

      // for interfaces only the setModule option is available
      if (jc.isInterface()) {
        // An interface cannot be instantiated or provide getDataModule, so setModule is forced and
        // the other two modes are disabled.
        setModuleButton.setSelected(true);
        newInstanceButton.setEnabled(false);
        getDataModuleButton.setEnabled(false);
      } else {
        // Re-enables both modes when a concrete class follows an interface.
        newInstanceButton.setEnabled(true);
        getDataModuleButton.setEnabled(true);
      }
    }
  }

  /**
   * Only combo changes have an effect; radio button events fall through the empty branches.
   */
  public void itemStateChanged(ItemEvent e) {
    ItemSelectable comp = e.getItemSelectable();
    if (classCombo == comp) {
      updateForSelectedClass();
    } else if (newInstanceButton == comp) {
    } else if (setModuleButton == comp) {
    }
  }

  /**
   * Builds a dotted name from the popup's tree path, skipping the root element, e.g. [root, com,
   * acme, Mod] gives "com.acme.Mod".
   */
  private void browseForPackage() {
    PackagePopup dialog = new PackagePopup(host.getBrowser(), WizardStrings.getMessage(1), project);
    dialog.show();
    TreePath path = dialog.getResult();
    Object[] pathParts = null;
    if (path != null) {
      pathParts = path.getPath();
    }
    // At least two path elements are needed so that something besides the root is selected.
    if (pathParts != null && pathParts.length >= 2) {
      // Only a leaf selection is accepted; choosing a package node leaves the class field
      // unchanged.
      if (((TreeNode) path.getLastPathComponent()).isLeaf()) {
        String candidate = pathParts[1].toString();
        for (int j = 2; j < pathParts.length; ++j) {
          candidate += "." + pathParts[j].toString();
        }
        if (candidate != null && candidate.length() > 0) {
          classNameField.setText(candidate);
          refreshSuggestedName();
        }
      }
    }
  }

  public void actionPerformed(java.awt.event.ActionEvent e) {
    if (e.getSource() == browseButton) {
      // The button stays disabled while browseForPackage runs and is re-enabled once it returns.
      browseButton.setEnabled(false);
      browseForPackage();
      browseButton.setEnabled(true);
    }
  }

  /**
   * Releases the found list and the finder, detaches this page from every control it listens to,
   * and drops its references to the node and the project.
   */
  public void dispose() {
    if (foundClasses != null) {
      foundClasses.clear();
    }
    if (dataModuleFinder != null) {
      dataModuleFinder.shutDown();
      dataModuleFinder = null;
    }
    browseButton.removeActionListener(this);
    newInstanceButton.removeItemListener(this);
    setModuleButton.removeItemListener(this);
    getDataModuleButton.removeItemListener(this);
    classCombo.removeItemListener(this);
    removeAll();
    activeNode = null;
    project = null;
  }


  // initialize ui components
  private void initialize() throws Exception {

    // The combo must share classListModel so that loadClassCandidates fills the visible list.
    classCombo.setModel(classListModel);

    topPanel.setLayout(topLayout);
    topPanel.setBorder(new TitledBorder(WizardStrings.getMessage(12)));
    bottomPanel.setLayout(bottomLayout);
    bottomPanel.setBorder(new TitledBorder(WizardStrings.getMessage(17)));
    browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    newInstanceButton.setText(WizardStrings.getMessage(6));
    newInstanceButton.setMnemonic(WizardStrings.getMessage(7).charAt(0));
    modeGroup.add(setModuleButton);
    modeGroup.add(getDataModuleButton);
    setModuleButton.setText(WizardStrings.getMessage(8));
    setModuleButton.setMnemonic(WizardStrings.getMessage(9).charAt(0));
    getDataModuleButton.setText(WizardStrings.getMessage(10));
    getDataModuleButton.setMnemonic(WizardStrings.getMessage(11).charAt(0));
    modeGroup.add(newInstanceButton);
    nameLabel.setText(WizardStrings.getMessage(14));
    nameLabel.setDisplayedMnemonic(WizardStrings.getMessage(15).charAt(0));
    nameLabel.setLabelFor(nameField);
    setLayout(new GridBagLayout());

    // Both titled panels fill row width; the filler panel at row 4 takes all extra height and
    // keeps them at the top.
    add(topPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                         , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                         new Insets(0, 0, 0, 0), 0, 0));
    add(bottomPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                                            , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                            new Insets(0, 0, 0, 0), 0, 0));
    add(new JPanel(),
        new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0
                               , GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                               new Insets(0, 0, 0, 0), 0, 0));
    topPanel.add(classNameField,
                 new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                        , GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                        new Insets(4, 4, 4, 0), 0, 0));
    topPanel.add(browseButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                      , GridBagConstraints.EAST, GridBagConstraints.NONE,
                                                      new Insets(4, 4, 4, 4), 0, 0));
    topPanel.add(classCombo, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                                                    , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                    new Insets(4, 4, 4, 0), 0, 0));
    bottomPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                      , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                      new Insets(4, 4, 0, 0), 0, 0));
    bottomPanel.add(nameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                                      , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                      new Insets(4, 4, 0, 4), 0, 0));
    bottomPanel.add(newInstanceButton, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
                                                              , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                              new Insets(0, 4, 0, 0), 0, 0));
    bottomPanel.add(getDataModuleButton, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0
                                                                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                                new Insets(0, 4, 0, 0), 0, 0));
    bottomPanel.add(setModuleButton, new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0
                                                            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                            new Insets(0, 4, 0, 0), 0, 0));

    browseButton.addActionListener(this);
    newInstanceButton.addItemListener(this);
    setModuleButton.addItemListener(this);
    getDataModuleButton.addItemListener(this);
    // getDataModule is the default mode until updateForSelectedClass or createSubcomponent changes
    // it.
    getDataModuleButton.setSelected(true);

    // Candidates are loaded before the combo listener is added, so filling the model fires no
    // selection handling; updateForSelectedClass is then called once explicitly.
    loadClassCandidates();

    classCombo.addItemListener(this);
    updateForSelectedClass();

  }

  WizardHost host;

  /**
   * activeNode is read from the browser before the finder is built, because the finder is
   * constructed from it.
   */
  public UseDataModuleWizardPage(WizardHost host, JBProject project) {
    this.host = host;
    setPageTitle(WizardStrings.getMessage(24));
    setInstructions(WizardStrings.getMessage(16));
    setLargeIcon(ICON_USEDATAMODULEWIZARD);
    activeNode = host.getBrowser().getActiveNode();

    this.project = project;

    dataModuleFinder = new FindDataModules(activeNode, project);

    // A failure during initialize is printed, and the page is still constructed with whatever UI
    // was set up.
    try {
      initialize();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /* load image */
  public static final Icon ICON_USEDATAMODULEWIZARD =
      Icons.getIcon(UseDataModuleWizardPage.class, "UseDataModuleWizardLarge.gif");

}

/*
 * Wizard page that collects a package, a class name and a superclass, checks them, and hands them
 * to a BeanGenerator that writes the new class. The constructor stores the generator and options
 * and builds the form once; activated loads the active project and its package data; checkPage
 * runs before commit. The project and jotPackages fields stay null until activated runs, and
 * browseClass, checkPage and commit all read them. The generator supplies the superclass list, its
 * own superclass and option checks, the file name and the suggested class name.
 */
package com.borland.jbuilder.wizard.jbx;

import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
* Extends BasicWizardPage to provide help in reading input from the user.
*/
public class BasicClassWizardPage extends BasicWizardPage implements ActionListener {

  protected JLabel packageLabel = new JLabel(WizardStrings.getString(136));

  /**
   * Set by the constructor before initialize runs, since initialize and activated read the page
   * title, options panel and root name from these.
   */
  protected BeanOptions options;
  protected BeanGenerator generator;

  /**
   * Both are filled from the browser's active project in activated, so they are null before the
   * page is first shown.
   */
  protected JotPackages jotPackages;
  protected JBProject project;


  /**
   * Only dotButton registers this page as its listener, in initialize.
   */
  public void actionPerformed(ActionEvent ev) {
    if (ev.getSource() == dotButton) {
      browseClass();
    }
  }

  /**
   * Starts the class browser at the current superclass text, or at "" when nothing is selected; a
   * null or empty result, as on cancel, leaves the combo as it was. A chosen name is appended to
   * the list even if it is already there, then selected.
   */
  public void browseClass() {
    Object selected = superNameCombo.getSelectedItem();
    String name = selected == null ? "" : selected.toString();

    name = PackageBrowserTree.browseClass(project, this, WizardStrings.getString(157), name);
    if (name != null && name.length() > 0) {
      superNameCombo.addItem(name);
      superNameCombo.setSelectedItem(name);
    }
  }

  /**
   * Reads the combo editors rather than the selected items, so text typed by hand is used. Only a
   * non-blank package replaces the project's default package, and the generator gets the trimmed
   * package but the untrimmed superclass text.
   */
  public void commit() {
    generator.addSuperclassListItem(superNameCombo.getEditor().getItem().toString());
    String packageText = packageCombo.getEditor().getItem().toString().trim();
    if (packageText.length() > 0) ProjectUtil.setDefaultPackageName(project, packageText);
    generator.generateBean(project, packageText, classNameEdit.getText(), superNameCombo.getEditor().getItem().toString());
		wizardHost.getBrowser().getProjectView().refreshTree();
  }

  /**
   * Checks run in a fixed order and stop at the first failure, which shows a dialog, focuses the
   * field and throws VetoException. For example, package "com.acme" with class "1Foo" passes the
   * package check and is rejected as an invalid identifier.
   */
  public void checkPage() throws VetoException {
    String className = classNameEdit.getText();
    String packageName = packageCombo.getEditor().getItem().toString().trim();
    String superclassName = superNameCombo.getEditor().getItem().toString();

    // An empty package means the default package and skips this check; otherwise the dotted name
    // must be a valid class name.
    if (packageName.length()>0 && !JotNames.isValidClassName(packageName)) {
      showErrorMessage(WizardStrings.getString(101));
      packageCombo.getEditor().selectAll();
      packageCombo.requestFocus();
			throw new VetoException();
    }

    if (!JotNames.isValidIdentifier(className)) {
      showErrorMessage(WizardStrings.getString(99));
      classNameEdit.selectAll();
      classNameEdit.requestFocus();
			throw new VetoException();
    }

    if (!JotNames.isValidClassName(superclassName)) {
      showErrorMessage(WizardStrings.getString(97));
      superNameCombo.getEditor().selectAll();
      superNameCombo.requestFocus();
			throw new VetoException();
    }

    // This and the two checks after it look the superclass up in jotPackages, so they need
    // activated to have run.
    if (!BasicClassWizard.classExists(jotPackages, superclassName)) {
      String message = WizardStrings.getString(28);
      showErrorMessage(message);
      superNameCombo.getEditor().selectAll();
      superNameCombo.requestFocus();
			throw new VetoException();
    }

    if (BasicClassWizard.isFinal(jotPackages, superclassName)) {
      String message = WizardStrings.getString(163);
      showErrorMessage(message);
      superNameCombo.requestFocus();
			throw new VetoException();
    }

    // The JavaBean rule is applied only while the checkbox is ticked.
    if (allowBeansOnlyCheck.isSelected() && !BasicClassWizard.isJavaBean(jotPackages, superclassName)) {
      showErrorMessage(WizardStrings.getString(164));
      superNameCombo.requestFocus();
			throw new VetoException();
    }

    // The generator can refuse a superclass for its own reasons and supplies the message shown.
    if (!generator.allowSuperclass(project, superclassName)) {
      showErrorMessage(generator.getSuperclassErrorMessage());
			superNameCombo.requestFocus();
			throw new VetoException();
    }

    // A node whose file still exists on disk blocks the name. A node with no file is saved, closed
    // and deleted instead, and any failure in that cleanup is printed and validation goes on.
    String filename = generator.getFilename(className);
    if (BasicClassWizard.nodeExists(project, packageName, filename)) {
      if (BasicClassWizard.makeFileUrl(project, packageName, filename).getFileObject().exists()) {
        String message = Strings.format(WizardStrings.getString(67), filename, packageName);
        showErrorMessage(message);
        classNameEdit.selectAll();
        classNameEdit.requestFocus();
    		 throw new VetoException();
      }
      // The node is still in the project but its file is gone: save, close and delete the stale node.
      FileNode node = BasicClassWizard.createNode(project, packageName, filename);
      try {
        if (node.isModified()) node.save();
        Browser.findBrowser(this).closeNode(node);
        VFS.delete(node.getUrl());
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    // Generator options are checked last, so errors in the fields are reported first; this page
    // shows no message of its own here.
    if (!generator.validateOptions(wizardHost)) {
      throw new VetoException();
    }
  }

  /**
   * Every validation error goes through this one modal dialog.
   */
  protected void showErrorMessage(String message) {
    JOptionPane.showMessageDialog(this, message, WizardStrings.getString(59), JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Runs each time the page is shown; the browser's active user project must be a JBProject or the
   * cast fails. The package model must hold at least one name, since selecting index 0 of an empty
   * model throws. The class name is suggested from the first package name and options.rootName.
   */
  public void activated(WizardHost newWizardHost) {
    newWizardHost.setFinishEnabled(true);

    Browser browser = newWizardHost.getBrowser();
    project = (JBProject)browser.getActiveUserProject();
    jotPackages = project.getJotPackages();
    packageCombo.setModel(ProjectUtil.getLikelyPackageNames(browser));
    packageCombo.setSelectedIndex(0);
    classNameEdit.setText(generator.suggestName(project, packageCombo.getEditor().getItem().toString().trim(), options.rootName));


    dotButton.setDefaultCapable(true);

    // The editable combo is relabelled to point at its editor component, replacing the target
    // setLabelTexts set, so the mnemonic moves focus into the text field.
    superNameLabel.setDisplayedMnemonic(WizardStrings.getString(162).charAt(0));
    superNameLabel.setLabelFor(superNameCombo.getEditor().getEditorComponent());
  }

  /**
   * Called once from the constructor; the superclass list comes from the generator, and the first
   * entry is selected only when the list is not empty.
   */
  protected void initialize() {
    // titles, instructions and layout:
    setPageTitle(options.pageTitle);
    setInstructions(options.instructions);
    setLayout(new BorderLayout());

    allowBeansOnlyCheck.setSelected(options.allowBeansOnlyState);

    String[] list = generator.getSuperclassList();
    for (int i=0; i<list.length; i++) {
      superNameCombo.addItem(list[i]);
    }
    if (list.length > 0) {
      superNameCombo.setSelectedIndex(0);
    }
    superNameCombo.setEditable(true);

    // Only enable Finish if there is a class name
    classNameEdit.getDocument().addDocumentListener(new DocumentListener() {

      // Deleting down to blank disables Finish; "A" with its last character removed turns it off.
      public void removeUpdate(DocumentEvent ev) {
        if (classNameEdit.getText().trim().equals("")) {
	  getWizardHost().setFinishEnabled(false);
        }
      }

      // Typing into a blank field enables Finish again; inserting only spaces leaves it off.
      public void insertUpdate(DocumentEvent ev) {
        if (!classNameEdit.getText().trim().equals("")) {
	  getWizardHost().setFinishEnabled(true);
        }
      }

      public void changedUpdate(DocumentEvent ev) {
        if (!classNameEdit.getText().trim().equals("")) {
	  getWizardHost().setFinishEnabled(true);
        }
      }
    });

    dotButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    dotButton.addActionListener(this);
    allowBeansOnlyCheck.setText(WizardStrings.getString(2));
    allowBeansOnlyCheck.setMnemonic(WizardStrings.getString(3).charAt(0));

    // Groups the superclass combo with the browse button on its right.
    JPanel superGroup = new JPanel(new BorderLayout());
    superGroup.add(superNameCombo, BorderLayout.CENTER);
    superGroup.add(dotButton, BorderLayout.EAST);

    // Labels sit in column 0 with zero weight and fields in column 1 with weight 1.0, so only the
    // fields stretch.
    JPanel panel = new JPanel();
    panel.setBorder(BorderFactory.createTitledBorder(WizardStrings.getString(15)));
    panel.setLayout(new GridBagLayout());
    panel.add(packageLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 2), 0, 0));
    panel.add(packageCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 4), 0, 0));
    panel.add(classNameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 2), 0, 0));
    panel.add(classNameEdit, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 4), 0, 0));
    panel.add(superNameLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 2), 0, 0));
    panel.add(superGroup, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 4), 0, 0));

    // The bean-only checkbox gets row 3 only when the options ask for it.
    if (options.showAllowBeansOnlyCheck) panel.add(allowBeansOnlyCheck, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 4), 0, 0));

    // The options group, when present, sits under the class panel and alone takes extra height;
    // the whole block is placed NORTH so it keeps its preferred height.
    JPanel innerPanel = new JPanel(new GridBagLayout());
    innerPanel.add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    if (options.optionsGroup != null) {
      panel = new JPanel();
      panel.setBorder(BorderFactory.createTitledBorder(WizardStrings.getString(135)));
      panel.setLayout(new BorderLayout());
      panel.add(options.optionsGroup, BorderLayout.CENTER);
      innerPanel.add(panel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
    }
    add(innerPanel, BorderLayout.NORTH);

    // Called after the layout so subclasses that override it can rework labels of components
    // already placed.
    setLabelTexts();

    // Editable so a package not in the suggested list can be typed.
    packageCombo.setEditable(true);
  }

  /**
   * Mnemonics and targets of the three labels; subclasses override it to relabel them.
   */
  protected void setLabelTexts() {
    packageLabel.setDisplayedMnemonic(WizardStrings.getString(137).charAt(0));
    packageLabel.setLabelFor(packageCombo);
    classNameLabel.setDisplayedMnemonic(WizardStrings.getString(32).charAt(0));
    classNameLabel.setLabelFor(classNameEdit);
    superNameLabel.setDisplayedMnemonic(WizardStrings.getString(162).charAt(0));
    superNameLabel.setLabelFor(superNameCombo);
  }

  /**
   * Exposes the class name field, for example for subclasses or the owning wizard.
   */
  public JTextField getClassNameEdit() {
    return classNameEdit;
  }

  /**
   * Any exception while building the page is printed and swallowed, which can leave the form
   * partly built.
   */
  public BasicClassWizardPage(BeanGenerator generator, BeanOptions options) {
    super();
    try {
      this.generator = generator;
      this.options = options;

      setPageStyle(1);
      setSmallIcon(Icons.getIcon(options.wizardImage));
      initialize();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Caps the preferred width at 360 pixels so a long package name cannot widen the page; a width
   * of 500 becomes 360 and the height is unchanged.
   */
  protected JComboBox packageCombo = new JComboBox() {
    public Dimension getPreferredSize() {
      Dimension size = super.getPreferredSize();
      if (size.width > 360) size.width = 360;
      return size;
    }
  };

  protected JLabel classNameLabel = new JLabel(WizardStrings.getString(31));
  protected JTextField classNameEdit = new JTextField();
  protected JLabel superNameLabel = new JLabel(WizardStrings.getString(161));
  protected JComboBox superNameCombo = new JComboBox();
  protected JButton dotButton = new JButton();
  protected JCheckBox allowBeansOnlyCheck=new JCheckBox();
}

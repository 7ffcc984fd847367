/*
 * First wizard page, where the user enters the package and the application class name. Each edit
 * to the class field or to the package combo's editor calls updateButtons. updateButtons enables
 * Next and Finish only while both names are valid, and records the combined class name in the
 * shared ApplicationState. activated fills the controls from that state before it attaches the
 * listeners. deactivated and checkPage run validateAndStore, which reports errors in a dialog and
 * copies every field into the state; checkPage also asks before overwriting an existing
 * application file.
 */
package com.borland.jbuilder.wizard.application;

import com.borland.jbuilder.wizard.common.ClassNameUtil;
import com.borland.jbuilder.wizard.common.DeltaIcon;
import com.borland.jbuilder.wizard.common.OverWriteCheck;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class ApplicationWizardPage1 extends BasicWizardPage implements DocumentListener {
static Class class$com$borland$jbuilder$wizard$application$ApplicationWizardPage1;
JCheckBox headerCheck;
JCheckBox swingCheck;
JTextField classNameField;
JLabel packageLabel;
JComboBox packageCombo;
JLabel classLabel;
GridBagLayout layout = new GridBagLayout();
private ApplicationState state;
/**
 * Large page icon, also used by the second page; the static field caches the class, so the name
 * lookup runs only once.
 */
public static final Icon ICON_APPLICATIONWIZARD = Icons.getIcon(
class$com$borland$jbuilder$wizard$application$ApplicationWizardPage1 == null ? 
    (class$com$borland$jbuilder$wizard$application$ApplicationWizardPage1 = loadClass("com.borland.jbuilder.wizard.application.ApplicationWizardPage1")) : 
      class$com$borland$jbuilder$wizard$application$ApplicationWizardPage1, "ApplicationWizardLarge.gif");

  
static Class loadClass(String className) {
  try {
    return Class.forName(className);
  } catch (ClassNotFoundException e) {
    throw new NoClassDefFoundError(e.getMessage());
  } 
}

/**
 * The state guard makes a second call do nothing. Listeners are removed before the fields are
 * cleared, because removeListeners dereferences those fields.
 */
public void shutDown() {
  if (state != null){
    removeListeners();
    state.shutDown();
    state = null;
    layout = null;
    classLabel = null;
    packageCombo = null;
    packageLabel = null;
    classNameField = null;
    swingCheck = null;
    headerCheck = null;
    removeAll();
  }
}

private void removeListeners() {
  classNameField.getDocument().removeDocumentListener(this);
  getPackageEditor().getDocument().removeDocumentListener(this);
}

/**
 * Listens to the text documents of the class field and of the combo's editor component, so every
 * keystroke in either one calls updateButtons. Must stay paired with removeListeners.
 */
private void addListeners() {
  classNameField.getDocument().addDocumentListener(this);
  getPackageEditor().getDocument().addDocumentListener(this);
}

private String getPackageText() {
  // Reads the editor's current item rather than the combo's selection, so typed text is validated
  // before it is committed.
  return packageCombo.getEditor().getItem().toString().trim();
}

private JTextComponent getPackageEditor() {
  return (JTextComponent)packageCombo.getEditor().getEditorComponent();
}

private void initialize() throws Exception {
  setPageTitle(ResourceStrings.lookup(22));
  setInstructions(new StringBuffer(String.valueOf(String.valueOf(ResourceStrings.lookup(42)))).append(String.valueOf(String.valueOf(ResourceStrings.lookup(43)))).toString());
  setLargeIcon(new DeltaIcon(ICON_APPLICATIONWIZARD, 30));
  // classLabel shows "Package:" (index 55, mnemonic P) and labels the package combo. packageLabel
  // shows "Class:" and labels the class field.
  classLabel.setText(ResourceStrings.lookup(55));
  classLabel.setDisplayedMnemonic(ResourceStrings.lookup(56).charAt(0));
  classLabel.setLabelFor(packageCombo);
  packageLabel.setText(ResourceStrings.lookup(15));
  packageLabel.setDisplayedMnemonic(ResourceStrings.lookup(16).charAt(0));
  packageLabel.setLabelFor(classNameField);
  swingCheck.setSelected(true);
  headerCheck.setText(ResourceStrings.lookup(36));
  headerCheck.setMnemonic(ResourceStrings.lookup(37).charAt(0));
  setLayout(layout);
  // Row 1 holds the package label and combo, and row 2 the class label and field. Anchor 17 is
  // WEST, fill 2 is HORIZONTAL, and weightx 1.0 lets the input column take the spare width.
  add(classLabel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(2, 2, 4, 6), 0, 0));
  add(packageCombo, new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(2, 2, 4, 2), 0, 0));
  add(packageLabel, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(2, 2, 4, 6), 0, 0));
  add(classNameField, new GridBagConstraints(1, 2, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(2, 2, 4, 2), 0, 0));
  add(headerCheck, new GridBagConstraints(0, 5, 2, 1, 1.0D, 0.0D, 17, 2, new Insets(2, 2, 4, 6), 0, 0));
  // The empty panel with weighty 1.0 absorbs leftover height, so the controls stay at the top.
  add(new JPanel(), new GridBagConstraints(0, 6, 2, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
}

/**
 * Returns the package string, which may be empty,
 * or null if the package name is invalid.
 * @param pkg textfield contents. Leading and trailing whitespace
 * will have been trimmed.
 * @return the string passed to it, or null.
 */
private String validatePackage(String pkg) {
  // An empty package is accepted as it is ("" returns ""); a non-empty string must pass
  // ClassNameUtil.validClass.
  if (pkg.length() != 0 && !ClassNameUtil.validClass(pkg))
    return null;
  return pkg;
}

/**
 * Returns the class name string or null if it contains a package
 * or is not a valid class name.
 * @param className textfield contents. Leading and trailing whitespace
 * will have been trimmed.
 * @return the string passed to it, or null.
 */
private String validateClass(String className) {
  // Rejects any name for which ClassNameUtil.hasPackage is true, so the package can only come from
  // the combo.
  if (ClassNameUtil.hasPackage(className) || !ClassNameUtil.validClass(className))
    return null;
  return className;
}

private void updateButtons() {
  String pkg = validatePackage(getPackageText());
  if (pkg == null) {
    wizardHost.setFinishEnabled(false);
    wizardHost.setNextEnabled(false);
    return;
  } else {
    wizardHost.setNextEnabled(true);
    wizardHost.setFinishEnabled(true);
  } 
  String className = validateClass(classNameField.getText().trim());
  if (className == null) {
    wizardHost.setFinishEnabled(false);
    wizardHost.setNextEnabled(false);
    return;
  } 
  wizardHost.setNextEnabled(true);
  wizardHost.setFinishEnabled(true);
  // Keeps the state's class name current while typing; the package name itself is stored only by
  // validateAndStore.
  state.setClassName(ClassNameUtil.buildName(pkg, className));
  String outputPath = null;
  if (state.getBasePath().length() > 0 && state.getPackageName().length() > 0) {
    outputPath = new StringBuffer(String.valueOf(String.valueOf(state.getBasePath()))).append(File.separator).append(state.getPackageName().replace('.', File.separatorChar)).toString();
  } else {
    outputPath = new StringBuffer(String.valueOf(String.valueOf(state.getBasePath()))).append(String.valueOf(String.valueOf(state.getPackageName().replace('.', File.separatorChar)))).toString();
  } 
}
  
public void changedUpdate(DocumentEvent e) {
  updateButtons();
}

public void removeUpdate(DocumentEvent e) {
  updateButtons();
}

public void insertUpdate(DocumentEvent e) {
  updateButtons();
}

public void deactivated() {
  removeListeners();
  // Listeners are removed first. An invalid field shows an error dialog here and leaves Next and
  // Finish disabled.
  boolean valid = validateAndStore();
  wizardHost.setNextEnabled(valid);
  wizardHost.setFinishEnabled(valid);
}

public void activated(WizardHost wizardHost) {
  super.activated(wizardHost);
  wizardHost.setFinishEnabled(true);
  String className = state.getClassName();
  // Adds the stored class's package to the shared class path history, then installs that history
  // as the combo model and selects its first entry.
  ProjectUtil.addClassPathText(ClassNameUtil.getPackageName(className));
  packageCombo.setModel(ProjectUtil.getClassPathHistory());
  packageCombo.setEditable(true);
  packageCombo.setSelectedIndex(0);
  classNameField.setText(ClassNameUtil.getClassName(className));
  headerCheck.setSelected(state.getHasHeader());
  swingCheck.setSelected(state.getUsesSwing());
  // Listeners are attached only after the fields are filled, so the setText calls above do not
  // each run updateButtons; the single call below then sets the buttons.
  addListeners();
  updateButtons();
}

public void checkPage() throws VetoException {
  if (!validateAndStore())
    throw new VetoException();
  // The file name is read after validateAndStore, so it reflects the package and class just
  // stored.
  String filePath = state.getApplicationFileName();
  File file = new File(filePath);
  if (file.exists()) {
    // Declining the overwrite prompt vetoes leaving the page.
    if (!OverWriteCheck.confirm(state.getHost(), filePath))
      throw new VetoException();
  }
}

/**
 * Checks the package first, then the class. At the first failure it shows the matching dialog
 * (message index 45 or 44, title index 24) and returns false. The state is written only when both
 * checks pass.
 */
private boolean validateAndStore() {
  String pkg = validatePackage(getPackageText());
  if (pkg == null) {
    JOptionPane.showMessageDialog(wizardHost.getDialogParent(), ResourceStrings.lookup(45), ResourceStrings.lookup(24), JOptionPane.ERROR_MESSAGE, null);
    return false;
  } 
  String className = validateClass(classNameField.getText().trim());
  if (className == null) {
    JOptionPane.showMessageDialog(wizardHost.getDialogParent(), ResourceStrings.lookup(44), ResourceStrings.lookup(24), JOptionPane.ERROR_MESSAGE, null);
    return false;
  } 
  state.setPackageName(pkg);
  state.setClassName(ClassNameUtil.buildName(pkg, className));
  state.setHasHeader(headerCheck.isSelected());
  state.setUsesSwing(swingCheck.isSelected());
  return true;
}

public ApplicationWizardPage1(ApplicationState applicationstate) {
  classLabel = new JLabel();
  // Caps the combo's preferred width at 360 pixels, so a long history entry cannot widen the page;
  // for example, 500 becomes 360 and 200 stays 200.
  packageCombo = new JComboBox() {
    public Dimension getPreferredSize() {
      Dimension dimension = super.getPreferredSize();
      if (dimension.width > 360)
        dimension.width = 360;
      return dimension;
    }
      
  };
  packageLabel = new JLabel();
  classNameField = new JTextField();
  swingCheck = new JCheckBox();
  headerCheck = new JCheckBox();
  state = applicationstate;
  try {
    initialize();
  } catch (Exception exception) {
    exception.printStackTrace();
  } 
}
}

/*
 * Wizard page that picks the package and class name of the generated sample bean and whether it
 * gets header comments. The package combo is editable, and edits in its editor component and in
 * the name field both call update to turn Next and Finish on or off. checkPage writes a changed
 * package or name into the shared JspState, runs an overwrite check on the bean file and restores
 * the previous values when that check vetoes.
 */
package com.borland.jbuilder.wizard.jsp;

import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.primetime.util.VetoException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class JspWizardPage1B extends JspWizardFilePage {

  private JLabel packageLabel = new JLabel();
  private JComboBox packageComboBox = new JComboBox();
  private JLabel beanNameLabel = new JLabel();
  private JTextField beanNameField = new JTextField();
  private JCheckBox headerCommentsCheckBox = new JCheckBox();

  private void initialize() throws Exception {
    this.setPageTitle(JspStrings.getString(22));
    this.setInstructions(JspStrings.getString(48));
    this.setLargeIcon(ICON_JSPWIZARD);
    this.setLayout(new GridBagLayout());
    this.add(packageLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 2), 0, 0));
    this.add(packageComboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 4), 0, 0));
    this.add(beanNameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 2), 0, 0));
    this.add(beanNameField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 4), 0, 0));
    this.add(headerCommentsCheckBox, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 0), 0, 0));
    this.add(new JPanel(), new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    packageLabel.setDisplayedMnemonic(JspStrings.getString(52).charAt(0));
    packageLabel.setLabelFor(packageComboBox);
    beanNameLabel.setDisplayedMnemonic(JspStrings.getString(73).charAt(0));
    beanNameLabel.setLabelFor(beanNameField);
    headerCommentsCheckBox.setMnemonic(JspStrings.getString(33).charAt(0));
  }

  /**
   * The cast relies on the combo's editor component being a text component. It gives access to
   * that component's document so typing in the combo can be tracked.
   */
  private JTextComponent getPackageEditorField() {
    return (JTextComponent) packageComboBox.getEditor().getEditorComponent();
  }

  public void getState() {
    jspState.setGenHeaderComments(headerCommentsCheckBox.isSelected());
  }

  public void checkPage() throws VetoException {
    String currentPackage = jspState.getPackageName();
    String currentBean = jspState.getBeanName();
    // The package is read from the editor rather than from the selected item, so text the user has
    // typed but not committed is also used.
    String newPackage = this.packageComboBox.getEditor().getItem().toString().trim();
    String newBean = beanNameField.getText().trim();
    // Both values are set before the check because getBeanFile builds its path from them. On a
    // veto both are restored together, so the state never holds a half-applied pair.
    if (!newPackage.equals(currentPackage) || !newBean.equals(currentBean)) {
      jspState.setPackageName(newPackage);
      jspState.setBeanName(newBean);
      try {
        overwriteCheck(jspState.getBeanFile());
      }
      catch(VetoException airyOfMe) {
        jspState.setPackageName(currentPackage);
        jspState.setBeanName(currentBean);
        throw airyOfMe;
      }
    }
  }

  /**
   * An invalid package disables both buttons and returns early. Otherwise the bean name decides
   * the final state, so the buttons end up enabled only when both are valid. An empty package
   * counts as valid.
   */
  protected void update() {
    String p = packageComboBox.getEditor().getItem().toString().trim();
    p = validPackage(p);
    if (p == null) {
      wizardHost.setFinishEnabled(false);
      wizardHost.setNextEnabled(false);
      return;
    }
    else {
      wizardHost.setNextEnabled(true);
      wizardHost.setFinishEnabled(true);
    }

    String b = beanNameField.getText().trim();
    b = this.validClass(b);
    if (b == null) {
      wizardHost.setFinishEnabled(false);
      wizardHost.setNextEnabled(false);
    }
    else {
      wizardHost.setNextEnabled(true);
      wizardHost.setFinishEnabled(true);
    }
  }

  protected void unregisterListeners() {
    getPackageEditorField().getDocument().removeDocumentListener(this);
    beanNameField.getDocument().removeDocumentListener(this);
  }

  protected void registerListeners() {
    getPackageEditorField().getDocument().addDocumentListener(this);
    beanNameField.getDocument().addDocumentListener(this);
  }

  protected void initControls() {
    // The current package is added to the class-path history before the combo's model is built
    // from it, and the first entry is then selected.
    ProjectUtil.addClassPathText(jspState.getPackageName());
    packageComboBox.setModel(ProjectUtil.getClassPathHistory());
    // Editable, so the user can type a package that is not in the history.
    packageComboBox.setEditable(true);
    packageComboBox.setSelectedIndex(0);
    beanNameField.setText(jspState.getBeanName());
    headerCommentsCheckBox.setSelected(jspState.getGenHeaderComments());
  }

  public JspWizardPage1B(JspState state) {
    super(state);
    packageLabel.setText(JspStrings.getString(53));
    beanNameLabel.setText(JspStrings.getString(72));
    headerCommentsCheckBox.setText(JspStrings.getString(32));
    try {
      initialize();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

}

/*
 * Dialog panel that collects a new name for one method of a class and turns it into a
 * rename-method refactoring. The constructor stores the project, class name, old name and
 * signature, then buildLayout shows the class and old name and pre-fills the editable field with
 * the old name. The owning dialog attaches document listeners through addDocumentListeners, and
 * update enables OK only for a changed, legal identifier. getRefactoring reads the field and the
 * two option boxes at its first call and caches the result, so the options must be final by then.
 */
package com.borland.jbuilder.refactor.ui;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.refactor.Factory;
import com.borland.jbuilder.refactor.Refactoring;
import com.borland.primetime.help.ZipHelpTopic;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RenameMethodPanel extends RefactorDialog.CallBackPanel {
  /**
   * Field initializers run before the constructor body, so this caption already exists when the
   * constructor creates the other labels and buildLayout places them all.
   */
  private JLabel classCaption = new JLabel(ResourceStrings.lookup(ResourceStrings.RENAME_CLASS_CLASS_CAP));
  private JLabel classValue;
  private JLabel oldNameCaption;
  private JLabel oldNameValue;
  private JLabel newNameCaption;
  private JTextField newNameField;
  private JPanel optionsPanel;
  private JCheckBox ancestorsBox;
  private JCheckBox forwardingBox;

  private JBProject project;
  private String oldName;
  private String className;
  /**
   * Passed unchanged to the factory with the class and old names; the panel never shows or checks
   * it.
   */
  private String signature;
  /**
   * Cached result of getRefactoring; it stays null until the first call.
   */
  private Refactoring refactoring;

  protected void addDocumentListeners() {
    newNameField.getDocument().addDocumentListener(this);
  }

  protected void removeDocumentListeners() {
    newNameField.getDocument().removeDocumentListener(this);
  }

  /**
   * OK is enabled only when an owner is set and the trimmed text passes isLegal, differs from
   * oldName and is a valid identifier; e.g. with oldName "foo", typing " foo " trims to "foo" and
   * keeps OK disabled. Without an owner nothing changes.
   */
  protected void update() {
    if (getOwner() != null) {
      String newName = newNameField.getText().trim();
      if (isLegal(newName) && !newName.equals(oldName)) {
        getOwner().setOkEnabled(JotNames.isValidIdentifier(newName));
      } else {
        getOwner().setOkEnabled(false);
      }
    }
  }

  private void buildLayout() throws Exception {

    this.setLayout(new GridBagLayout());
    this.add(classCaption, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    this.add(classValue, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                           ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
    this.add(oldNameCaption, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    this.add(oldNameValue, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                           ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
    this.add(newNameCaption, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    this.add(newNameField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                                           ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));
    classCaption.setLabelFor(classValue);

    // Only the first character of the looked-up mnemonic string is used.
    newNameCaption.setDisplayedMnemonic(ResourceStrings.lookup(ResourceStrings.RENAME_CLASS_NEWNAME_MNEMONIC).charAt(0));
    newNameCaption.setLabelFor(newNameField);
    classValue.setText(className);
    // The old name is pre-filled and selected at the end of this method, so typing replaces the
    // whole name; update keeps OK off until the text differs.
    newNameField.setText(oldName);
    optionsPanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings.lookup(ResourceStrings.OPTIONS_CAP)));
    optionsPanel.setLayout(new GridBagLayout());
    optionsPanel.add(ancestorsBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 0), 0, 0));
    optionsPanel.add(forwardingBox, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 0), 0, 0));

    ancestorsBox.setText(ResourceStrings.lookup(ResourceStrings.REFACTOR_ANCESTORS_CAP));
    ancestorsBox.setMnemonic(ResourceStrings.lookup(ResourceStrings.REFACTOR_ANCESTORS_MNEMONIC).charAt(0));
    // Ancestors is selected before the listener is added, so the listener does not fire for this,
    // and the forwarding box is disabled explicitly further down; after that the listener enables
    // forwarding only while ancestors is cleared.
    ancestorsBox.setSelected(true);
    ancestorsBox.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        if (ancestorsBox.isSelected()) {
          forwardingBox.setEnabled(false);
        } else {
          forwardingBox.setEnabled(true);
        }
      }
    });

    forwardingBox.setText(ResourceStrings.lookup(ResourceStrings.FORWARDING_CAP));
    forwardingBox.setMnemonic(ResourceStrings.lookup(ResourceStrings.FORWARDING_MNEMONIC).charAt(0));
    forwardingBox.setEnabled(false);

    this.add(optionsPanel, new GridBagConstraints(0, 3, 2, 1, 0, 0
                                                  ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 0), 0, 0));
    newNameField.selectAll();
  }

  protected ZipHelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_RenameMethod;
  }

  protected JBProject getProject() {
    return project;
  }

  protected String getTargetName() {
    return oldName;
  }

  /**
   * Built on the first call from the trimmed field text and the checkbox states at that moment;
   * later calls return the same object even if the user edits afterwards.
   */
  protected Refactoring getRefactoring() {
    if (refactoring == null)
      refactoring = Factory.createRenameMethod(getProject(), className, oldName
          , signature, newNameField.getText().trim()
          , ancestorsBox.isSelected(), forwardingBox.isSelected());
    return refactoring;
  }

  public RenameMethodPanel(JBProject project, String className, String oldName, String signature) {
    classValue = new JLabel();
    oldNameCaption = new JLabel(ResourceStrings.lookup(ResourceStrings.RENAME_CLASS_OLDNAME_CAP));
    oldNameValue = new JLabel();
    newNameCaption = new JLabel(ResourceStrings.lookup(ResourceStrings.RENAME_CLASS_NEWNAME_CAP));
    newNameField = new JTextField();
    optionsPanel = new JPanel();
    ancestorsBox = new JCheckBox();
    forwardingBox = new JCheckBox();
    // Fields are set before buildLayout because it copies className and oldName into the label and
    // text field; any exception is printed and the panel is left as far as it got.
    try {
      this.project = project;
      this.className = className;
      this.signature = signature;
      this.oldName = oldName;
      oldNameValue.setText(oldName);
      buildLayout();
    } catch (java.lang.Exception e) {
      e.printStackTrace();
    }
  }
}

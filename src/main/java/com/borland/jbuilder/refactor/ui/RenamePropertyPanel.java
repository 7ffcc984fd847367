/*
 * Dialog panel that collects a new name for a property of a class and builds a rename-property
 * refactoring from it. The constructor stores the class name, old name, property type and the
 * getter, setter and field names, and buildLayout shows the class and old name with the old name
 * pre-filled and selected. update enables OK only for a changed, legal identifier, and
 * getRefactoring passes all stored names plus the trimmed new name to the factory at its first
 * call, caching the result.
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

import javax.swing.JLabel;
import javax.swing.JTextField;

public class RenamePropertyPanel extends RefactorDialog.CallBackPanel {
  private JLabel classCaption = new JLabel(ResourceStrings.lookup(ResourceStrings.CLASS_CAP));
  private JLabel classValue;
  private JLabel oldNameCaption;
  private JLabel oldNameValue;
  private JLabel newNameCaption;
  private JTextField newNameField;
  private JBProject project;
  private String oldName;
  private String className;
  /**
   * The getter, setter and field names and the type are never shown or checked here; they are only
   * forwarded to the factory in getRefactoring.
   */
  private String getterName;
  private String setterName;
  private String fieldName;
  private String propertyType;

  private Refactoring refactoring;

  protected void addDocumentListeners() {
    newNameField.getDocument().addDocumentListener(this);
  }

  protected void removeDocumentListeners() {
    newNameField.getDocument().removeDocumentListener(this);
  }

  /**
   * The trimmed text must pass isLegal, differ from oldName and be a valid identifier; e.g. old
   * name "size" and typed "size " trim to the same text and leave OK disabled.
   */
  protected void update() {
    if (getOwner() != null) {
      String newName = newNameField.getText().trim();
      if (isLegal(newName)  && !newName.equals(oldName)) {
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
                                           ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
    classCaption.setLabelFor(classValue);
    newNameCaption.setDisplayedMnemonic(ResourceStrings.lookup(ResourceStrings.NEW_NAME_MNEMONIC).charAt(0));
    newNameCaption.setLabelFor(newNameField);
    classValue.setText(className);
    // The old name is pre-filled and then selected so typing replaces it entirely.
    newNameField.setText(oldName);
    newNameField.selectAll();
  }

  protected ZipHelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_RenameProperty;
  }

  protected JBProject getProject() {
    return project;
  }

  protected String getTargetName() {
    return oldName;
  }

  /**
   * Built once from the trimmed text at the first call; later edits are not seen.
   */
  protected Refactoring getRefactoring() {
    if (refactoring == null) {
      refactoring = Factory.createRenameProperty(project, className, oldName
          , newNameField.getText().trim(), propertyType, getterName, setterName, fieldName);
    }
    return refactoring;
  }

  public RenamePropertyPanel(JBProject project, String className, String name, String propertyType, String getterName, String setterName, String fieldName) {
    classValue = new JLabel();
    oldNameCaption = new JLabel(ResourceStrings.lookup(ResourceStrings.OLD_PACKAGE_NAME_CAP));
    oldNameValue = new JLabel();
    newNameCaption = new JLabel(ResourceStrings.lookup(ResourceStrings.NEW_PACKAGE_NAME_CAP));
    newNameField = new JTextField();
    // buildLayout needs className and oldName set first; project is assigned only after
    // buildLayout returns, so an exception from buildLayout leaves project null and is only
    // printed.
    try {
      this.className = className;
      this.oldName = name;
      this.propertyType = propertyType;
      this.getterName = getterName;
      this.setterName = setterName;
      this.fieldName = fieldName;
      oldNameValue.setText(name);
      buildLayout();
      this.project = project;
    } catch (java.lang.Exception e) {
      e.printStackTrace();
    }
  }
}

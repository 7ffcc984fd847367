/*
 * Supplies the rename form for a field or, when a VarObj is given, for a local variable, inside
 * RefactorDialog. update() enables OK only when the trimmed new name passes isLegal, differs from
 * the old name and is a valid identifier. getRefactoring creates the refactoring once and caches
 * it. A null variable selects the field rename and the field help topic; a non-null one selects
 * the local-variable rename and its help topic. The two-argument-plus-variable constructor
 * delegates to the field constructor and then records the variable and source info.
 */
package com.borland.jbuilder.refactor.ui;

import com.borland.compiler.symtab.VarObj;
import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.java.SourceInfo;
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

public class RenameFieldPanel extends RefactorDialog.CallBackPanel {
   private JTextField nameField;
   private JLabel newNameLabel;
   private JLabel fieldNameLabel;
   private JLabel fieldCaption;
   private JLabel classNameLabel;
   private JLabel classCaption = new JLabel(ResourceStrings.lookup(19));

   private SourceInfo sourceInfo;
   private VarObj variable;
   private JBProject project;
   private String fieldName;
   private String className;
   private Refactoring refactoring;

   protected void removeDocumentListeners() {
      nameField.getDocument().removeDocumentListener(this);
   }

   protected void addDocumentListeners() {
      nameField.getDocument().addDocumentListener(this);
   }

   /**
    * With old name count, typing count or a blank name disables OK, while total enables it if
    * JotNames accepts it as an identifier.
    */
   protected void update() {
      if (getOwner() != null) {
         String newName = nameField.getText().trim();
         if (isLegal(newName) && !newName.equals(fieldName)) {
            getOwner().setOkEnabled(JotNames.isValidIdentifier(newName));
         } else {
            getOwner().setOkEnabled(false);
         }
      }
   }

   /**
    * Reads className and fieldName, so the constructor assigns both before calling this; the
    * selected text lets the user type over the old name at once.
    */
   private void buildLayout() throws Exception {
      setLayout(new GridBagLayout());
      this.add(classCaption, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
      this.add(classNameLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
      this.add(fieldCaption, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
      this.add(fieldNameLabel, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
      this.add(newNameLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
      this.add(nameField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
      classCaption.setLabelFor(classNameLabel);
      newNameLabel.setDisplayedMnemonic(ResourceStrings.lookup(18).charAt(0));
      newNameLabel.setLabelFor(nameField);
      classNameLabel.setText(className);
      nameField.setText(fieldName);
      nameField.selectAll();
   }

   protected JBProject getProject() {
      return project;
   }

   protected String getTargetName() {
      return fieldName;
   }

   /**
    * The topic follows the same rule as getRefactoring: a null variable means a field rename.
    */
   protected ZipHelpTopic getHelpTopic() {
      return (variable == null) ? JBuilderHelp.TOPIC_RenameField : JBuilderHelp.TOPIC_RenameLocalVariable;

   }

   /**
    * Cached after the first call, so edits made after accept() do not change the new name.
    */
   protected Refactoring getRefactoring() {
      if (refactoring == null) {
         if (variable == null) {
            refactoring = Factory.createRenameField(project, className, fieldName, nameField.getText().trim());
         } else {
            refactoring = Factory.createRenameField(project, className, variable, fieldName, nameField.getText().trim(), sourceInfo);
            // The source info is passed only to this first creation and then dropped; the cache
            // means it is not needed again.
            sourceInfo = null;
         }
      }
      return refactoring;
   }

   /**
    * Constructor.
    *
    * @param project   the project containing the field
    * @param className the class declaring the field
    * @param fieldName the field to rename
    */
   public RenameFieldPanel(JBProject project, final String className, String fieldName) {
      classNameLabel = new JLabel();
      fieldCaption = new JLabel(ResourceStrings.lookup(21));
      fieldNameLabel = new JLabel();
      newNameLabel = new JLabel(ResourceStrings.lookup(20));
      nameField = new JTextField();
      try {
         this.className = className;
         this.fieldName = fieldName;
         fieldNameLabel.setText(fieldName);
         buildLayout();
         this.project = project;
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * The field constructor runs first and builds the layout; variable and sourceInfo are set
    * afterwards, so they affect only getRefactoring and getHelpTopic.
    */
   public RenameFieldPanel(JBProject project, final String className, VarObj variable, String fieldName, SourceInfo sInfo) {
      this(project, className, fieldName);
      this.variable = variable;
      sourceInfo = sInfo;
   }
}

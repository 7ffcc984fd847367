/*
 * Supplies the class-rename form for RefactorDialog: package, current short name and an editable
 * new name. update() enables OK only when the trimmed new name passes isLegal, differs from the
 * current short name and is a valid identifier. getRefactoring builds a rename-class refactoring
 * once and caches it. For a nested class the new name is prefixed with the outer class name and
 * '$'.
 */
package com.borland.jbuilder.refactor.ui;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.java.JavaNames;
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

public class RenameClassPanel extends RefactorDialog.CallBackPanel {
   private JLabel packageLabel;
   private JLabel packageCaption;

   private JTextField nameField;
   private JLabel newNameLabel;
   private JLabel currentNameLabel;
   private JLabel currentNameCaption = new JLabel(ResourceStrings.lookup(16));

   private String shortName;
   private String className;
   private JBProject project;
   private Refactoring refactoring;

   protected void removeDocumentListeners() {
      nameField.getDocument().removeDocumentListener(this);
   }

   protected void addDocumentListeners() {
      nameField.getDocument().addDocumentListener(this);
   }

   /**
    * With current class Foo, typing Foo or an empty name disables OK, typing 1Bar fails the
    * identifier check, and typing Bar enables it.
    */
   protected void update() {
      if (getOwner() != null) {
         String newName = nameField.getText().trim();
         if (isLegal(newName) && !newName.equals(JavaNames.getShortClassName(className))) {
            getOwner().setOkEnabled(JotNames.isValidIdentifier(newName));
         } else {
            getOwner().setOkEnabled(false);
         }
      }
   }

   private void buildLayout() throws Exception {
      setLayout(new GridBagLayout());
      this.add(packageCaption, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
      this.add(packageLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
      this.add(currentNameCaption, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
      this.add(currentNameLabel, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
      this.add(newNameLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
      this.add(nameField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));

      newNameLabel.setDisplayedMnemonic(ResourceStrings.lookup(14).charAt(0));
      newNameLabel.setLabelFor(nameField);
   }

   protected ZipHelpTopic getHelpTopic() {
      return JBuilderHelp.TOPIC_RenameClass;
   }

   protected JBProject getProject() {
      return project;
   }

   protected String getTargetName() {
      return JavaNames.getShortClassName(className);
   }

   /**
    * When the outer class name equals the class name, the class is top level and only the typed
    * name is returned. Otherwise typing Bar yields outerName + "$Bar", which keeps the nested
    * form.
    */
   private String computeNewClassName() {
      String className = JavaNames.getClassName(this.className);
      String outerName = JavaNames.getOuterClassName(className);
      if (outerName.equals(className)) {
         // The field text is trimmed here, matching the trimmed text that update() checked.
         return nameField.getText().trim();
      } else {
         return outerName + '$' + nameField.getText().trim();
      }
   }

   /**
    * Built on the first call and reused, so the new name is fixed by the text at the moment
    * accept() runs.
    */
   protected Refactoring getRefactoring() {
      if (refactoring == null) {
         refactoring = Factory.createRenameClass(getProject(), className, computeNewClassName());
      }
      return refactoring;
   }

   /**
    * Constructor.
    *
    * @param project   the project containing the class
    * @param className the class to rename
    */
   public RenameClassPanel(JBProject project, String className) {
      currentNameLabel = new JLabel();
      newNameLabel = new JLabel(ResourceStrings.lookup(15));
      nameField = new JTextField();
      packageCaption = new JLabel(ResourceStrings.lookup(3));
      packageLabel = new JLabel();
      // The layout is built before the fields are assigned, since it only places the components;
      // the name field starts fully selected so typing replaces the old name.
      try {
         buildLayout();
         this.project = project;
         this.className = className;
         shortName = JavaNames.getShortClassName(className);
         currentNameLabel.setText(shortName);
         nameField.setText(shortName);
         nameField.selectAll();
         packageLabel.setText(JavaNames.getPackage(className));
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}

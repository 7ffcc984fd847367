/*
 * A form for one table model in the class-selection step, with text fields for the bean, home,
 * remote and primary key class names and for the JNDI and bean names. setTableModel copies the
 * model's values into the fields. checkPage copies them back through syncFieldsToModel and then
 * runs a fixed chain of checks; each failed check shows a dialog and throws VetoException. The
 * append helpers build comma-separated lists of conflicting names, starting from null, so a null
 * result means no conflict was found. The wizard state must be set before setTableModel or
 * checkPage, because both reach the project through it.
 */
package com.borland.jbuilder.wizard.entitymodeler;

import com.borland.dbswing.DBUtilities;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.EjbGrpUtils;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.jbuilder.wizard.jbx.BasicClassWizard;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class creates and manages a panel for the Select Classes
 * page of the Entity Bean wizard.
 */
public class SelectClassesPanel extends JPanel {

  JPanel formPanel = new JPanel();
  JLabel beanClassLabel = new JLabel();
  JTextField beanClassField = new JTextField();
  JLabel homeClassLabel = new JLabel();
  JTextField homeClassField = new JTextField();
  JLabel remoteClassLabel = new JLabel();
  JTextField remoteClassField = new JTextField();
  JLabel primaryKeyLabel = new JLabel();
  JTextField primaryKeyClassField = new JTextField();
  JLabel jndiNameLabel = new JLabel();
  JTextField jndiNameField = new JTextField();
  JLabel beanNameLabel = new JLabel();
  JTextField beanNameField = new JTextField();
  /**
   * Null until setTableModel; nearly every method here dereferences it.
   */
  TableModel tableModel = null;
  GridBagLayout mainLayout       = new GridBagLayout();
  GridBagLayout formLayout       = new GridBagLayout();
  GridBagLayout spareLayout      = new GridBagLayout();
  EntityWizardState wizardState;

  /**
   * Returns a class name that two of the bean, home and remote names share, comparing bean to
   * remote, then bean to home, then remote to home. For example, bean "Emp", home "EmpHome" and
   * remote "Emp" give "Emp"; three different names give null.
   */
  private String commonClassName() {
    if (tableModel.getBeanClassName().equals(tableModel.getRemoteClassName())) {
      return tableModel.getBeanClassName();
    } else if (tableModel.getBeanClassName().equals(tableModel.getHomeClassName())) {
      return tableModel.getBeanClassName();
    } else if (tableModel.getRemoteClassName().equals(tableModel.getHomeClassName())) {
      return tableModel.getRemoteClassName();
    } else {
      return null;
    }
  }

  /**
   * Appends name only when the group file node, cast to EJBGRPFileNode, has a descriptor with that
   * JNDI name. For example, "a" plus a found "ejb/Emp" gives "a, ejb/Emp", and a null code gives
   * "ejb/Emp".
   */
  private String appendJndiName(String code, String name) {
    if (EjbGrpUtils.getEjbDescriptorFromJndiName((EJBGRPFileNode)wizardState.getGroupFileNode(), name) != null) {
      if (code == null) {
        code = name;
      } else {
        code = code + ", " + name;
      }
    }
    return code;
  }

  /**
   * Only the model's single JNDI name is checked, so the result is that name or null.
   */
  private String jndiNames() {
    String code = null;
    code = appendJndiName(code, tableModel.getJndiName());
    return code;
  }

  /**
   * Same accumulation as appendJndiName, but the descriptor is looked up by bean name.
   */
  private String appendBeanName(String code, String name) {
    if (EjbGrpUtils.getEjbDescriptor((EJBGRPFileNode)wizardState.getGroupFileNode(), name) != null) {
      if (code == null) {
        code = name;
      } else {
        code = code + ", " + name;
      }
    }
    return code;
  }

  private String beanNames() {
    String code = null;
    code = appendBeanName(code, tableModel.getBeanName());
    return code;
  }

  /**
   * Looks for a node named after the short class name plus ".java", in the package derived from
   * className, within the wizard state's project.
   */
  private String appendExistingClass(String code, String className) {
    String packageName = JotNames.getPackageFromFullClassName(className);
    String classFileName = JotNames.getShortClassName(className) + ".java";
    if (BasicClassWizard.nodeExists(wizardState.getProject(), packageName, classFileName)) {
      if (code == null) {
        code = className;
      } else {
        code = code + ", " + className;
      }
    }
    return code;
  }

  /**
   * Lists the bean, home and remote classes whose source files already
   * exist in the project, or returns null if none do.
   */
  private String findExistingClasses() {
    String code = null;
    code = appendExistingClass(code, tableModel.getBeanClassName());
    code = appendExistingClass(code, tableModel.getHomeClassName());
    code = appendExistingClass(code, tableModel.getRemoteClassName());
    return code;
  }

  /**
   * All six field texts are copied unconditionally, so checkPage validates what is on screen; the
   * primary key text goes into the model's primary key descriptor, not a direct setter.
   */
  void syncFieldsToModel() {
    String t = beanClassField.getText();
    tableModel.setBeanClassName(t);
    t = homeClassField.getText();
    tableModel.setHomeClassName(t);
    t = remoteClassField.getText();
    tableModel.setRemoteClassName(t);
    t = primaryKeyClassField.getText();
    tableModel.getPrimaryKeyDesc().setClassName(t);
    t = jndiNameField.getText();
    tableModel.setJndiName(t);
    t = beanNameField.getText();
    tableModel.setBeanName(t);
  }

  /**
   * Each label takes its text from one resource and its mnemonic from the first character of the
   * next. Form rows 2, 3, 5, 7, 9 and 11 hold bean name, JNDI name, home, remote, bean class and
   * primary key. The weighted empty panel on row 13 absorbs spare height so the fields stay packed
   * at the top.
   */
  void buildLayout() throws Exception {
    this.setLayout(mainLayout);
    // formPanel layout

    formPanel.setLayout(formLayout);
    // beanClassLabel
    beanClassLabel.setText(ResourceStrings.lookup(53));
    beanClassLabel.setDisplayedMnemonic(ResourceStrings.lookup(54).charAt(0));
    beanClassLabel.setLabelFor(beanClassField);
    // homeClassLabel
    homeClassLabel.setText(ResourceStrings.lookup(75));
    homeClassLabel.setDisplayedMnemonic(ResourceStrings.lookup(76).charAt(0));
    homeClassLabel.setLabelFor(homeClassField);
    // remoteClassLabel
    remoteClassLabel.setText(ResourceStrings.lookup(111));
    remoteClassLabel.setDisplayedMnemonic(ResourceStrings.lookup(112).charAt(0));
    remoteClassLabel.setLabelFor(remoteClassField);
    // primaryKeyLabel
    primaryKeyLabel.setText(ResourceStrings.lookup(108));
    primaryKeyLabel.setDisplayedMnemonic(ResourceStrings.lookup(109).charAt(0));
    primaryKeyLabel.setLabelFor(primaryKeyClassField);
    // jndiNameLabel
    jndiNameLabel.setText(ResourceStrings.lookup(80));
    jndiNameLabel.setDisplayedMnemonic(ResourceStrings.lookup(81).charAt(0));
    jndiNameLabel.setLabelFor(jndiNameField);
    // beanNameLabel
    beanNameLabel.setText(ResourceStrings.lookup(14));
    beanNameLabel.setDisplayedMnemonic(ResourceStrings.lookup(15).charAt(0));
    beanNameLabel.setLabelFor(beanNameField);
    // formPanel -- layout and fill
    formPanel.add(beanNameLabel,
        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
          ,GridBagConstraints.CENTER,
          GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
    formPanel.add(beanNameField,
        new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
          ,GridBagConstraints.CENTER,
          GridBagConstraints.HORIZONTAL, new Insets(4, 4, 0, 0), 0, 0));
    formPanel.add(jndiNameLabel,
        new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
          ,GridBagConstraints.CENTER,
          GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
    formPanel.add(jndiNameField,
        new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
          ,GridBagConstraints.CENTER,
          GridBagConstraints.HORIZONTAL, new Insets(4, 4, 0, 0), 0, 0));
    formPanel.add(homeClassLabel,
        new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
          ,GridBagConstraints.CENTER,
          GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
    formPanel.add(homeClassField,
        new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
          ,GridBagConstraints.CENTER,
          GridBagConstraints.BOTH, new Insets(4, 4, 0, 0), 0, 0));
    formPanel.add(remoteClassLabel,
        new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
          ,GridBagConstraints.CENTER,
          GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
    formPanel.add(remoteClassField,
        new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
          ,GridBagConstraints.CENTER,
          GridBagConstraints.BOTH, new Insets(4, 4, 0, 0), 0, 0));
    formPanel.add(beanClassLabel,
        new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0
          ,GridBagConstraints.CENTER,
          GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
    formPanel.add(beanClassField,
        new GridBagConstraints(1, 9, 1, 1, 1.0, 0.0
          ,GridBagConstraints.CENTER,
          GridBagConstraints.BOTH, new Insets(4, 4, 0, 0), 0, 0));
    formPanel.add(primaryKeyLabel,
        new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0
          ,GridBagConstraints.CENTER,
          GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
    formPanel.add(primaryKeyClassField,
        new GridBagConstraints(1, 11, 1, 1, 1.0, 0.0
          ,GridBagConstraints.CENTER,
          GridBagConstraints.BOTH, new Insets(4, 4, 0, 0), 0, 0));
    formPanel.add(new JPanel(),
        new GridBagConstraints(0, 13, 2, 1, 1.0, 1.0
          ,GridBagConstraints.CENTER,
          GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.add(formPanel,
        new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0
          ,GridBagConstraints.CENTER,
          GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
  }

  void setClassPathModel(JComboBox comboBox) {
    comboBox.setModel(ProjectUtil.getClassPathHistory());
  }

  protected void showErrorMessage(String message) {
    JOptionPane.showMessageDialog(this,
        message,
        ResourceStrings.lookup(63),
        JOptionPane.ERROR_MESSAGE);
  }

  public void checkPage() throws VetoException {
    syncFieldsToModel();

    // The app server's primitive primary key support is passed into validate, and a failure is
    // reported as "table: error" through the "{0}: {1}" pattern.
    if (! tableModel.validate(AppServerManager.getAppServer(wizardState.getProject()).supportsPrimitivePrimaryKeys())) {
      String message = Strings.format("{0}: {1}", tableModel.getTableInfo().toString(),
                                      tableModel.getErrorMessage());
      showErrorMessage(message);
      throw new VetoException();
    }

    if (! JotNames.isValidClassName(tableModel.getBeanClassName())) {
      showErrorMessage(Strings.format(ResourceStrings.lookup(79),
                                      tableModel.getBeanClassName()));
      // Focus moves to the field holding the invalid name before the veto, and the same happens in
      // the home and remote checks.
      beanClassField.requestFocus();
      throw new VetoException();
    }
    if (! JotNames.isValidClassName(tableModel.getHomeClassName())) {
      showErrorMessage(Strings.format(ResourceStrings.lookup(79),
                                      tableModel.getHomeClassName()));
      homeClassField.requestFocus();
      throw new VetoException();
    }
    if (! JotNames.isValidClassName(tableModel.getRemoteClassName())) {
      showErrorMessage(Strings.format(ResourceStrings.lookup(79),
                                      tableModel.getRemoteClassName()));
      remoteClassField.requestFocus();
      throw new VetoException();
    }

    // The checks run in this order: model validation, class-name syntax, existing source files,
    // existing bean names, existing JNDI names, and finally shared class names.
    String conflictingFiles = findExistingClasses();
    if (conflictingFiles != null) {
      // Only an explicit Yes goes on; closing the dialog vetoes like No.
      if (JOptionPane.showConfirmDialog(
                   this,
                   DBUtilities.getWrappedText(Strings.format(
                                                  ResourceStrings.lookup(68),
                                                  conflictingFiles)),
                   ResourceStrings.lookup(133),
                   JOptionPane.YES_NO_OPTION,
                   JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
        throw new VetoException();
    }

    String names = beanNames();
    if (names != null) {
      // Unlike the file check, only an explicit No vetoes here, so closing the dialog lets the
      // page continue; the JNDI check below behaves the same way.
      if (JOptionPane.showConfirmDialog(
                   this,
                   DBUtilities.getWrappedText(Strings.format(
                                                  ResourceStrings.lookup(13),
                                                  names)),
                   ResourceStrings.lookup(133),
                   JOptionPane.YES_NO_OPTION,
                   JOptionPane.WARNING_MESSAGE) == JOptionPane.NO_OPTION)
        throw new VetoException();
    }

    names = jndiNames();
    if (names != null) {
      if (JOptionPane.showConfirmDialog(
                   this,
                   DBUtilities.getWrappedText(Strings.format(
                                                  ResourceStrings.lookup(82),
                                                  names)),
                   ResourceStrings.lookup(133),
                   JOptionPane.YES_NO_OPTION,
                   JOptionPane.WARNING_MESSAGE) == JOptionPane.NO_OPTION)
        throw new VetoException();
    }

    // A name shared by two of bean, home and remote is a hard error with no option to continue.
    String commonClassName = commonClassName();
    if (commonClassName != null) {
      showErrorMessage(Strings.format(
           ResourceStrings.lookup(41),
           commonClassName));
      throw new VetoException();
    }

  }

  /**
   * suggestPrimaryKeyClass runs before the fields are filled, so the primary key field shows the
   * suggested class; it needs the wizard state's project.
   */
  public void setTableModel(TableModel tableModel) {
    this.tableModel = tableModel;
    tableModel.suggestPrimaryKeyClass(AppServerManager.getAppServer(wizardState.getProject()).supportsPrimitivePrimaryKeys());
    beanClassField.setText(tableModel.getBeanClassName());
    homeClassField.setText(tableModel.getHomeClassName());
    remoteClassField.setText(tableModel.getRemoteClassName());
    primaryKeyClassField.setText(tableModel.getPrimaryKeyDesc().getClassName());
    jndiNameField.setText(tableModel.getJndiName());
    beanNameField.setText(tableModel.getBeanName());
  }

  public void setEntityWizardState (EntityWizardState wizardState) {
    this.wizardState = wizardState;
  }

  /**
   * If buildLayout throws, the exception is swallowed, and the panel can be left partly built.
   */
  public SelectClassesPanel() {
    try {
      buildLayout();
    }
    catch(Exception ex) {
    }
  }
}

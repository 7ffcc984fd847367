/*
 * A wizard page that collects the bean class, bean name, home class, JNDI name, primary key class,
 * header option and CMP fields for an EJB whose remote interface is already recorded in a shared
 * EjbBeanState. activated() fills defaults from the remote class once, and on every call shows or
 * hides the entity-only controls. checkPage() validates the entries in a fixed order and asks for
 * confirmation on name clashes and existing files. Only when every check passes does it write the
 * values back into the state. setEjbBeanState must be called before the page is activated or
 * checked. The constructor creates the components, and initialize() lays them out in a two-column
 * grid.
 */
package com.borland.jbuilder.wizard.ejb;

import com.borland.enterprise.xml.api.IAccessibleBean;
import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.jbuilder.enterprise.ejb.EjbGrpUtils;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ui.CheckTree;
import com.borland.primetime.ui.CheckTreeNode;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class EjbBeanOptionsPage extends BasicWizardPage {
  /**
   * Its selection is copied into the state's generateHeaders flag by checkPage.
   */
  JCheckBox generateHeadersBox;

  JTextField jndiNameField;
  JLabel jndiNameLabel;
  JLabel remoteClassLabel;
  JTextField remoteClassField;
  /**
   * Set true by the constructor and cleared on the first activated() call, so later activations
   * keep whatever the user typed.
   */
  boolean firstActivation;
  /**
   * The root's direct children are one checkable node per candidate property name, with the name
   * as user object; checkPage reads only these direct children.
   */
  CheckTree getterTree;
  JScrollPane getterScrollPane;
  JLabel getterLabel;
  JTextField primaryKeyField;
  JLabel primaryKeyLabel;
  JTextField homeClassField;
  JLabel homeClassLabel;
  JTextField beanNameField;
  JLabel beanNameLabel;
  JTextField beanClassField;
  JLabel beanClassLabel;

  private EjbBeanState beanState;

  /**
   * Instruction texts; activated() picks one by whether the current bean type is an entity.
   */
  static final String sessionInstructions = ResourceLookup.getMessage(106);
  static final String entityInstructions = ResourceLookup.getMessage(34);

  /**
   * Shows the error, moves focus to the offending field when one is given, and always throws. Each
   * failed check in checkPage therefore stops validation at that point and leaves the state
   * unchanged.
   */
  void showErrorAndVeto(String msg, JComponent focus) throws VetoException {
    JOptionPane.showMessageDialog(this, msg, ResourceLookup.getMessage(0),
                                  JOptionPane.ERROR_MESSAGE);
    if (focus != null)
      focus.requestFocus();
    throw new VetoException();
  }

  public void checkPage() throws VetoException {
    int i;

    // Values are trimmed, so an entry of only spaces counts as empty in the length checks below.
    String beanClass = beanClassField.getText().trim();
    String homeClass = homeClassField.getText().trim();
    String primaryKeyClass = primaryKeyField.getText().trim();
    String beanName = beanNameField.getText().trim();
    String jndiName = jndiNameField.getText().trim();

    // The checked property names are gathered before any validation; a veto discards them, and
    // only a successful check stores them.
    Vector checkedGetters = new Vector();

    DefaultMutableTreeNode root = (CheckTreeNode) getterTree.getModel().
        getRoot();
    for (i = 0; i < root.getChildCount(); i++) {
      CheckTreeNode node = (CheckTreeNode) root.getChildAt(i);
      if (node.isChecked()) {
        checkedGetters.addElement(node.getUserObject());
      }
    }

    String[] getters = new String[checkedGetters.size()];
    checkedGetters.toArray(getters);

    if (beanName.length() == 0) {
      showErrorAndVeto(ResourceLookup.getMessage(98), beanNameField);
    }

    // Looks up the EJB jar descriptor of the group node and compares each existing bean's EJB name
    // with the trimmed bean name, exactly and case-sensitively. Each match asks the user to
    // confirm, and answering anything but Yes vetoes with focus on the name field.
    try {
      Collection ejbList = EjbGrpUtils.getEjbJarDescriptor(beanState.
          getEjbGroupNode().getUrl()).getEjbList();
      if (ejbList != null) {
        Iterator iter = ejbList.iterator();
        while (iter.hasNext()) {
          IAccessibleBean bean = (IAccessibleBean) iter.next();
          if ( ( (IEnterpriseBean) bean).getEjbName().equals(beanName)) {
            if (JOptionPane.showConfirmDialog(this,
                                              Strings.format(ResourceLookup.
                getMessage(9),
                beanName),
                                              ResourceLookup.getMessage(0),
                                              JOptionPane.YES_NO_OPTION) !=
                JOptionPane.YES_OPTION) {
              beanNameField.requestFocus();
              throw new VetoException();
            }
          }
        }
      }
    }
    catch (Exception ex) {
      // Only the user's veto passes through. Any other exception, such as a descriptor that can't
      // be read, is swallowed and the duplicate-name check is skipped.
      if (ex instanceof VetoException) {
        throw (VetoException) ex;
      }
    }

    if (jndiName.length() == 0) {
      showErrorAndVeto(ResourceLookup.getMessage(102), jndiNameField);
    }
    if (beanClass.length() == 0) {
      showErrorAndVeto(ResourceLookup.getMessage(97), beanClassField);
    }
    // The emptiness test runs first, so an empty bean class gets the empty-field message rather
    // than the invalid-name one.
    if (!JotNames.isValidClassName(beanClass)) {
      showErrorAndVeto(ResourceLookup.getMessage(82), beanClassField);
    }
    if (homeClass.length() == 0) {
      showErrorAndVeto(ResourceLookup.getMessage(99), homeClassField);
    }
    if (!JotNames.isValidClassName(homeClass)) {
      showErrorAndVeto(ResourceLookup.getMessage(84), homeClassField);
    }

    // The primary key is checked only for entity types. It may be a valid class name or a
    // primitive name such as "int"; anything else vetoes.
    if (beanState.isEntity()) {
      if (primaryKeyClass.length() == 0) {
        showErrorAndVeto(ResourceLookup.getMessage(103), primaryKeyField);
      }
      if (!JotNames.isValidClassName(primaryKeyClass) &&
          !JotNames.isPrimitive(primaryKeyClass)) {
        showErrorAndVeto(ResourceLookup.getMessage(86), primaryKeyField);
      }
    }

    // The bean and home source files are looked up in the browser's active project. An existing
    // file needs the user's Yes, because EjbBeanGenerator deletes and rewrites these files.
    String packageName = JotNames.getPackageFromFullClassName(beanClass);
    String className = JotNames.getShortClassName(beanClass);

    JBProject project = (JBProject) wizardHost.getBrowser().getActiveProject();
    if (EJBInterfaceGenerator.nodeExists(project, packageName,
                                         className + ".java")) {
      if (JOptionPane.showConfirmDialog(this, ResourceLookup.getMessage(66),
                                        ResourceLookup.getMessage(0),
                                        JOptionPane.YES_NO_OPTION) !=
          JOptionPane.YES_OPTION) {
        beanClassField.requestFocus();
        throw new VetoException();
      }
    }

    packageName = JotNames.getPackageFromFullClassName(homeClass);
    className = JotNames.getShortClassName(homeClass);
    if (EJBInterfaceGenerator.nodeExists(project, packageName,
                                         className + ".java")) {
      // This prompt uses a literal "Alert" title rather than the resource title used by the other
      // dialogs.
      if (JOptionPane.showConfirmDialog(this, ResourceLookup.getMessage(67),
                                        "Alert",
                                        JOptionPane.YES_NO_OPTION) !=
          JOptionPane.YES_OPTION) {
        homeClassField.requestFocus();
        throw new VetoException();
      }
    }

    // Reached only after every check has passed, so the state is either fully updated or left as
    // it was.
    beanState.setBeanClass(beanClass);
    beanState.setJndiName(jndiName);
    beanState.setBeanName(beanName);
    beanState.setHomeClass(homeClass);
    beanState.setPrimaryKeyClass(primaryKeyClass);
    beanState.setGetters(getters);
    beanState.setGenerateHeaders(generateHeadersBox.isSelected());
  }

  public EjbBeanState getEjbBeanState() {
    return beanState;
  }

  public void setEjbBeanState(EjbBeanState ejbBeanState) {
    beanState = ejbBeanState;
  }

  /**
   * Field initializers run before the constructor body, so this layout already exists when the
   * constructor calls initialize().
   */
  GridBagLayout gridBagLayout = new GridBagLayout();

  public void activated(WizardHost wizardHost) {
    // defaults are filled in only on the first activation
    if (firstActivation) {
      firstActivation = false;
      // The candidates come from the getters of the remote interface source (see
      // EjbBeanState.getPotentialGetters), one tree node each, under an unnamed root.
      String[] getters = beanState.getPotentialGetters();
      CheckTreeNode root = new CheckTreeNode("");
      for (int i = 0; i < getters.length; i++) {
        CheckTreeNode next = new CheckTreeNode(getters[i], true, true);
        next.setText(getters[i]);
        root.add(next);
      }
      getterTree.setModel(new DefaultTreeModel(root));
      remoteClassField.setText(beanState.getRemoteClass());
      // Defaults come from the remote class name: e.g. remote "pkg.Order" gives bean class
      // "pkg.OrderBean", home "pkg.OrderHome", and bean name and JNDI name "Order".
      beanClassField.setText(beanState.getRemoteClass() + "Bean");
      homeClassField.setText(beanState.getRemoteClass() + "Home");
      beanNameField.setText(JotNames.getShortClassName(beanState.
          getRemoteClass()));
      jndiNameField.setText(JotNames.getShortClassName(beanState.
          getRemoteClass()));
      primaryKeyField.setText("java.lang.String");
    }
    // Runs on every activation, so the instructions and the entity-only controls (getter list and
    // primary key) follow the bean type currently in the state.
    setInstructions(beanState.isEntity() ? entityInstructions :
                    sessionInstructions);
    getterLabel.setEnabled(beanState.isEntity());
    getterLabel.setVisible(beanState.isEntity());
    getterTree.setEnabled(beanState.isEntity());
    getterTree.setVisible(beanState.isEntity());
    getterScrollPane.setEnabled(beanState.isEntity());
    getterScrollPane.setVisible(beanState.isEntity());
    primaryKeyLabel.setEnabled(beanState.isEntity());
    primaryKeyLabel.setVisible(beanState.isEntity());
    primaryKeyField.setEnabled(beanState.isEntity());
    primaryKeyField.setVisible(beanState.isEntity());
    // Lays the page out again after the visibility changes, so hidden rows give up their space.
    this.validate();
    super.activated(wizardHost);
  }

  /**
   * Component initialization
   */
  private void initialize() throws Exception {
    // Halves the scroll pane's preferred height and keeps its width, e.g. a preferred size of 300
    // by 400 becomes 300 by 200.
    Dimension treeSize = getterScrollPane.getPreferredSize();
    getterScrollPane.setPreferredSize(new Dimension( (int) treeSize.getWidth(), (int) (treeSize.getHeight() / 2)));

    beanClassLabel.setLabelFor(beanClassField);
    beanClassLabel.setText(ResourceLookup.getMessage(7));
    // Each mnemonic is the first character of a separate message, so that message must not be
    // empty or charAt(0) throws.
    beanClassLabel.setDisplayedMnemonic(ResourceLookup.getMessage(8).
                                        charAt(0));
    setPageTitle(ResourceLookup.getMessage(54));
    setLayout(gridBagLayout);
    beanNameLabel.setLabelFor(beanNameField);
    beanNameLabel.setText(ResourceLookup.getMessage(14));
    beanNameLabel.setDisplayedMnemonic(ResourceLookup.getMessage(15).charAt(0));
    homeClassLabel.setLabelFor(homeClassField);
    homeClassLabel.setText(ResourceLookup.getMessage(72));
    homeClassLabel.setDisplayedMnemonic(ResourceLookup.getMessage(73).
                                        charAt(0));
    primaryKeyLabel.setLabelFor(primaryKeyField);
    primaryKeyLabel.setText(ResourceLookup.getMessage(112));
    primaryKeyLabel.setDisplayedMnemonic(ResourceLookup.getMessage(113).
                                         charAt(0));
    getterLabel.setText(ResourceLookup.getMessage(32));
    getterLabel.setDisplayedMnemonic(ResourceLookup.getMessage(33).charAt(0));
    getterLabel.setLabelFor(getterTree);
    // The remote class is shown for reference only; checkPage never reads this field back.
    remoteClassField.setEnabled(false);
    remoteClassLabel.setText(ResourceLookup.getMessage(115));
    jndiNameLabel.setText(ResourceLookup.getMessage(88));
    jndiNameLabel.setDisplayedMnemonic(ResourceLookup.getMessage(89).charAt(0));
    jndiNameLabel.setLabelFor(jndiNameField);

    generateHeadersBox.setText(ResourceLookup.getMessage(68));
    generateHeadersBox.setMnemonic(ResourceLookup.getMessage(69).charAt(0));
    // Labels sit in column 0 and fields in column 1 with a 4-pixel left gap, one row each for rows
    // 0 to 5. Of these fields, only the bean class field has horizontal weight.
    add(remoteClassLabel,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(0, 0, 0, 0), 0, 0));
    add(remoteClassField,
        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(0, 4, 0, 0), 0, 0));
    add(beanClassLabel,
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(4, 0, 0, 0), 0, 0));
    add(beanClassField,
        new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(4, 4, 0, 0), 0, 0));
    add(beanNameLabel,
        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(4, 0, 0, 0), 0, 0));
    add(beanNameField,
        new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(4, 4, 0, 0), 0, 0));
    add(homeClassLabel,
        new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(4, 0, 0, 0), 0, 0));
    add(homeClassField,
        new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(4, 4, 0, 0), 0, 0));
    add(jndiNameLabel,
        new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(4, 0, 0, 0), 0, 0));
    add(jndiNameField,
        new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(4, 4, 0, 0), 0, 0));
    add(primaryKeyLabel,
        new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(4, 0, 0, 0), 0, 0));
    add(primaryKeyField,
        new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(4, 4, 0, 0), 0, 0));
    // The checkbox spans both columns; the getter label, getter pane and filler panel follow in
    // rows 7, 8 and 10.
    add(generateHeadersBox,
        new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(0, 0, 0, 0), 0, 0));
    add(getterLabel,
        new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(4, 0, 0, 0), 0, 0));

    // The getter pane takes the extra space in both directions while it is visible.
    add(getterScrollPane,
        new GridBagConstraints(0, 8, 2, 1, 1.0, 1.0,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.BOTH,
                               new Insets(1, 0, 0, 0), 0, 0));
    getterScrollPane.getViewport().add(getterTree);
    // This empty panel takes the extra vertical space, keeping the fields at the top when the
    // getter pane is hidden for session beans; GridBagLayout ignores invisible components.
    add(new JPanel(),
        new GridBagConstraints(0, 10, 2, 1, 0.0, 1.0,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.VERTICAL,
                               new Insets(0, 0, 0, 0), 0, 0));
    setLargeIcon(EJBInterfacesPage.ICON_EJBINTERFACESWIZARD);
  }

  /**
   * Construct the page
   */
  public EjbBeanOptionsPage() {
    // All components are created before initialize() configures and adds them. An exception there
    // is only printed, and the page is still constructed.
    beanClassLabel = new JLabel();
    beanClassField = new JTextField();
    beanNameLabel = new JLabel();
    beanNameField = new JTextField();
    homeClassLabel = new JLabel();
    homeClassField = new JTextField();
    primaryKeyLabel = new JLabel();
    primaryKeyField = new JTextField();
    getterLabel = new JLabel();
    getterScrollPane = new JScrollPane();
    getterTree = new CheckTree();
    this.firstActivation = true;
    remoteClassField = new JTextField();
    remoteClassLabel = new JLabel();
    jndiNameLabel = new JLabel();
    jndiNameField = new JTextField();
    generateHeadersBox = new JCheckBox();

    try {
      initialize();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

}

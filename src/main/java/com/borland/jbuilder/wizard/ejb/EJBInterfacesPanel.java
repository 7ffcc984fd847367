/*
 * A form for an EJB's home and remote class names, JNDI name and bean name, plus a lower area.
 * That area holds either a pair of bean-type radio buttons (in BEAN_TYPE_MODE) or a "remember"
 * checkbox (in any other mode). setOptions picks what fills that area, generateNames fills the
 * text fields with defaults from the bean class name, and validateFields checks the fields in a
 * fixed order. validateFields stops at the first failure with an error dialog and a VetoException,
 * asks before replacing existing items, and only then writes the values back into the options.
 * Every method that reads options, including the radio-button handler, needs setOptions to have
 * been called first.
 */
package com.borland.jbuilder.wizard.ejb;

import com.borland.jbuilder.enterprise.ejb.EjbGrpUtils;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class EJBInterfacesPanel extends JPanel {

  static final int OTHER_MODE    = 1;
  static final int BEAN_TYPE_MODE = 2;

  int mode;

  GridBagLayout layout;
  JCheckBox rememberCheckBox;

  JPanel beanTypePanel;

  private JRadioButton cmpButton;
  private JRadioButton bmpButton;
  private JRadioButton statelessButton;
  private JRadioButton statefulButton;
  JTextField beanNameField;
  JTextField jndiNameField;
  JTextField remoteClassField;
  JTextField homeClassField;
  JLabel beanNameLabel;
  JLabel jndiNameLabel;
  JLabel remoteClassLabel;
  JLabel homeClassLabel = new JLabel();

  private EJBInterfaceOptions options;

  public EJBInterfacesPanel(int _mode) {
    remoteClassLabel = new JLabel();
    jndiNameLabel = new JLabel();
    beanNameLabel = new JLabel();
    homeClassField = new JTextField();
    remoteClassField = new JTextField();
    jndiNameField = new JTextField();
    beanNameField = new JTextField();
    statefulButton = new JRadioButton();
    statelessButton = new JRadioButton();
    bmpButton = new JRadioButton();
    cmpButton = new JRadioButton();
    beanTypePanel = new JPanel();
    rememberCheckBox = new JCheckBox();
    layout = new GridBagLayout();
    mode = _mode;
    try {
      initComponents();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The handler does not check whether the event is a selection or a deselection, so a button
   * being deselected also sets its own code. In BEAN_TYPE_MODE, validateFields sets the type again
   * from the buttons' final state.
   */
  void onBeanTypeChanged(ItemEvent e) {
    if (e.getItem() == cmpButton)
      options.setBeanType(2);
    else if (e.getItem() == bmpButton) {
      options.setBeanType(4);
    }
    else if (e.getItem() == statefulButton) {
      options.setBeanType(1);
    }
    else if (e.getItem() == statelessButton) {
      options.setBeanType(0);
    }
  }

  /**
   * Shows a modal error dialog over the host's dialog parent. Callers then move focus and throw
   * VetoException themselves.
   */
  private void showError(WizardHost wizardHost, String message) {
    JOptionPane.showMessageDialog(wizardHost.getDialogParent(), message, ResourceLookup.getMessage(78), JOptionPane.ERROR_MESSAGE);
  }

  /**
   * The components are created in the constructor, before this runs. Each label is tied to its
   * field, so the label's mnemonic focuses that field.
   */
  void initComponents() throws Exception {
    cmpButton.setText(ResourceLookup.getMessage(5));
    cmpButton.setMnemonic(ResourceLookup.getMessage(6).charAt(0));
    cmpButton.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        onBeanTypeChanged(e);
      }
    });
    bmpButton.setText(ResourceLookup.getMessage(23));
    bmpButton.setMnemonic(ResourceLookup.getMessage(24).charAt(0));
    bmpButton.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        onBeanTypeChanged(e);
      }
    });
    statefulButton.setText(ResourceLookup.getMessage(122));
    statefulButton.setMnemonic(ResourceLookup.getMessage(123).charAt(0));
    statefulButton.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        onBeanTypeChanged(e);
      }
    });
    statelessButton.setText(ResourceLookup.getMessage(128));
    statelessButton.setMnemonic(ResourceLookup.getMessage(129).charAt(0));
    statelessButton.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        onBeanTypeChanged(e);
      }
    });
    // Each pair is its own exclusive group. setOptions only ever shows one pair at a time.
    ButtonGroup btnGroup1 = new ButtonGroup();
    beanTypePanel.setLayout(layout);
    btnGroup1.add(statefulButton);
    btnGroup1.add(statelessButton);
    ButtonGroup btnGroup2 = new ButtonGroup();
    btnGroup2.add(bmpButton);
    btnGroup2.add(cmpButton);
    setLayout(new GridBagLayout());

    homeClassLabel.setText(ResourceLookup.getMessage(74));
    homeClassLabel.setDisplayedMnemonic(ResourceLookup.getMessage(75).charAt(0));
    homeClassLabel.setLabelFor(homeClassField);

    remoteClassLabel.setText(ResourceLookup.getMessage(116));
    remoteClassLabel.setDisplayedMnemonic(ResourceLookup.getMessage(117).charAt(0));
    remoteClassLabel.setLabelFor(remoteClassField);

    jndiNameLabel.setText(ResourceLookup.getMessage(90));
    jndiNameLabel.setDisplayedMnemonic(ResourceLookup.getMessage(91).charAt(0));
    jndiNameLabel.setLabelFor(jndiNameField);

    beanNameLabel.setText(ResourceLookup.getMessage(12));
    beanNameLabel.setDisplayedMnemonic(ResourceLookup.getMessage(16).charAt(0));
    beanNameLabel.setLabelFor(beanNameField);

    rememberCheckBox.setText(ResourceLookup.getMessage(70));
    rememberCheckBox.setMnemonic(ResourceLookup.getMessage(71).charAt(0));

    // The form rows start at 1, leaving row 0 for the owning page's bean class row.
    add(homeClassLabel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 0, 0), 0, 0));

    add(homeClassField, new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 4, 0, 0), 0, 0));

    add(remoteClassLabel, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(4, 0, 0, 0), 0, 0));

    add(remoteClassField, new GridBagConstraints(1, 2, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(4, 4, 0, 0), 0, 0));

    add(beanNameLabel, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(4, 0, 0, 0), 0, 0));

    add(beanNameField, new GridBagConstraints(1, 3, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(4, 4, 0, 0), 0, 0));

    add(jndiNameLabel, new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(4, 0, 0, 0), 0, 0));

    add(jndiNameField, new GridBagConstraints(1, 4, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(4, 4, 0, 0), 0, 0));

    // The empty panel at row 10 takes all the spare weight in both directions, which keeps the
    // real rows packed at the top.
    add(beanTypePanel, new GridBagConstraints(0, 5, 1, 1, 0.0D, 0.0D, 10, 1, new Insets(4, 0, 0, 0), 0, 0));
    add(new JPanel(), new GridBagConstraints(0, 10, 2, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Checks run in this order: home, remote, JNDI name, bean name, then name clashes with the bean
   * class. The first failure shows its message, focuses the field (and selects its text when the
   * value is present but invalid), and throws. A blank field is reported before a badly formed
   * name.
   */
  void validateFields(WizardHost wizardHost) throws VetoException {
    String homeClassStr = homeClassField.getText();
    if ((homeClassStr == null) || (homeClassStr.length() == 0)) {
      showError(wizardHost, ResourceLookup.getMessage(100));
      homeClassField.requestFocus();
      throw new VetoException();
    }
    else if (!JotNames.isValidClassName(homeClassStr)) {
      showError(wizardHost, ResourceLookup.getMessage(85));
      homeClassField.selectAll();
      homeClassField.requestFocus();
      throw new VetoException();
    }
    String remoteClassStr = remoteClassField.getText();
    if ((remoteClassStr == null) || (remoteClassStr.length() == 0)) {
      showError(wizardHost, ResourceLookup.getMessage(104));
      remoteClassField.requestFocus();
      throw new VetoException();
    }
    else if (!JotNames.isValidClassName(remoteClassStr)) {
      showError(wizardHost, ResourceLookup.getMessage(87));
      remoteClassField.selectAll();
      remoteClassField.requestFocus();
      throw new VetoException();
    }
    else if (remoteClassStr.equals(homeClassStr)) {
      showError(wizardHost, ResourceLookup.getMessage(118));
      remoteClassField.selectAll();
      remoteClassField.requestFocus();
      throw new VetoException();
    }
    String jndiNameStr = jndiNameField.getText();
    if ((jndiNameStr == null) || (jndiNameStr.length() == 0)) {
      showError(wizardHost, ResourceLookup.getMessage(101));
      jndiNameField.requestFocus();
      throw new VetoException();
    }
    String beanNameStr = beanNameField.getText();
    if (beanNameStr.length() == 0) {
      showError(wizardHost, ResourceLookup.getMessage(98));
      beanNameField.requestFocus();
      throw new VetoException();
    }
    else if (remoteClassStr.equals(homeClassStr) || options.getBeanClassName().equals(remoteClassStr) || options.getBeanClassName().equals(homeClassStr)) {
      showError(wizardHost, ResourceLookup.getMessage(35));
      throw new VetoException();
    }
    // An existing descriptor with the same bean name is only a warning; only Yes continues, and
    // any other answer vetoes the page.
    if (EjbGrpUtils.getEjbDescriptor((EJBGRPFileNode)options.getGroupFileNode(), beanNameStr) != null) {
      String confirmmessage = Strings.format(ResourceLookup.getMessage(13), beanNameStr);
      if (JOptionPane.showConfirmDialog(wizardHost.getDialogParent(), confirmmessage, ResourceLookup.getMessage(81), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
        beanNameField.requestFocus();
        throw new VetoException();
      }
    }
    // Sets the type from the visible buttons. For a session bean, stateful selected gives 1 and
    // otherwise 0. For any other bean, CMP selected gives 2 and otherwise 4. This runs before the
    // file-overwrite prompt, so a later cancel still leaves the new type in options.
    if (mode == BEAN_TYPE_MODE) {
      if (options.isSession())
        options.setBeanType(statefulButton.isSelected() ? 1 : 0);
      else
        options.setBeanType(cmpButton.isSelected() ? 2 : 4);
    }
    // Each class name is split with JotNames into a package and a short name. The short name plus
    // ".java" is then looked up in that package of the active project, for both the home and the
    // remote interface.
    JBProject project = (JBProject)wizardHost.getBrowser().getProjectView().getActiveProject();
    String homePackageStr = JotNames.getPackageFromFullClassName(homeClassStr);
    String homeFileNameStr = JotNames.getShortClassName(homeClassStr) + ".java";
    boolean homeFileExists = EJBInterfaceGenerator.nodeExists(project, homePackageStr, homeFileNameStr);
    String remotePackageStr = JotNames.getPackageFromFullClassName(remoteClassStr);
    String remoteFileNameStr = JotNames.getShortClassName(remoteClassStr) + ".java";
    boolean remoteFileExists = EJBInterfaceGenerator.nodeExists(project, remotePackageStr, remoteFileNameStr);
    String confirmMessage = null;
    // Picks a message for home only, remote only, or both existing. Anything other than OK vetoes
    // the page before the options are touched.
    if (homeFileExists || remoteFileExists) {
      if (homeFileExists && remoteFileExists)
        confirmMessage = ResourceLookup.getMessage(108);
      else if (homeFileExists)
        confirmMessage = ResourceLookup.getMessage(107);
      else if (remoteFileExists)
        confirmMessage = ResourceLookup.getMessage(109);
      if (JOptionPane.showConfirmDialog(wizardHost.getDialogParent(), confirmMessage, ResourceLookup.getMessage(81), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
        throw new VetoException();
    }
    // The names are written only after every check and confirmation has passed, so a veto leaves
    // these four option values as they were.
    options.setHomeClassName(homeClassStr);
    options.setRemoteClassName(remoteClassStr);
    options.setJndiName(jndiNameStr);
    options.setBeanName(beanNameStr);

    // The checkbox is shown only outside BEAN_TYPE_MODE, so only then is its state stored.
    if (mode != BEAN_TYPE_MODE)
      EJBWizard.generateHeadersProperty.setBoolean(rememberCheckBox.isSelected());

  }

  /**
   * Needs options set and a non-null bean class name. A trailing "Bean" is stripped only when
   * something remains before it, so a class named just "Bean" goes to the else branch.
   */
  public void generateNames() {
    String beanClassName = options.getBeanClassName();
    String defaultHomeName;
    String defaultRemoteName;
    String defaultJndiName;
    String defaultBeanName;
    if (beanClassName.endsWith("Bean") && (beanClassName.length() > 4)) {
      // For example, "com.acme.AccountBean" becomes "com.acme.Account". That gives home
      // "com.acme.AccountHome" and remote "com.acme.Account".
      beanClassName = beanClassName.substring(0, beanClassName.length() - 4);
      defaultHomeName = beanClassName + "Home";
      defaultRemoteName = beanClassName;
      defaultJndiName = beanClassName;
    }
    else {
      // For example, "com.acme.Account" gives home "com.acme.AccountHome" and remote
      // "com.acme.AccountRemote".
      defaultHomeName = beanClassName + "Home";
      defaultRemoteName = beanClassName + "Remote";
      defaultJndiName = beanClassName;
    }
    // Drops the package, so "com.acme.Account" gives the JNDI name "Account". A name without a dot
    // is kept whole.
    int lastDot = defaultJndiName.lastIndexOf('.');
    if (lastDot != -1) {
      defaultJndiName = defaultJndiName.substring(lastDot + 1);
    }
    // the bean name defaults to the unqualified JNDI name
    defaultBeanName = defaultJndiName;
    homeClassField.setText(defaultHomeName);
    remoteClassField.setText(defaultRemoteName);
    jndiNameField.setText(defaultJndiName);
    beanNameField.setText(defaultBeanName);
  }

  /**
   * The options are stored before the buttons are selected below, so the item events those
   * selections fire find options already set. removeAll lets this be called repeatedly, as the
   * page does on each activation, without adding the controls twice.
   */
  public void setOptions(EJBInterfaceOptions options) {
    this.options = options;
    beanTypePanel.removeAll();
    if (mode == BEAN_TYPE_MODE) {
      if (options.isSession()) {
        beanTypePanel.setBorder(BorderFactory.createTitledBorder(ResourceLookup.getMessage(119)));
        beanTypePanel.add(statefulButton, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(0, 0, 0, 0), 0, 0));
        beanTypePanel.add(statelessButton, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(0, 0, 0, 0), 0, 0));
        // A session bean with type 1 selects stateful. Any other value selects stateless.
        if (options.getBeanType() == 1)
          statefulButton.setSelected(true);
        else
          statelessButton.setSelected(true);
      }
      else {
        beanTypePanel.setBorder(BorderFactory.createTitledBorder(ResourceLookup.getMessage(64)));
        beanTypePanel.add(cmpButton, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(0, 0, 0, 0), 0, 0));
        beanTypePanel.add(bmpButton, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(0, 0, 0, 0), 0, 0));
        // Type 2 selects CMP. Any other value selects BMP.
        if (options.getBeanType() == 2)
          cmpButton.setSelected(true);
        else
          bmpButton.setSelected(true);
      }
    }
    else {
      // Outside BEAN_TYPE_MODE the area holds only the checkbox, loaded from the shared EJBWizard
      // property that validateFields writes back.
      rememberCheckBox.setSelected(EJBWizard.generateHeadersProperty.getBoolean());
          beanTypePanel.add(rememberCheckBox, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(0, 0, 0, 0), 0, 0));
    }
  }

  /**
   * This is a two-argument overload, not an override of JComponent.setEnabled. It changes the
   * panel and the four text fields, but leaves the radio buttons and the checkbox as they are.
   */
  public void setEnabled(boolean isEnabled, boolean isOK) {
    super.setEnabled(isEnabled);
    homeClassField.setEnabled(isEnabled);
    remoteClassField.setEnabled(isEnabled);
    jndiNameField.setEnabled(isEnabled);
    beanNameField.setEnabled(isEnabled);
  }

}

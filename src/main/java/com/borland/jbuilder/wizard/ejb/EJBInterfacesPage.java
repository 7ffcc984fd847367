/*
 * A wizard page that shows the bean class name as a read-only field above an EJBInterfacesPanel,
 * and passes options and validation through to that panel. setOptions must run before the page is
 * activated, because activated reads the options to refresh the field and to regenerate the
 * panel's default names.
 */
package com.borland.jbuilder.wizard.ejb;

import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class EJBInterfacesPage extends BasicWizardPage {
  static Class pageClass;
  public static final Icon ICON_EJBINTERFACESWIZARD = Icons.getIcon(pageClass == null ? (pageClass = loadClass("com.borland.jbuilder.wizard.ejb.EJBInterfacesPage")) : pageClass, "EJBInterfacesWizard.gif");

  /**
   * Turns the checked ClassNotFoundException into an unchecked error, so the call can be used
   * inside the static icon initializer above.
   */
  static Class loadClass(String className) {
    Class classInstance;
    try {
      classInstance = Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
    return classInstance;
  }

  EJBInterfacesPanel panel;
  EJBInterfaceOptions options;
  private JTextField beanClassField = new JTextField();

  /**
   * The mode goes straight to the panel. A failure in initialize is only printed, so the page is
   * still built.
   */
  public EJBInterfacesPage(int i) {
    panel = new EJBInterfacesPanel(i);
    setPageStyle(0);
    try {
      initialize();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Runs on each activation, so generateNames replaces anything typed into the four name fields
   * with defaults derived from the current bean class name.
   */
  public void activated(WizardHost wizardHost) {
    super.activated(wizardHost);
    beanClassField.setText(options.getBeanClassName());
    panel.setOptions(options);
    panel.generateNames();
  }

  public void checkPage() throws VetoException {
    panel.validateFields(wizardHost);
  }

  public void setOptions(EJBInterfaceOptions options) {
    this.options = options;
    panel.setOptions(options);
  }

  private void initialize() throws Exception {
    beanClassField.setEditable(false);
    setLayout(new GridBagLayout());
    // The label and the field go into row 0 of the panel's own grid. The panel's layout starts its
    // rows at 1, so row 0 is free.
    panel.add(new JLabel(ResourceLookup.getMessage(62)), new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 4, 0), 0, 0));
    panel.add(beanClassField, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 4, 4, 0), 0, 0));
    add(panel, new GridBagConstraints(0, 1, 2, 1, 1.0D, 1.0D, 10, 1, new Insets(4, 0, 0, 0), 0, 0));
    setPageTitle(ResourceLookup.getMessage(80));
    setInstructions(ResourceLookup.getMessage(79));
    setLargeIcon(ICON_EJBINTERFACESWIZARD);
  }
}

/*
 * Implements the class-name page of the EJB wizard, which pushes its names into the shared
 * EJBInterfaceOptions when checked. It records a primary key class name taken from the wizard's
 * classNameField and, if the package-qualified bean class name changed, clears the home, remote
 * and JNDI names and has the interfaces page generate new ones.
 */
package com.borland.jbuilder.wizard.ejb;

import com.borland.jbuilder.wizard.jbx.BasicClassWizardPage;
import com.borland.jbuilder.wizard.jbx.BeanGenerator;
import com.borland.jbuilder.wizard.jbx.BeanOptions;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.WizardHost;

public class EjbWizardPage1 extends BasicClassWizardPage {
  private EJBWizard wizard;
  private boolean activatedOnce = false;
  private EJBInterfaceOptions options;

  public void checkPage() throws VetoException {
    super.checkPage();

    String newPKClassName = wizard.classNameField.getText();
    // Each check installs a fresh PrimaryKeyDesc holding only this class name and no key fields.
    PrimaryKeyDesc desc = new PrimaryKeyDesc();
    desc.setClassName(newPKClassName);
    options.setPrimaryKeyDesc(desc);

    String fullName = classNameEdit.getText();
    String packageName = packageCombo.getEditor().getItem().toString().trim();
    // Example: package "app.beans" and class "Cart" give "app.beans.Cart"; an empty package leaves
    // "Cart".
    if (packageName.length() > 0)
      fullName = packageName + '.' + fullName;
    // Clearing only on a real change keeps names the user edited on the interfaces page when this
    // page is revisited unchanged.
    if (!fullName.equals(options.getBeanClassName())) {
      options.setBeanClassName(fullName);
      options.setHomeClassName(null);
      options.setJndiName(null);
      options.setRemoteClassName(null);
      wizard.interfacesPage.panel.generateNames();
    }
  }

  public void activated(WizardHost wizardhost) {
    // The superclass activation runs on the first visit only, while Finish is disabled on every
    // visit.
    if (!activatedOnce) {
      super.activated(wizardhost);
      activatedOnce = true;
    }
    wizardHost.setFinishEnabled(false);
  }

  public EjbWizardPage1(BeanGenerator beanGenerator, BeanOptions beanOptions,
                        EJBInterfaceOptions options, EJBWizard wizard) {
    super(beanGenerator, beanOptions);
    this.options = options;
    this.wizard = wizard;
  }
}

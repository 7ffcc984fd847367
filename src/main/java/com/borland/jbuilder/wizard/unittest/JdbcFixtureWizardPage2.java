/*
 * Shows the second wizard page, a ConnectionPanel that fills the page through a grid bag with BOTH
 * fill; at finish, the wizard reads the user name, password, driver and URL from it through
 * getPanel. Activation enables Finish. Like the first page, it loads its large icon relative to a
 * class resolved in the static block. That block fails class initialization with
 * NoClassDefFoundError if the class is absent.
 */
package com.borland.jbuilder.wizard.unittest;

import com.borland.jbuilder.xml.database.designer.ConnectionPanel;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JdbcFixtureWizardPage2 extends BasicWizardPage implements
    DocumentListener {

  private boolean enabled = true;
  private ConnectionPanel connectionPanel = new ConnectionPanel();

  // utils
  private void refreshState() {

  }

  /**
   * Filled at class initialization, before the constructor reads it.
   */
  static Class customPageClass;

  public void changedUpdate(DocumentEvent e) {
    refreshState();
  }

  public void removeUpdate(DocumentEvent e) {
    refreshState();
  }

  public void insertUpdate(DocumentEvent e) {
    refreshState();
  }

  public void deactivated() {
  }

  public void checkPage() throws VetoException {
  }

  public void activated(WizardHost host) {
    super.activated(host);
    host.setFinishEnabled(true);
  }

  public ConnectionPanel getPanel() {
    return this.connectionPanel;
  }

  public JdbcFixtureWizardPage2() {
    setPageTitle(ResourceStrings.getString(7));
    setInstructions("");
    setLargeIcon(Icons.getIcon(customPageClass,
                               "images/FixtureLarge.gif"));
    GridBagLayout gridBag = new GridBagLayout();
    this.setLayout(gridBag);
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.BOTH;
    gridBag.setConstraints(connectionPanel, c);
    this.add(connectionPanel);
  }

  static
  {
    Class tempClass;
    try {
      tempClass = Class.forName("com.borland.jbuilder.wizard.unittest.CustomFixtureWizardPage1");
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
    customPageClass = tempClass;
  }
}

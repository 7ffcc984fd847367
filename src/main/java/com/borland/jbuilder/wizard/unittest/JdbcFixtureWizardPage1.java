/*
 * Shows the first wizard page, a ClassPanel prefilled with a generated class name, a package name
 * and a fixed superclass, which the wizard reads at finish. A second panel, with nothing in it and
 * weights of 1.0, is added to take spare space in the grid bag. Activation enables Finish, so the
 * wizard can finish from this page.
 */
package com.borland.jbuilder.wizard.unittest;

import com.borland.jbuilder.unittest.utils.UnitTestUtil;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JdbcFixtureWizardPage1 extends BasicWizardPage implements
    DocumentListener {

  private boolean enabled = true;
  public ClassPanel jdbcPanel = new ClassPanel();

  // utils
  private void refreshState() {
  }

  /**
   * Set by the static block at the end of the class, which runs at class initialization and so
   * before any constructor uses it for the icon.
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

  public ClassPanel getPanel() {
    return this.jdbcPanel;
  }

  public JdbcFixtureWizardPage1() {
    setPageTitle(ResourceStrings.getString(6));
    setInstructions(ResourceStrings.getString(71));
    setLargeIcon(Icons.getIcon(customPageClass,
                               "images/FixtureLarge.gif"));
    GridBagLayout gridBag = new GridBagLayout();
    this.setLayout(gridBag);
    // GridBagLayout.setConstraints stores a copy, so reusing c for the filler panel below leaves
    // jdbcPanel's constraints unchanged.
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.BOTH;
    gridBag.setConstraints(jdbcPanel, c);
    String packageName = ResourceStrings.getString(78);
    String baseClassName = ResourceStrings.getString(76);
    // The class name is derived from the package and base name read from resources, and the
    // package field gets the same package so the two agree.
    String className = UnitTestUtil.genClassName(packageName, baseClassName);
    this.jdbcPanel.setClassname(className);
    this.jdbcPanel.setPackage(packageName);
    this.jdbcPanel.setSuperName("com.borland.jbuilder.unittest.JdbcFixture");
    this.add(jdbcPanel);
    JPanel panel = new JPanel();
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.anchor = GridBagConstraints.NORTH;
    c.fill = GridBagConstraints.BOTH;
    gridBag.setConstraints(panel, c);
    this.add(panel);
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

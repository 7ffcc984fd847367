/*
 * Provides the suite wizard's class details page around a ClassPanel. TestSuiteWizard.finishUp
 * reads the class name, package and superclass from it. The defaults are "TestCase1", an empty
 * package and junit.framework.TestCase. setClassName and setSuiteClassName both write the same
 * class name field. Finish is enabled when the page is shown, and commit and checkPage do nothing,
 * so any input is accepted.
 */
package com.borland.jbuilder.wizard.unittest;

import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

public class TestSuiteWizardPage2
    extends BasicWizardPage {

  ClassPanel classPanel = new ClassPanel();
  String getSuperclassName(){return classPanel.getSuperName();}
  void setSuperclassName(String value){classPanel.setSuperName(value);}
  String getPackageName(){return classPanel.getPackage();}
  void setClassName(String value){classPanel.setClassname(value);}
  String getClassName(){return classPanel.getClassname();}
  void setSuiteClassName(String value){ classPanel.setClassname(value);}
  public void commit() {}

  public void activated(WizardHost host) {
    super.activated(host);
    host.setFinishEnabled(true);
  }

  public void checkPage() throws VetoException {}

  public TestSuiteWizardPage2() {
    setPageTitle(ResourceStrings.getString(190));
    setInstructions(ResourceStrings.getString(189));
    // The large icon is loaded relative to the TestSuiteWizardPage1 class, which is cached in
    // pageClass after the first lookup.
    setLargeIcon(Icons.getIcon(pageClass == null ? (pageClass =
        loadClass("com.borland.jbuilder.wizard.unittest.TestSuiteWizardPage1")) : pageClass,
        "images/TestSuiteLarge.gif"));
    GridBagLayout gbl = new GridBagLayout();
    this.setLayout(gbl);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbl.setConstraints(classPanel, gbc);

    // Default values; TestSuiteWizard.invokeWizard replaces the class name with a resource string
    // before the page is shown.
    classPanel.setClassname("TestCase1");
    classPanel.setPackage("");
    classPanel.setSuperName("junit.framework.TestCase");

    this.add(classPanel);
    // The spacer fills both directions with weight 1, so it takes any extra space the class panel
    // does not use.
    JPanel spacerPanel = new JPanel();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.fill = GridBagConstraints.BOTH;
    gbl.setConstraints(spacerPanel, gbc);
    this.add(spacerPanel);
  }

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError so the icon lookup in the
   * constructor needs no try block.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException x) {
      throw new NoClassDefFoundError(x.getMessage());
    }
  }
  static Class pageClass;
}

/*
 * A wizard page that edits the test class's name, package and superclass through a `ClassPanel`,
 * starting from "TestCase1", the default package and `junit.framework.TestCase`. All accessors
 * delegate to the panel, and the fourth page reads `getClassname` from it when that page is shown.
 * `checkPage` never vetoes, and each activation enables Finish.
 */
package com.borland.jbuilder.wizard.unittest;

import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

public class TestCaseWizardPage2 extends BasicWizardPage {

  static Class wizardClass;

  /**
   * Turns `ClassNotFoundException` into an unchecked error so the call can be used inside the icon
   * expression.
   */
  static Class classForName(String name)  {
    try  {
      return Class.forName(name);
    }

    catch (ClassNotFoundException e)  {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  private ClassPanel classPanel;
  private String lastSuperName = "";
  private String lastPackage = "";
  private String lastClassname = "";
  private boolean dirty;

  String getSuperName()  {
    return classPanel.getSuperName();
  }

  void setSuperName(String name)  {
    classPanel.setSuperName(name);
  }

  String getPackage()  {
    return classPanel.getPackage();
  }

  void setPackage(String name)  {
    classPanel.setPackage(name);
  }


  String getClassname()  {
    return classPanel.getClassname();
  }

  void setClassname(String name)  {
    classPanel.setClassname(name);
  }

  public void commit()  {
  }

  public void activated(WizardHost host)  {
    super.activated(host);
    host.setFinishEnabled(true);
  }

  public void checkPage() throws VetoException  {
  }

  public TestCaseWizardPage2() {
    super();
    classPanel = new ClassPanel();
    setPageTitle(ResourceStrings.getString(8));
    setInstructions("");
    // The icon image is resolved relative to the class named here, whose `Class` object is cached
    // in `wizardClass`.
    setLargeIcon(Icons.getIcon(wizardClass != null ? wizardClass : (wizardClass = classForName("com.borland.jbuilder.wizard.unittest.CustomFixtureWizardPage1")), "images/TestCaseLarge.gif"));
    GridBagLayout layout = new GridBagLayout();
    setLayout(layout);
    // `GridBagLayout.setConstraints` stores a copy of the constraints, so the changes made to `c`
    // further down do not affect the class panel.
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.BOTH;
    layout.setConstraints(classPanel, c);
    classPanel.setClassname("TestCase1");
    classPanel.setPackage("");
    classPanel.setSuperName("junit.framework.TestCase" );
    add(classPanel);
    JPanel panel = new JPanel();
    // The filler panel gets both weights, so it takes up the extra space on the page.
    c.gridx = 0;c.gridy = 0;
    c.weightx = 1;
    c.weighty = 1;
    c.anchor = GridBagConstraints.NORTH;
    c.fill = GridBagConstraints.BOTH;
    layout.setConstraints(panel, c);
    add(panel);
  }
}

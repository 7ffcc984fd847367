/*
 * A wizard page hosting a `TestConfigPanel` whose enable checkbox starts cleared, so its class and
 * runner controls start disabled. It keeps a reference to the class-naming page, and on each
 * activation it copies that page's current class name into the config panel. This keeps the panel
 * in step with later edits there. Activation enables Finish and disables Next.
 */
package com.borland.jbuilder.wizard.unittest;

import com.borland.primetime.util.Icons;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TestCaseWizardPage4 extends BasicWizardPage
  implements DocumentListener {

  static Class wizardClass;

  /**
   * Wraps `ClassNotFoundException` in an unchecked error for use in the icon expression.
   */
  static Class classForName(String name)  {
    try  {
      return Class.forName(name);
    }

    catch (ClassNotFoundException e)  {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  private TestConfigPanel configPanel;

  private TestCaseWizardPage2 classPage;

  public TestCaseWizardPage4(TestCaseWizardPage2 classPage) {
    super();
    configPanel = new TestConfigPanel();
    this.classPage = classPage;
    setPageTitle(ResourceStrings.getString(14));
    setInstructions(ResourceStrings.getString(11));
    setLargeIcon(Icons.getIcon(wizardClass != null ? wizardClass : (wizardClass = classForName("com.borland.jbuilder.wizard.unittest.TestCaseWizardPage1")), "images/TestCaseLarge.gif"));
    GridBagLayout layout = new GridBagLayout();
    this.setLayout(layout);
    GridBagConstraints c = new GridBagConstraints();
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.BOTH;
    // Clearing the checkbox and then calling `updateControls` disables the panel's fields before
    // the page is first shown.
    configPanel.enableCheck.setSelected(false);
    configPanel.updateControls();
    layout.setConstraints(configPanel, c);
    this.add(configPanel);
  }

  public TestConfigPanel getConfigPanel() {
    return configPanel;
  }

  private void onDocumentChanged()  {
  }

  public void changedUpdate(DocumentEvent e)  {
    onDocumentChanged();
  }

  public void removeUpdate(DocumentEvent e)  {
    onDocumentChanged();
  }

  public void insertUpdate(DocumentEvent e)  {
    onDocumentChanged();
  }

  public void deactivated()  {
  }

  /**
   * The class name is copied before the host is notified, so the field already holds the current
   * name when the page appears.
   */
  public void activated(WizardHost host)  {
    configPanel.setTestClass(classPage.getClassname());
    super.activated(host);
    host.setFinishEnabled(true);
    // Next is turned off on this page while Finish stays on.
    host.setNextEnabled(false);
  }
}

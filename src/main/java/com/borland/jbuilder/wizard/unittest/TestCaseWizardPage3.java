/*
 * A wizard page that holds a `FixtureManager` filling the whole page, and exposes it together with
 * the fixture configuration it builds. The document listener callbacks end in an empty handler.
 * Each activation enables Finish and disables the manager's remove, up and down buttons, so the
 * page is shown with those buttons off.
 */
package com.borland.jbuilder.wizard.unittest;

import com.borland.jbuilder.unittest.utils.FixtureConfiguration;
import com.borland.primetime.util.Icons;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TestCaseWizardPage3 extends BasicWizardPage
  implements DocumentListener {

  static Class wizardClass;

  /**
   * Converts the checked lookup failure into an unchecked error so it can be used inline when the
   * icon is loaded.
   */
  static Class classForName(String name)  {
    try  {
      return Class.forName(name);
    }

    catch (ClassNotFoundException e)  {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  private FixtureManager fixturePanel = new FixtureManager();

  public TestCaseWizardPage3() {
    super();
    setPageTitle(ResourceStrings.getString(13));
    setInstructions(ResourceStrings.getString(141));
    setLargeIcon(Icons.getIcon(wizardClass != null ? wizardClass : (wizardClass = classForName("com.borland.jbuilder.wizard.unittest.TestCaseWizardPage1")), "images/TestCaseLarge.gif"));
    GridBagLayout layout = new GridBagLayout();
    this.setLayout(layout);
    // Both weights set to 1.0 with fill BOTH let the fixture panel stretch over all the space the
    // page has.
    GridBagConstraints c = new GridBagConstraints();
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.BOTH;
    layout.setConstraints(fixturePanel, c);
    this.add(fixturePanel);
  }

  /**
   * Built by the fixture panel from its current contents at the time of the call.
   */
  public FixtureConfiguration getFixtureConfiguration() {
    return fixturePanel.getFixtureConfiguration();
  }

  public FixtureManager getFixturePanel()  {
    return fixturePanel;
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
   * These buttons are reset on every activation, not just the first, so their state from an
   * earlier visit to the page does not carry over.
   */
  public void activated(WizardHost host)  {
    super.activated(host);
    host.setFinishEnabled(true);
    fixturePanel.removeButton.setEnabled(false);
    fixturePanel.upButton.setEnabled(false);
    fixturePanel.downButton.setEnabled(false);
  }
}

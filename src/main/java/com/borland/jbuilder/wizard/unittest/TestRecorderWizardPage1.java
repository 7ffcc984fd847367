/*
 * Provides the single page of the recorder wizard. It places the TestRecorderPanel in a
 * GridBagLayout with a spacer that takes extra vertical space, and it enables Finish as soon as it
 * is shown. Callers reach the class panel through the recorder panel. All three document callbacks
 * go to refreshState, which does nothing, and checkPage never vetoes.
 */
package com.borland.jbuilder.wizard.unittest;

import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TestRecorderWizardPage1
    extends BasicWizardPage implements DocumentListener
{

  private boolean ready = true;
  public TestRecorderWizardPage1() {

    setPageTitle(ResourceStrings.getString(100));
    setInstructions(ResourceStrings.getString(101));
    // The large icon is loaded relative to the CustomFixtureWizardPage1 class, which is cached in
    // pageClass after the first lookup.
    setLargeIcon(Icons.getIcon(pageClass == null ?
                               (pageClass =
                                loadClass("com.borland.jbuilder.wizard.unittest.CustomFixtureWizardPage1")) :
                               pageClass, "images/FixtureLarge.gif"));

    GridBagLayout gbl = new GridBagLayout();
    this.setLayout(gbl);

    GridBagConstraints gbc = new GridBagConstraints();

    // testRecorderPanel is built by its field initializer, and field initializers run before a
    // constructor body, so it is not null here.
    gbc.fill = GridBagConstraints.BOTH;
    gbl.setConstraints(testRecorderPanel,gbc);
    this.add(testRecorderPanel);

    // weighty 1 with vertical fill lets the spacer take the leftover height of the page.
    JPanel spacerPanel = new JPanel();
    gbc.gridx=0;
    gbc.gridy=0;
    gbc.weightx = 0;
    gbc.weighty = 1;
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.fill = GridBagConstraints.VERTICAL;
    gbl.setConstraints(spacerPanel,gbc);
    this.add(spacerPanel);
  }

  public TestRecorderPanel testRecorderPanel = new TestRecorderPanel();
  public ClassPanel getClassPanel() {return getRecorderPanel().getClassPanel();}
  public TestRecorderPanel getRecorderPanel() {return testRecorderPanel;}

  private void refreshState() {
  }

  public void changedUpdate(DocumentEvent documentEvent) {
    refreshState();
  }

  public void removeUpdate(DocumentEvent documentEvent) {
    refreshState();
  }

  public void insertUpdate(DocumentEvent documentEvent) {
    refreshState();
  }

  public void deactivated() {
  }

  public void checkPage() throws VetoException {
  }

  /**
   * Finish is enabled at once because checkPage accepts any input.
   */
  public void activated(WizardHost host) {
    super.activated(host);
    host.setFinishEnabled(true);
  }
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

package com.borland.jbuilder.ide;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.NestingPropertyPage;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * Setup page that holds, as tabs, the pages of the enabled setups registered with SetupManager
 * under the name of its own setup as category. Subclasses give the description.
 */
public abstract class NestingSetupPropertyPage extends NestingPropertyPage implements SetupPage {

  private Browser browser;
  private Setup setup;

  protected Browser getBrowser() {
    return browser;
  }

  protected Setup getSetup() {
    return setup;
  }

  public abstract String getDescription();

  /**
   * Builds the nested pages, which read their properties, and returns the panel showing them.
   */
  public JPanel createSetupPanel() {
    // The setups nested here are those registered with this page's setup name as their category.
    Setup[] setups = SetupManager.getSetups(setup.getName());
    ArrayList factories = new ArrayList();
    for (int i = 0; i < setups.length; i++) {
      // Disabled setups get no tab.
      if (setups[i].isEnabled())
        factories.add(setups[i].getPageFactory(browser));
    }
    // The nested pages are only built here, so readProperties finds no tabs until createSetupPanel
    // has run.
    createNestedPages((PropertyPageFactory[])factories.toArray(new PropertyPageFactory[factories.size()]));
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(getNestedTabbedPane(), BorderLayout.CENTER);
    return panel;
  }

  /** Reads the properties of every nested page. */
  public void readProperties() {
    for (int i = 0; i < getNestedTabbedPane().getTabCount(); i++)
      ((PropertyPage)getNestedTabbedPane().getComponentAt(i)).readProperties();
  }

  public NestingSetupPropertyPage(Browser browser, Setup setup) {
    this.browser = browser;
    this.setup = setup;
  }
}

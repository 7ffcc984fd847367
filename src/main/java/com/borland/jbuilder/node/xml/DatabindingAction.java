package com.borland.jbuilder.node.xml;

import com.borland.jbuilder.wizard.xml.databinding.DatabindingWizard;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;

import javax.swing.Icon;

/**
 * Action to initiate databinding based on xml and dtd.
 *
 */
class DatabindingAction extends BrowserAction {
  /**
   * Start the databinding wizard.
   * @param browser the active browser
   */
  public void actionPerformed(Browser browser) {
    // The wizard starts without any edition check and works from the browser passed in.
    DatabindingWizard.WIZARD_Databinding.invokeWizard(browser);
  }

  DatabindingAction(String actionName, char mnemonic, String shortText, Icon icon) {
    super(actionName, mnemonic, shortText, icon);
  }
}

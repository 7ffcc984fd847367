package com.borland.jbuilder.node.xml;

import com.borland.jbuilder.wizard.xml.xmlinstance.XmlGenerationWizard;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;

import javax.swing.Icon;

/**
 * Action to initiate generation of an Xml file from a dtd.
 *
 */
class XmlGenerationAction extends BrowserAction {
  /**
   * Start the Xml generation wizard.
   * @param browser the active browser
   */
  public void actionPerformed(Browser browser) {
    // Unlike DTD generation, this wizard starts without any edition check.
    XmlGenerationWizard.WIZARD_XmlGeneration.invokeWizard(browser);
  }

  XmlGenerationAction(String actionName, char mnemonic, String shortText, Icon icon) {
    super(actionName, mnemonic, shortText, icon);
  }
}

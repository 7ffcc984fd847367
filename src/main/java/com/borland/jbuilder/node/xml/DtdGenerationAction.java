package com.borland.jbuilder.node.xml;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.wizard.xml.xmltodtd.DtdGenerationWizard;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;

import javax.swing.Icon;

/**
 * Action to initiate generation of a dtd for Xml file.
 *
 */
class DtdGenerationAction extends BrowserAction {
  /**
   * Initiate generation of a dtd for Xml file.
   * @param browser the active browser
   */
  public void actionPerformed(Browser browser) {
    // Without the Pro edition the action does nothing and gives the user no feedback.
    if(JBuilderInfo.isProEnabled()) {
      DtdGenerationWizard.WIZARD_DtdGeneration.invokeWizard(browser);
    }
  }

  /**
   * The action holds no state; the wizard works from the browser passed in.
   */
  DtdGenerationAction(String actionName, char mnemonic, String shortText, Icon icon) {
    super(actionName, mnemonic, shortText, icon);
  }
}

/*
 * update keeps the base class's enablement and then also requires a selected component whose UML
 * object is not a package. actionPerformed reads the selection again but checks only for null, so
 * the package rule is enforced solely through update.
 */
package com.borland.jbuilder.uml.ui;

import com.borland.jbuilder.ide.JBuilderBrowserAction;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;

import javax.swing.Icon;

/**
 * Opens the selected non-package object's viewer with true as the flag, in contrast to
 * double-click and UmlDiagramPanelGoToDiagramAction, which pass false.
 */
class UmlDiagramPanelGoToSourceAction extends JBuilderBrowserAction
{
  private final UmlDiagramPanel panel;

  public void actionPerformed(Browser browser) {
    UmlComponent umlComp = panel.getSelectedComponent();
    if (umlComp != null && umlComp.getUmlObject() != null) {
      umlComp.getUmlObject().activateViewer((JBProject)browser.getActiveProject(), true);
    }
  }

  public void update(Browser browser) {
    super.update(browser);
    if (isEnabled()) {
      UmlComponent umlComp = panel.getSelectedComponent();
      // A package selection, or a click on empty diagram space (which leaves the selection null),
      // disables the action.
      setEnabled(umlComp != null && umlComp.getUmlObject() != null && !umlComp.getUmlObject().isPackage());
    }
  }


  UmlDiagramPanelGoToSourceAction(final UmlDiagramPanel panel, int type, String name, char mnemonic, String description, Icon icon)
  {
    super(type, name, mnemonic, description, icon);
    this.panel = panel;
  }

}

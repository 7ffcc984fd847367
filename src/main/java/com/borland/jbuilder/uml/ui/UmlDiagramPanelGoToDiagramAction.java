/*
 * Context-menu action that opens the viewer for the selected diagram element with false as the
 * flag, the same call a double-click makes in the panel. update narrows the base class's
 * enablement: the selection must carry a UML object that is a meta class or a package and that
 * differs from the object of the root pane's center component.
 */
package com.borland.jbuilder.uml.ui;

import com.borland.jbuilder.ide.JBuilderBrowserAction;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.uml.model.UmlMetaClass;
import com.borland.jbuilder.uml.model.UmlObject;
import com.borland.jbuilder.uml.model.UmlPackage;
import com.borland.primetime.ide.Browser;

import javax.swing.Icon;

class UmlDiagramPanelGoToDiagramAction extends JBuilderBrowserAction
{
  private final UmlDiagramPanel panel;

  public void actionPerformed(Browser browser) {
    UmlComponent umlComp = panel.getSelectedComponent();
    if (umlComp != null && umlComp.getUmlObject() != null) {
      UmlObject umlObj = umlComp.getUmlObject();
      // The project comes from the browser's active project, cast to JBProject, not from the
      // panel's own project field.
      umlObj.activateViewer((JBProject)browser.getActiveProject(), false);
    }
  }

  public void update(Browser browser) {
    super.update(browser);
    if (isEnabled()) {
      UmlComponent umlComp = panel.getSelectedComponent();
      // If there is no center component the action is disabled, and selecting the element that is
      // already at the center also disables it.
      UmlComponent headComp = UmlDiagramPanel.getUmlRootPane(panel).getCenterComponent();
      setEnabled(umlComp != null && headComp != null && umlComp.getUmlObject() != null
            && umlComp.getUmlObject() != headComp.getUmlObject()
            && (umlComp.getUmlObject() instanceof UmlMetaClass
            || umlComp.getUmlObject() instanceof UmlPackage));
    }
  }


  UmlDiagramPanelGoToDiagramAction(final UmlDiagramPanel panel, int type, String name, char mnemonic, String description, Icon icon)
  {
    super(type, name, mnemonic, description, icon);
    this.panel = panel;
  }

}

/*
 * Toggle action for the diagram context menu that keeps a per-node class filter flag on the
 * panel's owner node. getState reads the flag; setState writes it and then fires a view-option
 * change for that same node. update enables the toggle only when the project defines at least one
 * class filter.
 */
package com.borland.jbuilder.uml.ui;

import com.borland.jbuilder.uml.UmlPropertyGroup;
import com.borland.jbuilder.uml.manager.UmlManager;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserStateAction;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;

class UmlDiagramPanelClassFilterAction extends BrowserStateAction
{
  private final UmlDiagramPanel panel;

  public void setState(Browser browser, boolean enabled)
  {
    Node node = UmlDiagramPanel.getOwnerNode(panel);
    UmlPropertyGroup.LOCAL_ENABLE_CLASS_FILTERS.setBoolean(node, enabled);
    // The change is fired after the write, so listeners see the new value.
    UmlManager.fireViewOptionChanged(UmlDiagramPanel.getOwnerNode(panel));
  }

  public boolean getState(Browser browser) {
    Node node = UmlDiagramPanel.getOwnerNode(panel);
    return UmlPropertyGroup.LOCAL_ENABLE_CLASS_FILTERS.getBoolean(node);
  }

  public void update(Browser browser) {
    Project project = UmlDiagramPanel.getOwnerNode(panel).getProject();
    // An empty CLASS_FILTERS list (length 0) disables the toggle, so the local flag cannot be
    // switched from this menu.
    setEnabled(UmlPropertyGroup.CLASS_FILTERS.getValues(project).length > 0);
  }


  UmlDiagramPanelClassFilterAction(final UmlDiagramPanel panel, String name, char mnemonic, String description)
  {
    super(name, mnemonic, description);
    this.panel = panel;
  }

}

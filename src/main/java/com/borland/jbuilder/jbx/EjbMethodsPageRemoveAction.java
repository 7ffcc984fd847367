package com.borland.jbuilder.jbx;

import com.borland.jbuilder.ide.JBuilderBrowserAction;
import com.borland.primetime.ide.Browser;

import javax.swing.Icon;

/**
 * Browser action that removes the selected node's method from its source file.
 */
class EjbMethodsPageRemoveAction extends JBuilderBrowserAction {


  public void actionPerformed( Browser browser )
  {
    // getSelectedNode must return a node here. update enables the action only when it does and the
    // node is implemented.
    EjbMethodsPage.OptionTreeNode node = EjbMethodsPage.getSelectedNode(page);
    // Schedules removal of only the selected node's method from its source file.
    EjbMethodsPage.scheduleRemove(page, node.getSourceFile(), new EjbMethodsPage.OptionTreeNode[] {
      node
    } );
  }

  public void update( Browser browser )
  {
    // super.update runs first. The node test below can only turn the action off.
    super.update( browser );
    if (isEnabled())
    {
      // Stays disabled unless a node is selected and that node reports isImplemented().
      boolean enabled = false;
      EjbMethodsPage.OptionTreeNode node = EjbMethodsPage.getSelectedNode(page);
      if (node != null)
        enabled = node.isImplemented();
      setEnabled(enabled);
    }
  }

  EjbMethodsPageRemoveAction(EjbMethodsPage methodsPage, int i, String s, char c, String s1, Icon icon)
  {
    super(i, s, c, s1, icon);
    page = methodsPage;
  }

  private final EjbMethodsPage page;
}

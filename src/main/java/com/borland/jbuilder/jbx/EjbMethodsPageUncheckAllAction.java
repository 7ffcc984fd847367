package com.borland.jbuilder.jbx;

import com.borland.jbuilder.ide.JBuilderBrowserAction;
import com.borland.primetime.ide.Browser;

import javax.swing.Icon;
import javax.swing.tree.TreePath;

/**
 * Browser action that unchecks every sibling of the selected node.
 */
class EjbMethodsPageUncheckAllAction extends JBuilderBrowserAction {

  public void actionPerformed( Browser browser )
  {
    // Unchecks every child of the selected node's parent. The selection moves to the root during
    // the change and is restored afterwards.
    EjbMethodsPage.OptionTreeNode parentNode = (EjbMethodsPage.OptionTreeNode)EjbMethodsPage.getSelectedNode(page).getParent();
    // Saved before the selection moves to the root, so it can be restored after the change.
    TreePath path = EjbMethodsPage.getTree(page).getSelectionPath();
    EjbMethodsPage.getTree(page).setSelectionPath(new TreePath(EjbMethodsPage.getRootNode(page).getPath()));
    EjbMethodsPage.setChildrenChecked(page,parentNode, false );
    EjbMethodsPage.getTree(page).setSelectionPath(path);
  }

  public void update( Browser browser )
  {
    // super.update sets the base enablement. The sibling test below can only turn it off.
    super.update( browser );
    // Enabled only when the selected node has a parent and hasChildWithState finds a child with
    // state false.
    if (isEnabled())
    {
      // getSelectedNode must return a node here, because getParent is called on it directly. The
      // same holds in actionPerformed.
      EjbMethodsPage.OptionTreeNode parentNode = (EjbMethodsPage.OptionTreeNode)EjbMethodsPage.getSelectedNode(page).getParent();
      setEnabled(parentNode != null && EjbMethodsPage.hasChildWithState(page, parentNode, false));
    }
  }

  /**
   * The constructor arguments go to the superclass unchanged.
   */
  EjbMethodsPageUncheckAllAction(EjbMethodsPage methodsPage, int i, String s, char c, String s1, Icon icon)
  {
    super(i, s, c, s1, icon);
    page = methodsPage;
  }

  private final EjbMethodsPage page;
}

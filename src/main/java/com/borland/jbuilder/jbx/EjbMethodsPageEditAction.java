package com.borland.jbuilder.jbx;

import com.borland.jbuilder.ide.JBuilderBrowserAction;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.primetime.ide.Browser;

import javax.swing.Icon;

/**
 * Browser action that passes the selected node to the page's openMethod.
 */
class EjbMethodsPageEditAction extends JBuilderBrowserAction {

  public void actionPerformed( Browser browser )
  {
    // Passes the selected node to openMethod.
    page.openMethod(EjbMethodsPage.getSelectedNode(page));
  }

  public void update( Browser browser )
  {
    // super.update runs first. The method test below can only turn the action off.
    super.update( browser );
    if (isEnabled())
    {
      // Enabled only for a selected node whose wrapper holds a JotMethodSource. A node with no
      // wrapper, or with another kind of method, disables it.
      boolean enabled = false;
      EjbMethodsPage.OptionTreeNode node = EjbMethodsPage.getSelectedNode(page);
      if (node != null)
      {
        EjbMethodsPage.JotMethodWrapper wrapper = node.getWrapper();
        if (wrapper != null)
          enabled = wrapper.getMethod() instanceof JotMethodSource;
      }
      setEnabled(enabled);
    }
  }

  EjbMethodsPageEditAction(EjbMethodsPage methodsPage, int i, String s, char c, String s1, Icon icon)
  {
    super(i, s, c, s1, icon);
    page = methodsPage;
  }

  private final EjbMethodsPage page;
}

package com.borland.jbuilder.jbx;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

class EjbMethodsPageSelectionListener implements TreeSelectionListener {

  public void valueChanged( TreeSelectionEvent treeselectionevent )
  {
    // With no selection the text is left alone. With no wrapper or no message it is set to "",
    // which clears the old text.
    TreePath path = EjbMethodsPage.getTree(page).getSelectionPath();
    if(path != null)
    {
      Object obj = path.getLastPathComponent();
      if(obj instanceof EjbMethodsPage.OptionTreeNode)
      {
        String s = null;
        EjbMethodsPage.JotMethodWrapper wrapper = ((EjbMethodsPage.OptionTreeNode)obj).getWrapper();
        if(wrapper != null)
          s = wrapper.getMessage();
        if(s == null)
          s = "";
        EjbMethodsPage.getDescriptionArea(page).setText(s);
      }
    }
  }

  EjbMethodsPageSelectionListener(EjbMethodsPage ejbmethodspage)
  {
    page = ejbmethodspage;
  }

  private final EjbMethodsPage page;
}

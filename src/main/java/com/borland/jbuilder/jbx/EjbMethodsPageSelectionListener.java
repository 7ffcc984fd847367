package com.borland.jbuilder.jbx;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Shows the selected node's message in the page's description area.
 */
class EjbMethodsPageSelectionListener implements TreeSelectionListener {

  public void valueChanged( TreeSelectionEvent event )
  {
    // With no selection the text is left alone. With no wrapper or no message it is set to "",
    // which clears the old text.
    TreePath path = EjbMethodsPage.getTree(page).getSelectionPath();
    if(path != null)
    {
      Object lastComponent = path.getLastPathComponent();
      // A selected node of another type leaves the text as it was.
      if(lastComponent instanceof EjbMethodsPage.OptionTreeNode)
      {
        String message = null;
        EjbMethodsPage.JotMethodWrapper wrapper = ((EjbMethodsPage.OptionTreeNode)lastComponent).getWrapper();
        if(wrapper != null)
          message = wrapper.getMessage();
        if(message == null)
          message = "";
        EjbMethodsPage.getDescriptionArea(page).setText(message);
      }
    }
  }

  EjbMethodsPageSelectionListener(EjbMethodsPage methodsPage)
  {
    page = methodsPage;
  }

  private final EjbMethodsPage page;
}

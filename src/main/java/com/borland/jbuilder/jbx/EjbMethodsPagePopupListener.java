package com.borland.jbuilder.jbx;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the page's popup menu over its tree.
 */
class EjbMethodsPagePopupListener extends MouseAdapter
{
  public void mouseReleased( MouseEvent event )
  {
    // The popup trigger is checked on both press and release because platforms differ in which
    // event carries it. The event is consumed once it is handled.
    if(event.isPopupTrigger())
    {
      event.consume();
      // The tree is the invoker, so the event's coordinates are taken relative to the tree.
      page.showPopup(EjbMethodsPage.getTree(page), event);
      return;
    } else
    {
      return;
    }
  }

  public void mousePressed( MouseEvent event )
  {
    if(event.isPopupTrigger())
    {
      event.consume();
      page.showPopup(EjbMethodsPage.getTree(page), event);
    }
  }

  EjbMethodsPagePopupListener(EjbMethodsPage methodsPage)
  {
    page = methodsPage;
  }

  private final EjbMethodsPage page;
}

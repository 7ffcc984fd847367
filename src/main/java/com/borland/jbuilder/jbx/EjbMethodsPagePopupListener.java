package com.borland.jbuilder.jbx;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class EjbMethodsPagePopupListener extends MouseAdapter
{
  public void mouseReleased( MouseEvent mouseevent )
  {
    // The popup trigger is checked on both press and release because platforms differ in which
    // event carries it. The event is consumed once it is handled.
    if(mouseevent.isPopupTrigger())
    {
      mouseevent.consume();
      page.showPopup(EjbMethodsPage.getTree(page), mouseevent);
      return;
    } else
    {
      return;
    }
  }

  public void mousePressed( MouseEvent mouseevent )
  {
    if(mouseevent.isPopupTrigger())
    {
      mouseevent.consume();
      page.showPopup(EjbMethodsPage.getTree(page), mouseevent);
    }
  }

  EjbMethodsPagePopupListener(EjbMethodsPage ejbmethodspage)
  {
    page = ejbmethodspage;
  }

  private final EjbMethodsPage page;
}

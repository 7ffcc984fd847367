package com.borland.jbuilder.jbx;

import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.util.WaitCursor;

class EjbMethodsPageAddMethodsTask implements Runnable {

  public void run()
  {
    // Adds the chosen methods to the file, each declared to throw RemoteException, then refreshes
    // the page for that file.
    WaitCursor waitcursor = new WaitCursor(Browser.getActiveBrowser());
    try
    {
      waitcursor.set();
      JotMethod ajotmethod[];
      ajotmethod = new JotMethod[nodes.length];
      for(int i = 0; i < ajotmethod.length; i++)
        ajotmethod[i] = nodes[i].getWrapper().getMethod();

      MethodEngine.addMethodDeclarations(EjbMethodsPage.getContext(page), node, ajotmethod, (new String[] {
        "RemoteException"
      }));
      EjbMethodsPage.refresh(page,(new JavaFileNode[] {
        node
      }));
    }
    catch(Exception exception)
    {
      // A failure is only printed and the refresh is skipped. The finally block restores the wait
      // cursor either way.
      exception.printStackTrace();
    }
    finally
    {
      waitcursor.restore();
    }
    return;
  }

  EjbMethodsPageAddMethodsTask(EjbMethodsPage ejbmethodspage, EjbMethodsPage.OptionTreeNode aoptiontreenode[], JavaFileNode javafilenode)
  {
    page = ejbmethodspage;
    nodes = aoptiontreenode;
    node = javafilenode;
  }

  private final EjbMethodsPage page;
  private final EjbMethodsPage.OptionTreeNode nodes[];
  private final JavaFileNode node;
}

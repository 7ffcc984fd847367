package com.borland.jbuilder.jbx;

import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.util.WaitCursor;

import java.util.ArrayList;

class EjbMethodsPageRemoveMethodsTask
    implements Runnable {

  public void run() {
    // Removes the methods behind the given nodes from the file, then refreshes the page for that
    // file.
    WaitCursor waitcursor = new WaitCursor(Browser.getActiveBrowser());
    try {
      waitcursor.set();
      ArrayList arraylist = new ArrayList();
      for (int i = 0; i < nodes.length; i++) {
        EjbMethodsPage.JotMethodWrapper jotmethodwrapper = nodes[i].getWrapper();
        // Nodes without a wrapper are skipped, so the array can be shorter than nodes. If none
        // remain, an empty array is passed.
        if (jotmethodwrapper != null)
          arraylist.add(jotmethodwrapper);
      }

      JotMethod ajotmethod[] = new JotMethod[arraylist.size()];
      for (int i = 0; i < ajotmethod.length; i++)
        ajotmethod[i] = ( (EjbMethodsPage.JotMethodWrapper) arraylist.get(i)).getMethod();

      MethodEngine.removeMethods(EjbMethodsPage.getContext(page), node, ajotmethod);
      EjbMethodsPage.refresh(page,(new JavaFileNode[] {
        node
      }));
    }
    catch (Exception exception) {
      // A failure is only printed and the refresh is skipped. The finally block restores the wait
      // cursor either way.
      exception.printStackTrace();
    }
    finally {
      waitcursor.restore();
    }
  }

  EjbMethodsPageRemoveMethodsTask(EjbMethodsPage ejbmethodspage, EjbMethodsPage.OptionTreeNode aoptiontreenode[], JavaFileNode javafilenode) {
    page = ejbmethodspage;
    nodes = aoptiontreenode;
    node = javafilenode;
  }

  private final EjbMethodsPage page;
  private final EjbMethodsPage.OptionTreeNode nodes[];
  private final JavaFileNode node;
}

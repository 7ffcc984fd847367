package com.borland.jbuilder.jbx;

import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.util.WaitCursor;

/**
 * Adds declarations for the methods of the given nodes to one Java file, as a Runnable.
 */
class EjbMethodsPageAddMethodsTask implements Runnable {

  public void run()
  {
    // Adds the chosen methods to the file, each declared to throw RemoteException, then refreshes
    // the page for that file.
    WaitCursor waitCursor = new WaitCursor(Browser.getActiveBrowser());
    try
    {
      waitCursor.set();
      JotMethod methods[];
      // One method per node, in node order. A node whose getWrapper returns null throws here, and
      // then the catch below prints it and nothing is added.
      methods = new JotMethod[nodes.length];
      for(int i = 0; i < methods.length; i++)
        methods[i] = nodes[i].getWrapper().getMethod();

      MethodEngine.addMethodDeclarations(EjbMethodsPage.getContext(page), node, methods, (new String[] {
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
      waitCursor.restore();
    }
    return;
  }

  /**
   * The node array is held as given, not copied.
   */
  EjbMethodsPageAddMethodsTask(EjbMethodsPage methodsPage, EjbMethodsPage.OptionTreeNode optionTreeNodes[], JavaFileNode javaFileNode)
  {
    page = methodsPage;
    nodes = optionTreeNodes;
    node = javaFileNode;
  }

  private final EjbMethodsPage page;
  private final EjbMethodsPage.OptionTreeNode nodes[];
  private final JavaFileNode node;
}

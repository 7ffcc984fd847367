package com.borland.jbuilder.jbx;

import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.util.WaitCursor;

import java.util.ArrayList;

/**
 * Removes the methods of the given nodes from one Java file, as a Runnable.
 */
class EjbMethodsPageRemoveMethodsTask
    implements Runnable {

  public void run() {
    // Removes the methods behind the given nodes from the file, then refreshes the page for that
    // file.
    WaitCursor waitCursor = new WaitCursor(Browser.getActiveBrowser());
    try {
      waitCursor.set();
      ArrayList wrappers = new ArrayList();
      // A null nodes array throws here. The catch below prints it, and the file is neither changed
      // nor refreshed.
      for (int i = 0; i < nodes.length; i++) {
        EjbMethodsPage.JotMethodWrapper wrapper = nodes[i].getWrapper();
        // Nodes without a wrapper are skipped, so the array can be shorter than nodes. If none
        // remain, an empty array is passed.
        if (wrapper != null)
          wrappers.add(wrapper);
      }

      // The methods keep the order of their nodes.
      JotMethod methods[] = new JotMethod[wrappers.size()];
      for (int i = 0; i < methods.length; i++)
        methods[i] = ( (EjbMethodsPage.JotMethodWrapper) wrappers.get(i)).getMethod();

      MethodEngine.removeMethods(EjbMethodsPage.getContext(page), node, methods);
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
      waitCursor.restore();
    }
  }

  /**
   * The node array is held as given, not copied.
   */
  EjbMethodsPageRemoveMethodsTask(EjbMethodsPage methodsPage, EjbMethodsPage.OptionTreeNode optionTreeNodes[], JavaFileNode javaFileNode) {
    page = methodsPage;
    nodes = optionTreeNodes;
    node = javaFileNode;
  }

  private final EjbMethodsPage page;
  private final EjbMethodsPage.OptionTreeNode nodes[];
  private final JavaFileNode node;
}

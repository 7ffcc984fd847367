package com.borland.jbuilder.designer;

import com.borland.jbcl.control.TabsetPanel;
import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.WizardDriver;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

/**
 * Design tabs for the designer's tests, on projects made as ProjectTestSupport makes them.
 */
public class DesignTestSupport
{
  /** Opens the file in the browser and shows its Design tab, as a click on the tab does. */
  public static DesignerViewer openDesign(final Browser browser, final JBProject project, File file) throws Exception
  {
    final FileNode node = project.getNode(new Url(file));
    // The result comes back through a one-element array, because the Runnable cannot assign a
    // local. It holds a value only if onEventThread waits for the Runnable to finish.
    final DesignerViewer[] viewer = new DesignerViewer[1];
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          browser.setActiveProject(project);
          browser.setActiveNode(node, true);
          viewer[0] = (DesignerViewer)browser.getViewerOfType(node, DesignerViewer.class);
          browser.setActiveViewer(node, viewer[0], true);
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
    return viewer[0];
  }

  /** File > New > Data Module with the wizard's names, the Data Modeler left unopened; the file it opens. */
  public static File dataModule(Browser browser) throws Exception
  {
    WizardDriver wizard = new WizardDriver("Data Module");
    // With the Data Modeler left unopened, no extra window opens after Finish.
    WizardDriver.set(wizard.start(), "Invoke Data Modeler", Boolean.FALSE);
    wizard.finish();
    // After Finish, the active node is the file the wizard wrote.
    return ((FileNode)browser.getActiveNode()).getUrl().getFileObject();
  }

  public static String text(DesignerViewer viewer)
  {
    try {
      // The editor buffer's bytes are decoded as UTF-8, so this is the unsaved text, not the file
      // on disk.
      return new String(((FileNode)viewer.getContext().getNode()).getBuffer().getContent(), "UTF-8");
    }
    catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  /** The design surface of the active designer. */
  public static Component designView(DesignerViewer viewer)
  {
    // The design surface is the view of the first JScrollPane in the viewer.
    return ((JScrollPane)find(viewer.getViewerComponent(), JScrollPane.class)).getViewport().getView();
  }

  /** Presses at a point of the design surface, drags to a second one when given, and releases. */
  public static void drag(Component view, int x, int y, int toX, int toY)
  {
    // All events go to the component under the press point, even when the drag leaves it. Equal
    // points give a press and release only, which drops the component at that point.
    Component cover = ((Container)view).getComponentAt(x, y);
    cover.dispatchEvent(new MouseEvent(cover, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
    if (toX != x || toY != y) {
      // A midpoint event precedes the end. For example, (100,100) to (200,150) drags through
      // (150,125) first.
      cover.dispatchEvent(new MouseEvent(cover, MouseEvent.MOUSE_DRAGGED, 0, 0, (x + toX) / 2, (y + toY) / 2, 1, false));
      cover.dispatchEvent(new MouseEvent(cover, MouseEvent.MOUSE_DRAGGED, 0, 0, toX, toY, 1, false));
    }
    cover.dispatchEvent(new MouseEvent(cover, MouseEvent.MOUSE_RELEASED, 0, 0, toX, toY, 1, false));
  }

  /** A press on a component, as on a palette button. */
  public static void press(Component c)
  {
    // (5,5) lands inside the component only if it is at least 6 by 6 pixels.
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
  }

  /** Clicks the palette's tab of that title, as the user does; the page it shows. */
  public static Container palettePage(DesignerViewer viewer, String title)
  {
    TabsetPanel tabs = (TabsetPanel)find(viewer.getViewerComponent(), TabsetPanel.class);
    // This presses every 4 pixels across the tabset until the titled tab is selected; no press
    // happens if it already is. A title still unselected at the right edge fails the assert below.
    for (int x = 0; x < tabs.getWidth() && !title.equals(tabs.getSelectedTab()); x += 4)
      tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_PRESSED, 0, 0, x, 5, 1, false));
    junit.framework.Assert.assertEquals(title, tabs.getSelectedTab());
    return (Container)tabs.getSelectedPage();
  }

  /** Clicks the node's row in the component tree of the structure pane. */
  public static void clickTree(DesignerViewer viewer, TreeNode node)
  {
    JTree tree = (JTree)find(viewer.getStructureComponent(), JTree.class);
    // getPathBounds returns null when the node's row is not shown, for instance under a collapsed
    // parent; the next line then throws.
    Rectangle row = tree.getPathBounds(DesignerViewer.getTreePath(node));
    int x = row.x + row.width / 2;
    int y = row.y + row.height / 2;
    tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
    tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false));
  }

  /** The first component of that class (or a subclass) in the container, or null. */
  public static Component find(Container c, Class type)
  {
    return com.borland.primetime.ui.UiTestSupport.find(c, type);
  }

  /** The first component whose toString (a palette button's is its class) is that text. */
  public static Component findNamed(Container c, String text)
  {
    // The search is depth-first and pre-order over c's descendants; c itself is never compared.
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (text.equals(children[i].toString()))
        return children[i];
      if (children[i] instanceof Container) {
        Component found = findNamed((Container)children[i], text);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  public static void close(Browser browser, JBProject project) throws Exception
  {
    ProjectTestSupport.close(browser, project);
  }
}

package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionPopupMenu;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.util.VetoException;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * The content area of a Browser. A ContentManager holds one ContentView per open
 * node and decides how they are laid out (tabs, internal frames, tool bar...).
 * The subclasses lay the views out; this class keeps the list of views, moves the
 * viewers through activation and deactivation and tells the Browser's listeners.
 */
public abstract class ContentManager extends JPanel
{
  /**
   * Providers of the actions of the context menu of a content tab.
   */
  static ArrayList contextActionProviders = new ArrayList();

  protected Browser browser;

  /**
   * The open ContentViews, in display order.
   */
  ArrayList contentViews = new ArrayList();

  /**
   * Set while closeNodes closes several nodes in a row.
   */
  boolean closingNodeArray;

  /**
   * The context menu last shown for a content tab.
   */
  JPopupMenu pop = new JPopupMenu();

  ContentManager(Browser browser)
  {
    this.browser = browser;
  }

  /**
   * Registers a provider for the context menu of the content tabs. Null and a
   * provider already registered are ignored.
   */
  public static void registerContextActionProvider(ContextActionProvider provider)
  {
    if (provider != null && !contextActionProviders.contains(provider))
      contextActionProviders.add(provider);
  }

  public static void unregisterContextActionProvider(ContextActionProvider provider)
  {
    contextActionProviders.remove(provider);
  }

  // Layout of the views: done by the subclasses

  abstract void openNode(Node node, boolean setFocus) throws Exception;

  abstract void openNodes(Node[] nodes, Node activeNode) throws Exception;

  abstract Node getActiveNode();

  public abstract void previousOpenNode(boolean setFocus) throws Exception;

  public abstract void nextOpenNode(boolean setFocus) throws Exception;

  // Views

  ContentView getContentView(Node node)
  {
    if (node == null)
      return null;
    for (int i = 0; i < contentViews.size(); i++)
    {
      ContentView view = (ContentView) contentViews.get(i);
      // Nodes are matched with equals, not by identity.
      if (node.equals(view.getNode()))
        return view;
    }
    return null;
  }

  /**
   * Returns the view of the node, or null if the node is not open.
   */
  public ContentView findContentView(Node node)
  {
    return getContentView(node);
  }

  /**
   * Index of the node's view among the views of contentViews, or -1.
   */
  int getContentViewIndex(Node node)
  {
    if (node == null)
      return -1;
    for (int i = 0; i < contentViews.size(); i++)
    {
      if (node.equals(((ContentView) contentViews.get(i)).getNode()))
        return i;
    }
    return -1;
  }

  boolean containsNode(Node node)
  {
    return getContentViewIndex(node) != -1;
  }

  boolean containsProject(Project project)
  {
    if (project == null)
      return false;
    for (int i = 0; i < contentViews.size(); i++)
    {
      // Projects, by contrast, are compared by identity.
      if (((ContentView) contentViews.get(i)).getNode().getProject() == project)
        return true;
    }
    return false;
  }

  Node[] getNodes()
  {
    Node[] nodes = new Node[contentViews.size()];
    for (int i = 0; i < nodes.length; i++)
      nodes[i] = ((ContentView) contentViews.get(i)).getNode();
    return nodes;
  }

  int getContentViewCount()
  {
    return contentViews.size();
  }

  /**
   * The node shown for the project: the active node when it belongs to the project.
   */
  Node getNodeForProject(Project project)
  {
    Node node = getActiveNode();
    // Null when the active node belongs to another project, even if this project has nodes open.
    if (node != null && node.getProject() == project)
      return node;
    return null;
  }

  /**
   * Returns the node of the project that is shown in the content area, or null.
   */
  public Node getContentNode(Project project)
  {
    return getNodeForProject(project);
  }

  // Labels

  /**
   * Label of the node's tab, following PROP_TABS_LABEL: the file name, the name
   * without its extension, or nothing when the tab shows only the icon.
   */
  String getTabLabel(Node node)
  {
    String name = node.getDisplayName();
    switch (BrowserPropertyGroup.PROP_TABS_LABEL.getInteger())
    {
      case BrowserPropertyGroup.TABS_LABEL_ICON_ONLY:
        return "";
      case BrowserPropertyGroup.TABS_LABEL_SHORTNAME:
      case BrowserPropertyGroup.TABS_LABEL_SHORTNAME_ICON:
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that only starts with a dot whole. Only the last extension goes:
        // "Frame1.java" gives "Frame1" and "a.tar.gz" gives "a.tar".
        if (dot > 0)
          name = name.substring(0, dot);
        break;
      // The other settings show the full display name.
      default:
    }
    return name;
  }

  /**
   * Tool tip of the node's tab.
   */
  String getLongNodeName(Node node)
  {
    return node.getLongDisplayName();
  }

  // Activation

  /**
   * Deactivates the viewer shown in from, before to is shown. A VetoException
   * from the viewer keeps from shown.
   */
  void switchView(ContentView from, ContentView to) throws VetoException
  {
    // Nothing is deactivated when the view stays the same or was already removed.
    if (from != null && from != to && contentViews.contains(from))
      from.deactivateSelectedViewer();
  }

  /**
   * Activates the selected viewer of the view, shows its structure and tells the
   * listeners. A null view leaves the content area empty.
   */
  void activateView(ContentView view, boolean setFocus)
  {
    if (view != null)
    {
      view.activateSelectedViewer(setFocus);
      browser.fireBrowserNodeActivated(view.getNode());
    }
    else
    {
      browser.getStructureView().setStructureComponent(null);
      browser.fireBrowserNodeActivated(null);
    }
  }

  // Closing

  /**
   * Closes the node's view: a modified node is saved or reverted first, then its
   * viewers are released. When the active node closes, another open node is shown.
   */
  void closeNode(Node node) throws Exception
  {
    ContentView view = getContentView(node);
    if (view == null)
      return;
    // Saved first, so an exception from saving stops the close before the view is touched.
    if (node.isModified() && node instanceof UrlNode)
      browser.doSaveChecked((UrlNode) node);
    boolean wasActive = node.equals(getActiveNode());
    // A veto from the viewer throws here and leaves the node open and shown.
    if (wasActive)
      switchView(view, null);
    // The viewers are released and the view dropped before the listeners hear that the node
    // closed.
    view.close();
    contentViews.remove(view);
    remove(view);
    browser.fireBrowserNodeClosed(node);
    // Another node is shown only when the closed one was active and no batch close is under way.
    if (wasActive && !closingNodeArray && contentViews.size() > 0)
      nextOpenNode(true);
    validate();
    repaint();
  }

  void closeNodes(Node[] nodes) throws Exception
  {
    closingNodeArray = true;
    try
    {
      // An exception stops the remaining closes. The finally still clears the flag.
      for (int i = 0; i < nodes.length; i++)
      {
        if (nodes[i] != null)
          closeNode(nodes[i]);
      }
    }
    finally
    {
      closingNodeArray = false;
    }
    // After the batch, a next node is picked once if the active node was closed.
    if (contentViews.size() > 0 && !containsNode(getActiveNode()))
      nextOpenNode(true);
  }

  // Notifications

  /**
   * The node was renamed or changed: its viewers and labels are brought up to date.
   */
  public void nodeChanged(Node node)
  {
    ContentView view = getContentView(node);
    if (view != null)
      view.nodeChanged();
    // The title follows the active node only.
    if (node != null && node.equals(getActiveNode()))
      browser.updateTitle();
  }

  void onContentChanged()
  {
    for (int i = 0; i < contentViews.size(); i++)
      ((ContentView) contentViews.get(i)).refreshViewers();
    validate();
    repaint();
  }

  void onProjectOpened(Project project)
  {
  }

  void onProjectClosed(Project project)
  {
  }

  // Context menu

  /**
   * Shows the context menu of the tab at index: the node is activated and the
   * actions of the registered providers for it are offered.
   */
  void showContextMenu(Component invoker, int index, int x, int y)
  {
    if (index < 0 || index >= contentViews.size())
      return;
    Node node = ((ContentView) contentViews.get(index)).getNode();
    try
    {
      // The node is activated without focus so the providers act on it. If opening fails, no menu
      // is shown.
      if (node != getActiveNode())
        openNode(node, false);
    }
    catch (Exception ex)
    {
      return;
    }
    Node[] nodes = new Node[] {node};
    ActionGroup group = new ActionGroup();
    for (int i = 0; i < contextActionProviders.size(); i++)
    {
      Action action = ((ContextActionProvider) contextActionProviders.get(i)).getContextAction(browser, nodes);
      if (action != null)
        group.add(action);
    }
    // No menu is shown when no provider offers an action.
    if (group.getActionCount() == 0)
      return;
    pop = new ActionPopupMenu(browser, group);
    pop.show(invoker, x, y);
  }
}

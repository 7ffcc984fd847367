package com.borland.primetime.ide;

import com.borland.primetime.PrimeTime;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.viewer.Hideable;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultSingleSelectionModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The view of one open node: one tab per NodeViewer that can display the node
 * (Source, Design, Doc...), along the bottom edge. The viewers are made by the
 * registered NodeViewerFactories; their components are asked for only when their
 * tab is first shown.
 */
public class ContentView extends JPanel
{
  /**
   * The registered factories, in the order their tabs appear.
   */
  static ArrayList viewerFactories = new ArrayList();

  private Context context;
  /**
   * Every viewer made for the node.
   */
  private NodeViewer[] allViewers;
  /**
   * The viewers that have a tab, in tab order, and the panel holding each one's
   * component.
   */
  private ArrayList viewers = new ArrayList();
  /**
   * Parallel to viewers: holders.get(i) is the panel on tab i, so the two lists are always
   * replaced together.
   */
  private ArrayList holders = new ArrayList();
  private JTabbedPane tabs;
  /**
   * The viewer last activated, null while the view is not the active one.
   */
  private NodeViewer activeViewer;
  /**
   * One listener is shared by every viewer; close removes it from each.
   */
  private PropertyChangeListener viewerListener;

  /**
   * Registers a factory of viewers. A temporary factory is put before the others,
   * so its viewer takes the first tab.
   */
  public static void registerViewerFactory(NodeViewerFactory factory, boolean temporary)
  {
    // Null and repeated registrations are ignored, so a factory never yields two tabs.
    if (factory == null || viewerFactories.contains(factory))
      return;
    if (temporary)
      viewerFactories.add(0, factory);
    else
      viewerFactories.add(factory);
    if (PrimeTime.isVerbose())
      System.out.println(MessageBundle.getString(272) + factory.getClass().getName());
  }

  /**
   * True if some registered factory can display the node.
   */
  public static boolean hasViewerFor(Node node)
  {
    if (node == null)
      return false;
    for (int i = 0; i < viewerFactories.size(); i++)
    {
      if (((NodeViewerFactory) viewerFactories.get(i)).canDisplayNode(node))
        return true;
    }
    return false;
  }

  /**
   * The factories that can display the context's node, after every factory that
   * is also a NodeViewerFactoryFilter had its say on the list.
   */
  static ArrayList getViewerFactories(Context context)
  {
    ArrayList list = new ArrayList();
    for (int i = 0; i < viewerFactories.size(); i++)
    {
      NodeViewerFactory factory = (NodeViewerFactory) viewerFactories.get(i);
      if (factory.canDisplayNode(context.getNode()))
        list.add(factory);
    }
    // Only factories that can display the node act as filters. They run over a snapshot, so a
    // filter that removes or replaces entries does not change which filters run. Each one sees the
    // list as the previous one left it, and a null result keeps that list.
    Object[] filters = list.toArray();
    for (int i = 0; i < filters.length; i++)
    {
      if (filters[i] instanceof NodeViewerFactoryFilter)
      {
        ArrayList filtered = ((NodeViewerFactoryFilter) filters[i]).filterNodeViewerFactories(list, context);
        if (filtered != null)
          list = filtered;
      }
    }
    return list;
  }

  public ContentView(Context context)
  {
    super(new BorderLayout());
    this.context = context;
    viewerListener = new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent e)
      {
        viewerChanged((NodeViewer) e.getSource());
      }
    };
    ArrayList factories = getViewerFactories(context);
    ArrayList made = new ArrayList();
    for (int i = 0; i < factories.size(); i++)
    {
      // A factory that throws is skipped, and the other viewers are still made.
      try
      {
        NodeViewer viewer = ((NodeViewerFactory) factories.get(i)).createNodeViewer(context);
        if (viewer != null)
        {
          viewer.addPropertyChangeListener(viewerListener);
          made.add(viewer);
        }
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
    allViewers = (NodeViewer[]) made.toArray(NodeViewer.EMPTY_ARRAY);

    tabs = new JTabbedPane(JTabbedPane.BOTTOM)
    {
      public void updateUI()
      {
        // The empty border is set after super.updateUI, which would otherwise put the
        // look-and-feel border back on every UI change.
        super.updateUI();
        setBorder(BorderFactory.createEmptyBorder());
      }
    };
    tabs.setModel(new DefaultSingleSelectionModel()
    {
      // A tab picked by the user deactivates the shown viewer first; a veto keeps it.
      public void setSelectedIndex(int index)
      {
        int old = getSelectedIndex();
        if (old == index)
          return;
        // Deselection (index -1, as during removeAll) only moves the selection. So does any
        // selection while the view is inactive.
        if (activeViewer != null && index >= 0)
        {
          try
          {
            deactivateSelectedViewer();
          }
          catch (VetoException ex)
          {
            getContext().getBrowser().getStatusView().setText(
              MessageBundle.getString(79) + ex.getMessage());
            return;
          }
          super.setSelectedIndex(index);
          activateSelectedViewer(true);
        }
        else
          super.setSelectedIndex(index);
      }
    });
    // Clicking a tab does not request the focus.
    tabs.setRequestFocusEnabled(false);
    add(tabs, BorderLayout.CENTER);
    updateTabs();
  }

  public Context getContext()
  {
    return context;
  }

  public Node getNode()
  {
    return context.getNode();
  }

  /**
   * The viewers that have a tab.
   */
  public NodeViewer[] getViewers()
  {
    return (NodeViewer[]) viewers.toArray(NodeViewer.EMPTY_ARRAY);
  }

  public int getViewerCount()
  {
    return viewers.size();
  }

  /**
   * The first viewer of the class (or a subclass), shown or hidden, or null.
   */
  public NodeViewer getViewer(Class viewerClass)
  {
    // Looks in every viewer made, hidden ones included, in factory order.
    for (int i = 0; i < allViewers.length; i++)
    {
      if (viewerClass.isInstance(allViewers[i]))
        return allViewers[i];
    }
    return null;
  }

  public NodeViewer getSelectedViewer()
  {
    int index = tabs.getSelectedIndex();
    return index >= 0 && index < viewers.size() ? (NodeViewer) viewers.get(index) : null;
  }

  /**
   * Brings the viewer's tab to the front. When the view is the active one, the
   * shown viewer is deactivated first (it may veto) and the new one activated.
   */
  public void showViewer(NodeViewer viewer, boolean setFocus) throws VetoException
  {
    int index = viewers.indexOf(viewer);
    if (index < 0)
      return;
    if (index == tabs.getSelectedIndex())
    {
      if (activeViewer != null)
        activateSelectedViewer(setFocus);
      return;
    }
    // Deactivation comes before the tab changes, so a veto thrown here propagates and leaves the
    // old tab selected.
    boolean active = activeViewer != null;
    if (active)
      deactivateSelectedViewer();
    NodeViewer keep = activeViewer;
    // With activeViewer null, the model's override only selects here instead of deactivating and
    // activating a second time.
    activeViewer = null;
    tabs.setSelectedIndex(index);
    activeViewer = keep;
    if (active)
      activateSelectedViewer(setFocus);
  }

  /**
   * Shows the selected viewer's component and structure and activates it.
   */
  void activateSelectedViewer(boolean setFocus)
  {
    int index = tabs.getSelectedIndex();
    // With no selection but tabs present, the first tab is taken.
    if (index < 0 && viewers.size() > 0)
    {
      tabs.getModel().setSelectedIndex(0);
      index = 0;
    }
    Browser browser = context.getBrowser();
    if (index < 0)
    {
      activeViewer = null;
      browser.getStructureView().setStructureComponent(null);
      return;
    }
    NodeViewer viewer = (NodeViewer) viewers.get(index);
    // The component goes into its holder before viewerActivated, so it is in the component tree
    // when the viewer is told and can take focus.
    installComponent(index);
    activeViewer = viewer;
    viewer.viewerActivated(setFocus);
    browser.getStructureView().setStructureComponent(viewer.getStructureComponent());
    browser.fireBrowserViewerActivated(getNode(), viewer);
    validate();
    repaint();
  }

  /**
   * Asks the shown viewer and the Browser's listeners whether it may be hidden,
   * then deactivates it.
   */
  void deactivateSelectedViewer() throws VetoException
  {
    NodeViewer viewer = activeViewer;
    if (viewer == null)
      return;
    // Either the viewer or a Browser listener may veto. activeViewer is cleared only once both
    // have passed, so a veto leaves the viewer active.
    viewer.viewerDeactivating();
    context.getBrowser().fireBrowserViewerDeactivating(getNode(), viewer);
    activeViewer = null;
    viewer.viewerDeactivated();
  }

  /**
   * Puts the viewer's component into the holder of its tab, on first use.
   */
  private void installComponent(int index)
  {
    JPanel holder = (JPanel) holders.get(index);
    JComponent component = ((NodeViewer) viewers.get(index)).getViewerComponent();
    if (component == null)
    {
      holder.removeAll();
      return;
    }
    // The holder is refilled only when the viewer returns another component; activating the same
    // viewer again leaves it untouched.
    if (holder.getComponentCount() == 0 || holder.getComponent(0) != component)
    {
      holder.removeAll();
      holder.add(component, BorderLayout.CENTER);
      holder.revalidate();
    }
  }

  /**
   * Brings the tabs in line with the viewers: a Hideable viewer gets a tab only
   * while it can be shown, and titles, icons and tips are read again.
   */
  private void updateTabs()
  {
    NodeViewer selected = getSelectedViewer();
    ArrayList shown = new ArrayList();
    for (int i = 0; i < allViewers.length; i++)
    {
      if (!(allViewers[i] instanceof Hideable) || ((Hideable) allViewers[i]).canShowViewer())
        shown.add(allViewers[i]);
    }
    // ArrayList.equals compares elements in order. The tabs are rebuilt only when the shown
    // viewers or their order change; otherwise only titles, icons and tips are refreshed.
    if (!shown.equals(viewers))
    {
      ArrayList oldHolders = holders;
      ArrayList oldViewers = viewers;
      NodeViewer keep = activeViewer;
      // activeViewer is cleared so that removing and re-adding tabs cannot deactivate or activate
      // anything through the model's override.
      activeViewer = null;
      holders = new ArrayList();
      tabs.removeAll();
      for (int i = 0; i < shown.size(); i++)
      {
        int old = oldViewers.indexOf(shown.get(i));
        // A viewer that already had a tab keeps its holder, so a component installed there
        // survives the rebuild.
        JPanel holder = old >= 0 ? (JPanel) oldHolders.get(old) : new JPanel(new BorderLayout());
        holders.add(holder);
      }
      viewers = shown;
      for (int i = 0; i < shown.size(); i++)
      {
        NodeViewer viewer = (NodeViewer) shown.get(i);
        tabs.addTab(viewer.getViewerTitle(), viewer.getViewerIcon(), (JPanel) holders.get(i),
          viewer.getViewerDescription());
      }
      // The previously selected viewer keeps the selection. If it lost its tab, the first tab is
      // taken, or -1 when no tabs remain.
      int index = viewers.indexOf(selected);
      if (index < 0 && viewers.size() > 0)
        index = 0;
      tabs.getModel().setSelectedIndex(index);
      activeViewer = keep;
      if (keep != null && keep != getSelectedViewer())
      {
        // The shown viewer lost its tab: the next one takes over.
        activeViewer = null;
        // The viewer is told it was hidden without viewerDeactivating being called, so it cannot
        // veto losing its tab.
        keep.viewerDeactivated();
        activateSelectedViewer(false);
      }
    }
    else
    {
      for (int i = 0; i < viewers.size(); i++)
      {
        NodeViewer viewer = (NodeViewer) viewers.get(i);
        tabs.setTitleAt(i, viewer.getViewerTitle());
        tabs.setIconAt(i, viewer.getViewerIcon());
        tabs.setToolTipTextAt(i, viewer.getViewerDescription());
      }
    }
  }

  /**
   * A viewer told of a change: its tab and, if it is shown, the structure pane
   * follow.
   */
  void viewerChanged(NodeViewer viewer)
  {
    updateTabs();
    // The structure component is read again because the change may have replaced it.
    if (viewer == activeViewer)
      context.getBrowser().getStructureView().setStructureComponent(viewer.getStructureComponent());
  }

  /**
   * Reads the tabs again (titles, viewers that may show or hide).
   */
  public void refreshViewers()
  {
    updateTabs();
  }

  /**
   * The node changed: every viewer is told, then the tabs are read again.
   */
  void nodeChanged()
  {
    // Viewers hear of the change before the tabs are read, so titles and Hideable state already
    // reflect it.
    for (int i = 0; i < allViewers.length; i++)
      allViewers[i].viewerNodeChanged();
    updateTabs();
  }

  /**
   * The node is closed: every viewer is released.
   */
  void close()
  {
    // On close, viewers get only releaseViewer; viewerDeactivated is not sent.
    activeViewer = null;
    for (int i = 0; i < allViewers.length; i++)
    {
      // The listener is removed before release, so events fired while releasing do not rebuild the
      // tabs. A release that throws does not stop the others.
      allViewers[i].removePropertyChangeListener(viewerListener);
      try
      {
        allViewers[i].releaseViewer();
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
    tabs.removeAll();
    holders.clear();
    viewers.clear();
    removeAll();
  }
}

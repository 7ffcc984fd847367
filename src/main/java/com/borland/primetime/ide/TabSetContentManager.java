package com.borland.primetime.ide;

import com.borland.jb.util.VetoException;
import com.borland.jbcl.model.BasicVectorContainer;
import com.borland.jbcl.model.VectorSubfocusEvent;
import com.borland.jbcl.model.VectorSubfocusListener;
import com.borland.jbcl.view.TabsetView;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.WeakValueHashMap;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * The ContentManager subclass to use the native concept of a tabview to allow the user to select
 * currently open nodes.
 */
public class TabSetContentManager extends ContentManager
{
  WeakValueHashMap nodeTabs;  // mapping of node to NodeTab
  JPanel placeholderPanel;

  JPanel contentHolder;
  TabsetView tabSet;
  BasicVectorContainer tabModel = new BasicVectorContainer();

  ContentView currentView;

  /**
   * May return null. getNodeTab creates and stores a tab when none is found.
   */
  public NodeTab findNodeTab(Node node)
  {
    NodeTab tab = (NodeTab)nodeTabs.get(node);
    return tab; // may be null
  }

  public NodeTab getNodeTab(Node node)
  {
    Object val = nodeTabs.get(node);
    if(val instanceof NodeTab)
      return (NodeTab)val;

    NodeTab nt = new NodeTab(node);
    nodeTabs.put(node, nt);
    return nt;
  }

  // given a mouse event relative to the tabset, show a popup for the corresponding tab
  void showPopup(int tabIdx, int x, int y)
  {
    showContextMenu(tabSet, tabIdx, x, y);
  }

  private void initUi() throws Exception
  {
    tabSet.setModel(tabModel);
    tabSet.setFocusAware(false);
    tabSet.addSubfocusListener(new VectorSubfocusListener()
    {
      private final TabSetContentManager manager = TabSetContentManager.this;

      public void subfocusChanged(VectorSubfocusEvent ev)
      {
      }

      // Selecting a tab activates its node. If activation fails, throwing VetoException rejects
      // the tab change.
      public void subfocusChanging(VectorSubfocusEvent ev) throws VetoException
      {
        int oldSel = manager.tabSet.getSubfocus();
        int newSel = ev.getLocation();

        NodeTab tab = (NodeTab)manager.tabModel.get(newSel);
        // No activation happens when the tab's node is already the active node.
        if(tab.node != manager.browser.getActiveNode())
        {
          try
          {
            manager.browser.setActiveNode(tab.node, true);
          }
          catch(Exception ex)
          {
            throw new VetoException(ex.getMessage());
          }
        }
      }
    });

    ((Component)tabSet).addMouseListener(new MouseAdapter()
    {
      private final TabSetContentManager manager = TabSetContentManager.this;

      // Popup triggers are checked on both press and release because platforms differ in which
      // event is the trigger. The hit must be an existing tab index.
      public void mouseReleased(MouseEvent e)
      {
        if(e.isPopupTrigger())
        {
          int hit = manager.tabSet.hitTest(e.getX(), e.getY());
          if(hit > -1 && hit < manager.tabModel.getCount())
            manager.showPopup(hit, e.getX(), e.getY());
        }
      }

      public void mousePressed(MouseEvent e)
      {
        if(e.isPopupTrigger())
        {
          int hit = manager.tabSet.hitTest(e.getX(), e.getY());
          if(hit > -1 && hit < manager.tabModel.getCount())
            manager.showPopup(hit, e.getX(), e.getY());
        }
      }
    });

    setLayout(new BorderLayout());
    add(tabSet, BorderLayout.NORTH);
    add(contentHolder, BorderLayout.CENTER);
    // The placeholder fills the content area until a node is opened.
    contentHolder.add(placeholderPanel, BorderLayout.CENTER);
  }

  TabSetContentManager(Browser browser)
  {
    super(browser);

    tabSet = new TabsetView();

    // holds the content view that is currently shown
    contentHolder = new JPanel(new BorderLayout());

    // we'll show this in the contentHolder when no views are being displayed
    placeholderPanel = new JPanel(new BorderLayout())
    {

      public void updateUI()
      {
        super.updateUI();
        JPanel panel = new JPanel();
        // the Windows look and feel uses the system desktop color
        if (UIManager.getLookAndFeel().getClass().getName().startsWith("com.sun.java.swing.plaf.windows"))
          panel.setBackground(SystemColor.desktop);
        else
          panel.setBackground(UIManager.getColor("Desktop.background"));

        // The desktop-colored panel is rebuilt on each look-and-feel change so its background
        // follows the new look and feel.
        removeAll();
        add(panel);
        setBorder(BorderFactory.createLoweredBevelBorder());
      }
    };


    // maps a Node to a NodeTab instance
    nodeTabs = new WeakValueHashMap();


    try
    {
      initUi();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public void nodeChanged(Node node)
  {
    super.nodeChanged(node);
    // The display name may have changed, so the tab sizes are laid out again.
    tabSet.doLayout();
    ((Component)tabSet).repaint();
  }


  /**
   * Wraps around. From the first view, or when the current view is not found, it moves to the last
   * view; with 3 views, index 0 goes to index 2. Nothing happens when no views are open.
   */
  public void previousOpenNode(boolean setFocus) throws Exception
  {
    // we need to move to the previous item in the open order
    int ix = contentViews.indexOf(currentView);
    if(ix >= 1 && ix < contentViews.size())
    {
      Node prNode = ((ContentView)contentViews.get(ix - 1)).getNode();
      openNode(prNode, setFocus);
    }
    else if(ix < 1 && contentViews.size() > 0)
    {
      ContentView cv = ((ContentView)contentViews.get(contentViews.size() - 1));
      Node prNode = cv != null ? cv.getNode() : null;
      openNode(prNode, setFocus);
    }

    // it's not a big deal if we don't have a previous one to move to...we'll
    // stay where we are
  }

  /**
   * Wraps around. From the last view, or when the current view is not found, it moves to index 0.
   */
  public void nextOpenNode(boolean setFocus) throws Exception
  {
    // we need to move to the next item in the open order
    int ix = contentViews.indexOf(currentView);
    if(ix >= 0 && ix < contentViews.size() - 1)
    {
      Node nxNode = ((ContentView)contentViews.get(ix + 1)).getNode();
      openNode(nxNode, setFocus);
    }
    else if((ix < 0 || ix == contentViews.size() - 1) && contentViews.size() > 0)
    {
      ContentView cv = ((ContentView)contentViews.get(0));
      Node nxtNode = cv != null ? cv.getNode() : null;
      openNode(nxtNode, setFocus);
    }
  }

  void closeNode(Node node) throws Exception
  {
    super.closeNode(node);

    // The tab is removed after the base class closes the view. Once no views remain, the
    // placeholder returns and no view is active.
    tabModel.remove(tabModel.find(findNodeTab(node)));
    if(contentViews.size() == 0)
    {
      tabModel.removeAll();
      contentHolder.removeAll();
      contentHolder.add(placeholderPanel, BorderLayout.CENTER);
      activateView((ContentView)null, false);
    }
  }

  /**
   * Does nothing. Only openNode adds tabs.
   */
  void openNodes(Node[] nodes, Node activeNode) throws Exception
  {
    // not supported by the tab set
  }


  /**
   * A view and a tab are created only for a node that is not open yet. A node type with no
   * registered viewer throws NoViewersException.
   */
  void openNode(Node node, boolean setFocus) throws Exception
  {
    if(node != null && !containsNode(node))
    {
      if(!ContentView.hasViewerFor(node))
        throw new NoViewersException("No NodeViewers registered to view this Node type");

      Context context = new Context(browser, node);
      ContentView nv = new ContentView(context);

      contentViews.add(nv);
      // find or create the tab for Node
      NodeTab nt = getNodeTab(node);
      // Tabs are appended, so tab order follows the order nodes were opened.
      tabModel.addItem(nt);
    }

    ContentView nv = getContentView(node);
    switchView(currentView, nv);
    currentView = nv;

    contentHolder.removeAll();
    contentHolder.add(nv, BorderLayout.CENTER);
    // make sure the tab of the displayed view is the selected tab
    int mid = tabModel.find(findNodeTab(node));
    if(mid != tabSet.getSubfocus())
    {
      tabSet.setSubfocus(mid);
      ((Component)tabSet).repaint();
    }

    contentHolder.repaint();
    activateView(nv, setFocus);
  }

  Node getActiveNode()
  {
    return currentView != null ? currentView.getNode() : null;
  }

  class NodeTab
  {
    public Node node;

    /**
     * The tab label is the node's display name at the time of the call.
     */
    public String toString() { return node.getDisplayName(); }

    public NodeTab(Node n)
    {
      node = n;
    }
  }
}

/*
 * Content manager that shows one open node's view at a time in a center panel and lists every open
 * node as a state action on a tool bar across the top. openNode creates a ContentView and a
 * TabStateAction for a node not yet open, then swaps the center panel to that view; closeNode
 * removes the matching action and, once no views remain, restores the empty desktop panel.
 * previousOpenNode and nextOpenNode step through contentViews, wrapping at either end. activeView
 * is the shared state the tool bar actions read to decide which button is selected.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionToolBar;
import com.borland.primetime.actions.StateAction;
import com.borland.primetime.node.Node;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JPanel;

public class ToolBarContentManager
    extends ContentManager {

  /**
   * desktopPanel is the placeholder shown while no node is open; centerPanel holds either it or
   * the active view.
   */
  JPanel desktopPanel, centerPanel;
  ActionToolBar toolBar;
  ActionGroup actionGroup;
  ContentView activeView;
  /**
   * When false, tool bar labels drop the last dot and what follows, so Foo.java shows as Foo.
   */
  boolean showExtensions;

  private void layoutComponents() throws Exception {

    toolBar.setFixedButtonSize(new Dimension(0, 25));
    toolBar.setShowText(true);
    toolBar.setShowSeparators(true);
    toolBar.setShowRips(true);

    this.setLayout(new BorderLayout());
    this.add(toolBar, "North");
    this.add(centerPanel, "Center");
    centerPanel.add(desktopPanel, "Center");
  }

  public boolean isShowExtensions() {
    return showExtensions;
  }

  /**
   * Lays out again only on a real change; labels pick up the flag when each action's update runs.
   */
  public void setShowExtensions(boolean showExtensions) {
    if (this.showExtensions != showExtensions) {
      this.showExtensions = showExtensions;
      this.toolBar.doLayout();
      this.toolBar.repaint();
    }
  }

  public boolean isShowIcons() {
    return toolBar.isShowIcons();
  }

  public void setShowIcons(boolean showIcons) {
    toolBar.setShowIcons(showIcons);
  }

  ToolBarContentManager(Browser browser) {
    super(browser);
    actionGroup = new ActionGroup();
    toolBar = new ActionToolBar(this, actionGroup);
    centerPanel = new JPanel(new BorderLayout());
    showExtensions = false;
    desktopPanel = new EmptyDesktopPanel(this, new BorderLayout());

    // Layout failures are printed rather than thrown, so construction still completes.
    try {
      layoutComponents();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void nodeChanged(Node node) {
    super.nodeChanged(node);
    // Repaints so tab labels and icons reflect the changed node.
    toolBar.repaint();
  }

  /**
   *  Notification that the previous opened node will be selected
   */

  public void previousOpenNode(boolean setFocus) throws Exception {
    // indexOf gives -1 when activeView is null or not in the list.
    int viewer_Index = contentViews.indexOf(activeView);
    if (viewer_Index >= 1 && viewer_Index < contentViews.size()) {
      openNode( ( (ContentView) contentViews.get(viewer_Index - 1)).getNode(),
               setFocus);
    }
    else if (viewer_Index < 1 && contentViews.size() > 0) {
      // Wraps backwards: with views [A, B, C] and A active, or no active view, C is opened.
      ContentView view = (ContentView) contentViews.get(contentViews.size() - 1);
      openNode( (view != null) ? view.getNode() : null, setFocus);
    }
  }

  /**
   *  Notification that the next opened node will be selected
   */

  public void nextOpenNode(boolean setFocus) throws Exception {
    // Steps forward: with views [A, B, C], B goes to C, while C or no active view (-1) wraps to A.
    int viewer_Index = contentViews.indexOf(activeView);
    if (viewer_Index >= 0 && viewer_Index < contentViews.size() - 1) {
      openNode( ( (ContentView) contentViews.get(viewer_Index + 1)).getNode(),
               setFocus);
    }
    else if ((viewer_Index < 0 || viewer_Index == contentViews.size() - 1) &&
             contentViews.size() > 0) {
      ContentView view = (ContentView) contentViews.get(0);
      openNode( (view != null) ? view.getNode() : null, setFocus);
    }

  }

  void openNodes(Node[] nodes, Node active) throws Exception {
    ;
  }

  /**
   * Tool bar button for one open node: selected while that node's view is active; selecting it
   * opens the node and scrolls the tool bar so the button is visible.
   */
  class TabStateAction
      extends StateAction {

    Node node;

    public void setState(Object source, boolean state) {
      if (state) {
        try {
          manager.openNode(node, true);
          manager.toolBar.scrollToVisible(this);
          manager.toolBar.repaint();
        }
        catch (Exception x) {
          // Open failures are reported in red on the browser's status view instead of propagating.
          manager.browser.getStatusView().setText(x.getMessage(), Color.red);
        }
      }
    }

    public boolean getState(Object source) {
      return (manager.activeView.getNode() == node);
    }

    /**
     * Recomputes label, long text, icon and enabled state from the node; buttons for nodes outside
     * the browser's active project are disabled.
     */
    public void update(Object context) {
      String name = node.getDisplayName();
      if (! manager.showExtensions) {
        // lastIndexOf strips only the final extension: a.b.java becomes a.b, and a name without a
        // dot is kept whole.
        int x = name.lastIndexOf('.');
        if (x > -1) {
          name = name.substring(0, x);
        }
      }

      setShortText(name);
      setLongText(node.getLongDisplayName());
      setSmallIcon(node.getDisplayIcon());
      setEnabled(node.getProject() == manager.browser.getActiveProject());
    }

    public TabStateAction(Node node, boolean extensions) {
      // Builds the initial label with the same extension rule that update uses; every button gets
      // the 'a' mnemonic.
      super(extensions || node.getDisplayName().lastIndexOf('.') < 0 ? node.getDisplayName() :
            node.getDisplayName().substring(0, node.getDisplayName().lastIndexOf('.')),
            'a', node.getLongDisplayName(), node.getDisplayIcon()
            );
      this.node = node;
    }

    /**
     * Alias for the enclosing manager used by the action's methods.
     */
    private final ToolBarContentManager manager = ToolBarContentManager.this;
  }

  /**
   * Closes the given node and removes its tab action from the tool bar.
   */

  void closeNode(Node node) throws Exception {

    // The base class closes the node first; the loop then removes the first action whose node is
    // the same object. Every action in actionGroup comes from openNode, so the cast holds.
    super.closeNode(node);
    Action[] actions = actionGroup.getActions();
    for (int i = 0; i < actions.length; ++i) {
      if ( ( (TabStateAction) actions[i]).node == node) {
        actionGroup.remove(actions[i]);
        break;
      }
    }

    // If we just closed our last node, clear things up
    if (contentViews.size() == 0) {
      // With no views left, the tool bar is emptied, the placeholder is restored and the base
      // class is told that no view is active.
      actionGroup.removeAll();
      centerPanel.removeAll();
      centerPanel.add(desktopPanel, "Center");
      activeView = null;
      activateView( (ContentView) null, false);
    }
  }

  void openNode(Node node, boolean setFocus) throws Exception {

    ContentView cv;

    // A node already open reuses its existing view and action; a null node skips creation and goes
    // straight to the lookup.
    if (node != null && ! containsNode(node)) {
      if (! ContentView.hasViewerFor(node)) {
        // Thrown before anything is added, so a node with no registered viewer leaves the manager
        // unchanged.
        throw new NoViewersException(
            "No NodeViewers registered to view this Node type");
      }

      cv = new ContentView(new Context(this.browser, node));
      contentViews.add(cv);

      // Add a tab that we can use to return to this view later.
      TabStateAction action = new TabStateAction(node, showExtensions);
      actionGroup.add(action);
    }

    cv = getContentView(node);
    // switchView receives the outgoing view before activeView is overwritten.
    switchView(activeView, cv);

    activeView = cv;
    // Only one view sits in centerPanel at a time; removeAll also takes out the desktop
    // placeholder.
    centerPanel.removeAll();
    centerPanel.add(cv, "Center");
    centerPanel.repaint();

    activateView(cv, setFocus);
  }

  Node getActiveNode() {
    return activeView != null ? activeView.getNode() : null;
  }

}

/*
 * Shows the Browser's open nodes as tabs, keeping one JTabbedPane and one list of content views
 * for each project in a TabPaneContext and swapping them in and out of a CardLayout. The fields
 * tabs and contentViews always point at the pane and list of the project now shown, so
 * ensureTabsFor must run before any open or close touches them. Opening picks an insert index from
 * the insert-rule property, and updateTabs re-sorts and relabels panes when settings or names
 * change. A custom selection model routes every tab change through switchView, and the
 * selectingTab flag tells activateView whether the change was user- or focus-driven.
 */
package com.borland.primetime.ide;

import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.util.LocaleSort;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.swing.BorderFactory;
import javax.swing.DefaultSingleSelectionModel;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
<p>Implements a tabbed-based content manager for the Browser.</p>

*/

public class TabbedContentManager extends ContentManager {
    /**
     * While true, a selection change passes true as the second argument of activateView; code that
     * selects a tab sets it, selects, then resets it to false.
     */
    private boolean selectingTab;
	/**
	 * The pane of the project now shown; it is replaced by switchTabs and createTabs.
	 */
	private JTabbedPane tabs;
	/**
	 * Cards are keyed by the toString of the empty panel and of each project's pane.
	 */
	private TabCardLayout cardLayout = new TabCardLayout();
	/**
	 * Holds one context per project, matched by identity, including one for a null project.
	 */
	private TabPaneContextList tabPaneContextList = new TabPaneContextList();
	private boolean initialized = false;

    /*
     * Accessors used by the listener classes kept in separate files.
     */
    static boolean isSelectingTab(TabbedContentManager manager) {
        return manager.selectingTab;
    }

    /**
     * Returns the value it was given.
     */
    static boolean setSelectingTab(TabbedContentManager manager, boolean selectingTab) {
        manager.selectingTab = selectingTab;
        return selectingTab;
    }

    static JTabbedPane getTabs(TabbedContentManager manager) {
        return manager.tabs;
    }

    /**
     * Reads the insert rule on every comparison, so a sort always follows the setting at the time
     * of the call.
     */
    private static class NodeComparator implements Comparator {

        private NodeComparator() {}

        public int compare(Object o1, Object o2) {
            switch (BrowserPropertyGroup.PROP_INSERT_TAB_RULE.getInteger()) {
                case BrowserPropertyGroup.TABS_INSERT_SORT_DISPLAY:
                    return ((Node) o1).compareTo(((Node) o2));
                default:
                    return compareDisplayNames((Node) o1, (Node) o2);
            }
        }

    }

    /**
     * Card shown whenever the active pane has no tabs; its toString value is its card key.
     */
    JPanel emptyPanel = new EmptyTabPanel(this, new BorderLayout());

    TabbedContentManager(Browser browser) {
        super(browser);
        try {
            // Any failure while building the layout is printed rather than thrown, so construction
            // still completes.
            initLayout();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initLayout() throws Exception {
		// Creates and registers the pane for a null project before anything is opened.
		createTabs(null);
        setLayout(cardLayout);
        add(emptyPanel, emptyPanel.toString());
        cardLayout.show(this, emptyPanel.toString());

    }
    /**
     * Uses the shared collator when one is set, otherwise a case-insensitive compare of display
     * names.
     */
    private static int compareDisplayNames(Node l, Node rt) {
        String lval = l.getDisplayName();
        String rval = rt.getDisplayName();
        if (LocaleSort.collator != null)
            return LocaleSort.collator.compare(lval, rval);
        else
            return lval.compareToIgnoreCase(rval);
    }

	/**
	 * Starts from the tab count, so any rule that finds no better position appends at the end.
	 * With four tabs and the second selected (index 1): at beginning gives 0, to left gives 1, to
	 * right gives 2, at end gives 4; with nothing selected (-1) the left and right rules keep 4.
	 */
	private int computeInsertIndex(Browser browser, Node node) {
        int n = tabs.getTabCount(), lastIndex = tabs.getSelectedIndex(),
            insertMode = BrowserPropertyGroup.PROP_INSERT_TAB_RULE.getInteger();
        switch (insertMode) {
            case BrowserPropertyGroup.TABS_INSERT_AT_BEGINNING:
                n = 0;
                break;
            case BrowserPropertyGroup.TABS_INSERT_TO_LEFT:
                if (lastIndex > -1) {

                    n = lastIndex;
                }
                break;
            case BrowserPropertyGroup.TABS_INSERT_TO_RIGHT:
                if (lastIndex > -1)
                    n = lastIndex + 1;
                break;
            case BrowserPropertyGroup.TABS_INSERT_AT_END:
                n = tabs.getTabCount();
                break;
            default: {
                // Relies on ensureTabsFor having already created a context for the node's project.
                TabPaneContext tabPaneContext = tabPaneContextList.findContext(node.getProject());
                Node openNodes[] = tabPaneContext.getOpenNodes();
                Comparator comparator = new NodeComparator();
                Arrays.sort(openNodes, comparator);

                // Walks the sorted open nodes and inserts before the tab of the first one that
                // sorts after the new node; mode 0 compares display names, any other mode uses
                // Node.compareTo. For open nodes "a" and "c", a new "b" takes the index of "c".
                for (int i = 0; i < openNodes.length; i++) {
                    if (insertMode == 0) {
                        if (compareDisplayNames(node, openNodes[i]) < 0) {
                             n = getContentViewIndex(openNodes[i]);
                             break;
                        }
                    }
                    else {
                        if (node.compareTo(openNodes[i]) < 0) {
                            n = getContentViewIndex(openNodes[i]);
                            break;
                        }
                    }
                }
                break;
            }
        }
        return n;
    }

    private void addContentView(Browser browser, Node node) {
        ContentView contentView;
        Context context = new Context(browser, node);
        contentView = new ContentView(context);
        // The view is added to contentViews before insertTab, because the selection model looks
        // views up by index in that list when insertTab selects a tab.
        int n = computeInsertIndex(browser, node);
        // Clearing the selection before inserting in the middle means no selected index has to
        // shift under the new tab; appending at the end keeps the selection.
        if (n < tabs.getTabCount())
            tabs.setSelectedIndex(-1);
        contentViews.add(n, contentView);
        tabs.insertTab(getTabLabel(node), getTabIcon(node), contentView, getLongNodeName(node), n);
    }

    private Icon getTabIcon(Node node) {
        Icon icon = null;
        // Filename and short-name label modes show no icon; every other mode uses the node's
        // display icon.
        switch (BrowserPropertyGroup.PROP_TABS_LABEL.getInteger()) {
            case BrowserPropertyGroup.TABS_LABEL_FILENAME:
            case BrowserPropertyGroup.TABS_LABEL_SHORTNAME:
                break;
            default:
                icon = node.getDisplayIcon();
        };
        return icon;
    }

    void onContentChanged() {
        // Every other pane is refreshed first and the active project's pane last.
        TabPaneContext tabPaneContext = tabPaneContextList.findContext(browser.getActiveProject());
        Enumeration enume = tabPaneContextList.contexts();

        while(enume.hasMoreElements()) {
            TabPaneContext c = (TabPaneContext) enume.nextElement();
            if (tabPaneContext != c)
                updateTabs(c);
        }

        updateTabs(tabPaneContext);
    }
    /**
     * Orders views the same way NodeComparator orders their nodes, so the sorted node array and
     * the sorted view list line up index by index.
     */
    private static class ContentViewComparator implements Comparator {

        private ContentViewComparator() {}

        public int compare(Object o1, Object o2) {
            switch (BrowserPropertyGroup.PROP_INSERT_TAB_RULE.getInteger()) {
                case BrowserPropertyGroup.TABS_INSERT_SORT_DISPLAY:
                    return ((ContentView) o1).getNode().compareTo(((ContentView) o2).getNode());
                default:
                    return compareDisplayNames(((ContentView) o1).getNode(), ((ContentView) o2).getNode());
            }
        }

    }
    void updateTabs(TabPaneContext tabPaneContext) {
        JTabbedPane tabPane = (JTabbedPane) tabPaneContext.getTabs();
        ArrayList contentViews = tabPaneContext.getContentViews();
        /*
        * Update the tab orientation according to the current settings.
         */
        switch (BrowserPropertyGroup.PROP_TABS_PLACEMENT.getInteger()) {
            case BrowserPropertyGroup.TABS_VERTICAL:
                tabPane.setTabPlacement(JTabbedPane.RIGHT);
                break;
            default:
                tabPane.setTabPlacement(JTabbedPane.TOP);
                break;
        };
        // Assumes the list and the pane hold the same number of entries in the same order.
        for (int i = 0; i < contentViews.size(); i++) {
            Node node = ((ContentView) contentViews.get(i)).getContext().getNode();
            tabPane.setTitleAt(i, getTabLabel(node) );
            tabPane.setIconAt(i,  getTabIcon(node));
        }
        /*
        * Sort the tabs based on the current property settings.
        */
        switch (BrowserPropertyGroup.PROP_INSERT_TAB_RULE.getInteger()) {
            case BrowserPropertyGroup.TABS_INSERT_SORT_ALPHABETIC:
            case BrowserPropertyGroup.TABS_INSERT_SORT_DISPLAY:
                // The node array is sorted separately; the tab titles are compared against it to
                // see whether the pane is out of order.
                Node openNodes[] = tabPaneContext.getOpenNodes();
                Comparator comparator = new NodeComparator();
                Arrays.sort(openNodes, comparator);
                // The selected node is read before contentViews is sorted, while the tab index still
                // refers to it.
                int index = tabPane.getSelectedIndex();
                Node selectedNode = index > -1 ? ((ContentView) contentViews.get(index)).getNode() : null;
                Collections.sort(contentViews, new ContentViewComparator());
                boolean changed = false;
                // For tabs titled "b", "a" under the alphabetic rule, the sorted nodes give "a",
                // "b"; title 0 is "b", not "a", so the pane is rebuilt.
                for (int i = 0; i < openNodes.length; i++) {
                    Node node = openNodes[i];
                    if (!tabPane.getTitleAt(i).equals(getTabLabel(node))) {
                        changed = true;
                        break;
                    }
                }
                if (changed) {
                    // The selection is cleared before removeAll so the model switches away from
                    // the old view while indexes still match.
                    tabPane.setSelectedIndex(-1);
                    tabPane.removeAll();
                    for (int i = 0; i < openNodes.length; i++) {
                        Node node = openNodes[i];
                        ContentView contentView = (ContentView) contentViews.get(i);
                        // Tabs are re-added in sorted order, matching the view list that was
                        // sorted in place above.
                        tabPane.addTab(getTabLabel(node), getTabIcon(node), contentView, getLongNodeName(node));
                    }
                    if (selectedNode != null) {
                        index = getContentViewIndex(selectedNode);
                        // The restored selection only counts as a focus-driven change when the
                        // node belongs to the project now shown.
                        this.selectingTab = (browser.getActiveProject() ==
                                             selectedNode.getProject());
                        if (this.selectingTab) {
                            // If the rebuilt pane already selected that index, it is cleared first
                            // so the following set is a real change that fires activation.
                            if (tabPane.getSelectedIndex() == index) {
                                tabPane.setSelectedIndex(-1);
                            }
                        }
                        tabPane.setSelectedIndex(index);
                        this.selectingTab = false;
                    }
                }
            // The sort cases fall through to here; the left and right rules never re-sort.
            case BrowserPropertyGroup.TABS_INSERT_TO_LEFT:
            case BrowserPropertyGroup.TABS_INSERT_TO_RIGHT:
                break;
        }
    }
    Node getNodeForProject(Project project) {
        // When the base class has no node for the project, falls back to the selected tab of that
        // project's own pane, but only if that tab's node belongs to the project.
        Node node = super.getNodeForProject(project);
        if (node == null) {
            TabPaneContext tabPaneContext = tabPaneContextList.findContext(project);
            JTabbedPane paneSelectedNode = (JTabbedPane) tabPaneContext.getTabs();
            ArrayList paneSelectedContentViews = tabPaneContext.getContentViews();
            int paneSelectedIndex = paneSelectedNode.getSelectedIndex();
            if (paneSelectedIndex >= 0 && paneSelectedContentViews.size() > paneSelectedIndex) {
                Node candidate = ((ContentView)
                                       paneSelectedContentViews.
                                       get(paneSelectedIndex)).getNode();
                if (candidate.getProject().equals(project))
                    node = candidate;
            }
        }
        return node;
    }
    ContentView getContentView(Node node) {
        ContentView contentView = super.getContentView(node);
        // Falls back to a search of every project's pane, matching nodes by equals.
        if (contentView == null)
            contentView = tabPaneContextList.findView(node);
        return contentView;
    }
    /**
     * Renames the display name of the tab.
     */
	public void nodeChanged(Node node) {
        super.nodeChanged(node);
        // Only a node whose view is in the active pane gets its title and tooltip set here;
        // updateTabs then re-sorts that node's project pane.
        int n = getContentViewIndex(node);
        if (n > -1 && n < tabs.getTabCount()) {
            tabs.setTitleAt(n, getTabLabel(node) );
            tabs.setToolTipTextAt(n, getLongNodeName(node));
            TabPaneContext tabPaneContext = tabPaneContextList.findContext(node.getProject());
            updateTabs(tabPaneContext);

        }

	}
	/**
	 * Activate the tab which is before the active tab.
	 */
	public void previousOpenNode(boolean selectViewer) throws Exception {
		// Needs at least two views; it wraps from the first tab, or from no selection, to the last
		// one. With three tabs, index 0 goes to 2 and index 2 goes to 1.
		int n = contentViews.size();
		if (n > 1) {
			ContentView from = null;
			int index = tabs.getSelectedIndex();
			if (index >= 0 && index < contentViews.size())
				from = (ContentView) contentViews.get(index);
			if (index > 0) {
				// switchView runs before the selection is set, and selectingTab is raised only
				// around setSelectedIndex so the change listener sees the caller's choice.
				switchView(from, (ContentView) contentViews.get(index - 1));
				this.selectingTab = selectViewer;
		        tabs.setSelectedIndex(index - 1);
				this.selectingTab = false;
			} else {
				switchView(from, (ContentView) contentViews.get(n - 1));
				this.selectingTab = selectViewer;
				tabs.setSelectedIndex(n - 1);
				this.selectingTab = false;
			}
		}
	}
	/**
	 * Activate the tab which is after the active tab.
	 */
	public void nextOpenNode(boolean selectViewer) throws Exception {
		// Does nothing while a batch of nodes is being closed.
		if (closingNodeArray)
			return;
		int index = tabs.getSelectedIndex();
		int len = contentViews.size();
		if (len > 0) {
			ContentView from = null;
			if (index > -1 && index < len)
				from = (ContentView) contentViews.get(index);
			// Wraps forward: with three tabs, -1 goes to 2, 0 to 1 and 2 back to 0. With a single
			// selected tab the target equals the current index, so nothing happens.
			int n = (index == -1) ? len - 1 : (index + 1 < len) ? index + 1 : 0;
			if (index != n) {
				switchView(from, (ContentView) contentViews.get(n));
				this.selectingTab = selectViewer;
				tabs.setSelectedIndex(n);
				this.selectingTab = false;
			}
		}
	}
    void closeNode(Node node) throws Exception {
        if (node == null)
            return;
        // Switches to the node's project pane first, so contentViews and tabs refer to the list
        // that holds the node.
        ensureTabsFor(node.getProject());
        int index = -1;
        Node activeNode = getActiveNode();
        if (node != null) {
            index = getContentViewIndex(activeNode);
        }
        // A node with no view in that pane is left alone.
        int nodeIndex = getContentViewIndex(node);
        if (nodeIndex == -1)
            return;
        ContentView contentView = (ContentView) contentViews.get(nodeIndex);
        // A modified UrlNode is passed through the Browser's checked save before its view is
        // closed.
        if (node.isModified()) {
            if (node instanceof UrlNode)
                browser.doSaveChecked((UrlNode) node);
        }
        /*
         * Determine the index of the tab we would like to activate next.
         */
        int nextIndex = -1;
        // During a batch close nextIndex stays -1, so no tab is selected after each removal.
        if (closingNodeArray) {
        }
        else {
            // Closing a tab before the active one shifts the active tab left by one. With five
            // tabs, active 3 and closing 1, the next index is 2; closing the active last tab at 4
            // selects 3; closing the only tab gives -1.
            if (nodeIndex != index)
                nextIndex = index > nodeIndex ? index - 1 : index;
            else
            {
                nextIndex = nodeIndex;
                /*
                 * If we're closing the last tab, activate previous tab.
                 */
                if (nodeIndex == tabs.getTabCount() - 1)
                    nextIndex = nodeIndex - 1;
                /*
                 * If we're closing the only open tab, activate no tab.
                 */
                if (tabs.getTabCount() == 1)
                    nextIndex = -1;
            }
        }
        // The selection is cleared before the view is closed and removed so the model switches
        // away while indexes still line up with contentViews.
        tabs.setSelectedIndex(-1);
        if (contentView != null) {
            contentView.close();
            contentViews.remove(contentView);
        }
        tabs.removeTabAt(nodeIndex);
        // Always true for -1, which leaves the pane with no selection.
        if (tabs.getTabCount() > nextIndex)
        {
          this.selectingTab = true;
          tabs.setSelectedIndex(nextIndex);
          this.selectingTab = false;
        }
        browser.fireBrowserNodeClosed(node);
        // The empty panel replaces the pane once its last tab is gone.
        if (tabs.getTabCount() == 0)
          cardLayout.show(this, this.emptyPanel.toString());
        validate();
        repaint();
      }

      /**
       * While the Browser is closing, every request shows the empty panel and remembers the
       * requested card; the no-argument show replays the last remembered request, and a normal
       * show forgets it.
       */
      class TabCardLayout extends CardLayout {
          private String pendingName;
          private Container pendingContainer;
          public void show() {
              if (this.pendingContainer != null && this.pendingName != null)
                  this.show(this.pendingContainer, this.pendingName);
          }
          public void show(Container container, String name) {
              if (!browser.isBrowserClosing()) {
                  super.show(container, name);
                  this.pendingContainer = null;
                  this.pendingName = null;
              }
              else {
                  super.show(container, emptyPanel.toString());
                  this.pendingContainer = container;
                  this.pendingName = name;
              }
          }
      }

      /**
       * Closes the provided node array.
       */
      /* package */void closeNodes(Node nodes[]) throws Exception {
          // In the finally block the remembered card is shown even if closing fails, and when no
          // tab is left selected, nextOpenNode runs in a later event, since it returns at once
          // while a batch close is under way.
          browser.requestFocus();
          try {
              super.closeNodes(nodes);
          }
          finally {
              cardLayout.show();
              if (tabs.getSelectedIndex() == -1)
                  SwingUtilities.invokeLater(new Runnable() {
                      public void run() {
                          try {
                              nextOpenNode(true);
                          }
                          catch (Exception e) {
                              e.printStackTrace();
                          }
                      }
                  }
                  );
          }
      }
      /**
       * Opens a list of nodes.
       */
    void openNodes(Node[] nodes, Node activeNode) throws Exception {
        // Becomes true as soon as the array has any entry, so activation below runs for every
        // non-empty array.
        boolean mustActivate = false;
        for (int i = 0; i < nodes.length; i++) {
            Node node = nodes[i];
            // Each node is added to the pane of its own project, so the pane shown afterwards is
            // that of the last node in the array.
            ensureTabsFor(node != null ? node.getProject() : null);
            mustActivate = true;
            if (node != null && !containsNode(node)) {
                if (ContentView.hasViewerFor(node)) {
                    // A node without a viewer stops the loop with NoViewersException; nodes before
                    // it stay open.
                    addContentView(browser, node);
                    // The first tab in a pane switches the card from the empty panel to the pane.
                    if (tabs.getTabCount() == 1) {
                        cardLayout.show(this, tabs.toString());
                    }
                }
                else
                    throw new NoViewersException(MessageBundle.getString(64));
            }
        }
        if (mustActivate)
            if (activeNode == null || !containsNode(activeNode)) {
                if (tabs.getTabCount() > 0) {
                    this.selectingTab = true;
                    tabs.setSelectedIndex(0);
                    this.selectingTab = false;
                }
            }
            else {
                // Clearing the selection first makes openNode's selection a real change, so the
                // active node gets activated with focus even when its tab was already selected.
                tabs.setSelectedIndex( -1);
                openNode(activeNode, true);
            }

    }
    /**
	 * Opens a Node.
	 */
	void openNode(Node node, boolean setFocus) throws Exception
    {
        // Opens the node in its project's pane if it is not open anywhere, then selects its tab,
        // raising selectingTab only when focus was requested.
        ensureTabsFor(node != null ? node.getProject() : null);
        if (node != null && !containsNode(node)) {
            if (ContentView.hasViewerFor(node)) {
                addContentView(browser, node);
                if (tabs.getTabCount() == 1)
                {
                  cardLayout.show(this, tabs.toString());
                  // Focus is requested here only for the pane's first tab; later tabs get it
                  // through the selection below.
                  if (setFocus)
                    getContentView(node).activateSelectedViewer(true);
                }
                validate();
                repaint();              
            }
            else
                throw new NoViewersException(MessageBundle.getString(64));
        }
        int nodeIndex = getContentViewIndex(node);
        if (nodeIndex > -1 && nodeIndex < tabs.getTabCount())
        {
          this.selectingTab = setFocus;
          tabs.setSelectedIndex(nodeIndex);
          this.selectingTab = false;
        }
	}
	/**
	 * Returns the active Node
	 */
	Node getActiveNode() {
		// Returns null when nothing is selected or the index is past the end of contentViews.
		int index = tabs.getSelectedIndex();
     	return (index >= 0 && contentViews.size() > index) ? ((ContentView)contentViews.get(index)).getNode() : null;

	}
    /**
     * Ensures that the TabbedPane associated with openProject is displayed.
     */
    private synchronized void ensureTabsFor(Project openProject) throws VetoException {
        // A context is created only when the project has none; an existing one is switched to only
        // if it is not already shown.
        TabPaneContext context = tabPaneContextList.findContext(openProject);
        if (context != null) {
            if (tabs != context.getTabs())
                switchTabs(context, null);
        }
        else
            switchTabs( (TabPaneContext) null, openProject);
    }
    /**
     * Preserve the active view of the outgoing tabs if not null.
     * If incoming tabs not null then switch to incoming tabs or
     * else create a TabbedPane and make it the active tabs.
     */
    private void switchTabs(TabPaneContext incoming, Project openProject)
		throws VetoException {
        // The outgoing view is read before tabs and contentViews are reassigned, because
        // getActiveNode reads those fields.
        Node activeNode = getActiveNode();
        ContentView fromView =
            activeNode != null ? getContentView(activeNode) : null;
        ContentView activeView = null;
        if (incoming != null) {
            ArrayList views = incoming.getContentViews();
            int index = ( (JTabbedPane) incoming.getTabs()).getSelectedIndex();
            if (index >= 0 && index < views.size())
                activeView = (ContentView) views.get(index);
        }
        // switchView may throw VetoException, in which case neither the fields nor the shown card
        // change.
        switchView(fromView, activeView);

        if (incoming != null) {
            tabs = (JTabbedPane) incoming.getTabs();
            // From here contentViews is the incoming context's own list, so changes to it change
            // that project's pane data.
            this.contentViews = incoming.getContentViews();
            if (tabs.getTabCount() == 0) {
                cardLayout.show(this, emptyPanel.toString());

                // Focus goes to the empty panel only on a VM whose version string starts with
                // "1.3".
                if (System.getProperty("java.vm.version").startsWith("1.3"))
                    emptyPanel.requestFocus();

            }
            else
                cardLayout.show(this, tabs.toString());
            }
        else {
            // createTabs replaces tabs and contentViews with a new empty pane and list; the pane
            // is added as a card under its toString key, so the empty panel is what gets shown.
            createTabs(openProject);
            this.add(tabs, tabs.toString());

            if (tabs.getTabCount() == 0) {
                cardLayout.show(this, emptyPanel.toString());
                if (System.getProperty("java.vm.version").startsWith("1.3"))
                    emptyPanel.requestFocus();
            }
            else
                cardLayout.show(this, tabs.toString());

       }
	   // Activates the incoming pane's selected view, or null when a new pane was created.
	   activateView(activeView, true);
       validate();
       repaint();

	}
	void setTabBounds(int index, int x, int y) {
		showContextMenu(tabs, index, x, y);

	}
	/**
	 * Builds a non-focusable pane for a project, registers it with a fresh view list, and makes
	 * both the active tabs and contentViews.
	 */
	private synchronized void createTabs(Project openProject) {
		tabs = new JTabbedPane() {
			String label;
			{
				setRequestFocusEnabled(false);
                // The negative empty border is set again in updateUI because a look-and-feel
                // update replaces it.
                setBorder(BorderFactory.createEmptyBorder( -1, -1, -2, -3));
			}

            public void processMouseEvent(MouseEvent e) {
                // Mouse clicks select with selectingTab raised, so a tab picked by the user is
                // activated as a focus-driven change.
                selectingTab = true;
                super.processMouseEvent(e);
                selectingTab = false;
            }
			public void updateUI() {
				super.updateUI();
                setBorder(BorderFactory.createEmptyBorder( -1, -1, -2, -3));
			}
			public boolean isFocusTraversable() {
				return false;
			}
			public boolean isFocusable() {
				return false;
			}
			// Gives each pane a fixed card key built once from its hash code.
			public String toString() {
				if (label == null)
					label = String.valueOf(hashCode());
				return label;
			}
		};
		tabs.setModel(new DefaultSingleSelectionModel() {
			// Every selection change, from code or the user, goes through switchView first; a
			// VetoException leaves the old selection and shows the message in the status view.
			public void setSelectedIndex(int index) {
				int oldIndex = getSelectedIndex();
				ContentView oldView = (oldIndex > -1 && oldIndex < contentViews.size()) ? (ContentView) contentViews.get(oldIndex) : null;
				ContentView newView = (index > -1 && index < contentViews.size()) ? (ContentView) contentViews.get(index) : null;
				try {
                    if (oldIndex != index)
					    switchView(oldView, newView);
					super.setSelectedIndex(index);
				} catch (VetoException ve) {
					browser.getStatusView().setText(
                        Strings.format(MessageBundle.getString(80), ve.getMessage()));
				}
			}
		});
        tabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent changeEvent) {
                // Activates the view now selected, or null when the selection is cleared, passing
                // the current selectingTab value.
                int selectedIndex = getTabs(TabbedContentManager.this).getSelectedIndex();
                ContentView contentView =
                    (selectedIndex >= 0 &&
                     selectedIndex < contentViews.size()) ?
                    (ContentView) contentViews.get(selectedIndex) : null;
                activateView(contentView, isSelectingTab(TabbedContentManager.this));
            }
        });
		tabs.addMouseListener(new TabPopupMouseListener(this));
        switch (BrowserPropertyGroup.PROP_TABS_PLACEMENT.getInteger()) {
            case BrowserPropertyGroup.TABS_VERTICAL:
                tabs.setTabPlacement(JTabbedPane.RIGHT);
                break;
            default:
                tabs.setTabPlacement(JTabbedPane.TOP);
                break;
        }
        // The new list is shared by the manager and the context, so adding views through
        // contentViews fills the context too.
        contentViews = new ArrayList();
        tabPaneContextList.addContext(new TabPaneContext(openProject, tabs, contentViews));

	}
    /**
    * Returns true if there exists openView that is
    * associated with node's project.
    */
    boolean containsProject(Project node) {
        // True only when the project's pane exists and holds at least one view; null gives false.
        return tabPaneContextList.hasViewsFor(node);
    }
	/**
	 * Returns true if the given node is already open.
	 */
	boolean containsNode(Node node) {
		// Matches by identity across every project's pane.
		return tabPaneContextList.containsNodeView(node);
	}
	/**
	 * Returns the nodes that are currently open.
	 */
	Node[] getNodes() {
		// Collects nodes of every pane in context order, then tab order within each pane.
		return tabPaneContextList.getAllNodes();
	}
    /**
    * Returns the number of open views.
    */
    int getContentViewCount() {
        return tabPaneContextList.countViews();
    }
    /**
    * Removes the tab view asscociated with project.
    */
    void onProjectClosed(Project project) {
        // Drops the project's context and takes its pane out of the card container.
        TabPaneContext context = tabPaneContextList.findContext(project);
        if (context != null)
        {
          tabPaneContextList.removeContext(context);
          remove((JTabbedPane)context.getTabs());
        }
    }
	void onProjectOpened(Project p) {
        try {
            // Creates or shows the pane for the newly opened project.
            ensureTabsFor(p);
        }
        catch (VetoException ve) {
        }
	};
	/**
	 * Bundles a project with its pane and the view list whose order matches that pane's tabs.
	 */
	class TabPaneContext {
		private Project project;
		private Component tabs;
		private ArrayList contentViews;

		/**
		 * Returns a new array each call, so sorting it leaves the view list unchanged.
		 */
		public synchronized Node[] getOpenNodes() {
			Node openNodes[] = new Node[contentViews.size()];
			for (int i = 0; i < contentViews.size(); i ++) {
				openNodes[i] = ((ContentView)contentViews.get(i)).getNode();
			}
	   		return openNodes;

		}
		/**
		 * Returns the live list, not a copy.
		 */
		public ArrayList getContentViews() {
			return contentViews;

		}
		public Component getTabs() {
			return tabs;

		}
		public Project getProject() {
			return project;

		}
		public TabPaneContext(Project project, Component tabs, ArrayList contentViews) {
			this.project = project;
			this.tabs = tabs;
			this.contentViews = contentViews;

		}

	}
	class TabPaneContextList {
		private ArrayList contextList = new ArrayList();

		public TabPaneContextList() {}

		/**
		 * Projects are matched by identity; a null project matches the context created for null.
		 */
		synchronized TabPaneContext findContext(Project openProject) {
			for (int i = 0; i < contextList.size(); i++) {
			TabPaneContext context = (TabPaneContext) contextList.get(i);
			if (openProject == context.getProject())
				return context;
			}
			return null;

		}
		synchronized void removeContext(TabPaneContext context) {
			contextList.remove(context);

		}
		synchronized void addContext(TabPaneContext context) {
			contextList.add(context);

		}
		/**
		 * Returns false for null and for a project whose pane has no views.
		 */
		boolean hasViewsFor(Project project) {
            if (project == null)
                return false;
			synchronized (contextList) {
				for (int i = 0; i < contextList.size(); i++) {
					TabPaneContext context = (TabPaneContext) contextList.get(i);
					if (context.getProject() == project)
						return context.getContentViews().size() > 0;
				}
				return false;
			}

		}
		boolean containsNodeView(Node node) {
            if (node == null)
                return false;
			synchronized (contextList) {
				for (int i = 0; i < contextList.size(); i++) {
					ArrayList list = ((TabPaneContext) contextList.get(i)).getContentViews();
					for (int j = 0; j < list.size(); j++) {
						ContentView view = (ContentView) list.get(j);
						if (node == view.getNode())
							return true;
					}
				}
				return false;
			}
		}
		/**
		 * Unlike containsNodeView, this matches nodes by equals.
		 */
		ContentView findView(Node node) {
			synchronized (contextList) {
				for (int i = 0; i < contextList.size(); i++) {
					ArrayList list = ((TabPaneContext) contextList.get(i)).getContentViews();
					for (int j = 0; j < list.size(); j++) {
						ContentView view = (ContentView) list.get(j);
						if (node.equals(view.getNode()))
							return view;
					}
				}
				return null;
			}
		}

		Node[] getAllNodes() {
			synchronized (contextList) {
				ArrayList nodes = new ArrayList();
				for (int i = 0; i < contextList.size(); i++) {
					ArrayList list = ((TabPaneContext) contextList.get(i)).getContentViews();
					for (int j = 0; j < list.size(); j++) {
						ContentView view = (ContentView) list.get(j);
						nodes.add(view.getNode());
					}
				}
				// Node.EMPTY_ARRAY only sets the array type; toArray allocates a larger one when
				// nodes are found.
				return (Node[]) nodes.toArray(Node.EMPTY_ARRAY);
			}
		}
		int countViews() {
            int count = 0;
			synchronized (contextList) {
				for (int i = 0; i < contextList.size(); i++) {
					count += ((TabPaneContext) contextList.get(i)).getContentViews().size();
				}
			}
            return count;
		}

		/**
		 * The enumeration reads the live list by index, so contexts added or removed while it is
		 * in use are seen or skipped by position.
		 */
		Enumeration contexts() {
			return new Enumeration() {
				int index = 0;

				public Object nextElement() {
					synchronized (contextList) {
						if (index < contextList.size()) {
							return contextList.get(index++);
						}
						else throw new NoSuchElementException();
					}

				}
				public boolean hasMoreElements() {
					return index < contextList.size();

				}

			};

		}

	}
}

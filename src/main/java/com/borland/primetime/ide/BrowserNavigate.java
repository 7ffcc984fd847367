/*
 * Defines the IDE browser's navigation commands as shared static actions. Back and forward step
 * through the browser's NavigationHistory, a drop-down group lists every history entry, and two
 * more actions cycle through the open nodes. Each BrowserAction is handed the Browser it acts on.
 * Its actionPerformed moves the history or open-node position and shows any exception's message in
 * the status view, in the error color from BrowserPropertyGroup. Its update enables the action and
 * titles it with the target node's display name. The group instead keeps the browser found in its
 * own update and builds its entries from it, so update must run before its entries are read.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.Strings;

import javax.swing.Action;

public class BrowserNavigate {

  /** Navigates backward through history.  */
  public static BrowserAction
    ACTION_NavigateBack = new BrowserAction(MessageBundle.getString(10),
                                            MessageBundle.getString(12).charAt(0),
                                            MessageBundle.getString(11),
                                            BrowserIcons.ICON_GOBACK) {

    public void actionPerformed(Browser browser) {
      NavigationHistory history = browser.getNavigator();
      try {
        history.goBack();
      } catch (Exception ex) {
        // A failed move is reported in the status bar rather than thrown, so the action never
        // propagates the exception to its caller.
        browser.getStatusView().setText(ex.getMessage(),
                                        BrowserPropertyGroup.getErrorTextForegroundColor());
      }
    }
    public void update(Browser browser) {
      NavigationHistory history = browser.getNavigator();
      boolean canGoBack = history.canGoBack();
      setEnabled(canGoBack);

      if (canGoBack) {
        Node activeNode = browser.getActiveNode();
        Node node = history.getNode(history.getIndex());
        // When the browser already shows the entry at the current index, Back leads to the one
        // before it, so the label names that entry instead; with index 3 active it names entry 2,
        // and max keeps index 0 from becoming -1.
        if (activeNode == node)
          node = history.getNode(
            java.lang.Math.max(0, history.getIndex()-1));

        // The short text and the alternate short text use different message templates, and both
        // are filled with the same target node's display name.
        setShortText(Strings.format(MessageBundle.getString(13), node.getDisplayName()));
        setAltShortText(Strings.format(MessageBundle.getString(14),node.getDisplayName()));
      }
      else
        setShortText(MessageBundle.getString(10));
    }
  };

  /** Navigates forward through history.  */
  public static BrowserAction
    ACTION_NavigateForward = new BrowserAction(MessageBundle.getString(138),
                                               MessageBundle.getString(140).charAt(0),
                                               MessageBundle.getString(139),
                                               BrowserIcons.ICON_GOFORWARD) {
    public void actionPerformed(Browser browser) {
      NavigationHistory history = browser.getNavigator();
      try {
        history.goForward();
      } catch (Exception ex) {
        browser.getStatusView().setText(ex.getMessage(),
                                        BrowserPropertyGroup.getErrorTextForegroundColor());
      }
    }
    public void update(Browser browser) {
      NavigationHistory history = browser.getNavigator();
      boolean canGoForward = history.canGoForward();
      setEnabled(canGoForward);

      if (canGoForward) {
        Node activeNode = browser.getActiveNode();
        Node node = history.getNode(history.getIndex());
        // Mirrors the back case: if the current entry is already shown, the label names the next
        // entry. This line is reached only after canGoForward returned true.
        if (activeNode == node)
          node = history.getNode(history.getIndex()+1);

        setShortText(Strings.format(MessageBundle.getString(141),node.getDisplayName()));
        setAltShortText(Strings.format(MessageBundle.getString(142),node.getDisplayName()));
      }
      else
        setShortText(MessageBundle.getString(138));
    }
  };

  /** Navigates to a specific node in the history. */
  public static ActionGroup
    GROUP_NavigateTo = new ActionGroup(MessageBundle.getString(143),
                                       MessageBundle.getString(145).charAt(0),
                                       MessageBundle.getString(144),
                                       BrowserIcons.ICON_GOHOME, true,
                                       MessageBundle.getString(146)) {
    // Set by update through Browser.findBrowser. It stays null before the first update, and while
    // null the group reports zero entries and yields no actions.
    Browser browser;

    public int getActionCount() {
      return browser != null ? browser.getNavigator().getCount() : 0;
    }

    public Action getAction(int index) {
      Node node = browser != null ? browser.getNavigator().getNode(index) : null;
      // An index with no history node gives null rather than an action.
      if (node != null)
        return new NodeAction(browser, node, index);
      return null;
    }

    public Action[] getActions() {
      Node[] nodes = browser != null ?
                     browser.getNavigator().getNodes()
                     :
                     Node.EMPTY_ARRAY;

      if (nodes.length < 1)
        return UpdateAction.EMPTY_ARRAY;

      Action[] actions = new Action[nodes.length];

      for (int i = 0; i < nodes.length; i++)
        actions[i] = new NodeAction(browser, nodes[i], i);

      return actions;
    }

    public void update(Object sender) {
      browser = Browser.findBrowser(sender);
      // The list is enabled only with at least two history entries, and entry 0 is made the
      // default action.
      setEnabled(browser.getNavigator().getCount() > 1);
      setDefaultAction(0);
    }
  };

  /** Navigates to the next open node. */
  public static BrowserAction
    ACTION_NextOpenNode = new BrowserAction(MessageBundle.getString(194),
                                            MessageBundle.getString(199).charAt(0),
                                            MessageBundle.getString(195),
                                            BrowserIcons.ICON_GOFORWARD) {
    public void actionPerformed(Browser browser) {
      try {
        browser.nextOpenNode(true);
      } catch (Exception ex) {
        browser.getStatusView().setText(ex.getMessage(),BrowserPropertyGroup.getErrorTextForegroundColor());
      }
    }
    public void update(Browser browser) {
      // Cycling is enabled only when more than one node is open, so there is always another node
      // to move to.
      setEnabled(browser.getOpenNodeCount() > 1);
    }
  };

  /** Navigates to the previous open node. */
  public static BrowserAction
    ACTION_PreviousOpenNode = new BrowserAction(MessageBundle.getString(237),
                                                MessageBundle.getString(239).charAt(0),
                                                MessageBundle.getString(238),
                                                BrowserIcons.ICON_GOBACK) {
    public void actionPerformed(Browser browser) {
      try {
        browser.previousOpenNode(true);
      } catch (Exception ex) {
        browser.getStatusView().setText(ex.getMessage(),BrowserPropertyGroup.getErrorTextForegroundColor());
      }
    }
    public void update(Browser browser) {
      // Same rule as the next-open-node action: with one or no open nodes there is nothing to
      // cycle to.
      setEnabled(browser.getOpenNodeCount() > 1);
    }
  };
}

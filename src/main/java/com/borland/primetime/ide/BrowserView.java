package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.StateAction;

import javax.swing.Action;

/**
 * The actions of the View menu that lay out the Browser: the message pane, the
 * project/structure curtain and the tool bars.
 */
public class BrowserView
{
  /**
   * Shows or hides the message pane.
   */
  public static final BrowserStateAction STATE_MessagePaneVisible =
    new BrowserStateAction(MessageBundle.getString(176), MessageBundle.getString(179).charAt(0),
                           MessageBundle.getString(177))
  {
    public void setState(Browser browser, boolean state)
    {
      browser.setMessagePaneVisible(state);
    }

    public boolean getState(Browser browser)
    {
      return browser.isMessagePaneVisible();
    }
  };

  /**
   * Tool bar button that hides or reveals the message pane; its icon shows what
   * a click does.
   */
  public static final BrowserAction ACTION_MessagePaneVisible =
    new BrowserAction(MessageBundle.getString(176), MessageBundle.getString(179).charAt(0),
                      MessageBundle.getString(178), BrowserIcons.ICON_EJB_REVEAL_MESSAGE)
  {
    public void actionPerformed(Browser browser)
    {
      browser.setMessagePaneVisible(!browser.isMessagePaneVisible());
    }

    public void update(Browser browser)
    {
      // The icon shows what a click does: the hide icon while the pane is visible.
      setSmallIcon(browser.isMessagePaneVisible() ? BrowserIcons.ICON_EJB_HIDE_MESSAGE :
                   BrowserIcons.ICON_EJB_REVEAL_MESSAGE);
    }
  };

  /**
   * Hides both the project and the structure pane, or shows them again.
   */
  public static final BrowserAction ACTION_ToggleCurtain =
    new BrowserAction(MessageBundle.getString(400), MessageBundle.getString(402).charAt(0),
                      MessageBundle.getString(401))
  {
    public void actionPerformed(Browser browser)
    {
      browser.toggleCurtain();
    }
  };

  public static final BrowserAction ACTION_ToolBarShowAll =
    new BrowserAction(MessageBundle.getString(374), MessageBundle.getString(376).charAt(0),
                      MessageBundle.getString(375))
  {
    public void actionPerformed(Browser browser)
    {
      // Showing every group is not enough while the whole pane is hidden, so the pane is revealed
      // too.
      browser.getToolBarPane().showAllGroups(true);
      if (!browser.isToolBarPaneVisible())
        browser.setToolBarPaneVisible(true);
    }
  };

  public static final BrowserAction ACTION_ToolBarHideAll =
    new BrowserAction(MessageBundle.getString(147), MessageBundle.getString(149).charAt(0),
                      MessageBundle.getString(148))
  {
    public void actionPerformed(Browser browser)
    {
      // Only the groups are hidden. The pane's own visibility is left as it is.
      browser.getToolBarPane().showAllGroups(false);
    }
  };

  /**
   * The Toolbars menu: one check item per registered tool bar group, then the
   * show all / hide all pair.
   */
  public static final ActionGroup GROUP_ToolBars =
    new ActionGroup(MessageBundle.getString(403), MessageBundle.getString(405).charAt(0), true)
  {
    private final ActionGroup showHide = new BrowserToolBarActions(this);

    public int getActionCount()
    {
      // One item per registered group, plus one for the show all / hide all group at the end.
      return Browser.getToolBarGroupCount() + 1;
    }

    public Action getAction(int index)
    {
      // Items are built on each call and read their state from the Browser, so a group registered
      // later shows up.
      return index < Browser.getToolBarGroupCount() ?
        new ToolBarState(Browser.getToolBarGroup(index)) : (Action) showHide;
    }

    public Action[] getActions()
    {
      Action[] actions = new Action[getActionCount()];
      for (int i = 0; i < actions.length; i++)
        actions[i] = getAction(i);
      return actions;
    }
  };

  /**
   * Runs after GROUP_ToolBars is built, because static initializers run in textual order.
   */
  static
  {
    GROUP_ToolBars.setLongText(MessageBundle.getString(404));
  }

  /**
   * Check item showing or hiding one tool bar group.
   */
  static class ToolBarState extends StateAction
  {
    private final ActionGroup group;

    ToolBarState(ActionGroup group)
    {
      super(group.getShortText());
      this.group = group;
    }

    public boolean getState(Object source)
    {
      Browser browser = Browser.findBrowser(source);
      return browser != null && browser.getToolBarPane().isGroupShown(group);
    }

    public void setState(Object source, boolean state)
    {
      Browser browser = Browser.findBrowser(source);
      if (browser != null)
      {
        browser.getToolBarPane().setGroupShown(group, state);
        // Showing a group also reveals the tool bar pane when it is hidden.
        if (state && !browser.isToolBarPaneVisible())
          browser.setToolBarPaneVisible(true);
      }
    }
  }
}

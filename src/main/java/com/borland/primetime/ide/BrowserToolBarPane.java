package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionToolBarPane;

import java.util.ArrayList;

/**
 * The tool bar pane at the top of a Browser. It shows the tool bar groups
 * registered with Browser.addToolBarGroup, in their order, except those the user
 * hid from the View|Toolbars menu.
 */
public class BrowserToolBarPane extends ActionToolBarPane
{
  /**
   * The groups shown, in order, and the groups the user hid.
   */
  private ArrayList shown = new ArrayList();
  /**
   * Hidden groups are remembered across relayouts, so a group the user hid stays hidden when
   * others are added.
   */
  private ArrayList hidden = new ArrayList();

  public BrowserToolBarPane(Browser browser)
  {
    super(browser);
    relayout();
  }

  /**
   * Puts the shown groups back in the order of the Browser's list.
   */
  private void relayout()
  {
    // Every shown group is taken off before they are added again, so the pane always follows the
    // order of Browser.getToolBarGroups.
    for (int i = shown.size() - 1; i >= 0; i--)
      super.removeGroup((ActionGroup) shown.get(i));
    shown.clear();
    ActionGroup[] groups = Browser.getToolBarGroups();
    for (int i = 0; i < groups.length; i++)
    {
      if (!hidden.contains(groups[i]))
      {
        shown.add(groups[i]);
        super.addGroup(groups[i]);
      }
    }
    revalidate();
    repaint();
  }

  /**
   * The arguments are ignored: only groups in Browser's list appear, and in that list's order.
   */
  public void addGroup(ActionGroup group)
  {
    relayout();
  }

  public void addGroup(int position, ActionGroup group)
  {
    relayout();
  }

  public void removeGroup(ActionGroup group)
  {
    // Removing a group also forgets that it was hidden.
    hidden.remove(group);
    if (shown.remove(group))
      super.removeGroup(group);
    revalidate();
    repaint();
  }

  public boolean isGroupShown(ActionGroup group)
  {
    return shown.contains(group);
  }

  public void setGroupShown(ActionGroup group, boolean show)
  {
    if (show)
      hidden.remove(group);
    else if (!hidden.contains(group))
      hidden.add(group);
    relayout();
  }

  public void showAllGroups(boolean show)
  {
    hidden.clear();
    // Hide all marks only the groups registered now. Groups registered later are shown.
    if (!show)
    {
      ActionGroup[] groups = Browser.getToolBarGroups();
      for (int i = 0; i < groups.length; i++)
        hidden.add(groups[i]);
    }
    relayout();
  }
}

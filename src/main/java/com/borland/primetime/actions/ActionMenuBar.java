package com.borland.primetime.actions;

import java.awt.Component;

import javax.swing.JMenuBar;

/**
 * A menu bar with one menu for each of its action groups, all sharing the bar's source.
 */
public class ActionMenuBar extends JMenuBar {
  protected Object source;

  public Object getSource() {
    return source;
  }

  public void addGroup(ActionGroup group) {
    add(new ActionMenu(source, group));
    revalidate();
    repaint();
  }

  public void addGroup(int position, ActionGroup group) {
    // The position is clamped to 0 through the menu count, so 99 in a bar of 5 menus appends.
    add(new ActionMenu(source, group), Math.max(0, Math.min(position, getComponentCount())));
    revalidate();
    repaint();
  }

  public void removeGroup(ActionGroup group) {
    Component[] menus = getComponents();
    for (int i = 0; i < menus.length; i++) {
      // Menus are matched by identity, and every menu showing the group is removed.
      if (menus[i] instanceof ActionMenu && ((ActionMenu)menus[i]).getAction() == group) {
        remove(menus[i]);
      }
    }
    revalidate();
    repaint();
  }

  public ActionMenuBar(Object source) {
    this.source = source;
  }
}

package com.borland.primetime.actions;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JPopupMenu;

/**
 * A popup menu showing an ActionGroup; its items are built each time it is shown, after every
 * action has been updated with the source, and actions are performed with an ActionEvent whose
 * source is that source.
 */
public class ActionPopupMenu extends JPopupMenu implements ActionWidget {
  protected Object source;
  protected ActionGroup group;

  public Action getAction() {
    return group;
  }

  public Object getSource() {
    return source;
  }

  /**
   * Shows the menu when the group gives at least one item.
   */
  public void show(Component invoker, int x, int y) {
    // The menu is rebuilt on every show after the group is updated, so its items follow the
    // current state.
    removeAll();
    group.update(source);
    ActionMenu.fillMenu(this, source, group);
    // An empty group shows nothing, and the focus is then not remembered.
    if (getComponentCount() > 0) {
      ActionMenu.rememberFocus();
      super.show(invoker, x, y);
    }
  }

  public ActionPopupMenu(Object source, ActionGroup group) {
    this.source = source;
    this.group = group;
  }
}

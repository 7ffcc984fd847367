package com.borland.primetime.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * An ordered list of actions (and nested groups) shown as a menu, a tool bar or a palette page.
 * A popup group shows as a submenu in menus and as one drop-down button in tool bars; a group that
 * is not a popup shows its actions in line, set off by separators. Changes of the list fire a
 * "List" property change. Subclasses may give their actions on demand by overriding getActions,
 * getActionCount and getAction.
 */
public class ActionGroup extends UpdateAction {
  public static final String LIST = "List";

  /**
   * Entries may be null; menus skip them and actionPerformed ignores them.
   */
  protected ArrayList actions = new ArrayList();
  private boolean popup;
  /**
   * -1 for none; an index outside the list also performs nothing.
   */
  private int defaultAction = -1;

  public boolean isPopup() {
    return popup;
  }

  public void setPopup(boolean popup) {
    this.popup = popup;
  }

  /**
   * The index of the action performed when the group itself is performed (such as a click on its
   * tool bar button), or -1 for none.
   */
  public int getDefaultAction() {
    return defaultAction;
  }

  public void setDefaultAction(int index) {
    defaultAction = index;
  }

  public Action[] getActions() {
    // A new array is returned, so callers may iterate it while the list changes.
    return (Action[])actions.toArray(new Action[actions.size()]);
  }

  public int getActionCount() {
    return actions.size();
  }

  public Action getAction(int index) {
    return (Action)actions.get(index);
  }

  public void add(Action action) {
    actions.add(action);
    fireListChanged();
  }

  public void add(int index, Action action) {
    actions.add(index, action);
    fireListChanged();
  }

  public void remove(Action action) {
    if (actions.remove(action)) {
      fireListChanged();
    }
  }

  public void removeAll() {
    actions.clear();
    // Fires even when the list was already empty.
    fireListChanged();
  }

  protected void fireListChanged() {
    // The new value is the group itself, so listeners re-read the list from the group.
    firePropertyChange(LIST, null, this);
  }

  /**
   * Performs the default action, if there is one.
   */
  public void actionPerformed(ActionEvent e) {
    int index = getDefaultAction();
    // An index past the end, for example after removals, does nothing.
    if (index >= 0 && index < getActionCount()) {
      Action action = getAction(index);
      if (action != null) {
        if (action instanceof UpdateableAction) {
          ((UpdateableAction)action).update(e.getSource());
        }
        if (action.isEnabled()) {
          action.actionPerformed(e);
        }
      }
    }
  }

  public ActionGroup(String shortText, char mnemonic, String longText, Icon smallIcon, boolean popup,
                     String description) {
    super(shortText, mnemonic, longText, smallIcon, description);
    this.popup = popup;
  }

  public ActionGroup(String shortText, char mnemonic, String longText, Icon smallIcon, boolean popup) {
    super(shortText, mnemonic, longText, smallIcon);
    this.popup = popup;
  }

  public ActionGroup(String shortText, char mnemonic, String longText, Icon smallIcon) {
    this(shortText, mnemonic, longText, smallIcon, false);
  }

  public ActionGroup(String shortText, char mnemonic, String longText) {
    this(shortText, mnemonic, longText, null, false);
  }

  public ActionGroup(String shortText, char mnemonic, boolean popup) {
    this(shortText, mnemonic, null, null, popup);
  }

  public ActionGroup(String shortText, char mnemonic) {
    this(shortText, mnemonic, null, null, false);
  }

  /**
   * '\0' stands for no mnemonic, and ActionMenu sets none for it.
   */
  public ActionGroup(String shortText, boolean popup) {
    this(shortText, '\0', null, null, popup);
  }

  public ActionGroup(String shortText) {
    this(shortText, '\0', null, null, false);
  }

  public ActionGroup() {
    this(null, '\0', null, null, false);
  }
}

package com.borland.primetime.actions;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * An action with an on/off state for a source, shown as a check box item in menus (a radio item
 * when grouped) and as a toggled button in tool bars. Performing it flips the state; a grouped
 * action is only ever switched on, as one of a set of choices.
 */
public abstract class StateAction extends UpdateAction {
  /**
   * The value is kept among the action's values, so changing it fires a property change like any
   * other value.
   */
  public static final String GROUPED = "Grouped";

  public abstract boolean getState(Object source);

  public abstract void setState(Object source, boolean state);

  public boolean isGrouped() {
    // An absent or non-Boolean value counts as not grouped.
    return Boolean.TRUE.equals(getValue(GROUPED));
  }

  public void setGrouped(boolean grouped) {
    putValue(GROUPED, grouped ? Boolean.TRUE : Boolean.FALSE);
  }

  public void actionPerformed(ActionEvent e) {
    // Menus, tool bars and palettes fire the event with their source.
    Object source = e.getSource();
    // A grouped action is always set to true, so choosing the checked item again leaves it on. An
    // ungrouped action flips its state for that source.
    setState(source, isGrouped() ? true : !getState(source));
  }

  public StateAction(String shortText, char mnemonic, String longText, Icon smallIcon, Icon largeIcon) {
    super(shortText, mnemonic, longText, smallIcon, largeIcon);
  }

  public StateAction(String shortText, char mnemonic, String longText, Icon smallIcon) {
    super(shortText, mnemonic, longText, smallIcon);
  }

  public StateAction(String shortText, char mnemonic, String longText) {
    super(shortText, mnemonic, longText);
  }

  public StateAction(String shortText, char mnemonic) {
    super(shortText, mnemonic);
  }

  public StateAction(String shortText) {
    super(shortText);
  }

  public StateAction() {
    super();
  }
}

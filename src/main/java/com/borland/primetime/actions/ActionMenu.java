package com.borland.primetime.actions;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * A menu showing an ActionGroup. Its items are built each time it opens, after every action has
 * been updated with the menu's source; actions are performed with an ActionEvent whose source is
 * that source. While a menu is open, the component that had the focus is kept (focusComponent) so
 * that focus goes back to it when the menu closes.
 */
public class ActionMenu extends JMenu implements ActionWidget {
  /** The component that had the focus when the last menu opened. */
  static Component focusComponent;
  /** The active node of the active browser when the last menu opened. */
  private static Node focusNode;

  protected Object source;
  protected ActionGroup group;

  /**
   * The node that was active in the active browser when the last menu opened, or null when there
   * was no browser.
   */
  static Node getFocusNode() {
    return focusNode;
  }

  public Action getAction() {
    return group;
  }

  public Object getSource() {
    return source;
  }

  /**
   * Adds the items of the group to a menu or popup menu: nested popup groups as submenus, other
   * nested groups in line between separators, state actions as check box (or, when grouped, radio)
   * items. Every action is updated with the source first.
   */
  static void fillMenu(JComponent menu, Object source, ActionGroup group) {
    addItems(menu, source, group);
    // A separator left last by a trailing in-line group is removed.
    if (itemCount(menu) > 0 && lastItem(menu) instanceof JSeparator) {
      menu.remove(itemCount(menu) - 1);
    }
  }

  private static void addItems(JComponent menu, Object source, ActionGroup group) {
    // Set after an in-line group added items, so that the next plain action is set off by a
    // separator.
    boolean separatorDue = false;
    Action[] actions = group.getActions();
    for (int i = 0; i < actions.length; i++) {
      // Every action is updated before any item is built, so enabled states and texts are current.
      if (actions[i] instanceof UpdateableAction) {
        ((UpdateableAction)actions[i]).update(source);
      }
    }
    // An update may add actions to the group (Configure Tools loads the configured tools).
    actions = group.getActions();
    for (int i = 0; i < actions.length; i++) {
      Action action = actions[i];
      if (action == null) {
        continue;
      }
      if (action instanceof ActionGroup && !((ActionGroup)action).isPopup()) {
        // A separator goes before an in-line group unless the menu is empty or already ends with
        // one. If the group then adds nothing, that separator is taken out again.
        int before = itemCount(menu);
        if (before > 0 && !(lastItem(menu) instanceof JSeparator)) {
          addSeparator(menu);
        }
        int withSeparator = itemCount(menu);
        addItems(menu, source, (ActionGroup)action);
        if (itemCount(menu) == withSeparator) {
          if (withSeparator > before) {
            menu.remove(withSeparator - 1);
          }
        }
        else {
          separatorDue = true;
        }
        continue;
      }
      if (separatorDue) {
        addSeparator(menu);
        separatorDue = false;
      }
      if (action instanceof ActionGroup) {
        ActionMenu sub = new ActionMenu(source, (ActionGroup)action);
        // A popup group with no actions shows as a disabled submenu.
        sub.setEnabled(action.isEnabled() && ((ActionGroup)action).getActionCount() > 0);
        menu.add(sub);
      }
      else {
        menu.add(createItem(source, action));
      }
    }
  }

  private static int itemCount(JComponent menu) {
    // A JMenu keeps its items in its popup menu, so getComponentCount on the JMenu itself would
    // not count them.
    return menu instanceof JMenu ? ((JMenu)menu).getMenuComponentCount() : menu.getComponentCount();
  }

  private static Component lastItem(JComponent menu) {
    int count = itemCount(menu);
    // Callers must check that itemCount is above 0 first.
    return menu instanceof JMenu ? ((JMenu)menu).getMenuComponent(count - 1) : menu.getComponent(count - 1);
  }

  private static void addSeparator(JComponent menu) {
    if (menu instanceof JMenu) {
      ((JMenu)menu).addSeparator();
    }
    else {
      ((JPopupMenu)menu).addSeparator();
    }
  }

  /**
   * Grouped state actions become radio items and other state actions become check boxes. The
   * selection is read for the source when the item is built.
   */
  static JMenuItem createItem(final Object source, final Action action) {
    JMenuItem item;
    if (action instanceof StateAction) {
      StateAction state = (StateAction)action;
      item = state.isGrouped() ? (JMenuItem)new JRadioButtonMenuItem() : new JCheckBoxMenuItem();
      item.setSelected(state.getState(source));
    }
    else {
      item = new JMenuItem();
    }
    configure(item, action);
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        performAction(action, source, e);
      }
    });
    return item;
  }

  /** The menu and button text: the short text, else the action's name. */
  static String shortText(Action action) {
    Object text = action.getValue(UpdateAction.SHORT_TEXT);
    return (String)(text != null ? text : action.getValue(Action.NAME));
  }

  static void configure(JMenuItem item, Action action) {
    item.setText(shortText(action));
    Icon icon = (Icon)action.getValue(Action.SMALL_ICON);
    if (icon != null) {
      item.setIcon(icon);
    }
    Object mnemonic = action.getValue(UpdateAction.MNEMONIC);
    if (mnemonic instanceof Character) {
      item.setMnemonic(((Character)mnemonic).charValue());
    }
    Object accelerator = action.getValue(Action.ACCELERATOR_KEY);
    // JMenu.setAccelerator throws an Error, so submenus get no accelerator.
    if (accelerator instanceof KeyStroke && !(item instanceof JMenu)) {
      item.setAccelerator((KeyStroke)accelerator);
    }
    item.setEnabled(action.isEnabled());
    Object reason = action.getValue(UpdateAction.DISABLED_REASON);
    // Disabled items show the reason when there is one, else the short description.
    item.setToolTipText((String)(!item.isEnabled() && reason != null ? reason : action.getValue(Action.SHORT_DESCRIPTION)));
  }

  /**
   * Performs the action for the source, as the menus, tool bars and palettes do.
   */
  static void performAction(Action action, Object source, ActionEvent e) {
    // The enabled state is checked again, since it may have changed after the item was built.
    if (action.isEnabled()) {
      // The widget's source becomes the event source, falling back to the original source when it
      // is null. Command, time and modifiers are kept.
      action.actionPerformed(new ActionEvent(source != null ? source : e.getSource(), ActionEvent.ACTION_PERFORMED,
                                             e.getActionCommand(), e.getWhen(), e.getModifiers()));
    }
  }

  /**
   * Remembers where the focus was, for when the menu closes.
   */
  static void rememberFocus() {
    Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
    // A JMenu owner is skipped, so focusComponent keeps the component that was focused before any
    // menu.
    if (owner != null && !(owner instanceof JMenu)) {
      focusComponent = owner;
    }
    Browser browser = Browser.getActiveBrowser();
    focusNode = browser != null ? browser.getActiveNode() : null;
  }

  static void restoreFocus() {
    // The task runs later on the event thread, after the events closing the menu have been
    // handled. Nothing is scheduled when there is no active browser.
    if (Browser.getActiveBrowser() != null) {
      SwingUtilities.invokeLater(new FocusActionMenuTask());
    }
  }

  public ActionMenu(Object source, ActionGroup group) {
    this.source = source;
    this.group = group;
    setText(group.getShortText());
    char mnemonic = group.getMnemonic();
    if (mnemonic != '\0') {
      setMnemonic(mnemonic);
    }
    addMenuListener(new MenuListener() {
      public void menuSelected(MenuEvent e) {
        // A submenu's parent is a JPopupMenu. Only a top-level menu remembers the focus, updates
        // its group and later restores the focus.
        if (!(getParent() instanceof JPopupMenu)) {
          rememberFocus();
          ActionMenu.this.group.update(ActionMenu.this.source);
        }
        // Items are rebuilt on every open, so they follow the current actions.
        removeAll();
        fillMenu(ActionMenu.this, ActionMenu.this.source, ActionMenu.this.group);
      }

      public void menuDeselected(MenuEvent e) {
        if (!(getParent() instanceof JPopupMenu)) {
          restoreFocus();
        }
      }

      public void menuCanceled(MenuEvent e) {}
    });
  }
}

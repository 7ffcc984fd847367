package com.borland.jbuilder.designer.menu;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTextField;

/**
 * What a menu bar, a popup menu and the designer panel offer the items they hold: item lookup,
 * insertion, moves and deletion, keyboard navigation, selection, and the services of the top
 * container (text field for in-place edits, model events, templates). Most holders pass the
 * services on to their own container.
 */
interface MenuDesignerContainer {

  /** The item at a point in this holder's coordinates, including the items of open popups. */
  DesignerMenuItem itemAt(int x, int y);

  /** The item at a point of the top container's menu. */
  DesignerMenuItem hitTest(int x, int y);

  /**
   * Asked before an item is removed; false keeps the item.
   */
  boolean isDeletable(DesignerMenuItem item);

  /**
   * Loader passes 0 as the type for its error messages.
   */
  int messageBox(String title, String text, int type);

  /** The shared text field for editing an item's label in place, or null when there is none. */
  JTextField getTextField(EditMenuItem item);

  /** Remembers which on-screen object shows a menu node. */
  void register(Object component, MenuNode node);

  /** Passes a change of the menu to the model. */
  void notify(MenuEvent event);

  boolean isReadOnly();

  void saveTemplate(DesignerMenuItem item);

  void insertTemplate(DesignerMenuItem item);

  /** Adds item in front of relative; notify makes the model follow. */
  void importItem(DesignerMenuItem relative, DesignerMenuItem item, boolean notify);

  void deletePopup(DesignerMenuItem item);

  /** Moves or adds item in front of relative; notify makes the model follow. */
  void moveItem(DesignerMenuItem item, DesignerMenuItem relative, boolean notify);

  void insertSeperator(DesignerMenuItem item);

  void addPopupItem(DesignerMenuItem item);

  /** Takes item off this holder; select moves the selection and focus to a neighbour. */
  void deleteItem(DesignerMenuItem item, boolean select);

  void insertRadioItem(DesignerMenuItem item);

  /** Inserts a new blank item in front of item. */
  void insertItem(DesignerMenuItem item);

  /** Called when an in-place edit of item ended. */
  void endEdit(DesignerMenuItem item);

  /** A child changed its size. */
  void calcSize(Component child);

  void addItem(Component child);

  /**
   * These factory methods let the top container choose the classes of new items, separators and
   * popups.
   */
  DesignerMenuItem createEditMenuItemSeperator(DesignerMenuItem parent, MenuDesignerContainer container);

  DesignerMenuItem createEditMenuItem(DesignerMenuItem parent, MenuDesignerContainer container);

  MenuItemState createEditPopupMenu(DesignerMenuItem parent, MenuDesignerContainer container);

  DesignerMenuItem getSelection();

  void removeComponent(Component component);

  /** Adds a component (a popup, say) to the top container, in front of the others. */
  void addComponent(Component component);

  void goRight();

  void goLeft();

  void goDown(boolean extend);

  void goUp();

  void select(DesignerMenuItem item, boolean focus);

  /**
   * The holder that supplies the shared services: text field, model events and templates. Loader
   * builds a loaded bar against it.
   */
  MenuDesignerContainer getTopContainer();

  Font getFont();
}

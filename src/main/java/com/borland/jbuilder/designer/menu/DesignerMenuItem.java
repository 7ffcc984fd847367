/*
 * Declares what the menu designer needs from a live item, menu or menu bar beyond MenuBindable.
 * This covers its MenuNode model and container, blank and top-level checks, importing and moving
 * items, label, enabled and checked state, popup handling, and AWT-style sizing, moving, reshaping
 * and repainting.
 */
package com.borland.jbuilder.designer.menu;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

// extended interface for MenuBindables that are items, menus, menubars
// in the context of a designer.

interface DesignerMenuItem extends MenuBindable {

  // models

  public MenuNode getMenuNode();

  public void setMenuNode(MenuNode node);

  public MenuNode makeModel(MenuModel model);

  public MenuDesignerContainer getContainer();

  // creation / destruction / syncing

  public boolean isBlank();

  public boolean isToplevel();

  public void importItem(DesignerMenuItem source, boolean includePopup);

  public void moveItem(DesignerMenuItem sources, DesignerMenuItem nextTo, boolean after);


  public String getLabel();

  public boolean isItemEnabled();

  public boolean isChecked();

  public void setLabel(String label);

  public void removePopup();

  public void deletePopup(DesignerMenuItem popup);

  public MenuItemState getPopup();

  public void openPopup(boolean open);

  /**
   * The new popup comes back as a MenuItemState, the bindable type that has a model.
   */
  public MenuItemState addPopup(boolean flat, boolean hasRadio);

  public Dimension getPreferredSize();

  public void setVisible(boolean state);

  public void repaint(int a, int b, int c, int d);

  public void move(int a, int b);

  public void reshape(int a, int b, int c, int d);

  public Rectangle getBounds();

  public Component getComponent();


  /**
   * Both the item to leave out and the all flag are passed by the caller.
   */
  public void setSelected(boolean selected, DesignerMenuItem ignore, boolean all);

}

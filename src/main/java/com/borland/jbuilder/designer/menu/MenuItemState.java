package com.borland.jbuilder.designer.menu;

// extended interface for MenuBindables that are items, menus, menubars,
// for which a corresponding Model exists.

interface MenuItemState extends MenuBindable {

  /**
   * Several methods repeat DesignerMenuItem signatures, so one method in an implementing class
   * satisfies both interfaces.
   */
  public MenuNode getMenuNode();

  public void setMenuNode(MenuNode node);

  public void setPositions();

  public void deletePopup(DesignerMenuItem popup);

  public void insertBlank();

  public void hideAll(boolean hide);

  public void setVisible(boolean visible);

  public void move(int dx, int dy);

  }

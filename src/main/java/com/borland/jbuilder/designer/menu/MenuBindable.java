/*
 * Declares the operations every live menu item, menu or bar in the designer shares. These are
 * binding to a container, building an item from a MenuNode, cloning, showing and moving its
 * component, focus, blank-item handling, and reading or writing itself as indented text.
 */
package com.borland.jbuilder.designer.menu;

import java.awt.Component;
import java.io.PrintWriter;
import java.io.StreamTokenizer;

// interface implemented by any live menu item/bar/menu in a
// designer context displayed in a designer's GUI.

interface MenuBindable {

  public void bind(MenuBindable item, MenuDesignerContainer container, boolean subItems);

  public DesignerMenuItem construct(MenuDesignerContainer container, MenuNode node);

  public Object clone();

  public Component getComponent();

  public void move(int x, int y);

  public void setVisible(boolean isVisible);

  public void setFocus(boolean focus);

  public void removeBlankItems();

  public void insertBlank();

  public void blank();

  public void trash();

  /**
   * Both load and save may throw any Exception, so callers such as Template must catch it or pass
   * it on.
   */
  public DesignerMenuItem load(StreamTokenizer in, MenuDesignerContainer container) throws Exception;

  public void save(PrintWriter file, int indent) throws Exception;

  public void setPositions();

  DesignerMenuItem getParentItem();

 }

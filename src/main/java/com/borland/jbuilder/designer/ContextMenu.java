package com.borland.jbuilder.designer;

/**
 * A popup menu that reports selections of its items to its own
 * action listeners, together with the index of the selected item.
 */
public class ContextMenu extends java.awt.PopupMenu
    implements java.awt.event.ItemListener, java.awt.event.ActionListener
{
  protected ActionMulticaster actionListeners;
  protected int selectedItem = -1;

  /*
   ***--------------------------------------------------------------------------
   * ItemListener interface
   *---------------------------------------------------------------------------
   */
  public void itemStateChanged(java.awt.event.ItemEvent e)
  {
    // the actionListeners get a generic "-" actionCommand when the
    // source is not a menu item
    String strActionCommand = "-";
    // For a CheckboxMenuItem the source is the item, so its own action command is forwarded rather
    // than "-".
    Object source = e.getSource();
    if (source instanceof java.awt.MenuItem)
      strActionCommand = ((java.awt.MenuItem)source).getActionCommand();
    // Find the index of the selected item so the listeners can ask for it
    for (int i = 0; i < getItemCount(); i++)
    {
      // Matching is by identity, so an item not found in this menu produces no event and leaves
      // selectedItem unchanged.
      if (getItem(i) == source)
      {
        selectedItem = i;
        // selectedItem is set before dispatch so listeners calling getSelectedItem see this item's
        // index; it stays -1 until the first match.
        actionListeners.dispatch(new java.awt.event.ActionEvent(this, java.awt.event.ActionEvent.ACTION_PERFORMED, strActionCommand));
        return;
      }
    }
  }

  /*
   ***--------------------------------------------------------------------------
   * ActionListener interface
   *---------------------------------------------------------------------------
   */
  public void actionPerformed(java.awt.event.ActionEvent e)
  {
    Object source = e.getSource();
    for (int i = 0; i < getItemCount(); i++)
    {
      if (getItem(i) == source)
      {
        selectedItem = i;
        // The new event carries this menu as its source, so listeners see the menu, not the item,
        // and read the index from getSelectedItem.
        actionListeners.dispatch(new java.awt.event.ActionEvent(this, java.awt.event.ActionEvent.ACTION_PERFORMED, e.getActionCommand()));
        return;
      }
    }
  }

  /*
   ***--------------------------------------------------------------------------
   * ActionListeners utility methods
   *---------------------------------------------------------------------------
   */
  public synchronized void removeActionListener(java.awt.event.ActionListener listener)
  {
    // Nothing was ever added, so there is nothing to remove.
    if (actionListeners == null)
      return;
    actionListeners.remove(listener);
  }

  public synchronized void addActionListener(java.awt.event.ActionListener listener)
  {
    // The multicaster is created lazily on the first listener.
    if (actionListeners == null)
      actionListeners = new ActionMulticaster();
    actionListeners.add(listener);
  }

  /**
   * @return the menu item index of the last item selected. -1 indicates nothing set
   */
  public int getSelectedItem()
  {
    return selectedItem;
  }

  /**
   * Add a menu item and listen to it for selections.
   */
  public void addMenuItem(java.awt.MenuItem menuItem)
  {
    // Checkbox items report through item events, other items through action events, so each item
    // feeds exactly one of the two handlers.
    if (menuItem instanceof java.awt.CheckboxMenuItem)
      ((java.awt.CheckboxMenuItem)menuItem).addItemListener(this);
    else
      menuItem.addActionListener(this);
    add(menuItem);
  }

  /**
   * Multiple version of addMenuItem.
   */
  public void addMenuItems(java.awt.MenuItem[] items)
  {
    for (int i = 0; i < items.length; i++)
      addMenuItem(items[i]);
  }

  /**
   * Creates the menu with the given items.
   */
  public ContextMenu(java.awt.MenuItem[] menuItems)
  {
    // A null array throws here; a null element fails in addMenuItem.
    for (int i = 0; i < menuItems.length; i++)
      addMenuItem(menuItems[i]);
  }
}

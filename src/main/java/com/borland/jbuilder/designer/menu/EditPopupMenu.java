package com.borland.jbuilder.designer.menu;

import com.borland.primetime.util.Strings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The items of a submenu (the popup of an item of a bar or of another popup) or of a popup menu,
 * one under the other, with the blank placeholder last. The popup is a component of the top
 * container, laid out by its item (placePopup); most designer services go on to its container,
 * which is the container of the item that owns it, or the top container for a popup menu.
 */
public class EditPopupMenu extends JPanel
    implements MenuItemState, MenuDesignerContainer, MenuDesignerOptions {

  /** the item this popup belongs to; null for a popup menu */
  DesignerMenuItem parent;

  MenuDesignerContainer container;

  MenuNode menuNode;

  boolean isReadOnly;

  Vector items = new Vector();

  public EditPopupMenu(DesignerMenuItem parent, MenuDesignerContainer container) {
    this.parent = parent;
    this.container = container;
    if (container != null)
      isReadOnly = container.isReadOnly();
    // No layout manager; setPositions places every item.
    setLayout(null);
    setDoubleBuffered(false);
    setBorder(BorderFactory.createRaisedBevelBorder());
    setBackground(SystemColor.menu);
  }

  /** A hidden copy with copies of the real items; it has no model node. */
  public EditPopupMenu(EditPopupMenu orig) {
    this(orig.parent, orig.container);
    for (Enumeration e = orig.items.elements(); e.hasMoreElements(); ) {
      EditMenuItem item = (EditMenuItem) e.nextElement();
      if (item.isBlank())
        continue;
      EditMenuItem copy = (EditMenuItem) item.clone();
      // Copies are bound to this copy, not to orig, with the same item as orig.
      copy.bind(parent, this, true);
      items.addElement(copy);
      add(copy);
    }
    setVisible(false);
  }

  public Object clone() {
    return new EditPopupMenu(this);
  }

  // -----------------------------------------------------------------------
  // model

  public MenuNode getMenuNode() {
    return menuNode;
  }

  public void setMenuNode(MenuNode node) {
    menuNode = node;
  }

  /** Nodes for the real items, added to parentNode in order. */
  void makeChildModels(MenuModel model, MenuNode parentNode) {
    menuNode = parentNode;
    // This popup is registered before its items' nodes are made.
    container.register(this, parentNode);
    for (Enumeration e = items.elements(); e.hasMoreElements(); ) {
      DesignerMenuItem item = (DesignerMenuItem) e.nextElement();
      if (!item.isBlank())
        parentNode.add(item.makeModel(model));
    }
  }

  /** Items for the children of node: separators for nodes without a subcomponent. */
  public DesignerMenuItem construct(MenuDesignerContainer top, MenuNode node) {
    menuNode = node;
    if (top != null)
      top.register(this, node);
    empty();
    for (Enumeration e = node.children(); e.hasMoreElements(); ) {
      MenuNode child = (MenuNode) e.nextElement();
      EditMenuItem item;
      if (child.getSubcomponent() == null) {
        item = (EditMenuItem) createEditMenuItemSeperator(parent, this);
        item.menuNode = child;
        if (top != null)
          top.register(item, child);
      }
      else {
        item = (EditMenuItem) createEditMenuItem(parent, this);
        add(item);
        item.construct(top, child);
      }
      item.bind(parent, this, true);
      items.addElement(item);
      // Items with a subcomponent were already added before construct; separators are added here.
      if (item.getParent() != this)
        add(item);
    }
    insertBlank();
    setPositions();
    // The first item may be the blank placeholder; null only when the popup is read-only and node
    // has no children.
    return items.size() > 0 ? (DesignerMenuItem) items.elementAt(0) : null;
  }

  // -----------------------------------------------------------------------
  // items

  int indexOf(DesignerMenuItem item) {
    return items.indexOf(item);
  }

  /** The first real item after item, or null. */
  DesignerMenuItem nextRealItem(DesignerMenuItem item) {
    // When item is not here, indexOf gives -1, so i starts at 0, the loop never runs and the
    // result is null.
    for (int i = items.indexOf(item) + 1; i > 0 && i < items.size(); i++) {
      DesignerMenuItem next = (DesignerMenuItem) items.elementAt(i);
      if (!next.isBlank())
        return next;
    }
    return null;
  }

  /** Keeps exactly one trailing blank item; none in a read-only designer. */
  public void insertBlank() {
    if (isReadOnly)
      return;
    if (items.size() > 0 && ((DesignerMenuItem) items.lastElement()).isBlank())
      return;
    EditMenuItem mi = (EditMenuItem) createEditMenuItem(parent, this);
    mi.bind(parent, this, true);
    items.addElement(mi);
    add(mi);
    setPositions();
  }

  public void removeBlankItems() {
    // Goes from the end so removeElementAt does not shift items not yet visited. Real items clear
    // the blanks of their own submenus.
    for (int i = items.size() - 1; i >= 0; i--) {
      DesignerMenuItem m = (DesignerMenuItem) items.elementAt(i);
      if (m.isBlank()) {
        remove(m.getComponent());
        items.removeElementAt(i);
      }
      else
        m.removeBlankItems();
    }
    setPositions();
  }

  void empty() {
    for (int i = 0; i < items.size(); i++) {
      EditMenuItem item = (EditMenuItem) items.elementAt(i);
      item.setVisible(false);
      // A failing trash is ignored so the rest of the items are still hidden and every item is
      // removed.
      try {
        item.trash();
      }
      catch (Exception e) {
      }
    }
    items.removeAllElements();
    removeAll();
  }

  public void blank() {
    empty();
    insertBlank();
  }

  public void trash() {
    empty();
    setVisible(false);
    if (container != null)
      container.removeComponent(this);
    else if (getParent() != null)
      getParent().remove(this);
  }

  // -----------------------------------------------------------------------
  // MenuBindable

  public void bind(MenuBindable parentItem, MenuDesignerContainer container, boolean subItems) {
    // Rebinding to another container first takes this popup out of the old one, so it never
    // belongs to two.
    if (this.container != null && this.container != container)
      this.container.removeComponent(this);
    this.parent = (parentItem instanceof DesignerMenuItem) ? (DesignerMenuItem) parentItem : null;
    this.container = container;
    if (container != null) {
      isReadOnly = container.isReadOnly();
      container.addComponent(this);
    }
    if (subItems) {
      for (Enumeration e = items.elements(); e.hasMoreElements(); )
        ((EditMenuItem) e.nextElement()).bind(parent, this, true);
    }
    setPositions();
  }

  public DesignerMenuItem getParentItem() {
    return parent;
  }

  public Component getComponent() {
    return this;
  }

  public MenuDesignerContainer getContainer() {
    return container;
  }

  /** Selects the first item, or the last one with last. */
  public void setFocus(boolean last) {
    // An empty popup keeps its current visibility and selection.
    if (items.size() == 0)
      return;
    setVisible(true);
    select((DesignerMenuItem) items.elementAt(last ? items.size() - 1 : 0), true);
  }

  /**
   * Reads a block in braces: "menuitem" lines, "separator" lines and "menu" entries with their
   * own blocks. End of input ends the block like a closing brace.
   */
  public DesignerMenuItem load(StreamTokenizer in, MenuDesignerContainer top) throws Exception {
    empty();
    if (in.nextToken() != '{')
      throw new Exception(Strings.format(ResourceStrings.getString(50), new Integer[] {new Integer(in.lineno())}));
    while (true) {
      int token = in.nextToken();
      // End of input closes the block like '}', so an unclosed block loads without an error.
      if (token == StreamTokenizer.TT_EOF || token == '}')
        break;
      if (token != StreamTokenizer.TT_WORD)
        throw new Exception(Strings.format(ResourceStrings.getString(50), new Integer[] {new Integer(in.lineno())}));
      EditMenuItem item;
      if (in.sval.equals(ResourceStrings.getString(59))) {
        item = (EditMenuItem) createEditMenuItem(parent, this);
        item.load(in, top);
      }
      else if (in.sval.equals(ResourceStrings.getString(66))) {
        item = (EditMenuItem) createEditMenuItemSeperator(parent, this);
      }
      else if (in.sval.equals(ResourceStrings.getString(58))) {
        // A menu is added before its block is read. continue skips the shared add below so it is
        // not added twice. Its popup also goes to the top container.
        item = new EditMenu(parent, this);
        items.addElement(item);
        add(item);
        item.load(in, top);
        item.bind(parent, this, true);
        addComponent(item.popup.getComponent());
        continue;
      }
      else
        throw new Exception(Strings.format(ResourceStrings.getString(50), new Integer[] {new Integer(in.lineno())}));
      item.bind(parent, this, true);
      items.addElement(item);
      add(item);
    }
    // Unlike construct, no blank is added when top is null.
    if (top != null && !top.isReadOnly())
      insertBlank();
    setPositions();
    return items.size() > 0 ? (DesignerMenuItem) items.elementAt(0) : null;
  }

  /** The block of items in braces, the braces at indent and the items one level deeper. */
  public void save(PrintWriter out, int indent) throws Exception {
    for (int x = 0; x < indent; x++)
      out.print("  ");
    out.println("{");
    for (Enumeration e = items.elements(); e.hasMoreElements(); )
      ((MenuBindable) e.nextElement()).save(out, indent);
    for (int x = 0; x < indent; x++)
      out.print("  ");
    out.println("}");
  }

  // -----------------------------------------------------------------------
  // visibility and layout

  /** With hide, hides this popup (unless it is a popup menu) and every popup below it. */
  public void hideAll(boolean hide) {
    for (Enumeration e = items.elements(); e.hasMoreElements(); ) {
      EditMenuItem item = (EditMenuItem) e.nextElement();
      if (item.popup != null)
        item.popup.hideAll(hide);
    }
    // A popup menu has no parent item and stays visible; only submenus are hidden.
    if (parent != null)
      setVisible(!hide);
  }

  public void move(int x, int y) {
    Dimension size = getPreferredSize();
    super.setBounds(x, y, size.width, size.height);
  }

  public void setPositions() {
    java.awt.Insets insets = getInsets();
    int width = 0;
    for (Enumeration e = items.elements(); e.hasMoreElements(); )
      width = Math.max(width, ((Component) e.nextElement()).getPreferredSize().width);
    int y = insets.top;
    for (Enumeration e = items.elements(); e.hasMoreElements(); ) {
      EditMenuItem item = (EditMenuItem) e.nextElement();
      Dimension d = item.getPreferredSize();
      item.setBounds(insets.left, y, width, d.height);
      y += d.height;
    }
    Dimension size = getPreferredSize();
    setSize(size.width, size.height);
    // Submenus are placed last, once every item has its final bounds and this popup its size.
    for (Enumeration e = items.elements(); e.hasMoreElements(); )
      ((EditMenuItem) e.nextElement()).placePopup();
  }

  public Dimension getPreferredSize() {
    java.awt.Insets insets = getInsets();
    int width = 0;
    int height = 0;
    for (Enumeration e = items.elements(); e.hasMoreElements(); ) {
      Dimension d = ((Component) e.nextElement()).getPreferredSize();
      width = Math.max(width, d.width);
      height += d.height;
    }
    // An empty popup still gets a minimum of 60 by 8 inside its insets; with insets of 2 on each
    // side that is 64 by 12.
    return new Dimension(Math.max(width, 60) + insets.left + insets.right,
                         Math.max(height, 8) + insets.top + insets.bottom);
  }

  public void doLayout() {
    setPositions();
  }

  public Font getFont() {
    if (container != null && container.getFont() != null)
      return container.getFont();
    return super.getFont();
  }

  // -----------------------------------------------------------------------
  // MenuDesignerContainer: items of this popup

  public DesignerMenuItem itemAt(int x, int y) {
    for (int i = 0; i < items.size(); i++) {
      DesignerMenuItem mi = (DesignerMenuItem) items.elementAt(i);
      // Direct items are tried first, by bounds in this popup's coordinates; open submenus are
      // searched only after that.
      if (mi.getComponent().getBounds().contains(x, y))
        return mi;
    }
    Rectangle r = getBounds();
    for (int i = 0; i < items.size(); i++) {
      DesignerMenuItem mi = (DesignerMenuItem) items.elementAt(i);
      MenuItemState pop = mi.getPopup();
      if (pop == null || !pop.getComponent().isVisible())
        continue;
      Rectangle pr = pop.getComponent().getBounds();
      // The popups are siblings in the top container, so the point is moved by the offset between
      // their bounds. With this at (100,20), the popup at (180,40) and the point at (90,30), the
      // popup is asked for (10,10).
      DesignerMenuItem hit = ((MenuDesignerContainer) pop).itemAt(x - (pr.x - r.x), y - (pr.y - r.y));
      if (hit != null)
        return hit;
    }
    return null;
  }

  /** Every item but the trailing blank may go. */
  public boolean isDeletable(DesignerMenuItem item) {
    // Blank items in the middle may be deleted; only the last one, the placeholder, stays.
    return items.contains(item) && (!item.isBlank() || item != items.lastElement());
  }

  public void importItem(DesignerMenuItem relative, DesignerMenuItem item, boolean notify) {
    moveItem(item, relative, notify);
  }

  /**
   * Three cases: reorder within this popup, move into another holder (relative's), or add an item
   * not yet here; notify makes the model follow (the item's node goes under this popup's node, in
   * front of relative's).
   */
  public void moveItem(DesignerMenuItem mi, DesignerMenuItem rel, boolean notify) {
    int oldIdx = items.indexOf(mi);
    int newIdx = (rel == null) ? -1 : items.indexOf(rel);

    // mi is here but rel belongs to another holder, so mi leaves this popup and rel's holder adds
    // it; that holder finds no old index, so it binds, adds and notifies.
    if (oldIdx != -1 && rel != null && newIdx == -1) {
      // an item cannot go into its own submenu
      for (EditMenuItem c = (EditMenuItem) rel; c != null; c = c.parent) {
        if (c == mi) {
          System.err.println(ResourceStrings.getString(69));
          select(mi, true);
          return;
        }
      }
      remove(mi.getComponent());
      items.removeElement(mi);
      setPositions();
      rel.getContainer().moveItem(mi, rel, notify);
      return;
    }

    if (oldIdx != -1) {
      if (oldIdx == newIdx)
        return;
      items.removeElement(mi);
      // Removing mi shifts later items down by one. With mi at 1 and rel at 4, rel is now at 3,
      // and inserting at 3 puts mi just in front of rel.
      if (newIdx > oldIdx)
        newIdx--;
    }
    else {
      mi.bind(parent, this, true);
      add(mi.getComponent());
    }
    // rel is null or not in this popup: mi goes in front of the trailing blank so the blank stays
    // last, or at the end when there is no blank.
    if (newIdx < 0) {
      // in front of the trailing blank
      int last = items.size() - 1;
      if (last >= 0 && ((DesignerMenuItem) items.elementAt(last)).isBlank())
        items.insertElementAt(mi, last);
      else
        items.addElement(mi);
    }
    else
      items.insertElementAt(mi, newIdx);
    // Only a newly arrived item brings its submenu. That popup is a component of the top
    // container, so it is added there and hidden along with every popup under it.
    if (oldIdx == -1 && mi.getPopup() != null) {
      addComponent(mi.getPopup().getComponent());
      mi.getPopup().hideAll(true);
    }
    setPositions();
    // The model only follows when both mi and this popup have nodes; a null node for rel puts mi's
    // node at the end.
    if (notify && mi.getMenuNode() != null && menuNode != null)
      notify(new MenuPairEvent(mi, menuNode, rel != null ? rel.getMenuNode() : null));
    select(mi, true);
  }

  /** A new blank item in front of item. */
  public void insertItem(DesignerMenuItem item) {
    int idx = items.indexOf(item);
    // Does nothing for an item not in this popup or in a read-only designer.
    if (idx == -1 || isReadOnly)
      return;
    EditMenuItem mi = (EditMenuItem) createEditMenuItem(parent, this);
    mi.bind(parent, this, true);
    items.insertElementAt(mi, idx);
    add(mi);
    setPositions();
    repaint();
    select(mi, true);
  }

  /**
   * A separator in front of item; in the designer of a class its node goes into the model next
   * to item's node.
   */
  public void insertSeperator(DesignerMenuItem item) {
    int idx = items.indexOf(item);
    if (idx == -1 || isReadOnly)
      return;
    EditMenuItem sep = (EditMenuItem) createEditMenuItemSeperator(parent, this);
    sep.bind(parent, this, true);
    items.insertElementAt(sep, idx);
    add(sep);
    setPositions();
    repaint();
    MenuDesignerContainer top = getTopContainer();
    // The model changes only in a MenuDesignerUI. The node goes in front of the next real item's
    // node, or at the end when no real item follows, since blanks have no nodes.
    if (menuNode != null && top instanceof MenuDesignerUI) {
      MenuModel model = ((MenuDesignerUI) top).getModel();
      if (model != null) {
        DesignerMenuItem next = nextRealItem(sep);
        sep.menuNode = model.insertSeparator(menuNode, next != null ? next.getMenuNode() : null);
        top.register(sep, sep.menuNode);
        model.commit();
      }
    }
    // The original item is selected again, not the new separator.
    select(item, true);
  }

  public void insertRadioItem(DesignerMenuItem item) {
    if (item instanceof EditMenuItem)
      ((EditMenuItem) item).insertRadioItem();
  }

  /** Takes item off; the last item (the blank) stays. */
  public void deleteItem(DesignerMenuItem item, boolean select) {
    int idx = items.indexOf(item);
    if (idx == -1 || !isDeletable(item))
      return;
    remove(item.getComponent());
    items.removeElementAt(idx);
    setPositions();
    repaint();
    // Selection moves to the item that took the deleted one's place, or to the new last one.
    // Deleting index 3 of 4 selects index 2.
    if (items.size() > 0)
      select((DesignerMenuItem) items.elementAt(Math.min(idx, items.size() - 1)), select);
  }

  public void endEdit(DesignerMenuItem item) {
    insertBlank();
  }

  public void calcSize(Component child) {
    setPositions();
  }

  public void addItem(Component child) {
  }

  public void deletePopup(DesignerMenuItem item) {
    if (item != null)
      item.removePopup();
  }

  public void addPopupItem(DesignerMenuItem item) {
  }

  // -----------------------------------------------------------------------
  // MenuDesignerContainer: keyboard

  DesignerMenuItem selectedHere() {
    DesignerMenuItem item = getSelection();
    return items.contains(item) ? item : null;
  }

  public void goDown(boolean extend) {
    DesignerMenuItem item = selectedHere();
    if (item == null)
      return;
    int i = items.indexOf(item) + 1;
    // Down from the last item wraps to the first.
    select((DesignerMenuItem) items.elementAt(i < items.size() ? i : 0), true);
  }

  /** Up from the first item of a bar's menu goes back to the menu. */
  public void goUp() {
    DesignerMenuItem item = selectedHere();
    if (item == null)
      return;
    int i = items.indexOf(item) - 1;
    // Up from the first item of a bar's menu goes to the menu; elsewhere it wraps to the last
    // item.
    if (i < 0 && parent != null && parent.isToplevel())
      select(parent, true);
    else
      select((DesignerMenuItem) items.elementAt(i >= 0 ? i : items.size() - 1), true);
  }

  /** Left leaves a submenu for its item; from a bar's menu it goes to the menu on the left. */
  public void goLeft() {
    if (parent != null && !parent.isToplevel())
      select(parent, true);
    else if (container != null)
      container.goLeft();
  }

  /** Right opens the selected item's submenu; elsewhere it goes to the menu on the right. */
  public void goRight() {
    DesignerMenuItem item = selectedHere();
    if (item != null && item.getPopup() != null)
      item.getPopup().setFocus(false);
    else if (container != null)
      container.goRight();
  }

  // -----------------------------------------------------------------------
  // MenuDesignerContainer: passed on to the container

  public DesignerMenuItem hitTest(int x, int y) {
    return container.hitTest(x, y);
  }

  public int messageBox(String title, String text, int type) {
    return container.messageBox(title, text, type);
  }

  public JTextField getTextField(EditMenuItem item) {
    return container.getTextField(item);
  }

  public void register(Object component, MenuNode node) {
    container.register(component, node);
  }

  public void notify(MenuEvent event) {
    container.notify(event);
  }

  public boolean isReadOnly() {
    return isReadOnly;
  }

  public void saveTemplate(DesignerMenuItem item) {
    container.saveTemplate(item);
  }

  public void insertTemplate(DesignerMenuItem item) {
    container.insertTemplate(item);
  }

  public DesignerMenuItem createEditMenuItemSeperator(DesignerMenuItem after, MenuDesignerContainer holder) {
    return container.createEditMenuItemSeperator(after, holder);
  }

  public DesignerMenuItem createEditMenuItem(DesignerMenuItem after, MenuDesignerContainer holder) {
    return container.createEditMenuItem(after, holder);
  }

  public MenuItemState createEditPopupMenu(DesignerMenuItem parentMI, MenuDesignerContainer holder) {
    return container.createEditPopupMenu(parentMI, holder);
  }

  public DesignerMenuItem getSelection() {
    return container.getSelection();
  }

  public void removeComponent(Component child) {
    container.removeComponent(child);
  }

  public void addComponent(Component child) {
    container.addComponent(child);
  }

  public void select(DesignerMenuItem item, boolean focus) {
    // Every selection first makes sure the trailing blank is there.
    insertBlank();
    container.select(item, focus);
  }

  public MenuDesignerContainer getTopContainer() {
    return container == null ? null : container.getTopContainer();
  }

  public String toString() {
    return "EditPopupMenu[" + items.size() + " items" + (menuNode != null ? ", " + menuNode : "") + "]";
  }
}

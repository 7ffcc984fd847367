/*
 * Shows the top-level entries of a menu bar in a menu designer as a horizontal row on a Swing
 * panel, and keeps them in `items` in display order. Registration, selection, message boxes,
 * templates and adding or removing components are passed on to the enclosing `container`, which is
 * set by the constructor or by `bind`. Entries come from a MenuNode tree (`construct`), from a
 * token stream (`load`), or from editing (`insertBlank`, `insertNewItemBefore`, `moveItem`). Each
 * entry gets an EditPopupMenu whose component goes to the container, not to this panel. After
 * `items` changes, `setPositions` recomputes bounds and places the popups. When editable, one
 * blank entry is kept at the end for typing a new menu.
 */
package com.borland.jbuilder.designer.menu;

import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.primetime.util.Strings;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EditMenuBar
    extends JPanel
    implements MenuDesignerOptions, MenuBindable, MenuDesignerContainer {
  /**
   * Filled by getFont from the menu node's "font" property.
   */
  protected Font font;
  protected boolean settingPositions;
  protected MenuNode menuNode;
  protected boolean isReadOnly;
  protected MenuDesignerContainer container;
  /**
   * Top-level entries from left to right; many methods cast the elements to EditMenuItem, so only
   * that type or its subclasses may be stored here.
   */
  protected Vector items = new Vector();

  /**
   * With no entries, deletion is allowed only when no menu node is attached. Otherwise any
   * non-blank entry may go, and so may a blank one unless it is the trailing blank placeholder.
   */
  public boolean isDeletable(DesignerMenuItem item) {
    if (items.size() == 0)
      return menuNode == null;

    return !item.isBlank() || item != items.elementAt(items.size() - 1);
  }

  public void register(Object component, MenuNode node) {
    container.register(component, node);
  }

  public int messageBox(String msg1, String msg2, int flags) {
    return container.messageBox(msg1, msg2, flags);
  }

  public JTextField getTextField(EditMenuItem item) {
    return container.getTextField(item);
  }

  /**
   * Checks the top-level entries first. If none is hit, each popup is searched, with the point
   * shifted by the popup's offset from this bar: bar at (0,0), popup at (40,20), point (50,30) is
   * passed on as (10,10).
   */
  public DesignerMenuItem itemAt(int x, int y) {
    DesignerMenuItem mi;
    for (int i = 0; i < items.size(); i++)
    {
      mi = (DesignerMenuItem) items.elementAt(i);
      if (((Component) mi).getBounds().contains(x, y))
        return mi;
    }

    for (int i = 0; i < items.size(); i++)
    {
      mi = (DesignerMenuItem) items.elementAt(i);
      if (mi.getPopup() == null)
        continue;

      Rectangle r = getBounds();
      Rectangle pr = ((Component) mi.getPopup()).getBounds();

      mi = ( (MenuDesignerContainer) mi.getPopup()).itemAt(x - (pr.x - r.x),
          y - (pr.y - r.y));
      if (mi != null)
        return mi;
    }
    return null;
  }

  public DesignerMenuItem hitTest(int x, int y) {
    return container.hitTest(x, y);
  }

  public void saveTemplate(DesignerMenuItem mit) {
    container.saveTemplate(mit);
  }

  public void insertTemplate(DesignerMenuItem mit) {
    container.insertTemplate(mit);
  }

  public void notify(MenuEvent ev) {
    container.notify(ev);
  }

  public Object clone() {
    return new EditMenuBar(this);
  }

  public boolean isReadOnly() {
    return isReadOnly;
  }

  public void importItem(DesignerMenuItem mi, DesignerMenuItem rel,
                         boolean doAfter) {
    moveItem(rel, mi, doAfter);
  }

  /**
   * Uses the preferred size: the full screen width and a height based on the font.
   */
  public void move(int x, int y) {
    Dimension size = getPreferredSize();
    super.setBounds(x, y, size.width, size.height);
  }

  public Component getComponent() {
    return this;
  }

  public void deletePopup(DesignerMenuItem from) {
  }

  /**
   * The branch is chosen by the indices of mi and rel in items; -1 for mi means mi is new here,
   * and -1 for rel means rel belongs to another container.
   */
  public void moveItem(DesignerMenuItem mi, DesignerMenuItem rel,
                       boolean doAfter) {
    int oldIdx = items.indexOf(mi);
    int newIdx = items.indexOf(rel);

    // Popups are closed and the selection is cleared before the entries are rearranged.
    hideAll();
    container.select(null, false);

    // Moving existing item.
    if (oldIdx != -1)
    {
      if (newIdx != -1)
      {
        // Removing mi shifts rel left, so inserting at newIdx puts mi after rel. With [A,B,C] and
        // A moved onto B: remove gives [B,C], insert at 1 gives [B,A,C]. No event is sent in this
        // branch.
        if (newIdx == (oldIdx + 1))
        {
          items.removeElement(mi);
          items.insertElementAt(mi, newIdx);
          setPositions();
          container.select(mi, true);
        }
        else
        {
          if (oldIdx != newIdx)
          {
            // Corrects for the shift caused by removing mi so that mi lands just before rel. With
            // [A,B,C,D] and A moved onto C: newIdx 2 becomes 1, and the result is [B,A,C,D].
            if (oldIdx < newIdx)
              newIdx--;

            items.removeElement(mi);
            items.insertElementAt(mi, newIdx);
            setPositions();
            container.select(mi, true);
          }

          if (doAfter)
            notify(new MenuPairEvent(mi, menuNode, rel.getMenuNode()));
        }
      }
      // Reparenting is occuring.
      else
      {
        // An item cannot be moved into its own submenu.
        EditMenuItem c;
        // Walks from rel up its parent chain to its top-level ancestor. If that ancestor is mi,
        // rel lies inside mi's own submenu, so the move is refused.
        if (!rel.isToplevel())
        {
          for (c = (EditMenuItem) rel; c != null && !c.isToplevel(); c = c.parent)
            ;
          if (c == mi)
          {
            System.err.println(ResourceStrings.getString(69));
            container.select(mi, true);
            return;
          }
        }

        // Detaches mi here and passes the move to rel's container. There mi is not found, so it is
        // bound and inserted as a new entry.
        remove(mi.getComponent());
        items.removeElement(mi);
        setPositions();

        rel.getContainer().moveItem(mi, rel, doAfter);
      }
    }
    // Adding new MenuItem
    else
    {
      mi.bind(null, this, true);
      add(mi.getComponent());

      // With no anchor the entry is appended; otherwise it takes rel's index, which puts it before
      // rel.
      if (rel == null)
        items.addElement(mi);
      else
        items.insertElementAt(mi, newIdx);

      // Create a popup for it if it has none.
      if (mi.getPopup() == null)
      {
        ( (EditMenuItem) mi).popup = new EditPopupMenu(mi, this);
        addComponent(mi.getPopup().getComponent());
      }

      // Add another blank below it.
      if (! (isReadOnly) && mi.getPopup() != null)
        mi.getPopup().insertBlank();

      setPositions();

      if (mi.getPopup() != null)
        ( (EditPopupMenu) mi.getPopup()).setPositions();

      // The popup is never null here, because one is created above if it is missing.
      mi.getPopup().hideAll(true);

      if (doAfter)
        notify(new MenuPairEvent(mi, menuNode, rel != null ? rel.getMenuNode() :
                                 (MenuNode) null));
    }
  }

  /**
   * Keeps at most one trailing blank entry. A blank is added only when the list is empty or the
   * last entry is not blank, and never on a read-only bar. The blank's popup also gets a blank so
   * that a submenu item can be typed.
   */
  public void insertBlank() {
    if (isReadOnly)
      return;

    boolean addBlank = true;
    if (items.size() > 0)
      addBlank = !( (DesignerMenuItem) items.elementAt(items.size() - 1)).
          isBlank();

    if (addBlank)
    {
      EditMenuItem mi = new EditMenuItem(null, this);
      mi.bind(null, this, true);
      items.addElement(mi);
      mi.popup = new EditPopupMenu(mi, this);
      mi.popup.insertBlank();
      addComponent(mi.popup.getComponent());
      add(mi);
      setPositions();
    }
  }

  /**
   * Blank entries are taken off the panel and out of items; each non-blank entry is asked to
   * remove its own blank items.
   */
  public void removeBlankItems() {
    for (Enumeration e = items.elements(); e.hasMoreElements(); )
    {
      DesignerMenuItem m = (DesignerMenuItem) e.nextElement();
      if (m.isBlank())
      {
        remove(m.getComponent());
        items.removeElement(m);
      }
      else
        m.removeBlankItems();
    }
    setPositions();
  }

  /**
   * true selects the last entry, false the first; nothing happens with no entries.
   */
  public void setFocus(boolean last) {
    if (items.size() == 0)
      return;
    container.select( (DesignerMenuItem) items.elementAt(last ? items.size() - 1 : 0), true);
  }

  /**
   * Exceptions from one entry are swallowed so that the remaining entries are still trashed.
   * Afterwards the bar hides itself and leaves its container.
   */
  public void trash() {
    for (Enumeration e = items.elements(); e.hasMoreElements(); )
    {
      EditMenuItem item = (EditMenuItem) e.nextElement();
      item.setVisible(false);
      try
      {
        item.trash();
      }
      catch (Exception e1)
      {}
    }
    setVisible(false);
    container.removeComponent(this);
  }

  public void insertSeperator(DesignerMenuItem mi) {
  }

  public DesignerMenuItem createEditMenuItemSeperator(DesignerMenuItem after,
      MenuDesignerContainer container) {
    return this.container.createEditMenuItemSeperator(after, container);
  }

  public DesignerMenuItem createEditMenuItem(DesignerMenuItem after,
                                             MenuDesignerContainer container) {
    return this.container.createEditMenuItem(after, container);
  }

  public MenuItemState createEditPopupMenu(DesignerMenuItem parentMI,
                                           MenuDesignerContainer container) {
    return this.container.createEditPopupMenu(parentMI, container);
  }

  /**
   * Returns quietly if the first token is not '{'. It then reads until '}' or end of stream. Each
   * word equal to resource string 58 becomes an EditMenu that reads its own content from the
   * stream. Other words are skipped, and any other token type raises an exception carrying the
   * current line number.
   */
  void loadItems(StreamTokenizer in, MenuDesignerContainer container) throws
      Exception {
    if (!expectChar(in, '{'))
      return;

    for (; ; )
    {
      switch (in.nextToken())
      {
        case StreamTokenizer.TT_EOF:
          return;
        case '}':
          return;
        case StreamTokenizer.TT_WORD:
          EditMenu m;
          if (in.sval.equals(ResourceStrings.getString(58)))
          {
            add(m = new EditMenu(null, this));
            items.addElement(m);
            m.load(in, container);
            m.bind(null, this, true);
          }
          break;
        default:
          throw new Exception(Strings.format(ResourceStrings.getString(52),
              new Integer[] {new Integer(in.lineno())}));
      }
    }
  }

  /**
   * Returns null when unbound; otherwise asks the parent container for its top container.
   */
  public MenuDesignerContainer getTopContainer() {
    return container == null ? container : container.getTopContainer();
  }

  /**
   * Always consumes one token, whether or not it matches.
   */
  boolean expectChar(StreamTokenizer in, char c) throws Exception {
    return in.nextToken() == c ? true : false;
  }

  boolean expectWord(StreamTokenizer in, String c) throws Exception {
    return in.nextToken() == StreamTokenizer.TT_WORD && in.sval.equals(c);
  }

  /**
   * Clears the bar, reads the entries, and appends a blank when the container is editable. If no
   * entry results, elementAt(0) throws ArrayIndexOutOfBoundsException.
   */
  public DesignerMenuItem load(StreamTokenizer in,
                               MenuDesignerContainer container) throws
      Exception {
    empty();
    loadItems(in, container);

    if (container != null && !container.isReadOnly())
      insertBlank();

    setPositions();

    return (DesignerMenuItem) items.elementAt(0);
  }

  /**
   * Each child node becomes an EditMenuItem with its own popup; the popup is built from the same
   * node after it has been added to the container. Always returns null.
   */
  public DesignerMenuItem construct(MenuDesignerContainer container,
                                    MenuNode bar) {
    menuNode = bar;
    this.container.register(this, bar);
    empty();

    for (Enumeration e = bar.children(); e.hasMoreElements(); )
    {
      MenuNode node = (MenuNode) e.nextElement();
      EditMenuItem mi = new EditMenuItem(null, this);
      mi.construct(container, node);
      mi.bind(null, this, true);
      items.addElement(mi);
      mi.popup = new EditPopupMenu(mi, this);
      addComponent( (Component) mi.popup);
      add(mi);
      mi.popup.construct(container, node);
    }

    setPositions();
    return null;
  }

  /**
   * Indents two spaces per level. Writes the resource string 57 header with '{', one resource
   * string 58 line per labelled entry followed by that entry's popup one level deeper, then '}'.
   * Entries without a label are skipped together with their popups.
   */
  public void save(PrintWriter out, int indent) throws Exception {
    int x;
    for (x = 0; x < indent; x++)
      out.print("  ");
    out.println(ResourceStrings.getString(57) + " {");

    for (Enumeration e = items.elements(); e.hasMoreElements(); )
    {
      EditMenuItem item = (EditMenuItem) e.nextElement();
      if (item.label == null)
        continue;

      for (x = 0; x < indent + 1; x++)
        out.print("  ");
      out.println(ResourceStrings.getString(58) + " \"" + item.label +
                  "\"");
      EditPopupMenu popup = (EditPopupMenu) item.popup;

      if (popup == null)
        continue;
      popup.save(out, indent + 1);
    }

    for (x = 0; x < indent; x++)
      out.print("  ");
    out.println("}");
  }

  /**
   * Only trashes the entries and clears the vector; this panel's child components are not removed
   * here.
   */
  public void empty() {
    for (int i = 0; i < items.size(); i++)
    {
      EditMenuItem item = (EditMenuItem) items.elementAt(i);
      item.setVisible(false);
      try
      {
        item.trash();
      }
      catch (Exception e)
      {}
    }
    items.removeAllElements();
  }

  public void blank() {
    empty();
    insertBlank();
  }

  public void addPopupItem(DesignerMenuItem mi) {
  }

  /**
   * The last entry is never removed, so a single entry or the trailing blank stays. After a
   * removal the entry that moved into idx always exists and gets selected.
   */
  public void deleteItem(DesignerMenuItem item, boolean doAfter) {
    int idx = items.indexOf(item);

    if (idx == -1)
      return;

    // The last item cannot be deleted.
    if (items.size() > 1 && idx != items.size() - 1)
    {
      remove(item.getComponent());
      items.removeElement(item);
      EditMenuItem mi = (EditMenuItem) items.elementAt(idx);
      setPositions();
      container.select(mi, doAfter);
      repaint();
    }
  }

  /**
   * Returns null when the anchor is not in this bar. Otherwise the new entry takes the anchor's
   * index, lands before it, gets a popup holding a blank, and is selected.
   */
  EditMenuItem insertNewItemBefore(DesignerMenuItem after) {
    int idx = items.indexOf(after);
    if (idx == -1)
      return null;

    EditMenuItem mi = new EditMenuItem(null, this);
    mi.bind(null, this, true);
    add(mi);
    items.insertElementAt(mi, idx);
    mi.popup = new EditPopupMenu(mi, this);
    mi.popup.insertBlank();
    addComponent(mi.popup.getComponent());
    setPositions();
    repaint();
    container.select(mi, true);
    return mi;
  }

  public void insertItem(DesignerMenuItem after) {
    EditMenuItem mi = insertNewItemBefore(after);
    if (mi != null)
      notify(new MenuItemInsertEvent(this, mi, (EditMenuItem) after));
  }

  public void insertRadioItem(DesignerMenuItem after) {
  }

  public void endEdit(DesignerMenuItem mi) {
    insertBlank();
  }

  public void calcSize(Component child) {
    setPositions();
  }

  public void addItem(Component child) {
  }

  public void removeComponent(Component child) {
    container.removeComponent(child);
  }

  public void addComponent(Component child) {
    container.addComponent(child);
  }

  public DesignerMenuItem getSelection() {
    return container.getSelection();
  }

  /**
   * Climbs from the selection to its top-level entry and selects the next one; there is no
   * wrap-around at the end.
   */
  public void goRight() {
    EditMenuItem mnu = (EditMenuItem) getSelection();
    while (mnu != null && mnu.parent != null) // Top Level?
      mnu = mnu.parent;

    if (mnu != null && items.contains(mnu))
    {
      int i = items.indexOf(mnu);
      if (i < (items.size() - 1))
        select( (DesignerMenuItem) items.elementAt(i + 1), true);
    }
  }

  /**
   * Same climb as goRight; selects the previous entry and stops at the first.
   */
  public void goLeft() {
    EditMenuItem mnu = (EditMenuItem) getSelection();
    while (mnu != null && mnu.parent != null) // Top Level?
      mnu = mnu.parent;

    if (mnu != null && items.contains(mnu))
    {
      int i = items.indexOf(mnu);
      if (i > 0)
        select( (DesignerMenuItem) items.elementAt(i - 1), true);
    }
  }

  /**
   * Focuses the first item in the popup of the selection's top-level entry.
   */
  public void goDown(boolean done) {
    EditMenuItem mnu = (EditMenuItem) getSelection();
    while (mnu.parent != null) // Top Level?
      mnu = mnu.parent;
    if (mnu.popup != null)
      mnu.popup.setFocus(false);
  }

  /**
   * Focuses the last item in the selected entry's popup.
   */
  public void goUp() {
    DesignerMenuItem mnu = getSelection();

    if (mnu != null && mnu.getPopup() != null)
      mnu.getPopup().setFocus(true);
  }

  /**
   * Restores the trailing blank before the selection is passed on.
   */
  public void select(DesignerMenuItem mi, boolean select) {
    insertBlank();
    container.select(mi, select);
  }

  /**
   * Entries are placed left to right from x=2 (3 when read-only), with a 4-pixel gap, and centred
   * vertically but never above y=2. Example: bar height 26 and entries 20 high with widths 40 and
   * 50 give y=3, x=2 and x=46. Each entry's popup is placed once its entry has its bounds.
   */
  public void setPositions() {
    Dimension d = getPreferredSize();
    int x = 2;
    if (isReadOnly)
      x++;

    for (Enumeration e = items.elements(); e.hasMoreElements(); )
    {
      EditMenuItem item = (EditMenuItem) e.nextElement();

      Dimension pd = item.getPreferredSize();
      pd.height = Math.min(d.height, pd.height);

      item.setBounds(x, Math.max(2, (d.height - pd.height) / 2), pd.width,
                     pd.height);
      x += pd.width + 4;
      item.placePopup();
    }

    setSize(d.width, d.height);
  }

  /**
   * Lays out the entries first, then lets each child container lay out or each plain component
   * repaint.
   */
  public void doLayout() {
    setPositions();
    Component[] cmps = getComponents();
    for (int i = 0; i < cmps.length; i++)
    {
      if (cmps[i] instanceof Container)
        ( (Container) cmps[i]).doLayout();
      else
        cmps[i].repaint();
    }
  }

  /**
   * The height is the tallest line height among this bar's font and the fonts of its JComponent
   * children, plus 10 pixels of padding. The width is always the screen width.
   */
  public Dimension getPreferredSize() {
    String txt = "";
    Component[] cmps;
    FontRenderContext frc = new FontRenderContext(null, false, false);

    int height = (int) getFont().getLineMetrics(txt, 0, txt.length(), frc).
        getHeight();
    cmps = getComponents();
    for (int i = 0; i < cmps.length; i++)
    {
      if (cmps[i] instanceof JComponent)
        height = Math.max(height,
                          (int) ( (JComponent) cmps[i]).getFont().
                          getLineMetrics(txt, 0, txt.length(), frc).
                          getHeight());
    }
    height += 10;

    return new Dimension(Toolkit.getDefaultToolkit().getScreenSize().width,
                         height);
  }

  public MenuDesignerContainer getContainer() {
    return container;
  }

  public void setSubcomponent(MenuNode menuNode) {
    this.menuNode = menuNode;
  }

  public MenuNode getMenuNode() {
    return menuNode;
  }

  public MenuNode makeModel(MenuModel model) {
    MenuNode mnode = model.createNode(MenuModel.AWT_MENU_BAR_FLAG);
    container.register(this, menuNode);

    for (Enumeration e = items.elements(); e.hasMoreElements(); )
      mnode.add( ( (EditMenuItem) e.nextElement()).makeModel(model));
    setPositions();
    return mnode;
  }

  /**
   * Leaves the old container, joins the new one and takes its read-only flag. It then rebinds
   * every entry to this bar and adds each popup to the new container.
   */
  public void bind(MenuBindable parent, MenuDesignerContainer container,
                   boolean after) {
    if (this.container != null)
      this.container.removeComponent(this);
    this.container = container;

    if (container != null)
    {
      isReadOnly = container.isReadOnly();
      container.addComponent(this);
    }

    for (Enumeration e = items.elements(); e.hasMoreElements(); )
    {
      EditMenuItem item = (EditMenuItem) e.nextElement();
      item.bind(null, this, true);
      addComponent( (Component) item.getPopup());
    }

    setPositions();
  }

  /**
   * Without a node, the container's font is used, or the panel's own if unbound. With a node, the
   * subcomponent's "font" property is cached in font, falling back to the container's font when it
   * is unset.
   */
  public Font getFont() {
    if (menuNode == null)
      return container != null ? container.getFont() : super.getFont();

    CmtPropertyState ps = menuNode.getSubcomponent().getPropertyState("font");
    if (ps != null)
      font = (Font)ps.getValue();
    return font == null ? container.getFont() : font;
  }

  public void hideAll() {
    for (Enumeration e = items.elements(); e.hasMoreElements(); )
    {
      EditMenuItem item = (EditMenuItem) e.nextElement();
      if (item.popup != null)
        item.popup.hideAll(true);
    }
  }

  public DesignerMenuItem getParentItem() {
    return null;
  }

  /**
   * Ignores select and aft, and selects the current selection again.
   */
  public void setSelected(boolean select, DesignerMenuItem aft,
                          boolean doAfter) {
    select(getSelection(), doAfter);
  }

  /**
   * Shares the container and font and copies neither menuNode nor the read-only flag. Each entry
   * and its popup are cloned, and entries whose clone or popup is null are skipped. The copy
   * starts hidden.
   */
  public EditMenuBar(EditMenuBar orig) {
    isReadOnly = false;

    container = orig.container;
    font = orig.font;
    setLayout(null);

    for (Enumeration e = orig.items.elements(); e.hasMoreElements(); )
    {
      EditMenuItem item = (EditMenuItem) e.nextElement();
      EditMenuItem newItem = (EditMenuItem) item.clone();
      if (newItem == null || newItem.popup == null)
        continue;
      items.addElement(newItem);
      newItem.bind(null, this, true);
      newItem.popup = (MenuItemState) item.popup.clone();
      addComponent( (Component) newItem.popup);
      add(newItem);
    }
    setVisible(false);
  }


  public EditMenuBar(MenuDesignerContainer container) {
    isReadOnly = false;
    this.container = container;
    if (container != null)
      isReadOnly = container.isReadOnly();
    // A null layout, because setPositions sets every child's bounds itself.
    setLayout(null);
    setDoubleBuffered(false);

  }
}

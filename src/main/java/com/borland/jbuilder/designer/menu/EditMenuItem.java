package com.borland.jbuilder.designer.menu;

import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.primetime.util.Strings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.PrintWriter;
import java.io.StreamTokenizer;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * One item of the menu designer: a menu of a menu bar, an item of a popup, or a submenu (an item
 * with a popup of its own). The label is edited in place in the top container's text field;
 * typing into a selected item starts the edit, Enter ends it and Escape drops it. An item with a
 * null label is the blank placeholder at the end of each bar and popup: giving it a label makes it
 * a real item, and its container adds a new placeholder. Changes go to the container as
 * MenuEvents, which the MenuDesignerUI turns into changes of the menu model and the source.
 * An item can be dragged onto another one to move it in front of that one.
 */
public class EditMenuItem extends JComponent
    implements DesignerMenuItem, KeyListener, MouseListener, FocusListener, MenuDesignerOptions {

  /** the item a mouse drag started on, shared by all items */
  static EditMenuItem dragSource;

  /** the item that holds this item's popup, null for the items of a bar or of a popup menu */
  EditMenuItem parent;

  /**
   * The bar or popup holding the item; the read-only state comes from it and all MenuEvents go to
   * it.
   */
  MenuDesignerContainer container;

  /**
   * Null for the blank placeholder and for copies until makeModel or construct sets it.
   */
  MenuNode menuNode;

  /** the submenu shown for this item, null when it has none */
  MenuItemState popup;

  /** null for the blank placeholder */
  String label;

  /**
   * Taken from the container in the constructor and in bind; blocks editing, deleting and
   * dragging.
   */
  boolean isReadOnly;

  boolean isSelected;

  /** a check box item */
  boolean isChecked;

  /** a radio button item */
  boolean isRadio;

  boolean isDisabled;

  /** the check or radio state of the live item, for drawing */
  boolean itemState;

  /** false while the keyboard moves away from the item */
  boolean active = true;

  /**
   * 0 means no mnemonic, and no underline is drawn.
   */
  char mnemonic;

  /**
   * The container's shared text field while an edit runs, else null.
   */
  JTextField editField;

  /**
   * Kept so endEdit removes exactly this listener from the shared field.
   */
  TextFieldKeyListener editListener;

  /**
   * Space left of a popup item's text for its check or radio mark.
   */
  static final int GUTTER = 16;

  /**
   * Space at the right of a popup item for the submenu arrow.
   */
  static final int ARROW = 14;

  /**
   * Text width given to an empty or blank label, so the placeholder can still be clicked.
   */
  static final int BLANK_WIDTH = 40;

  // -----------------------------------------------------------------------
  // construction

  public EditMenuItem(DesignerMenuItem parent, MenuDesignerContainer container) {
    // Only an EditMenuItem is kept as parent; any other parent leaves null.
    this.parent = (parent instanceof EditMenuItem) ? (EditMenuItem) parent : null;
    this.container = container;
    if (container != null)
      isReadOnly = container.isReadOnly();
    setOpaque(true);
    setRequestFocusEnabled(true);
    addKeyListener(this);
    addMouseListener(this);
    addFocusListener(this);
  }

  /** A copy with the same label, flags and a copy of the popup; it has no model node. */
  public EditMenuItem(EditMenuItem orig) {
    // The copy shares parent and container but is not added to the container or registered.
    this(orig.parent, orig.container);
    label = orig.label;
    isChecked = orig.isChecked;
    isRadio = orig.isRadio;
    isDisabled = orig.isDisabled;
    itemState = orig.itemState;
    mnemonic = orig.mnemonic;
    if (orig.popup != null) {
      // The cloned popup is pointed at the copy, so its items hang under the copy and not the
      // original.
      popup = (MenuItemState) orig.popup.clone();
      if (popup instanceof EditPopupMenu)
        ((EditPopupMenu) popup).parent = this;
    }
  }

  public Object clone() {
    return new EditMenuItem(this);
  }

  // -----------------------------------------------------------------------
  // model

  public MenuNode getMenuNode() {
    return menuNode;
  }

  public void setMenuNode(MenuNode node) {
    menuNode = node;
  }

  /**
   * A new node for this item (a menu when it has a popup or sits on a bar, a check box item, or a
   * plain item), with the nodes of its popup's items as children.
   */
  public MenuNode makeModel(MenuModel model) {
    // Bar items and items with a popup are always menus; a radio item gets a plain item node.
    int kind = (popup != null || isToplevel()) ? MenuModel.AWT_MENU_FLAG : (isChecked ? MenuModel.AWT_CHECKBOX_FLAG : MenuModel.AWT_MENU_ITEM_FLAG);
    menuNode = model.createNode(kind);
    container.register(this, menuNode);
    CmtPropertyState text = propertyState(menuNode, true);
    if (text != null && label != null) {
      // A failed label write is ignored and the node is still returned.
      try {
        text.setValue(label);
      }
      catch (Exception ex) {
      }
    }
    // Children are made after this node exists, so they can go under it.
    if (popup instanceof EditPopupMenu)
      ((EditPopupMenu) popup).makeChildModels(model, menuNode);
    return menuNode;
  }

  /**
   * The label property of a node: "text" (Swing) unless only "label" (AWT) has a setting; with
   * forWrite, "label" also when there is no "text".
   */
  static CmtPropertyState propertyState(MenuNode node, boolean forWrite) {
    CmtSubcomponent sub = (node == null) ? null : node.getSubcomponent();
    if (sub == null)
      return null;
    // Example: with no text setting but a label setting, label is used; with neither, text wins.
    CmtPropertyState state = sub.getPropertyState("text");
    if (state != null && state.getPropertySetting() == null) {
      CmtPropertyState labelState = sub.getPropertyState("label");
      if (labelState != null && labelState.getPropertySetting() != null)
        state = labelState;
    }
    if (state == null)
      state = sub.getPropertyState("label");
    return state;
  }

  /**
   * Takes label, flags and kind from a node of the model; a node with children gets a popup
   * built from them. For an item of a bar the bar builds the popup.
   */
  public DesignerMenuItem construct(MenuDesignerContainer top, MenuNode node) {
    menuNode = node;
    if (top != null)
      top.register(this, node);
    CmtSubcomponent sub = node.getSubcomponent();
    Object live = (sub == null) ? null : sub.getLiveInstance();
    // A missing property or null value gives an empty label, not the placeholder, so the item
    // counts as real.
    CmtPropertyState text = propertyState(node, false);
    Object value = (text == null) ? null : text.getValue();
    label = (value == null) ? "" : value.toString();
    isChecked = live instanceof java.awt.CheckboxMenuItem || live instanceof javax.swing.JCheckBoxMenuItem;
    isRadio = live instanceof javax.swing.JRadioButtonMenuItem;
    if (live instanceof java.awt.CheckboxMenuItem)
      itemState = ((java.awt.CheckboxMenuItem) live).getState();
    else if (live instanceof javax.swing.AbstractButton)
      itemState = ((javax.swing.AbstractButton) live).isSelected();
    if (live instanceof java.awt.MenuItem)
      isDisabled = !((java.awt.MenuItem) live).isEnabled();
    else if (live instanceof Component)
      isDisabled = !((Component) live).isEnabled();
    if (live instanceof javax.swing.AbstractButton) {
      int key = ((javax.swing.AbstractButton) live).getMnemonic();
      // A mnemonic of 0 or below means none.
      mnemonic = (key > 0) ? (char) key : 0;
    }

    if (!isToplevel()) {
      // Any other node drops an existing popup below.
      boolean submenu = node.getAllowsChildren() && (live instanceof java.awt.Menu || live instanceof javax.swing.JMenu);
      if (submenu) {
        if (popup == null) {
          popup = container.createEditPopupMenu(this, container);
          container.addComponent(popup.getComponent());
        }
        popup.construct(top, node);
        // A rebuilt popup starts hidden; selecting the item opens it.
        popup.hideAll(true);
      }
      else if (popup != null) {
        popup.trash();
        popup = null;
      }
    }
    repaint();
    return this;
  }

  // -----------------------------------------------------------------------
  // state

  public MenuDesignerContainer getContainer() {
    return container;
  }

  public MenuDesignerContainer getTopContainer() {
    return container == null ? null : container.getTopContainer();
  }

  public DesignerMenuItem getParentItem() {
    return parent;
  }

  public boolean isBlank() {
    return label == null;
  }

  public boolean isToplevel() {
    return container instanceof EditMenuBar;
  }

  public boolean isDeletable(DesignerMenuItem item) {
    return container != null && container.isDeletable(item);
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
    if (container != null)
      container.calcSize(this);
    repaint();
  }

  void setMnemonic(char mnemonic) {
    this.mnemonic = mnemonic;
    repaint();
  }

  public boolean isItemEnabled() {
    return !isDisabled;
  }

  public boolean isChecked() {
    return isChecked;
  }

  void notify(MenuEvent event) {
    if (container != null)
      container.notify(event);
  }

  // -----------------------------------------------------------------------
  // commands

  /** Makes the item a check box item or a plain item again. */
  public void toggleCheck() {
    // Blank items, submenu owners and bar items cannot be check items, matching makeModel, which
    // makes the last two menus.
    if (isReadOnly || isBlank() || popup != null || isToplevel())
      return;
    isChecked = !isChecked;
    // Check and radio exclude each other.
    isRadio = false;
    if (menuNode != null)
      notify(new ReplaceItemEvent(this, isChecked));
    repaint();
  }

  /** Makes the item a radio button item or a plain item again. */
  public void insertRadioItem() {
    if (isReadOnly || isBlank() || popup != null || isToplevel())
      return;
    isRadio = !isRadio;
    isChecked = false;
    if (menuNode != null)
      notify(new ReplaceLabelItemEvent(this, isRadio));
    repaint();
  }

  public void toggleEnable() {
    if (isReadOnly || isBlank())
      return;
    isDisabled = !isDisabled;
    if (menuNode != null)
      notify(new EnabledChangeEvent(this, !isDisabled));
    repaint();
  }

  /** A new blank item in front of this one. */
  public void insertItem() {
    if (!isReadOnly && container != null)
      container.insertItem(this);
  }

  /** A separator in front of this item. */
  public void insertSeperator() {
    if (!isReadOnly && container != null && !isToplevel())
      container.insertSeperator(this);
  }

  /**
   * Takes the item off its container. With notifyModel its node is removed from the model and
   * the source too; with select a neighbour gets the selection.
   */
  public void delete(boolean notifyModel, boolean select) {
    if (container == null)
      return;
    // A placeholder stays unless its container allows deleting it.
    if (isBlank() && !container.isDeletable(this))
      return;
    // A running edit is dropped, not committed, so a deleted item sends no label change.
    endEdit(false);
    // The removal event is sent while the item is still in its container.
    if (notifyModel && menuNode != null)
      notify(new DeletedMenuItemEvent(this));
    MenuDesignerContainer holder = container;
    holder.deleteItem(this, select);
    if (popup != null) {
      popup.trash();
      popup = null;
    }
  }

  /**
   * Puts source in front of this item, in this item's container. includePopup is passed on as
   * the container's notify flag.
   */
  public void importItem(DesignerMenuItem source, boolean includePopup) {
    if (container != null && source != null)
      container.importItem(this, source, includePopup);
  }

  public void moveItem(DesignerMenuItem source, DesignerMenuItem nextTo, boolean after) {
    if (container != null)
      container.moveItem(source, nextTo, after);
  }

  // -----------------------------------------------------------------------
  // popup

  public MenuItemState getPopup() {
    return popup;
  }

  /**
   * Gives the item a popup (a submenu) if it has none; with notifyModel the item's node is
   * replaced by a menu node that the popup shares.
   */
  public MenuItemState addPopup(boolean notifyModel, boolean show) {
    if (popup != null)
      return popup;
    popup = container.createEditPopupMenu(this, container);
    container.addComponent(popup.getComponent());
    placePopup();
    // Without a node, as for a placeholder, no model change is sent.
    if (notifyModel && menuNode != null)
      notify(new MenuItemNodeEvent(this, menuNode));
    openPopup(show);
    repaint();
    return popup;
  }

  /** Drops an empty popup; with a node the item's menu node becomes an item node again. */
  public void removePopup() {
    if (popup == null)
      return;
    // Blanks are removed first to see whether real items remain; if so the placeholder is put back
    // and the popup kept.
    popup.removeBlankItems();
    if (popup instanceof EditPopupMenu && ((EditPopupMenu) popup).items.size() > 0) {
      popup.insertBlank();
      return;
    }
    popup.trash();
    popup = null;
    // Bar items stay menu nodes, so only popup items change kind.
    if (menuNode != null && !isToplevel())
      notify(new MenuItemNodeChangeEvent(this, menuNode));
    repaint();
  }

  public void deletePopup(DesignerMenuItem item) {
    if (popup != null && (item == null || item == popup || item == this))
      removePopup();
  }

  public void openPopup(boolean open) {
    if (popup == null)
      return;
    if (open) {
      placePopup();
      popup.setPositions();
      popup.setVisible(true);
    }
    else
      popup.hideAll(true);
  }

  /**
   * Places the popup below an item of a bar and to the right of any other item, in the
   * coordinates of the popup's own parent (the top container).
   */
  void placePopup() {
    if (popup == null)
      return;
    Component pc = popup.getComponent();
    // Nothing is placed until both the popup and this item have parents, since the conversion
    // needs both.
    if (pc.getParent() == null || getParent() == null)
      return;
    Point p = SwingUtilities.convertPoint(getParent(), getX(), getY(), pc.getParent());
    // Example: a bar item at 20,0 with height 18 puts its popup at 20,18; a popup item at 0,30
    // with width 100 puts it at 98,28, overlapping by 2 pixels.
    if (isToplevel())
      popup.move(p.x, p.y + getHeight());
    else
      popup.move(p.x + getWidth() - 2, p.y - 2);
  }

  /** Shows the popups of the parent chain and, for a selected item, its own; hides the others. */
  void showPopupChain(boolean showOwn) {
    MenuDesignerContainer root = container;
    while (root instanceof EditPopupMenu && ((EditPopupMenu) root).parent != null)
      root = ((EditPopupMenu) root).container;
    // Every popup of the whole menu is hidden first, so popups of other branches close.
    if (root instanceof EditMenuBar)
      ((EditMenuBar) root).hideAll();
    else if (root instanceof EditPopupMenu)
      ((EditPopupMenu) root).hideAll(true);

    // Parents are opened outermost first, so each popup is placed after the one holding its owner.
    java.util.Vector chain = new java.util.Vector();
    for (EditMenuItem p = parent; p != null; p = p.parent)
      chain.insertElementAt(p, 0);
    for (int i = 0; i < chain.size(); i++)
      ((EditMenuItem) chain.elementAt(i)).openPopup(true);
    if (showOwn)
      openPopup(true);
  }

  public void setPositions() {
    if (popup != null)
      popup.setPositions();
    placePopup();
  }

  // -----------------------------------------------------------------------
  // MenuBindable

  /**
   * The item now belongs to container, under the item parent (null on a bar and in a popup
   * menu); with subItems its popup is bound to the same container.
   */
  public void bind(MenuBindable parent, MenuDesignerContainer container, boolean subItems) {
    this.parent = (parent instanceof EditMenuItem) ? (EditMenuItem) parent : null;
    this.container = container;
    if (container != null)
      isReadOnly = container.isReadOnly();
    if (subItems && popup != null)
      popup.bind(this, container, true);
  }

  public void setFocus(boolean focus) {
    if (container != null)
      container.select(this, focus);
  }

  public void removeBlankItems() {
    if (popup != null)
      popup.removeBlankItems();
  }

  public void insertBlank() {
    if (popup != null)
      popup.insertBlank();
  }

  public void blank() {
    // Without a node, later label changes send no model events until a new node is set.
    label = null;
    menuNode = null;
    if (popup != null)
      popup.blank();
  }

  public void trash() {
    endEdit(false);
    if (popup != null) {
      popup.trash();
      popup = null;
    }
    // Clears the shared drag source so a later release cannot refer to a removed item.
    if (dragSource == this)
      dragSource = null;
    if (getParent() != null)
      getParent().remove(this);
  }

  /**
   * Reads the rest of a "menuitem" line: the quoted label, then any of the words isChecked and
   * isDisabled.
   */
  public DesignerMenuItem load(StreamTokenizer in, MenuDesignerContainer container) throws Exception {
    // The label must be the next token as a quoted string, else the error names the line.
    if (in.nextToken() != '"')
      throw new Exception(Strings.format(ResourceStrings.getString(51), new Integer[] {new Integer(in.lineno())}));
    label = in.sval;
    while (true) {
      int token = in.nextToken();
      if (token == StreamTokenizer.TT_WORD && in.sval.equals(ResourceStrings.getString(37)))
        isChecked = true;
      else if (token == StreamTokenizer.TT_WORD && in.sval.equals(ResourceStrings.getString(44)))
        isDisabled = true;
      else {
        // The first other token is pushed back for the caller's next read.
        in.pushBack();
        break;
      }
    }
    return this;
  }

  /**
   * One line one level deeper than indent: "menuitem" with the label and flags, or "menu" with
   * the label followed by the popup's block. The blank placeholder is not written.
   */
  public void save(PrintWriter out, int indent) throws Exception {
    if (label == null)
      return;
    // Two spaces per level for indent+1 levels; example: indent 0 writes two spaces.
    for (int x = 0; x <= indent; x++)
      out.print("  ");
    if (popup != null) {
      out.println(ResourceStrings.getString(58) + " \"" + label + "\"");
      // A menu line has no flags; its items follow one level deeper.
      popup.save(out, indent + 1);
      return;
    }
    out.print(ResourceStrings.getString(59) + " \"" + label + "\"");
    if (isChecked)
      out.print(" " + ResourceStrings.getString(37));
    if (isDisabled)
      out.print(" " + ResourceStrings.getString(44));
    out.println();
  }

  public Component getComponent() {
    return this;
  }

  // -----------------------------------------------------------------------
  // selection

  public void setSelected(boolean selected, DesignerMenuItem other, boolean focus) {
    // Losing the selection commits a running edit.
    if (!selected)
      endEdit(true);
    isSelected = selected;
    active = true;
    if (selected) {
      showPopupChain(true);
      // a selection made by the user moves the structure tree and the inspector along
      if (focus)
        notify(new EmptyMenuEvent());
    }
    repaint();
  }

  void setActive(boolean active) {
    this.active = active;
    if (!active)
      endEdit(true);
  }

  void repaintItem() {
    repaint();
  }

  // -----------------------------------------------------------------------
  // in-place editing

  boolean isEditing() {
    return editField != null;
  }

  /** Shows the container's text field over the item, holding text. */
  void startEdit(String text) {
    if (isReadOnly || editField != null || container == null)
      return;
    JTextField field = container.getTextField(this);
    // The field must already have a parent, since the bounds are converted into its parent's
    // coordinates.
    if (field == null || field.getParent() == null)
      return;
    editField = field;
    editListener = new TextFieldKeyListener(this);
    Rectangle r = SwingUtilities.convertRectangle(getParent(), getBounds(), field.getParent());
    // At least 80 pixels wide, so short or blank labels still leave room to type.
    r.width = Math.max(r.width, 80);
    field.setBounds(r);
    field.setFont(getFont());
    field.setText(text == null ? "" : text);
    field.addKeyListener(editListener);
    field.setVisible(true);
    field.requestFocus();
    // Caret at the end, so a typed first character is followed, not preceded, by the next.
    field.setCaretPosition(field.getText().length());
  }

  /** Hides the text field; with commit its text becomes the label. */
  void endEdit(boolean commit) {
    JTextField field = editField;
    if (field == null)
      return;
    // Cleared before applyLabel and requestFocus, so an event during them cannot end the same edit
    // twice.
    editField = null;
    field.removeKeyListener(editListener);
    editListener = null;
    field.setVisible(false);
    if (commit)
      applyLabel(field.getText());
    // Focus goes back only to a selected item, so arrows and typing reach keyPressed again.
    if (isSelected)
      requestFocus();
  }

  /**
   * A blank item that gets a label becomes a real item: its container's node gets a node for it
   * (a menu for an item of a bar), then the label is written.
   */
  void applyLabel(String text) {
    if (text == null)
      return;
    boolean wasBlank = isBlank();
    // Empty text keeps the placeholder blank; an unchanged label sends no event.
    if (wasBlank && text.length() == 0)
      return;
    if (!wasBlank && text.equals(label))
      return;
    label = text;
    if (wasBlank) {
      // Node creation is asked for first; the text event below is sent only once a node is set.
      if (isToplevel())
        notify(new NewItem(this));
      else if (container instanceof EditPopupMenu) {
        EditPopupMenu holder = (EditPopupMenu) container;
        // Inserted in front of the next real item that has a node, else appended.
        DesignerMenuItem next = holder.nextRealItem(this);
        if (next != null && next.getMenuNode() != null)
          notify(new ItemInsertMove(holder, this, next));
        else
          notify(new NewItemWithState(holder, this));
      }
    }
    if (menuNode != null)
      notify(new TextChangeEvent(this));
    if (container != null) {
      container.calcSize(this);
      container.endEdit(this);
    }
    repaint();
  }

  public void textFieldKeyPressed(KeyEvent e) {
    switch (e.getKeyCode()) {
      case KeyEvent.VK_ENTER:
        e.consume();
        endEdit(true);
        break;
      case KeyEvent.VK_ESCAPE:
        e.consume();
        endEdit(false);
        break;
      case KeyEvent.VK_UP:
      case KeyEvent.VK_DOWN:
        e.consume();
        // Arrow keys commit, then move the selection as they would on the item itself.
        endEdit(true);
        keyPressed(e);
        break;
      default:
        break;
    }
  }

  public void textFieldKeyTyped(KeyEvent e) {
  }

  public void textFieldKeyReleased(KeyEvent e) {
  }

  // -----------------------------------------------------------------------
  // keyboard

  public void keyPressed(KeyEvent ev) {
    switch (ev.getKeyCode()) {
      case KeyEvent.VK_ENTER:
      case KeyEvent.VK_F2:
        ev.consume();
        startEdit(label);
        break;
      case KeyEvent.VK_DELETE:
        ev.consume();
        if (!isReadOnly)
          delete(true, true);
        break;
      case KeyEvent.VK_INSERT:
        ev.consume();
        insertItem();
        break;
      case KeyEvent.VK_UP:
      case KeyEvent.VK_KP_UP:
        ev.consume();
        // Deactivating commits any edit before the selection moves.
        setActive(false);
        container.goUp();
        repaintItem();
        break;
      case KeyEvent.VK_DOWN:
      case KeyEvent.VK_KP_DOWN:
        ev.consume();
        setActive(false);
        container.goDown(true);
        repaintItem();
        break;
      case KeyEvent.VK_LEFT:
      case KeyEvent.VK_KP_LEFT:
        ev.consume();
        setActive(false);
        container.goLeft();
        repaintItem();
        break;
      case KeyEvent.VK_RIGHT:
      case KeyEvent.VK_KP_RIGHT:
        ev.consume();
        setActive(false);
        container.goRight();
        repaintItem();
        break;
      default:
        break;
    }
  }

  /** A typed character starts an edit that replaces the label. */
  public void keyTyped(KeyEvent ev) {
    char c = ev.getKeyChar();
    // Control, Alt, control characters and DEL (127) are not text and start no edit.
    if (isReadOnly || ev.isControlDown() || ev.isAltDown() || c == KeyEvent.CHAR_UNDEFINED || c < ' ' || c == 127)
      return;
    ev.consume();
    startEdit(String.valueOf(c));
  }

  public void keyReleased(KeyEvent ev) {
  }

  // -----------------------------------------------------------------------
  // mouse

  public void mousePressed(MouseEvent e) {
    if (container == null)
      return;
    container.select(this, true);
    // Read-only items cannot start a drag.
    dragSource = isReadOnly ? null : this;
    if (e.getClickCount() == 2)
      startEdit(label);
  }

  /** Ends a drag: the dragged item moves in front of the item under the mouse. */
  public void mouseReleased(MouseEvent e) {
    EditMenuItem source = dragSource;
    dragSource = null;
    // Swing sends the release to the pressed component, so drops are handled here; a release
    // inside this item is a click, not a drop.
    if (source != this || isReadOnly || contains(e.getPoint()))
      return;
    Component root = menuRoot();
    if (root == null)
      return;
    // itemAt works in root coordinates, so a drop can land in any open popup of the same menu.
    Point p = SwingUtilities.convertPoint(this, e.getPoint(), root);
    DesignerMenuItem target = ((MenuDesignerContainer) root).itemAt(p.x, p.y);
    if (target == null || target == this)
      return;
    // The placeholder cannot be moved; a message is shown instead.
    if (isBlank()) {
      container.messageBox(ResourceStrings.getString(27), ResourceStrings.getString(2), 0);
      return;
    }
    // The target's container does the move, so an item can change popups.
    target.getContainer().moveItem(this, target, true);
  }

  /** The menu bar or popup menu at the top of this item's chain of containers. */
  Component menuRoot() {
    MenuDesignerContainer c = container;
    // Climbs from submenu popups to their owners' containers; a popup without a parent item is
    // itself a root.
    while (c instanceof EditPopupMenu && ((EditPopupMenu) c).parent != null)
      c = ((EditPopupMenu) c).container;
    return (c instanceof Component && (c instanceof EditMenuBar || c instanceof EditPopupMenu)) ? (Component) c : null;
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void focusGained(FocusEvent e) {
    repaint();
  }

  public void focusLost(FocusEvent e) {
    repaint();
  }

  // -----------------------------------------------------------------------
  // painting

  /** The node's font property, else the container's font. */
  public Font getFont() {
    Font font = null;
    if (menuNode != null && menuNode.getSubcomponent() != null) {
      CmtPropertyState ps = menuNode.getSubcomponent().getPropertyState("font");
      // A failing property read falls back to the container's font.
      try {
        Object value = (ps == null) ? null : ps.getValue();
        if (value instanceof Font)
          font = (Font) value;
      }
      catch (Exception ex) {
      }
    }
    if (font == null && container != null)
      font = container.getFont();
    if (font == null)
      font = super.getFont();
    // Dialog 12 when nothing in the hierarchy has a font yet.
    return (font != null) ? font : new Font("Dialog", Font.PLAIN, 12);
  }

  public Dimension getPreferredSize() {
    FontMetrics fm = getFontMetrics(getFont());
    int text = (label == null || label.length() == 0) ? BLANK_WIDTH : fm.stringWidth(label);
    // Example: a 50-pixel label gives 62 on a bar and 50+12+16+14 = 92 in a popup; height is font
    // height plus 4.
    int width = text + 12;
    if (!isToplevel())
      width += GUTTER + ARROW;
    return new Dimension(width, fm.getHeight() + 4);
  }

  Color liveColor(boolean background) {
    Object live = (menuNode == null || menuNode.getSubcomponent() == null) ? null : menuNode.getSubcomponent().getLiveInstance();
    if (live instanceof Component) {
      Color c = background ? ((Component) live).getBackground() : ((Component) live).getForeground();
      if (c != null)
        return c;
    }
    // Bar items take the parent component's background so they blend with it.
    if (isToplevel() && getParent() != null)
      return background ? getParent().getBackground() : SystemColor.menuText;
    return background ? SystemColor.menu : SystemColor.menuText;
  }

  public void paint(Graphics g) {
    int w = getWidth();
    int h = getHeight();
    // Highlight also needs active, which keyboard moves clear on the item being left.
    boolean highlight = isSelected && active;
    Color bg = highlight ? MenuDesignerConstants.selectionBackground : liveColor(true);
    Color fg = highlight ? MenuDesignerConstants.selectionForeground : liveColor(false);
    if (isDisabled)
      fg = SystemColor.textInactiveText;
    g.setColor(bg);
    g.fillRect(0, 0, w, h);
    g.setFont(getFont());
    FontMetrics fm = g.getFontMetrics();
    int x = isToplevel() ? 6 : GUTTER + 4;
    int y = (h - fm.getHeight()) / 2 + fm.getAscent();

    if (isBlank()) {
      // the placeholder: a dotted box to type into
      g.setColor(SystemColor.controlShadow);
      drawSelectionBox(g, 2, 2, w - 4, h - 4);
    }
    else {
      g.setColor(fg);
      g.drawString(label, x, y);
      // Example: mnemonic 'f' on "File" underlines index 0; the match ignores case and takes the
      // first occurrence.
      int m = (mnemonic == 0) ? -1 : label.toUpperCase().indexOf(Character.toUpperCase(mnemonic));
      if (m >= 0) {
        int ux = x + fm.stringWidth(label.substring(0, m));
        g.drawLine(ux, y + 1, ux + fm.charWidth(label.charAt(m)) - 1, y + 1);
      }
      Image mark = null;
      if (isChecked)
        mark = isDisabled ? EditMenuItemImages.checkDisabled : (itemState ? EditMenuItemImages.checkSelected : EditMenuItemImages.checkUnselected);
      else if (isRadio)
        mark = isDisabled ? EditMenuItemImages.radioDisabled : (itemState ? EditMenuItemImages.radioSelected : EditMenuItemImages.radioUnselected);
      // Bar items show neither mark nor arrow.
      if (mark != null && !isToplevel())
        g.drawImage(mark, 2, (h - mark.getHeight(null)) / 2, null);
      if (popup != null && !isToplevel()) {
        Image arrow = highlight ? EditMenuItemImages.rightArrow2 : EditMenuItemImages.rightArrow;
        if (arrow != null)
          g.drawImage(arrow, w - ARROW, (h - arrow.getHeight(null)) / 2, null);
      }
    }
    // The focus box is drawn only for a selected, editable item that holds focus.
    if (isSelected && !isReadOnly && hasFocus()) {
      g.setColor(fg);
      drawSelectionBox(g, 1, 1, w - 2, h - 2);
    }
  }

  /** A dotted rectangle. */
  void drawSelectionBox(Graphics g, int x, int y, int w, int h) {
    // Every other pixel along each edge; example: x=2, w=10 dots columns 2, 4, 6, 8 and 10.
    for (int i = x; i < x + w; i += 2) {
      g.drawLine(i, y, i, y);
      g.drawLine(i, y + h - 1, i, y + h - 1);
    }
    for (int j = y; j < y + h; j += 2) {
      g.drawLine(x, j, x, j);
      g.drawLine(x + w - 1, j, x + w - 1, j);
    }
  }

  public String toString() {
    return "EditMenuItem[" + label + (menuNode != null ? ", " + menuNode : "") + "]";
  }
}

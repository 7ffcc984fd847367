/*
 * Stands for a separator line in the menu designer. It paints an etched horizontal line, has no
 * label text, popup or mnemonic, and is never blank, so it is never taken for the trailing
 * placeholder. When saved it is a single keyword line, and loading reads no tokens. Keys can
 * delete it, insert a new item, or move the selection up, down or left.
 */
package com.borland.jbuilder.designer.menu;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.KeyEvent;
import java.io.PrintWriter;
import java.io.StreamTokenizer;

public class EditMenuItemSeperator
    extends EditMenuItem
    implements MenuDesignerOptions
{
  /**
   * Creates a separator node and registers it against this item.
   */
  public MenuNode makeModel(MenuModel model) {
    menuNode = model.createNode(MenuModel.SEPARATOR_FLAG);
    container.register(this, menuNode);
    return menuNode;
  }

  public boolean isBlank() {
    return false;
  }

  public Object clone() {
    return new EditMenuItemSeperator(this);
  }

  public void openPopup(boolean open) {}

  public MenuItemState addPopup(boolean first, boolean doAfter) {
    return null;
  }

  public void setLabel(String label) {}

  public DesignerMenuItem load(StreamTokenizer in,
                               MenuDesignerContainer container) throws
      Exception {
    return this;
  }

  /**
   * The loop runs indent+1 times, so the keyword is written one level deeper than indent.
   */
  public void save(PrintWriter out, int indent) throws Exception {
    for (int x = 0; x <= indent; x++)
      out.print("  ");
    out.println(ResourceStrings.getString(66));
  }

  public String toString() {
    return "EditMenuItemSeperator[]";
  }

  /**
   * Each handled key is consumed. Right does nothing, since a separator has no submenu to open.
   */
  public void keyPressed(KeyEvent ev) {
    switch (ev.getKeyCode())
    {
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
        break;
    }
  }

  /**
   * Fixed size of 60 by 8 pixels, whatever the font.
   */
  public Dimension getPreferredSize() {
    return new Dimension(60, 8);
  }

  public void setBounds(int x, int y, int w, int h) {
    super.setBounds(x, y, w, h);
    // Asks for a repaint within 100 ms so that the line is drawn again at its new size.
    repaint(100);
  }

  /**
   * A shadow line at mid-height with a highlight one pixel below gives the etched look. The
   * selection box is drawn inset only when selected and editable.
   */
  public void paint(Graphics g) {
    Rectangle r = getBounds();
    SystemColor bgColor = SystemColor.menu;
    SystemColor fgColor = SystemColor.menuText;

    g.setColor(bgColor);
    g.fillRect(0, 0, r.width, r.height);
    g.setColor(SystemColor.controlShadow);
    g.drawLine(0, r.height / 2, r.width, r.height / 2);
    g.setColor(SystemColor.controlLtHighlight);
    g.drawLine(0, (r.height / 2) + 1, r.width, (r.height / 2) + 1);

    if (isSelected && !isReadOnly)
    {
      g.setColor(fgColor);
      drawSelectionBox(g, 2, 1, r.width - 4, r.height - 2);
    }
  }

  public String getLabel() {
    return "-";
  }

  void setMnemonic(char mnemonic) {}

  /**
   * Only the parent and container are copied.
   */
  public EditMenuItemSeperator(EditMenuItemSeperator orig) {
    super(orig.parent, orig.container);
  }

  public EditMenuItemSeperator(DesignerMenuItem parent,
                               MenuDesignerContainer container) {
    super(parent, container);
  }
}

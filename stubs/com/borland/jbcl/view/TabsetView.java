// Stand-in for com.borland.jbcl.view.TabsetView of the maker's com.borland.jbcl library, which
// cannot be had: a row of tabs, one per item of a BasicVectorContainer (labelled by toString), with
// one selected ("subfocus") tab that a click moves after the listeners let it.
package com.borland.jbcl.view;

import com.borland.jb.util.VetoException;
import com.borland.jbcl.model.*;
import java.awt.*;
import java.awt.event.MouseEvent;
import java.util.Vector;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TabsetView extends BeanPanel implements ChangeListener {
  private BasicVectorContainer model;
  private int subfocus = -1;
  private Vector listeners = new Vector();
  private Rectangle[] tabs = new Rectangle[0];

  public TabsetView() {
    setModel(new BasicVectorContainer());
  }

  public void setModel(BasicVectorContainer model) {
    if (this.model != null) this.model.removeChangeListener(this);
    this.model = model;
    model.addChangeListener(this);
    stateChanged(null);
  }

  public BasicVectorContainer getModel() {
    return model;
  }

  public void stateChanged(ChangeEvent e) {
    if (subfocus >= model.getCount()) subfocus = model.getCount() - 1;
    revalidate();
    repaint();
  }

  public int getSubfocus() {
    return subfocus;
  }

  public void setSubfocus(int index) {
    subfocus = index;
    repaint();
  }

  public void addSubfocusListener(VectorSubfocusListener l) { listeners.addElement(l); }
  public void removeSubfocusListener(VectorSubfocusListener l) { listeners.removeElement(l); }

  /** The index of the tab at x, y, or -1. */
  public int hitTest(int x, int y) {
    layoutTabs();
    for (int i = 0; i < tabs.length; i++)
      if (tabs[i].contains(x, y)) return i;
    return -1;
  }

  protected void processMousePressed(MouseEvent e) {
    if (e.isPopupTrigger() || !javax.swing.SwingUtilities.isLeftMouseButton(e)) return;
    int hit = hitTest(e.getX(), e.getY());
    if (hit < 0 || hit == subfocus) return;
    VectorSubfocusEvent event = new VectorSubfocusEvent(this, hit);
    Vector v = (Vector) listeners.clone();
    try {
      for (int i = 0; i < v.size(); i++) ((VectorSubfocusListener) v.elementAt(i)).subfocusChanging(event);
    }
    catch (VetoException ex) {
      return;
    }
    setSubfocus(hit);
    for (int i = 0; i < v.size(); i++) ((VectorSubfocusListener) v.elementAt(i)).subfocusChanged(event);
  }

  void layoutTabs() {
    FontMetrics fm = getFontMetrics(getFont());
    int h = fm.getHeight() + 6;
    tabs = new Rectangle[model.getCount()];
    int x = 2;
    for (int i = 0; i < tabs.length; i++) {
      int w = fm.stringWidth(String.valueOf(model.get(i))) + 16;
      tabs[i] = new Rectangle(x, 2, w, h);
      x += w;
    }
  }

  public Dimension getPreferredSize() {
    FontMetrics fm = getFontMetrics(getFont());
    layoutTabs();
    int w = tabs.length > 0 ? tabs[tabs.length - 1].x + tabs[tabs.length - 1].width + 2 : 0;
    return new Dimension(w, fm.getHeight() + 9);
  }

  public Dimension getMinimumSize() {
    return new Dimension(0, getPreferredSize().height);
  }

  public void doLayout() {
    super.doLayout();
    layoutTabs();
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    layoutTabs();
    FontMetrics fm = g.getFontMetrics(getFont());
    g.setFont(getFont());
    int bottom = getHeight() - 1;
    g.setColor(SystemColor.controlShadow);
    g.drawLine(0, bottom, getWidth(), bottom);
    for (int i = 0; i < tabs.length; i++) {
      Rectangle r = tabs[i];
      boolean selected = i == subfocus;
      int y = selected ? r.y : r.y + 2;
      if (selected) {
        g.setColor(getBackground().brighter());
        g.fillRect(r.x, y, r.width, bottom - y + 1);
      }
      g.setColor(SystemColor.controlLtHighlight);
      g.drawLine(r.x, bottom, r.x, y);
      g.drawLine(r.x, y, r.x + r.width - 1, y);
      g.setColor(SystemColor.controlShadow);
      g.drawLine(r.x + r.width - 1, y, r.x + r.width - 1, bottom);
      Color fg = UIManager.getColor("Label.foreground");
      g.setColor(fg != null ? fg : Color.black);
      g.drawString(String.valueOf(model.get(i)), r.x + 8, y + 3 + fm.getAscent());
    }
  }
}

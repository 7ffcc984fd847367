// Stand-in for com.borland.jbcl.control.TabsetPanel of the maker's com.borland.jbcl library, which
// cannot be had: a panel with a row of named tabs above the page of the selected tab. A component
// added with a String constraint is the page of the tab of that name; setLabels can name tabs that
// have no page yet.
package com.borland.jbcl.control;

import com.borland.jbcl.view.BeanPanel;
import java.awt.*;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

public class TabsetPanel extends BeanPanel {
  protected int tabBarHeight;
  protected int borderHeight = 2;
  private Vector labels = new Vector();
  private Hashtable pages = new Hashtable();      // tab name -> page
  private String selected;
  private Rectangle[] tabs = new Rectangle[0];

  public TabsetPanel() {
    setLayout(new PageLayout());
  }

  public void setLabels(String[] names) {
    labels.removeAllElements();
    for (int i = 0; i < names.length; i++) labels.addElement(names[i]);
    if (selected == null && names.length > 0) setSelectedTab(names[0]);
    revalidate();
    repaint();
  }

  public String[] getLabels() {
    String[] names = new String[labels.size()];
    labels.copyInto(names);
    return names;
  }

  public void setBorderHeight(int height) {
    borderHeight = height;
    revalidate();
  }

  public int getBorderHeight() {
    return borderHeight;
  }

  public String getSelectedTab() {
    return selected;
  }

  public void setSelectedTab(String name) {
    selected = name;
    Component page = getSelectedPage();
    for (int i = 0; i < getComponentCount(); i++)
      getComponent(i).setVisible(getComponent(i) == page);
    revalidate();
    repaint();
  }

  public int getSelectedIndex() {
    return labels.indexOf(selected);
  }

  public void setSelectedIndex(int index) {
    if (index >= 0 && index < labels.size()) setSelectedTab((String) labels.elementAt(index));
  }

  /** The page of the selected tab, or null if that tab has none. */
  public Component getSelectedPage() {
    return selected == null ? null : (Component) pages.get(selected);
  }

  public void setSelectedPage(Component page) {
    String name = getPageName(page);
    if (name != null) setSelectedTab(name);
  }

  public String getPageName(Component page) {
    for (java.util.Enumeration e = pages.keys(); e.hasMoreElements(); ) {
      Object key = e.nextElement();
      if (pages.get(key) == page) return (String) key;
    }
    return null;
  }

  protected void addImpl(Component comp, Object constraints, int index) {
    String name = constraints instanceof String ? (String) constraints : comp.getName();
    if (name == null) name = "" + getComponentCount();
    pages.put(name, comp);
    if (!labels.contains(name)) labels.addElement(name);
    super.addImpl(comp, null, index);
    if (selected == null) selected = name;
    comp.setVisible(name.equals(selected));
  }

  public void remove(int index) {
    Component comp = getComponent(index);
    String name = getPageName(comp);
    if (name != null) {
      pages.remove(name);
      labels.removeElement(name);
      if (name.equals(selected)) selected = labels.size() > 0 ? (String) labels.elementAt(0) : null;
    }
    super.remove(index);
    setSelectedTab(selected);
  }

  void layoutTabs() {
    FontMetrics fm = getFontMetrics(getFont());
    tabBarHeight = fm.getHeight() + 6;
    tabs = new Rectangle[labels.size()];
    int x = 2;
    for (int i = 0; i < tabs.length; i++) {
      int w = fm.stringWidth((String) labels.elementAt(i)) + 14;
      tabs[i] = new Rectangle(x, 0, w, tabBarHeight);
      x += w;
    }
  }

  protected void processMousePressed(MouseEvent e) {
    layoutTabs();
    for (int i = 0; i < tabs.length; i++) {
      if (tabs[i].contains(e.getX(), e.getY())) {
        setSelectedIndex(i);
        processActionEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getSelectedTab()));
        return;
      }
    }
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    layoutTabs();
    FontMetrics fm = g.getFontMetrics(getFont());
    g.setFont(getFont());
    int base = tabBarHeight - 1;
    g.setColor(SystemColor.controlLtHighlight);
    g.drawLine(0, base, getWidth(), base);
    for (int i = 0; i < tabs.length; i++) {
      Rectangle r = tabs[i];
      String name = (String) labels.elementAt(i);
      boolean sel = name.equals(selected);
      int y = sel ? 0 : 2;
      if (sel) {
        g.setColor(getBackground());
        g.fillRect(r.x, y, r.width, base - y + 1);
      }
      g.setColor(SystemColor.controlLtHighlight);
      g.drawLine(r.x, base, r.x, y);
      g.drawLine(r.x, y, r.x + r.width - 2, y);
      g.setColor(SystemColor.controlShadow);
      g.drawLine(r.x + r.width - 1, y, r.x + r.width - 1, base - 1);
      g.setColor(getForeground());
      g.drawString(name, r.x + 7, y + 3 + fm.getAscent());
    }
  }

  /** Draws the frame around the page area below the tabs, borderHeight pixels thick. */
  public void paintBorder(Graphics g) {
    super.paintBorder(g);
    Dimension size = getSize();
    g.setColor(SystemColor.controlShadow);
    for (int i = 0; i < borderHeight; i++) {
      g.drawLine(size.width - 1 - i, tabBarHeight + i, size.width - 1 - i, size.height - 1 - i);
      g.drawLine(i, size.height - 1 - i, size.width - 1 - i, size.height - 1 - i);
    }
  }

  /** Gives the selected page the area below the tabs. */
  class PageLayout implements LayoutManager {
    public void addLayoutComponent(String name, Component comp) {}
    public void removeLayoutComponent(Component comp) {}

    public Dimension preferredLayoutSize(Container parent) {
      layoutTabs();
      Dimension d = new Dimension(0, 0);
      for (int i = 0; i < getComponentCount(); i++) {
        Dimension p = getComponent(i).getPreferredSize();
        d.width = Math.max(d.width, p.width);
        d.height = Math.max(d.height, p.height);
      }
      return new Dimension(d.width + 2 * borderHeight, d.height + tabBarHeight + 2 * borderHeight);
    }

    public Dimension minimumLayoutSize(Container parent) {
      layoutTabs();
      return new Dimension(2 * borderHeight, tabBarHeight + 2 * borderHeight);
    }

    public void layoutContainer(Container parent) {
      layoutTabs();
      Dimension size = getSize();
      Component page = getSelectedPage();
      if (page != null)
        page.setBounds(borderHeight, tabBarHeight + borderHeight, size.width - 2 * borderHeight,
                       size.height - tabBarHeight - 2 * borderHeight);
    }
  }
}

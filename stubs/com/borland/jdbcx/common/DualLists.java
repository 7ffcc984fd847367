// Stand-in for com.borland.jdbcx.common.DualLists of the maker's JDBC Explorer library (com.borland.jdbcx),
// which cannot be had: two lists, available and selected, with buttons moving items from one to the other.
package com.borland.jdbcx.common;

import java.awt.*;
import java.awt.event.*;
import java.util.Vector;
import javax.swing.*;

public class DualLists extends JPanel {
  private JList availableList = new JList(new DefaultListModel());
  private JList selectedList = new JList(new DefaultListModel());
  private Vector listeners = new Vector();

  public DualLists() {
    super(new GridBagLayout());
    JPanel buttons = new JPanel(new GridLayout(0, 1, 4, 4));
    buttons.add(button(">", availableList, selectedList, false));
    buttons.add(button(">>", availableList, selectedList, true));
    buttons.add(button("<", selectedList, availableList, false));
    buttons.add(button("<<", selectedList, availableList, true));
    add(new JScrollPane(availableList), new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
    add(buttons, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
    add(new JScrollPane(selectedList), new GridBagConstraints(2, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
  }

  JButton button(String label, final JList from, final JList to, final boolean all) {
    JButton b = new JButton(label);
    b.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        move(from, to, all);
      }
    });
    return b;
  }

  void move(JList from, JList to, boolean all) {
    DefaultListModel f = (DefaultListModel) from.getModel();
    DefaultListModel t = (DefaultListModel) to.getModel();
    int[] rows = all ? null : from.getSelectedIndices();
    if (all) {
      rows = new int[f.size()];
      for (int i = 0; i < rows.length; i++) rows[i] = i;
    }
    if (rows.length == 0) return;
    for (int i = 0; i < rows.length; i++) t.addElement(f.getElementAt(rows[i]));
    for (int i = rows.length - 1; i >= 0; i--) f.removeElementAt(rows[i]);
    DualListEvent ev = new DualListEvent(this);
    Vector v = (Vector) listeners.clone();
    for (int i = 0; i < v.size(); i++) ((DualListEventListener) v.elementAt(i)).dualListItemMoved(ev);
  }

  public JList getAvailableList() { return availableList; }
  public JList getSelectedList() { return selectedList; }
  public void setAvailableModel(DefaultListModel model) { availableList.setModel(model); }
  public void setSelectedModel(DefaultListModel model) { selectedList.setModel(model); }
  public void addDualListEventListener(DualListEventListener l) { listeners.addElement(l); }
  public void removeDualListEventListener(DualListEventListener l) { listeners.removeElement(l); }
}

// Stand-in for com.borland.jbcl.model.BasicVectorContainer of the maker's com.borland.jbcl
// library, which cannot be had: a list of items that tells its views when it changes.
package com.borland.jbcl.model;

import java.util.Vector;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BasicVectorContainer implements java.io.Serializable {
  private Vector items = new Vector();
  private transient Vector listeners = new Vector();

  public BasicVectorContainer() {
  }

  public int getCount() { return items.size(); }
  public Object get(int index) { return items.elementAt(index); }

  /** The index of item, or -1. */
  public int find(Object item) { return item == null ? -1 : items.indexOf(item); }

  public void addItem(Object item) {
    items.addElement(item);
    changed();
  }

  public void addItem(int index, Object item) {
    items.insertElementAt(item, index);
    changed();
  }

  public void set(int index, Object item) {
    items.setElementAt(item, index);
    changed();
  }

  /** Removes the item at index; an index out of range does nothing. */
  public void remove(int index) {
    if (index < 0 || index >= items.size()) return;
    items.removeElementAt(index);
    changed();
  }

  public void removeAll() {
    items.removeAllElements();
    changed();
  }

  public void addChangeListener(ChangeListener l) { listeners.addElement(l); }
  public void removeChangeListener(ChangeListener l) { listeners.removeElement(l); }

  void changed() {
    ChangeEvent e = new ChangeEvent(this);
    Vector v = (Vector) listeners.clone();
    for (int i = 0; i < v.size(); i++) ((ChangeListener) v.elementAt(i)).stateChanged(e);
  }
}

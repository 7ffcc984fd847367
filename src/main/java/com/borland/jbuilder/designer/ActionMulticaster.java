/*
 * Fans an action event out to a set of listeners, and is itself an ActionListener, so it can be
 * chained. add and remove are synchronized and replace the array with a new copy instead of
 * changing it, so dispatch can loop over a snapshot without locking. Adding a listener that is
 * already present, compared by identity, does nothing.
 */
package com.borland.jbuilder.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionMulticaster implements ActionListener {

  public ActionMulticaster() {
  }

  /**
   * The registered listeners; null whenever there are none.
   */
  private transient ActionListener[] listeners;

  // Remove a particular listener

  public final synchronized void remove(ActionListener listener) {
    int i = find(listener);
    if (i > -1) {
      if (listeners.length == 1)
        // because we know i == 0
        listeners = null;
      else {
        // Copies the entries before i, then those after it; for example, removing index 1 of 3
        // copies one entry, then one more.
        ActionListener[] who = new ActionListener[listeners.length - 1];
        System.arraycopy(listeners, 0, who, 0, i);
        if (i < who.length) {
          System.arraycopy(listeners, i + 1, who, i, who.length - i);
        }
        listeners = who;
      }
    }
  }

  // Add a listener

  public final synchronized void add(ActionListener listener) {
    if (find(listener) < 0) {
      ActionListener[] who;
      if (listeners == null) {
        who = new ActionListener[1];
      }
      else {
        who = new ActionListener[listeners.length + 1];
        System.arraycopy(listeners, 0, who, 0, listeners.length);
      }
      who[who.length - 1] = listener;
      listeners = who;
    }
  }

  public int find(ActionListener l) {
    if (listeners != null)
      for (int i = 0; i < listeners.length; i++)
        if (listeners[i] == l) return i;

    return -1;
  }

  // fire an event

  public final void dispatch(ActionEvent e) {
    // Reads the field once, so an add or remove made during the loop cannot affect this dispatch.
    ActionListener[] observers = listeners;

    if (observers != null)
      for (int i = 0; i < observers.length; i++)
        observers[i].actionPerformed(e);

  }

  public final boolean hasListeners() {
    return listeners != null;
  }

  // I am my own listener

  public void actionPerformed(ActionEvent e) {
    if (listeners != null) dispatch(e);
  }
}

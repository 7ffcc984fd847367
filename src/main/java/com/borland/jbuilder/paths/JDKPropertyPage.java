/*
 * An abstract property page that keeps its own list of change listeners and, whenever
 * fireChangeEvent is called, hands each of them a new ChangeEvent whose source is this page.
 */
package com.borland.jbuilder.paths;

import com.borland.primetime.properties.PropertyPage;

import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class JDKPropertyPage extends PropertyPage {

  public JDKPropertyPage(LayoutManager m) {
    super(m);
  }

  public JDKPropertyPage() {
  }

  private ArrayList changeListeners = new ArrayList();
  public synchronized void fireChangeEvent() {
    // Iterating over a copy lets a listener add or remove listeners during notification without
    // disturbing this loop.
    Iterator it = ((ArrayList)changeListeners.clone()).iterator();
    while (it.hasNext()) {
      ChangeListener r = (ChangeListener)it.next();
      r.stateChanged(new ChangeEvent(this));
    }
  }
  public synchronized void removeChangeListener(ChangeListener r) {
    changeListeners.remove(r);
  }
  public synchronized void addChangeListener(ChangeListener r) {
    changeListeners.add(r);
  }
}

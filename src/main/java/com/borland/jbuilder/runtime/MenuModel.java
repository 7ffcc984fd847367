/*
 * Keeps a lazily created list of ChangeListeners and notifies each of them; all three methods
 * synchronize on the model, and the list is null whenever no listener is registered.
 */
package com.borland.jbuilder.runtime;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MenuModel
{

    public MenuModel()
    {
        listeners = null;
    }

    public synchronized void firePropertyChange()
    {
        if(listeners != null)
        {
            // Iterating a clone lets a listener add or remove listeners during notification
            // without a ConcurrentModificationException; each listener gets its own new
            // ChangeEvent.
            ArrayList copy = (ArrayList)listeners.clone();
            for(Iterator it = copy.iterator(); it.hasNext(); ((ChangeListener)it.next()).stateChanged(new ChangeEvent("")));
        }
    }

    public synchronized void removeChangeListener(ChangeListener l)
    {
        if(listeners != null)
        {
            listeners.remove(l);
            if(listeners.isEmpty())
                listeners = null;
        }
    }

    public synchronized void addChangeListener(ChangeListener l)
    {
        if(listeners == null)
            listeners = new ArrayList();
        listeners.add(l);
    }

    private ArrayList listeners;
}

package com.borland.primetime.properties;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Array version of GlobalProperty. Allow one property to have
 * multiple (string) values, getting and setting them at once.
 * 
 * @see Property 
 */
public class GlobalArrayProperty extends Property
{

    /**
     * Created lazily and dropped when empty, so a property without listeners holds no list.
     */
    private ArrayList listeners = null;

    /**
     * @param values the new array of values of this property
     */
    public synchronized void firePropertyChange(String[] values)
    {
        if(listeners == null) return;

        // Iterates a copy so a listener can add or remove listeners during the callback.
        for(Iterator iterator = ((ArrayList)listeners.clone()).iterator(); iterator.hasNext(); ((GlobalArrayPropertyListener)iterator.next()).globalArrayPropertyChanged(this, values));
    }

    /**
     * Unregisters a listener for property value changed. Removes the first occurence
     * of listener from the listeners list.
     *
     * @param listener the listener to remove
     */
    public synchronized void removePropertyListener(GlobalArrayPropertyListener listener)
    {
        if(listeners != null)
        {
            listeners.remove(listener);
            // Dropping the empty list lets firePropertyChange return early.
            if(listeners.isEmpty()) listeners = null;            
        }
    }

    /**
     * Registers a listener for property value changed
     *
     * @param listener the listener to register
     */
    public synchronized void addPropertyListener(GlobalArrayPropertyListener listener)
    {
        if(listeners == null) listeners = new ArrayList(2);
        listeners.add(listener);
    }   
    
    
    /**
     * Find out the array of current values of this property
     *
     * @return the current array of values of the property
     */
    public String[] getValues()
    {
        // Each element is a separate global key, name plus index from 1, e.g. "paths.1",
        // "paths.2"; reading stops at the first index with no value, so a gap ends the list there.
        ArrayList list = new ArrayList();
        for (int i=1; true; i++) {
          GlobalProperty element = new GlobalProperty(category, name + String.valueOf(i), null); 
          String value = element.getValue();
          if (value == null) {
            break;
          }
          list.add(value);
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Set the array of values of this property
     *
     * @param values the new array of values of this property
     * @return true if this call changed the value, false otherwise (i.e. 'values' had been equal to the previous values)
     */
    public boolean setValues(String[] values)
    {
      int i = 0;
      boolean changed = false;
      if (values != null) {
        // A null element clears its slot, so getValues stops before it.
        for (i=0; i < values.length; i++) {
          GlobalProperty e = new GlobalProperty(category, name + String.valueOf(i+1), null); 
          changed |= e.setValue(values[i]);
        }
      }
      
      GlobalProperty element;
      // Clears slots past the new length until one is already unset, e.g. 3 old values and 1 new:
      // slots 2 and 3 are cleared and slot 4 ends the loop. A null array clears from slot 1.
      for(;; i++) {
        element = new GlobalProperty(category, name + String.valueOf(i+1), null);
        if (element.setValue(null)) {
          changed = true;
        } else {
          break;
        }
      }
      if (changed) {
        // Listeners get the array as passed, possibly null.
        firePropertyChange(values);      
      }
      return changed;
    }

    //---------------------------------------------------------------------
    
    /**
     * Constructs a GlobalArrayProperty with the given category and the given name.
     *
     * @param category the category of this property (used for grouping properties)
     * @param name the unique name of this property
     */
    public GlobalArrayProperty(String category, String name)
    {
        // The '.' separates the name from the element index.
        super(category, name + String.valueOf('.'));
    }

}

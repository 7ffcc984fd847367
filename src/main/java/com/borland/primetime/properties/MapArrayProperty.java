package com.borland.primetime.properties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Array version of MapProperty. Allow one property to have
 * multiple (string) values, getting and setting them at once.
 * 
 * @see Property 
 */
public class MapArrayProperty extends Property
{

    private ArrayList listeners = null;

    /**
     * Fires a property change event. Activates all property change listeners of the property.
     *
     * @param values the values array
     */
    public synchronized void firePropertyChange(Map context, String[] values)        
    {
        if(listeners == null) return;

        // Iterates a copy so a listener can add or remove listeners during the callback.
        for(Iterator iterator = ((ArrayList)listeners.clone()).iterator(); iterator.hasNext(); ((MapArrayPropertyListener)iterator.next()).mapArrayPropertyChanged(this, context, values));
    }

    /**
     * Unregisters a listener for property value changed. Removes the first occurence
     * of listener from the listeners list.
     *
     * @param listener the listener to remove
     */
    public synchronized void removePropertyListener(MapArrayPropertyListener listener)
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
    public synchronized void addPropertyListener(MapArrayPropertyListener listener)
    {
        if(listeners == null) listeners = new ArrayList(2);
        listeners.add(listener);
    }   
    
    
    /**
     * Find out the array of current values of this property
     *
     * @return the current array of values of the property
     */
    public String[] getValues(Map context)
    {
        ArrayList list = new ArrayList();
        for (int i=1; true; i++) {
          // Each element is a separate key in the context map, name plus index from 1, e.g.
          // "list.1"; reading stops at the first index with no value.
          MapProperty element = new MapProperty(category, name + String.valueOf(i), null); 
          String value = element.getValue(context);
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
    public boolean setValues(Map context, String[] values)
    {
      int i = 0;
      boolean changed = false;
      if (values != null) {
        for (i=0; i < values.length; i++) {
          MapProperty e = new MapProperty(category, name + String.valueOf(i+1), null); 
          // Each element is set on its own, so the map lock is taken per element and the array as
          // a whole does not change atomically. A null element clears its slot and getValues stops
          // before it.
          changed |= e.setValue(context, values[i]);
        }
      }
      
      MapProperty element;
      // Clears slots past the new length until one is already unset, e.g. 4 old values and 2 new
      // clear slots 3 and 4 and stop at 5. A null array clears from slot 1.
      for(;; i++) {
        element = new MapProperty(category, name + String.valueOf(i+1), null);
        if (element.setValue(context, null)) {
          changed = true;
        } else {
          break;
        }
      }
      if (changed) {
        // Listeners get the context and the array as passed, possibly null.
        firePropertyChange(context, values);      
      }
      return changed;
    }

    //---------------------------------------------------------------------
    
    /**
     * Constructs a MapArrayProperty with the given category and the given name.
     *
     * @param category the category of this property (used for grouping properties)
     * @param name the unique name of this property
     */
    public MapArrayProperty(String category, String name)
    {
        // The '.' separates the name from the element index.
        super(category, name + String.valueOf('.'));
    }

}

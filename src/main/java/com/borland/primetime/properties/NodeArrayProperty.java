package com.borland.primetime.properties;

import com.borland.primetime.node.Node;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Array version of NodeProperty. Allow one node-specific property to have
 * multiple (string) values, getting and setting them at once.
 * 
 * @see Property 
 */
public class NodeArrayProperty extends Property
{

    private ArrayList listeners = null;

    /**
     * Fires a property change event. Activates all property change listeners of the property.
     *
     * @param node the node on which the property has changed
     * @param values the values array
     */
    public synchronized void firePropertyChange(Node node, String[] values)        
    {
        if(listeners == null) return;

        // Iterates a copy so a listener can add or remove listeners during the callback.
        for(Iterator iterator = ((ArrayList)listeners.clone()).iterator(); iterator.hasNext(); ((NodeArrayPropertyListener)iterator.next()).nodeArrayPropertyChanged(this, node, values));
    }

    /**
     * Unregisters a listener for property value changed. Removes the first occurence
     * of listener from the listeners list.
     *
     * @param listener the listener to remove
     */
    public synchronized void removePropertyListener(NodeArrayPropertyListener listener)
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
    public synchronized void addPropertyListener(NodeArrayPropertyListener listener)
    {
        if(listeners == null) listeners = new ArrayList(2);
        listeners.add(listener);
    }   
    
    
    /**
     * Find out the array of current values of this property
     *
     * @return the current array of values of the property
     */
    public String[] getValues(Node node, boolean inherit)
    {
        ArrayList list = new ArrayList();
        for (int i=1; true; i++) {
          // Each element is its own NodeProperty, name plus index from 1, e.g. "deps.1"; reading
          // stops at the first index with no value on the node, with inherit passed through.
          NodeProperty element = new NodeProperty(category, name + String.valueOf(i)); 
          String value = element.getValue(node, inherit);
          if (value == null) {
            break;
          }
          list.add(value);
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    public String[] getValues(Node node)
    {
        // Reads default to inherit false, while the two-argument setValues passes true.
        return getValues(node, false);
    }

    /**
     * Set the array of values of this property
     *
     * @param values the new array of values of this property
     * @param inherit passed on to the node property for each value that is set
     * @return true if this call changed the value, false otherwise (i.e. 'values' had been equal to the previous values)
     */
    public boolean setValues(Node node, String[] values, boolean inherit)
    {
      int i = 0;
      boolean changed = false;
      if (values != null) {
        for (i=0; i < values.length; i++) {
          NodeProperty e = new NodeProperty(category, name + String.valueOf(i+1)); 
          // inherit is passed to every element set; a null element clears its slot and getValues
          // stops before it.
          changed |= e.setValue(node, values[i], inherit);
        }
      }
      
      NodeProperty element;
      // Clears slots past the new length, with the same inherit flag, until one is already unset,
      // e.g. 3 old values and 1 new clear slots 2 and 3 and stop at 4. A null array clears from
      // slot 1.
      for(;; i++) {
        element = new NodeProperty(category, name + String.valueOf(i+1), null);
        if (element.setValue(node, null, inherit)) {
          changed = true;
        } else {
          break;
        }
      }
      if (changed) {
        // Listeners get the node and the array as passed, possibly null.
        firePropertyChange(node, values);      
      }
      return changed;
    }

    /**
     * Set the array of values of this property
     *
     * @param values the new array of values of this property
     * @return true if this call changed the value, false otherwise (i.e. 'values' had been equal to the previous values)
     */
    public boolean setValues(Node node, String[] values)
    {
        return setValues(node, values, true);
    }

    //---------------------------------------------------------------------
    
    /**
     * Constructs a NodeArrayProperty with the given category and the given name.
     *
     * @param category the category of this property (used for grouping properties)
     * @param name the unique name of this property
     */
    public NodeArrayProperty(String category, String name)
    {
        // The '.' separates the name from the element index.
        super(category, name + String.valueOf('.'));
    }

}

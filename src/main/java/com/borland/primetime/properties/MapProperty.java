package com.borland.primetime.properties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Similar to GlobalProperty, but uses a passed "context" map instead of a global,
 * PrimeTime - internal one. Thus, this property is not based on a single shared storage area, but may 
 * be associated with any arbitratry map. This allows individual property sets - it is easy to 
 * create a new property set by creating a new, empty map. 
 * 
 * @see Property 
 */
public class MapProperty extends Property
{

  /**
   * Listeners belong to this instance and are notified of changes made through it in any context.
   */
  private ArrayList listeners = null;

  protected String defaultValue;

  /*
   * Fires a property change event. Activates all property change listeners of the property.
   *
   * @param context the context of this change (the map which was modified)
   * @param oldValue the old value (before the property changed)
   * @param newValue the new value (after the property changed)
   */
  public synchronized void firePropertyChange(Map context, String oldValue, String newValue)        
  {
    if(listeners == null) return;

    // Null stands for the default in the map, so listeners see the default instead.
    if(oldValue == null) {
      oldValue = this.defaultValue;
    }
    if(newValue == null) {
      newValue = this.defaultValue;
    }

    // Iterates a copy so a listener can add or remove listeners during the callback.
    for(Iterator iterator = ((ArrayList)listeners.clone()).iterator(); iterator.hasNext(); ((MapPropertyListener)iterator.next()).mapPropertyChanged(this, context, oldValue, newValue));
  }

  /**
   * Unregisters a listener for property value changed. Removes the first occurence
   * of listener from the listeners list.
   *
   * @param listener the listener to remove
   */
  public synchronized void removePropertyListener(MapPropertyListener listener)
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
  public synchronized void addPropertyListener(MapPropertyListener listener)
  {
    if(listeners == null) listeners = new ArrayList(2);
    listeners.add(listener);
  }   


  /**
   * Find out the current value of this property
   *
   * @param context the context in which this property is to be evaluated
   * @return the current value of the property
   */
  public String getValue(Map context)
  {
    // Locks on the context map itself; the context must be non-null, and other code writing the
    // same map should hold that lock to stay consistent with this.
    synchronized (context) {
      String value = (String)context.get(this);
      // No stored entry reads as the default.
      return value != null? value: defaultValue;
    }
  }

  /**
   * Set the value of this property
   *
   * @param context the context in which this value is to be set
   * @param value the new value of this property
   * @return true if this call changed the value, false otherwise (i.e. 'value' had been equal to the previous value)
   */
  public boolean setValue(Map context, String value)
  {
    // A value equal to the default is stored as absent, so the map holds only non-default values.
    if (value != null && value.equals(defaultValue)) {
      value = null;
    }
    synchronized(context) {
      String oldValue = (String)context.get(this);
      // The reference test covers null against null and the identical string; equals covers the
      // rest.
      if(value != oldValue && (value == null || !value.equals(oldValue)))
      {
        if(value == null) {
          context.remove(this);
        } else {
          context.put(this, value);
        }
        // Listeners run while the context lock is held; unlike GlobalProperty there is no version
        // counter to bump.
        firePropertyChange(context, oldValue, value);
        return true;
      }
      return false;
    }
  }

  //---------------------------------------------------------------------

  /**
   * Constructs a MapProperty with a given default value, category and with the given name. 
   *
   * @param category the category of this property (used for grouping properties)
   * @param name the unique name of this property
   * @param defaultValue the default value of this property. May be null.
   */
  public MapProperty(String category, String name, String defaultValue)
  {
    super(category, name);
    // Interned so the default may be compared by reference.
    this.defaultValue = (defaultValue == null) ? null : defaultValue.intern();
  }

  /**
   * Constructs a MapProperty with null default value given the given
   * category and the given name. 
   *
   * @param category the category of this property (used for grouping properties)
   * @param name the unique name of this property
   */
  public MapProperty(String category, String name)
  {
    this(category, name, null);
  }
}

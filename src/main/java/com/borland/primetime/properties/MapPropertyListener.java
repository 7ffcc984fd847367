package com.borland.primetime.properties;

import java.util.Map;

/**
 * The listener interface for receiving map property events.
 * The listener is notified when the value of a MapProperty changes and only
 * if it's different than the previous one. If two consecutive values are the same, even
 * if the value is null, then the listener is not notified. <p>
 *
 * <code>MapProperty.addPropertyListener(MapPropertyListener listener)</code><p>
 *
 * registers a listener for changes in a map property. <p>
 *
 *
 * @see MapProperty
 */
public interface MapPropertyListener
{
    /**
     * This method is executed when the value of a MapProperty changes
     *
     * @param property the property whose value has changed
     * @param context the context in which this change happened (i.e map which was changed)
     * @param oldValue the old value
     * @param newValue the new value
     */
    public void mapPropertyChanged(MapProperty property, Map context, String oldValue, String newValue);
}

package com.borland.primetime.properties;

/**
 * The listener interface for receiving global property events.
 * The listener is notified when the value of a GlobalProperty changes and only
 * if it's different than the previous one. If two consecutive values are the same, even
 * if the value is null, then the listener is not notified. <p>
 *
 * <code>GlobalProperty.addPropertyListener(GlobalPropertyListener listener)</code><p>
 *
 * registers a listener for changes in a global property. <p>
 *
 *
 * @see GlobalProperty
 */
public interface GlobalPropertyListener
{
    /**
     * This method is executed when the value of a GlobalProperty changes
     *
     * @param property the property whose value has changed
     * @param oldValue the old value
     * @param newValue the new value
     */
    public void globalPropertyChanged(GlobalProperty property, String oldValue, String newValue);
}

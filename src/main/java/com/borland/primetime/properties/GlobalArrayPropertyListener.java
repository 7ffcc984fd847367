package com.borland.primetime.properties;

/**
 * The listener interface for receiving global array property events.
 * The listener is notified when the values of a GlobalArrayProperty have
 * changed. If setting values leaves the stored values unchanged, the
 * listener is not notified. <p>
 *
 *
 * @see GlobalArrayProperty
 */
public interface GlobalArrayPropertyListener
{
    /**
     * This method is executed when the values of a GlobalArrayProperty changes
     *
     * @param property the property whose values have changed
     * @param newValues the new values array
     */
    public void globalArrayPropertyChanged(GlobalArrayProperty property, String[] newValues);
}

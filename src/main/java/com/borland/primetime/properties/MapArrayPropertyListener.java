package com.borland.primetime.properties;

import java.util.Map;

/**
 * The listener interface for receiving map array property events.
 * The listener is notified when the values of a MapArrayProperty have
 * changed. If setting values leaves the stored values unchanged, the
 * listener is not notified. <p>
 *
 * @see MapArrayProperty
 */
public interface MapArrayPropertyListener
{
    /**
     * This method is executed when the values of a MapArrayProperty changes
     *
     * @param property the property whose values have changed
     * @param newValues the new values array
     */
    public void mapArrayPropertyChanged(MapArrayProperty property, Map context, String[] newValues);
}

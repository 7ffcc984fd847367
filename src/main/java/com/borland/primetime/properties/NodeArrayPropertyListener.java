package com.borland.primetime.properties;

import com.borland.primetime.node.Node;

/**
 * The listener interface for receiving node array property events.
 * The listener is notified when the values of a NodeArrayProperty have
 * changed. If setting values leaves the stored values unchanged, the
 * listener is not notified. <p>
 *
 * @see NodeArrayProperty
 */
public interface NodeArrayPropertyListener
{
    /**
     * This method is executed when the values of a NodeArrayProperty changes
     *
     * @param property the property whose values have changed
     * @param node the node on which the values have changed
     * @param newValues the new values array
     */
    public void nodeArrayPropertyChanged(NodeArrayProperty property, Node node, String[] newValues);
}

/*
 * Callback for a NodeProperty change, with defaults substituted for null values.
 */
package com.borland.primetime.properties;

import com.borland.primetime.node.Node;

public interface NodePropertyListener {
  public void nodePropertyChanged(NodeProperty property, Node node, String oldValue, String newValue);
}

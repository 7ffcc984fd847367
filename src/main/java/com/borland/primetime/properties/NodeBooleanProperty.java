/*
 * Stores a boolean node property as the string "1" or "0" through NodeProperty, so it shares that
 * class's default handling, persistence checks and listener notification.
 */
package com.borland.primetime.properties;

import com.borland.primetime.node.Node;

public class NodeBooleanProperty extends NodeProperty {
  public final static String TRUE = "1";
  public final static String FALSE = "0";

  public boolean getBoolean(Node node) {
    return getBoolean(node, false);
  }

  public boolean getBoolean(Node node, boolean ifPersistent) {
    // Only the exact string "1" reads as true, so null (no default and nothing stored) or any
    // other text reads as false.
    return TRUE.equals(getValue(node, ifPersistent));
  }

  public boolean setBoolean(Node node, boolean value) {
    return setBoolean(node, value, true);
  }

  public boolean setBoolean(Node node, boolean value, boolean onlyIfPersistent) {
    return setValue(node, value ? TRUE : FALSE, onlyIfPersistent);
  }

  public NodeBooleanProperty(String category, String name, boolean defaultValue) {
    super(category, name, defaultValue ? TRUE : FALSE);
  }

  public NodeBooleanProperty(String category, String name) {
    super(category, name);
  }
}

/*
 * Reads and writes one category/name property on a Node, with a default value that is never
 * stored, so writing the default removes the entry. setValue compares the new value with the
 * stored one and then writes or removes it. It may detach a node left empty inside a settings
 * folder, and then notifies listeners with null replaced by the default. Listeners sit in a list
 * created only when the first one is added, and the object's lock guards it.
 */
package com.borland.primetime.properties;

import com.borland.primetime.node.FolderNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.NodePropertyDescriptor;

import java.util.ArrayList;
import java.util.Iterator;

public class NodeProperty extends Property {
  private ArrayList listeners = null;
  private String defaultValue;

  public String getDefaultValue() {
    return defaultValue;
  }

  public String getValue(Node node) {
    return getValue(node, false);
  }

  public String getValue(Node node, boolean ifPersistent) {
    // When only persistent nodes count, a non-persistent node reads as the default and its stored
    // properties are not consulted.
    if (ifPersistent && !node.isPersistent()) {
      return getDefaultValue();
    }
    return node.getProperty(category, name, getDefaultValue());
  }

  public boolean setValue(Node node, String value) {
    return setValue(node, value, true);
  }

  public boolean setValue(Node node, String value, boolean onlyIfPersistent) {
    // Storing the default is treated as removing the entry, so with default "0" a write of "0"
    // becomes null.
    if (value != null && value.equals(getDefaultValue())) {
      value = null;
    }

    boolean allowedToSet = !onlyIfPersistent || node.isPersistent();
    // If writing is not allowed, the old value is taken as null. Any non-null value then counts as
    // a change and makes the node persistent before it is written, while a null value returns
    // false.
    String oldValue = allowedToSet ? node.getProperty(category, name, null) : null;

    if (!(value == oldValue || (value != null && value.equals(oldValue)))) { // value changed
      if (value != null) {
        if (!allowedToSet) {
          node.makePersistent();
        }

        node.setProperty(category, name, value, null);
      }
      else {
        node.setProperty(category, name, null, null);

        // clean up
        Node parent = node.getParent();
        // This applies only to a node inside a settings folder. Once no property with a non-null
        // category remains, the node is detached, and so is its parent if that leaves the parent
        // with no children.
        if (parent != null && parent instanceof FolderNode && FolderNode.SETTINGS_FOLDER.getBoolean(parent)) {
          boolean empty = true;
          for (Iterator iter = node.getProperties().keySet().iterator(); iter.hasNext(); ) {
            NodePropertyDescriptor descriptor = (NodePropertyDescriptor)iter.next();
            if (descriptor.getCategory() != null) {
              empty = false;
              break;
            }
          }
          if (empty) {
            node.setParent(null);
            if (parent.getChildren().length == 0) { // remove parent if empty
              parent.setParent(null);
            }
          }
        }
      }
      firePropertyChange(node, oldValue, value);
      return true;
    }
    else {
      // no change
      return false;
    }
  }

  public synchronized void firePropertyChange(Node node, String oldValue, String newValue) {
    if (listeners == null) {
      return;
    }
    if (oldValue == null) {
      oldValue = getDefaultValue();
    }
    if (newValue == null) {
      newValue = getDefaultValue();
    }
    // Iterates over a copy, so a listener that adds or removes listeners during its callback does
    // not disturb this loop.
    ArrayList clonedListeners = (ArrayList)listeners.clone();
    for (Iterator i = clonedListeners.iterator(); i.hasNext(); ) {
      NodePropertyListener listener = (NodePropertyListener)i.next();
      listener.nodePropertyChanged(this, node, oldValue, newValue);
    }
  }

  public synchronized void addPropertyListener(NodePropertyListener listener) {
    if (listeners == null) {
      listeners = new ArrayList(2);
    }
    listeners.add(listener);
  }

  public synchronized void removePropertyListener(NodePropertyListener listener) {
    if (listeners != null) {
      listeners.remove(listener);
      // Dropping the emptied list lets firePropertyChange return at once.
      if (listeners.isEmpty()) {
        listeners = null;
      }
    }
  }

  public NodeProperty(String category, String name) {
    this(category, name, null);
  }

  public NodeProperty(String category, String name, String defaultValue) {
    super(category, name);
    this.defaultValue = defaultValue == null ? null : defaultValue.intern();
  }
}

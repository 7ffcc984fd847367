package com.borland.jbuilder.dmm.util;

import com.borland.jbuilder.dmm.Description;
import com.borland.jbuilder.dmm.TransactionDesc;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps descriptions in three maps: transaction descriptions by name, other descriptions by name,
 * and any description by its live instance. It listens to each added description so the name maps
 * follow renames.
 */
public class DescriptionManager implements PropertyChangeListener {
  Map transactionDescs;
  Map descriptionsByObject;
  Map descriptionsByName = new HashMap();
  private static final String NAME = "DescriptionManager";

  public void propertyChange(PropertyChangeEvent event) {
    // The property name is compared by reference, so only an identical string instance matches
    // "name".
    if (event.getPropertyName() == "name") {
      Object name = event.getOldValue();
      Map map;
      if (event.getSource() instanceof TransactionDesc) {
        map = transactionDescs;
      }
      else {
        map = descriptionsByName;
      }
      // The entry moves from the old name to the new one; if nothing was registered under the old
      // name, nothing is added.
      Object d = map.remove(name);
      if (d != null) {
        map.put(event.getNewValue(), d);
      }
    }
  }

  /**
   * Returns the Description registered for the given object.
   * @param object The object the description was added with
   * @return The Description or null if not found.
   */
  public Description getDescription(Object object) {
    return (Description) descriptionsByObject.get(object);
  }

  public TransactionDesc getTransactionDesc(String tdName) {
    return (TransactionDesc) transactionDescs.get(tdName);
  }

  /**
   * Return the Description with the name (name).
   * @param name The description name
   * @return A Descriptor or null
   */
  public Description getDescription(String name) {
    return (Description) descriptionsByName.get(name);
  }

  public void removeDescription(Object object) {
    // The name map matching the removed description's kind is cleared here.
    Description d = (Description) descriptionsByObject.remove(object);
    if (d != null) {
      if (d instanceof TransactionDesc) {
        transactionDescs.remove(d.getName());
      }
      else {
        descriptionsByName.remove(d.getName());
      }
      d.removePropertyChangeListener(this);
    }
  }

  public void removeDescription(Description desc) {
    if (desc instanceof TransactionDesc) {
      transactionDescs.remove(desc.getName());
    }
    else {
      descriptionsByName.remove(desc.getName());
    }
    // Removes only the first live instance mapped to this description; others registered for it
    // stay.
    descriptionsByObject.values().remove(desc);
    desc.removePropertyChangeListener(this);
  }

  /**
   * Add a Description to the forest
   * @param description the description to add.
   * @param liveInstance The object to register the description for, or null
   */
  public void addDescription(Description description, Object liveInstance) {
    if (description instanceof TransactionDesc) {
      transactionDescs.put(description.getName(), description);
    }
    else {
      descriptionsByName.put(description.getName(), description);
    }
    if (liveInstance != null) {
      descriptionsByObject.put(liveInstance, description);
    }
    description.addPropertyChangeListener(this);
  }

  public DescriptionManager() {
    descriptionsByObject = new HashMap();
    transactionDescs = new HashMap();
  }
}

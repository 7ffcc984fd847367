/*
 * Reads and writes one category/name entry in a project's auto properties, with an optional
 * default that is never stored. Reading a missing entry yields the default, and writing the
 * default removes the entry. Unlike NodeProperty, it applies no persistence check.
 */
package com.borland.primetime.properties;

import com.borland.primetime.node.Project;

import java.util.ArrayList;
import java.util.Iterator;

public class ProjectAutoProperty extends Property {
  protected String defaultValue;
  private ArrayList listeners = null;

  public String getValue(Project project) {
    String ret = project.getAutoProperty(category, name);

    return ret==null ? defaultValue : ret;
  }

  public boolean setValue(Project project, String value) {
    // A write that equals the default becomes a removal, so the stored entries hold only
    // non-default values.
    if (value != null && value.equals(defaultValue)) {
      value = null;
    }

    String oldValue = project.getAutoProperty(category, name);

    if (!(value == oldValue || (value != null && value.equals(oldValue)))) { // value changed
      if (value != null) {
        project.setAutoProperty(category,name, value);
      }
      else {
        project.setAutoProperty(category,name, null);
      }
      firePropertyChange(project, oldValue, value);
      // Returns true only when the stored entry actually changed. ProjectAutoArrayProperty relies
      // on this to find where its numbered entries end.
      return true;
    }
    else {
      // no change
      return false;
    }
  }

  public synchronized void firePropertyChange(Project project, String oldValue, String newValue) {
    if (listeners == null) {
      return;
    }
    if (oldValue == null) {
      oldValue = defaultValue;
    }
    if (newValue == null) {
      newValue = defaultValue;
    }

    ArrayList clonedListeners = (ArrayList)listeners.clone();
    for (Iterator i = clonedListeners.iterator(); i.hasNext(); ) {
    }
  }


  public ProjectAutoProperty(String category, String name) {
    this(category, name, null);
  }
  
  public ProjectAutoProperty(String category, String name, String defaultValue) {
    super(category, name);
    this.defaultValue = defaultValue == null ? null : defaultValue.intern();
  }
}

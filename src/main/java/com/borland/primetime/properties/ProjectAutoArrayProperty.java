/*
 * Keeps a string array in a project's auto properties as numbered entries name.1, name.2 and so
 * on. Each entry is handled by a ProjectAutoProperty that has no default.
 */
package com.borland.primetime.properties;

import com.borland.primetime.node.Project;

import java.util.ArrayList;
import java.util.Iterator;

public class ProjectAutoArrayProperty extends Property {
  private ArrayList listeners = null;

  public synchronized void firePropertyChange(Project project, String[] values) {
    if (listeners == null) {
      return;
    }

    ArrayList clonedListeners = (ArrayList)listeners.clone();
    for (Iterator i = clonedListeners.iterator(); i.hasNext(); ) {
    }
  }

  public String[] getValues(Project project) {
    ArrayList arr = new ArrayList();

    // Reads entries from 1 upward and stops at the first missing one, so a gap hides all later
    // entries.
    for (int i = 1; ; i++) {
      ProjectAutoProperty preference = new ProjectAutoProperty(category, name+i);
      String value = preference.getValue(project);
      if (value==null) {
        break;
      } else {
        arr.add(value);
      }
    }
    return (String[]) (arr.toArray(new String[arr.size()]));
  }

  public boolean setValues(Project project, String[] values) {
    boolean changed = false;
    int len;

    if (values != null) {
      len = values.length;
      ProjectAutoProperty preference;
      for (int i = 0; i < len; i++) {
        preference = new ProjectAutoProperty(category,name+(i+1));
        changed |=  preference.setValue(project, values[i]);
      }
    } else {
      len = 0;
    }
    // Clears leftover entries past the new length until one is already absent. For example, with 5
    // stored and 3 given, entries 4 and 5 are removed, and entry 6 reports no change, which ends
    // the loop.
    ProjectAutoProperty preference = new ProjectAutoProperty(category,name+(len+1),null);
    while (preference.setValue(project,null)) {
      changed = true;
      preference = new ProjectAutoProperty(category,name+(++len+1),null);
    }
    if (changed) {
      firePropertyChange(project,values);
    }
    return changed;
  }

  public ProjectAutoArrayProperty(String category, String name) {
    super(category, name + '.');
  }
}

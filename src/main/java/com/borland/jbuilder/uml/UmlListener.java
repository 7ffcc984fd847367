package com.borland.jbuilder.uml;

import com.borland.primetime.node.Project;

/*
 * Interface for listeners of UML events.
 */
public interface UmlListener {
  /**
   * A null object means the change applies to every viewer.
   */
  void viewOptionChanged(Object object);

  void repositoryChanged(Project project);
}

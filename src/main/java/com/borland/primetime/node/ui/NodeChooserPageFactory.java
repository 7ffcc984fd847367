package com.borland.primetime.node.ui;

import com.borland.primetime.node.Project;

/**
 * Factory used to create page instances that can be added to the
 * NodeChooser.
 *
 */
public abstract class NodeChooserPageFactory  {

  private String name;

  public abstract NodeChooserPage createNodeChooserPage(Project project);

  /**
   * Returning false keeps this factory's page out of choosers opened for that project.
   */
  public boolean supportsProject(Project project){
    return true;
  }
  
  public String getName() {
    return this.name;
  }

  /**
   * The name becomes the tab title when several pages are shown.
   */
  public NodeChooserPageFactory(final String name) {
    this.name = name;
  }
}

package com.borland.primetime.node;

/**
 * An adapter class for receiving project events. The methods in this class are empty; this class is provided
 * as a convenience for easily overriding only the events of interest.
 */
public class ProjectAdapter implements ProjectListener
{
  /**
   * Empty so subclasses override only the events they need.
   */
  public void projectPropertyChanged(Project prj, String category, String name, String oldValue, String newValue)
  {
  }

  public void nodeChanged(Project prj, Node node)
  {
  }

  public void nodeChildrenChanged(Project prj, Node node)
  {
  }
}

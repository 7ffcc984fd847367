package com.borland.primetime.node;

import java.util.EventListener;

/**
 * The interface implemented by objects that wish to receive project events and notifications.
 */

public interface ProjectListener extends EventListener {
  /**
   * Informs the receiver that a custom project property has changed.
   */
  public void projectPropertyChanged(Project prj, String category,
          String name, String oldValue, String newValue);

  /**
   * Informs the receiver that a <code>Node</code> has been changed.
   * @param node the <code>Node</code> that has been changed
   */
  public void nodeChanged(Project prj, Node node);

  /**
   * Informs the receiver that a <code>Node</code> has changed its set of children node.
   * @param node the <code>Node</code> that has changed its children.
   */
  public void nodeChildrenChanged(Project prj, Node node);

}

package com.borland.primetime.actions;

import javax.swing.Action;

/**
 * Action interface for dynamic actions that require updating
 * for their current target.
 *
 */
public interface UpdateableAction extends Action {

  /**  Update the action based, if necessary, on the new target. */
  void update(Object target);
}

package com.borland.primetime.actions;

import javax.swing.Action;

/**
 * Interface implemented by containers to dynamically resolve delegate actions
 * <code>getAction()</code> returns the dynamic delegate action
 *
 */
public interface DelegateHandler {

  /** get the appropriate action for the given dynamic delegate action instance. */
  Action getAction(DelegateAction act);

}

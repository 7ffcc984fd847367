/*
 * A component that exposes the action it shows and its source.
 */
package com.borland.primetime.actions;

import javax.swing.Action;

public abstract interface ActionWidget
{
  public abstract Action getAction();

  public abstract Object getSource();
}

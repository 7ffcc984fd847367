package com.borland.primetime.viewer;

/**
 * A NodeViewer that is not always offered for its node: its tab shows only while
 * canShowViewer returns true.
 */
public interface Hideable
{
  /**
   * False hides the viewer's tab for the node; true shows it.
   */
  public boolean canShowViewer();
}

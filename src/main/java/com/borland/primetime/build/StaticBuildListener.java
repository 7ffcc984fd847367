package com.borland.primetime.build;

/**
 * StaticBuildListeners are notifed when any BuildProcess is started and
 * finished.
 * 
 * @see BuildListener
 */

public interface StaticBuildListener {

  /**
   * Called before any BuildListener hears buildStart; buildFinish likewise comes first.
   */
  public void buildStart(BuildProcess process);

  public void buildFinish(BuildProcess process);

}

package com.borland.primetime.build;

/**
 * StaticBuildTaskListeners are notified when a BuildTask is started and
 * finished.
 * 
 * @see BuildListener
 * @see StaticBuildListener
 */

public interface StaticBuildTaskListener {

  /**
   * Notifies that a Build Task has started
   * 
   * @param task
   *          the build task being started
   */
  public void buildStart(BuildTask task, BuildProcess process);

  /**
   * Notifies that a Build Task has finished
   * 
   * @param task
   *          the build task that finished
   */
  public void buildFinish(BuildTask task, BuildProcess process);

}

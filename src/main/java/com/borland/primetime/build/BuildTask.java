package com.borland.primetime.build;

import com.borland.primetime.node.Project;

/**
 * One step of a BuildProcess, run in the order the tasks were queued.
 */
public interface BuildTask
{
  /**
   * Performs the task; problems are told through the process's fire methods.
   *
   * @param process the build the task belongs to.
   * @param project the project being built.
   * @param rebuild true to build even what is up to date.
   * @return false if the task failed.
   */
  public boolean build(BuildProcess process, Project project, boolean rebuild);
}

/*
 * Adds problem, plain-message and status callbacks to the events inherited from
 * StaticBuildListener, each receiving the BuildProcess that raised it.
 */
package com.borland.primetime.build;

import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

public abstract interface BuildListener
  extends StaticBuildListener
{
  /**
   * BrowserBuildListener treats a line or column of -1 as unknown and a null url as a problem with
   * no file location.
   */
  public abstract void buildProblem(BuildProcess process, Project project, Url url, boolean isError, String description, int line, int column, String helpTopic);
  
  public abstract void buildMessage(BuildProcess process, String message, String text);
  
  public abstract void buildStatus(BuildProcess process, String statusText, boolean counted);
}

/*
 * Supplies empty bodies for the start, finish, status, message and problem callbacks, so a
 * subclass can override only the ones it needs; the class stays abstract though it declares no
 * abstract method.
 */
package com.borland.primetime.build;

import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

public abstract class BuildAdapter
  implements BuildListener
{
  public void buildProblem(BuildProcess process, Project project, Url url, boolean isError, String description, int line, int column, String helpTopic) {}
  
  public void buildMessage(BuildProcess process, String message, String text) {}
  
  public void buildStatus(BuildProcess process, String statusText, boolean counted) {}
  
  public void buildFinish(BuildProcess process) {}
  
  public void buildStart(BuildProcess process) {}
}

/*
 * Wraps another BuildListener so that its callbacks run on the Swing event thread. A call already
 * on that thread is forwarded directly; a call from any other thread is queued with invokeLater,
 * so queued calls reach the target in the order they were made. Because forwarding can be
 * deferred, the target may run after the caller has returned. The enabled flag, fixed at
 * construction, filters the problem, message and status events.
 */
package com.borland.primetime.build;

import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

import javax.swing.SwingUtilities;

public class BuildListenerSwingHelper
  implements BuildListener
{
  /**
   * When false, problem, message and status events are dropped, while start and finish are still
   * forwarded.
   */
  private boolean enabled;
  private BuildListener target;
  
  public void buildProblem(final BuildProcess process, final Project project, final Url url, final boolean isError, final String description, final int line, final int column, final String helpTopic)
  {
    if (!enabled) {
      return;
    }
    // A direct call here can run ahead of calls still queued from other threads.
    if (SwingUtilities.isEventDispatchThread()) {
      target.buildProblem(process, project, url, isError, description, line, column, helpTopic);
    } else {
      // The parameters are final so that the queued Runnable can capture them.
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          target.buildProblem(process, project, url, isError, description, line, column, helpTopic);
        }
      });
    }
  }
  
  public void buildMessage(final BuildProcess process, final String message, final String text)
  {
    if (!enabled) {
      return;
    }
    if (SwingUtilities.isEventDispatchThread()) {
      target.buildMessage(process, message, text);
    } else {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          target.buildMessage(process, message, text);
        }
      });
    }
  }
  
  public void buildStatus(final BuildProcess process, final String statusText, final boolean counted)
  {
    if (!enabled) {
      return;
    }
    if (SwingUtilities.isEventDispatchThread())
    {
      target.buildStatus(process, statusText, counted);
    }
    else
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          target.buildStatus(process, statusText, counted);
        }
      });
    }
  }
  
  /**
   * There is no enabled check, so the target is always told when a build starts and finishes, even
   * with the other events switched off.
   */
  public void buildFinish(final BuildProcess process)
  {
    if (SwingUtilities.isEventDispatchThread()) {
      target.buildFinish(process);
    } else {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          target.buildFinish(process);
        }
      });
    }
  }
  
  public void buildStart(final BuildProcess process)
  {
    if (SwingUtilities.isEventDispatchThread()) {
      target.buildStart(process);
    } else {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          target.buildStart(process);
        }
      });
    }
  }
  
  /**
   * Both values are kept for the wrapper's lifetime; there is no setter, so enabled cannot change
   * after construction.
   */
  public BuildListenerSwingHelper(BuildListener target, boolean enabled)
  {
    this.target = target;
    this.enabled = enabled;
  }
}

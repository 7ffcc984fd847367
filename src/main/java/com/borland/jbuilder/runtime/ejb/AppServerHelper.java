/*
 * Forwards start, shutdown and post-shutdown requests for one project and property map to the
 * project's application server, and updates the tracker's status view. shutdown returns true when
 * no forced kill is needed because the process is absent or has exited. It returns false when the
 * server declined or the process outlived the timeout.
 */
package com.borland.jbuilder.runtime.ejb;

import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.AppServerRunner;
import com.borland.jbuilder.runtime.JavaProcess;
import com.borland.jbuilder.runtime.RunJavaProcessTracker;
import com.borland.primetime.util.Wait;

import java.util.Map;

public class AppServerHelper {

  private JBProject project;
  private Map properties;

  public void postShutdown(RunJavaProcessTracker tracker) {
    AppServerManager.getAppServer(project).postShutdown(project, properties,
                                                        tracker);
  }

  public boolean shutdown(RunJavaProcessTracker tracker) {
    boolean bailOnExit = false;
    boolean shutDown = AppServerManager.getAppServer(project).shutdown(
        project, properties, tracker);
    if (shutDown) {
      tracker.getBrowser().getStatusView().setText(ResourceLookup.getMessage(
          10), true);

      JavaProcess process = tracker.getJavaProcess();
      if (process == null)
        bailOnExit = true;
      else {
        try {
          int timeoutMSEC = AppServerRunner.APPSERVER_SHUTDOWN_TIMEOUT.
              getInteger();
          // A zero or negative configured timeout falls back to 10000 ms, which is about 40 polls
          // of 250 ms.
          Wait wait = new Wait( (timeoutMSEC > 0) ? timeoutMSEC : 10000);
          // poll until the process has exited or the timeout has elapsed
          while (true) {
            Thread.sleep(250);
            // Refreshes the process state so its exit code can be checked, with Integer.MIN_VALUE
            // treated as still running. Any exception ends polling early and falls through to the
            // final check.
            process.actionPerformed(null);
            if (process == null)
              break;
            if (process.getProcessExitCode() != Integer.MIN_VALUE)
              break;
            if (wait.done())
              break;
          }
        }
        catch (Exception e) {
        }
        bailOnExit = (process == null ||
                      process.getProcessExitCode() != Integer.MIN_VALUE);

        int msgIndex = bailOnExit
            ? 9
            : 15;
        tracker.getBrowser().getStatusView().setText(ResourceLookup.getMessage(
            msgIndex));
      }
    }
    return bailOnExit;
  }

  public boolean preStart(RunJavaProcessTracker tracker) {
    // Clears any earlier status text before the server is asked to start.
    tracker.getBrowser().getStatusView().setText("");
    return AppServerManager.getAppServer(project).startup(project, properties,
        tracker);
  }

  public AppServerHelper(JBProject project, Map properties) {
    this.project = project;
    this.properties = properties;
  }
}

/*
 * Runs an application server process while letting an AppServerHelper step in: preStart can block
 * the start, a successful shutdown request replaces forced termination, and postShutdown runs
 * before the base stop handling.
 */
package com.borland.jbuilder.runtime.ejb;

import com.borland.jbuilder.runtime.JavaProcess;
import com.borland.jbuilder.runtime.RunJavaProcessTracker;

public class AppServerRunJavaProcessTracker
    extends RunJavaProcessTracker {

  AppServerHelper helper;

  /**
   * AppServerRunJavaProcessTracker
   *
   * @param shutdownHelper AppServerHelper
   */
  public AppServerRunJavaProcessTracker(AppServerHelper shutdownHelper) {
    this.helper = shutdownHelper;
  }

  /**
   * terminate
   */
  public void terminate() {
    // The base termination runs only when the helper's shutdown reports failure.
    if (!helper.shutdown(this)) {
      super.terminate();
    }
  }

  /**
   * javaProcessStopped
   *
   * @param jproc JavaProcess
   * @param exitValue int
   */
  public void javaProcessStopped(JavaProcess jproc, int exitValue) {
    helper.postShutdown(this);
    super.javaProcessStopped(jproc, exitValue);
  }

  /**
   * startJavaProcess
   */
  public void startJavaProcess() {
    if (helper.preStart(this)) {
      super.startJavaProcess();
    }
  }

}

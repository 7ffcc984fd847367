/*
 * Lets an AppServerHelper govern each step of a debug process's lifecycle: the process starts only
 * if preStart approves, default termination runs only when the helper's shutdown returns false,
 * and postShutdown runs before the normal stop handling.
 */
package com.borland.jbuilder.runtime.ejb;

import com.borland.jbuilder.debugger.DebugJavaProcessTracker;
import com.borland.jbuilder.runtime.JavaProcess;

import java.util.Map;

public class AppServerDebugJavaProcessTracker
  extends DebugJavaProcessTracker {
  AppServerHelper helper;

  public void javaProcessStopped(JavaProcess javaProcess, int exitCode) {
    helper.postShutdown(this);
    super.javaProcessStopped(javaProcess, exitCode);
  }

  public void terminate() {
    if (!helper.shutdown(this))
      super.terminate();
  }

  public void startJavaProcess() {
    if (helper.preStart(this))
      super.startJavaProcess();
  }

  public AppServerDebugJavaProcessTracker(Map properties,
                                          AppServerHelper helper) {
    super(properties);
    this.helper = helper;
  }

}

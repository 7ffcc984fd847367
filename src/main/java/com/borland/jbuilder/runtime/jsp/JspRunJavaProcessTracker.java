/*
 * Ties a JspHelper into the run tracker lifecycle: preStart and postStart wrap process start,
 * cleanup runs when the process stops, and releasePort runs when the tracker closes. Termination
 * first tries the helper's shutdown. A JspRunJavaProcess is created when the helper's starter is
 * native. Class lookups fall back to the helper, and source lookups try the helper before the
 * default search and its servlet engine sources afterward.
 */
package com.borland.jbuilder.runtime.jsp;

import com.borland.jbuilder.runtime.JavaProcess;
import com.borland.jbuilder.runtime.RunJavaProcessTracker;
import com.borland.jbuilder.runtime.servlet.NativeServerStarter;
import com.borland.primetime.vfs.Url;

/**
 * A tracker installed when running JSPs.
 */
public class JspRunJavaProcessTracker extends RunJavaProcessTracker {

  private JspHelper helper;

  public void javaProcessStopped(JavaProcess stopped, int exitCode) {
    super.javaProcessStopped(stopped, exitCode);
    helper.cleanup();
  }

  public void trackerClosing() {
    super.trackerClosing();
    helper.releasePort();
  }

  public void terminate() {
    // Default termination runs only when the helper's shutdown returns false.
    if (!helper.shutdown(getJavaProcess()))
      super.terminate();
  }

  public void startJavaProcess() {
    helper.preStart();
    super.startJavaProcess();
    // postStart receives this tracker after the superclass has started the process.
    helper.postStart(this);
  }

  public JavaProcess createJavaProcess() {
    if (helper.getServerStarter() instanceof NativeServerStarter) {
      return new JspRunJavaProcess((NativeServerStarter)helper.getServerStarter());
    }
    else {
      return super.createJavaProcess();
    }
  }

  protected Url findClassPathUrl(String description, String address) {
    Url url = super.findClassPathUrl(description, address);
    if (url == null) {
      url = helper.getClassFile(description, address);
    }
    return url;
  }

  protected Url findSourcePathUrl(String description, String address) {
    // The helper's Java file is tried first, so generated sources take priority over the default
    // source-path search.
    Url url = helper.getJavaFile(description, address);
    if (url == null) {
      url = super.findSourcePathUrl(description, address);
    }
    if (url == null) {
      url = helper.getServletEngineSourceFile(description, address);
    }
    return url;
  }

  public JspHelper getHelper() {
    return helper;
  }

  public JspRunJavaProcessTracker(JspHelper helper) {
    this.helper = helper;
  }
}

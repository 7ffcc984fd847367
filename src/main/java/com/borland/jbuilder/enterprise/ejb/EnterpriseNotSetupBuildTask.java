/*
 * A build task that always fails, reporting a build problem that names the application server
 * enterprise features need and links to the app server setup help topic. addTaskToBuildProcess
 * adds at most one such task to each build process.
 */
package com.borland.jbuilder.enterprise.ejb;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.build.JavaBuildTask;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Strings;

public class EnterpriseNotSetupBuildTask extends JavaBuildTask {

  /**
   * Identity key marking this task in a build process; no other object equals it.
   */
  public static final Object BUILD_TASK_KEY = new Object();

  /**
   * Synchronized on the class so two concurrent callers cannot both pass the containment check and
   * add two tasks.
   */
  public static synchronized void addTaskToBuildProcess(BuildProcess buildProcess) {
    if (!buildProcess.containsTaskKey(BUILD_TASK_KEY)) {
      EnterpriseNotSetupBuildTask buildTask = new EnterpriseNotSetupBuildTask();
      buildProcess.putTask(BUILD_TASK_KEY, buildTask);
      buildProcess.getBuildTaskList().add(buildTask);
    }
  }

  public boolean build(BuildProcess buildProcess, Project project, boolean recursive) {
    buildProcess.fireBuildProblem(null, true,
      Strings.format(ResourceMessages.getMessage(82),
               AppServerManager.getEnterpriseFunctionalityNeccessaryAppServerName()), -1, -1, JBuilderHelp.TOPIC_DAppServerSetup.getUrlString());
    // Returning false reports the build step as failed after the problem is fired.
    return false;
  }

}

/*
 * Reports, as a build problem, that a node cannot be built for the project's configured
 * application server. addTaskToBuildProcess appends one such task for a given node to the current
 * build's task list. When the build runs it, build formats message 7 with the node's display name
 * and the server's full name, attaches a help topic link, and returns false.
 */
package com.borland.jbuilder.enterprise.ejb;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.build.BuildTask;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Strings;

public class AppServerIncompatibleBuildTask implements BuildTask {
    Node node;

    public static synchronized void addTaskToBuildProcess(BuildProcess currentBuild, Node ejbNode) {
        AppServerIncompatibleBuildTask buildTask = new AppServerIncompatibleBuildTask(ejbNode);
        currentBuild.getBuildTaskList().add(buildTask);
    }

    public boolean build(BuildProcess currentBuild, Project project, boolean rebuild) {
        AppServer appServer = AppServerManager.getAppServer((JBProject) project);
        currentBuild.fireBuildProblem(null, false, Strings.format(ResourceMessages.getMessage(7), node.getDisplayName(), appServer.getFullName()), -1, -1, JBuilderHelp.TOPIC_DAppServerSetup.getUrlString());
        // The task never does any building; it only reports the problem and returns false.
        return false;
    }

    AppServerIncompatibleBuildTask(Node ejbNode) {
        this.node = ejbNode;
    }
}

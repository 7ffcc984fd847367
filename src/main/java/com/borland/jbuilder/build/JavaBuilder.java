/*
 * Adds project nodes to a Java build. For each Java file or package node, it finds or creates the
 * single JavaBuildTask stored in the build process under the shared key and queues the node on it.
 * It also supplies the Java build property page for JBProjects, and initOpenTool registers an
 * instance with the builder manager.
 */
package com.borland.jbuilder.build;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.node.PackageNode;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.build.Builder;
import com.borland.primetime.build.BuilderManager;
import com.borland.primetime.build.CodeGenerator;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

public class JavaBuilder
  implements CodeGenerator, Builder
{
  private static final String pageTitle = BuildResources.getString(128);

  /**
   * The first Java node creates the task, stores it under the key and appends it to the task list,
   * so later nodes reuse the same task.
   */
  public void updateBuildProcess(BuildProcess process, Node node)
  {
    if (((node instanceof JavaFileNode)) || ((node instanceof PackageNode))) {
      JavaBuildTask task = (JavaBuildTask)process.getTask(JavaBuildTask.SHARED_JAVA_BUILD_TASK);

      if (task == null) {
        task = new JavaBuildTask();
        process.putTask(JavaBuildTask.SHARED_JAVA_BUILD_TASK, task);
        process.getBuildTaskList().add(task);
      }

      if ((node instanceof JavaFileNode)) {
        task.addBuildSource(((JavaFileNode)node).getUrl());
      }

      if ((node instanceof PackageNode)) {
        String name = ((PackageNode)node).getName();
        // The default package has an empty name and is queued as "." instead.
        if (name.length() == 0) {
          name = ".";
        }
        task.addBuildPackage(name);
      }
    }
  }

  /**
   * Returns null for anything but a JBProject.
   */
  public PropertyPageFactory getPageFactory(final Object object) {
    if ((object instanceof JBProject)) {
      return new PropertyPageFactory(pageTitle) {
        public PropertyPage createPropertyPage() {
          return new JavaBuildPropertyPage((JBProject)object);
        }
      };
    }
    return null;
  }

  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    BuilderManager.registerBuilder(new JavaBuilder());
  }
}

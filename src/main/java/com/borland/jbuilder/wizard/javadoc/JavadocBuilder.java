/*
 * Registers a builder that adds one Javadoc generation task for each Javadoc node in a build. A
 * project node only puts a marker into the build process. A Javadoc node later reads that marker
 * to tell a project-wide build from a direct one.
 */
package com.borland.jbuilder.wizard.javadoc;

import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.build.BuildTask;
import com.borland.primetime.build.Builder;
import com.borland.primetime.build.BuilderManager;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Strings;

public class JavadocBuilder implements Builder
{
  private Object projectTaskKey = new Object();

  public void updateBuildProcess(BuildProcess process, Node node)
  {
    if (node instanceof Project)
    {
      // The key object serves as both key and value. A non-null lookup is all that later marks a
      // project-level build.
      process.putTask(projectTaskKey, projectTaskKey);
    }
    else if (node instanceof JavadocNode)
    {
      boolean projectLevelBuild = process.getTask(projectTaskKey) != null;
      // This is equivalent to adding the task unless this is a project build and
      // BUILD_WITH_PROJECT is exactly "0". A missing (null) value still adds the task.
      if (!projectLevelBuild || (projectLevelBuild && !"0".equals(NodePropertyGroup.BUILD_WITH_PROJECT.getValue(node))))
      {
        process.getBuildTaskList().add(new JavadocBuildTask((JavadocNode)node));
      }
    }
  }

  private static class JavadocBuildTask implements BuildTask
  {
    private JavadocNode javadocNode;

    public boolean build(BuildProcess process, Project project, boolean force)
    {
      process.fireBuildStatus(Strings.format(ResourceStrings.getMessage(11), javadocNode.getLongDisplayName()), false);
      try
      {
        javadocNode.generate(process);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        // An exception without a message is reported only through the stack trace. The build fails
        // without adding a build problem.
        if (ex.getMessage() != null)
        {
          process.fireBuildProblem(null, true, ex.getMessage(), -1, -1, null);
        }
        return false;
      }
      return true;
    }

    public JavadocBuildTask(JavadocNode node)
    {
      javadocNode = node;
    }

  }
  public static void initOpenTool(byte major, byte minor)
  {
    BuilderManager.registerBuilder(new JavadocBuilder());
  }
}

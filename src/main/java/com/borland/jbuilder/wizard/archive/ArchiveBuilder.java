/*
 * Adds archive build tasks to a build. When the build covers a project, a marker is stored under a
 * private key. An archive node then gets an ArchiveBuildTask unless that marker is present and the
 * node's BUILD_WITH_PROJECT value is "0". Each task requeues itself at the end of the task list
 * once per pass of its archiver's build order. After that it writes the archive, refreshes the
 * buffers of the jar outputs and reports IO failures as build problems.
 */
package com.borland.jbuilder.wizard.archive;

import com.borland.jbuilder.node.JarFileNode;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.build.BuildTask;
import com.borland.primetime.build.Builder;
import com.borland.primetime.build.BuilderManager;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.io.IOException;

public class ArchiveBuilder
   implements Builder
{

   public ArchiveBuilder()
   {
   }

   public void updateBuildProcess(BuildProcess buildProcess, Node node)
   {
      if (node instanceof Project)
         // Keep track of when the project build is running, so we can tell
         // which archives are being built as a result of it.
         buildProcess.putTask(buildTaskKey, buildTaskKey);
      else if (node instanceof ArchiveNode)
      {
         // The task is skipped only when the project marker is present and the setting is "0". In
         // any other case, such as building the archive node without the project marker, the task
         // is added.
         if ( (buildProcess.getTask(buildTaskKey) == null ||
               !"0".equals(ArchivePropertyGroup.BUILD_WITH_PROJECT.getValue(node)) ) )
         {
            buildProcess.getBuildTaskList().add(new ArchiveBuildTask(
               (ArchiveNode) node));
         }
      }
   }

   public static void initOpenTool(byte major, byte minor)
   {
      BuilderManager.registerBuilder(new ArchiveBuilder());
   }

   /**
    * A fresh Object used as an identity key, so it cannot clash with keys stored by other
    * builders.
    */
   private Object buildTaskKey = new Object();

   /**
    * IOException that carries the URL of the file a failure concerns, so the build problem can
    * point at it.
    */
   public static class ArchiveBuildException
      extends IOException
   {
      public Url getUrl()
      {
         return url;
      }

      public ArchiveBuildException(String message, Url aurl)
      {
         super(message);
         url = aurl;
      }

      private Url url;
   }

   private static class ArchiveBuildTask
      implements BuildTask
   {
      public boolean build(BuildProcess buildProcess, Project project,
                           boolean requiresCompiler)
      {
         // Example: with passesLeft at 2 the task requeues on the first two calls (2 becomes 1,
         // then 1 becomes 0) and writes the archive on the third call, after the tasks queued in
         // between.
         if (passesLeft-- > 0)
            buildProcess.getBuildTaskList().add(this);
         else
         {
            buildProcess.fireBuildStatus(
               Strings.format(ArchiveStrings.getString(41), archiveNode.getLongDisplayName()), false);

            try
            {
               Node[] children;

               archiveNode.writeArchive();

               // Refresh the buffers of the jar files just written
               children = archiveNode.getDisplayChildren();
               // Only JarFileNode children get their buffers checked; other outputs are left
               // alone.
               for (int i = 0; i < children.length; i++) {
                   if(children[i] instanceof JarFileNode)
                       ((FileNode)children[i]).getBuffer().check();
               }
            }
            catch (IOException except)
            {
               Url url = null;
               if (except.getMessage() == null)
                  except.getClass().getName();

               // Only ArchiveBuildException carries a URL; any other IO error is reported with a
               // null URL.
               if (except instanceof ArchiveBuildException)
                  url = ((ArchiveBuildException) except).getUrl();

               buildProcess.fireBuildProblem(url,
                  true,
                  except.getMessage(),
                  -1, -1, null);

               // Returning false marks this task as failed in the build.
               return false;
            }
         }
         return true;
      }

      public ArchiveBuildTask(ArchiveNode anode)
      {
         // Archiver.buildOrder is the fallback that stays in place when the node's archiver cannot
         // be created.
         passesLeft = Archiver.buildOrder;
         archiveNode = anode;

         try
         {
            passesLeft = anode.getArchiver().getBuildOrder();
         }
         catch (ClassNotFoundException except) {/* Ignore */}
      }

      private int passesLeft;
      private ArchiveNode archiveNode;
   }
}

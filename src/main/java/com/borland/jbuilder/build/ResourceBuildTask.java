package com.borland.jbuilder.build;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.build.BuildTask;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Streams;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * This build task copies a resource file from the source path to the output directory.
 */
public class ResourceBuildTask implements BuildTask {
  /**
   * The file to copy. Its path relative to a source root decides where it lands under the output
   * path.
   */
  private Url sourceUrl;

  /**
   * @param sourceUrl The source URL to copy
   */
  public ResourceBuildTask(Url sourceUrl) {
    this.sourceUrl = sourceUrl;
  }

  /**
   * Builds the resource.
   * @param buildProcess The build process
   * @param activeProject The active project
   * @param forceBuild Ignored.
   * @return True if the resource is copied or does not need copying; false if the output path
   *   is not defined, the copy fails, or the resource is not found on the source path
   */
  public boolean build(BuildProcess buildProcess, Project activeProject, boolean forceBuild) {
    // Copy the resource to the output path, if the project is a Java project and the output path
    // is defined and the resource is found on the source path

    if (activeProject instanceof JBProject) {
      // The copy is only done for a JBProject. Any other project type falls through to return
      // true.
      JBProject jbProject = (JBProject)activeProject;
      Url outputPath = jbProject.getPaths().getOutPath();
      // With no output path there is nowhere to copy to, so this is reported as an error and the
      // task fails.
      if (outputPath == null) {
        // Error message generated when an output path has not been defined
        buildProcess.fireBuildProblem(sourceUrl, true,
                                      BuildResources.getString(160),
                                      -1, -1, null);
        return false;
      }
      else {
        Url[] sourcePath = jbProject.getPaths().getSourcePath();
        for (int i = 0; i < sourcePath.length; i++) {
          // Gives null when the resource is not under this source root. The first root that
          // contains it decides the target, and the method returns inside this loop.
          String relativeName = sourcePath[i].getRelativePath(sourceUrl, 1);
          if (relativeName != null) {
            Url outputFile = outputPath.getRelativeUrl(relativeName);
            // If the source root and the output path overlap so that source and target are the
            // same file, no copy is needed.
            if (outputFile.equals(sourceUrl)) {
              // same directory (no need to copy, source is output!)
              return true;
            }
            long sourceDate = VFS.getLastModified(sourceUrl);
            long outputDate = VFS.getLastModified(outputFile);
            // Any difference in timestamps triggers a copy, including an output file that is newer
            // than the source.
            if (outputDate != sourceDate) {
              buildProcess.fireBuildStatus(Strings.
                                           format(BuildResources.getString(37),
                  sourceUrl.getFile()), true);
              InputStream in = null;
              OutputStream out = null;
              try {
                try {
                  in = VFS.getInputStream(sourceUrl);
                  out = VFS.getOutputStream(outputFile, false);
                  Streams.copy(in, out);
                }
                finally {
                  if (in != null) {
                    in.close();
                  }
                  if (out != null) {
                    out.close();
                  }
                }
                // Gives the copy the source's timestamp, so the next build sees equal dates and
                // skips it until the source changes.
                outputFile.getFilesystem().setLastModified(outputFile, sourceDate);
              }
              catch (Exception e) {
                // Error message generated when a resource cannot be copied;
                // e.getMessage() tells the reason the copy failed
                buildProcess.
                    fireBuildProblem(sourceUrl, true,
                                     Strings.
                                     format(BuildResources.getString(223), e.getMessage()), -1, -1, null);
                return false;
              }
            }
            return true;
          }
        }
        // The resource was not under any source root, so nothing was copied and the task fails.
        return false;
      }
    }
    // A project that is not a JBProject has nothing to copy, so the task counts as done.
    return true;
  }
}

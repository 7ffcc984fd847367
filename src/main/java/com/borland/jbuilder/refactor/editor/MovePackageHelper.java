package com.borland.jbuilder.refactor.editor;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.teamdev.vcs.VCSDeleteNotifier;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Moves what is left of a package directory under one source root after its sources were moved by
 * their editors: the remaining files and subdirectories go to the directory of the new package
 * name, and the emptied directories are removed. Files that leave their place are reported to the
 * version control support, and taken off its list again when they move back.
 */
public class MovePackageHelper {
  private JBProject project;
  private File sourceDir;
  private File targetDir;

  /**
   * @param back false moves from the old package directory to the new one, true moves back
   */
  public void movePackageTree(boolean back) throws IOException {
    // Moving back swaps the two directories.
    File from = back ? targetDir : sourceDir;
    File to = back ? sourceDir : targetDir;
    if (!from.isDirectory())
      return;
    moveTree(from, to, back);
  }

  private void moveTree(File from, File to, boolean back) throws IOException {
    // The target tree is created as needed; failing that, nothing of this level is moved.
    if (!to.isDirectory() && !to.mkdirs())
      throw new IOException(Strings.format(EditorMessages.getMessage(EditorMessages.CREATE_DIRECTORY_ERROR), to.getPath()));
    File[] files = from.listFiles();
    // listFiles gives null on an I/O error; the directory is then left as it is.
    if (files == null)
      return;
    for (int i = 0; i < files.length; i++) {
      File file = files[i];
      File dest = new File(to, file.getName());
      if (file.isDirectory()) {
        // A target inside the source (a package renamed to a subpackage name) is not moved into
        // itself.
        if (isWithin(to, file))
          continue;
        moveTree(file, dest, back);
      }
      else if (!dest.exists()) {
        moveFile(file, dest);
        // Moving forward lists the old file as deleted; moving back takes the restored file off
        // that list.
        if (back)
          VCSDeleteNotifier.removeFromDeleteList(project, new Url(dest));
        else
          VCSDeleteNotifier.addToDeleteList(project, new Url(file));
      }
    }
    // Only an emptied directory can be deleted; one still holding files stays.
    from.delete();
  }

  private static boolean isWithin(File dir, File parent) {
    // True when dir is parent itself or lies anywhere below it.
    for (File f = dir.getAbsoluteFile(); f != null; f = f.getParentFile()) {
      if (f.equals(parent.getAbsoluteFile()))
        return true;
    }
    return false;
  }

  private static void moveFile(File from, File to) throws IOException {
    // renameTo can fail, e.g. across file systems; the bytes are then copied and the original
    // deleted.
    if (from.renameTo(to))
      return;
    InputStream in = new FileInputStream(from);
    try {
      OutputStream out = new FileOutputStream(to);
      try {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1)
          out.write(buffer, 0, count);
      }
      finally {
        out.close();
      }
    }
    finally {
      in.close();
    }
    // If the original cannot be deleted, the move counts as failed and the copy stays at the
    // destination.
    if (!from.delete())
      throw new IOException(Strings.format(EditorMessages.getMessage(EditorMessages.MOVE_FILE_ERROR), from.getPath(), to.getPath()));
  }

  public MovePackageHelper(JBProject project, File sourceDir, File targetDir) {
    this.project = project;
    this.sourceDir = sourceDir;
    this.targetDir = targetDir;
  }
}

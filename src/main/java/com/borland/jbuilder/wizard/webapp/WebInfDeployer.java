/*
 * Copies a web context's compiled classes and libraries into its WEB-INF directory, using an
 * Archiver whose target is that directory. createTarget finds the WEB-INF directory through the
 * context node. When clearOutput is set, it first empties the classes and lib subdirectories,
 * filtered by VCS meta file names from a global property, and then returns the target. Unless
 * clearOutput is set, the target skips writing any entry whose WEB-INF copy is at least as new as
 * its source in the project output path or the install lib directory.
 */
package com.borland.jbuilder.wizard.webapp;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.archive.ArchiveTarget;
import com.borland.jbuilder.wizard.archive.Archiver;
import com.borland.jbuilder.wizard.archive.DirectoryArchiveTarget;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.util.GeneratedFile;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

public class WebInfDeployer extends Archiver {

  private boolean clearOutput;

  static boolean getClearOutput(WebInfDeployer deployer){
    return deployer.clearOutput;
  }

  protected ArchiveTarget createTarget(Node node) throws IOException {
    WebContextNode context = (WebContextNode)node;
    context.getDocRootNode();
    Url webInfPath = context.getWebInfNode().getDirectory();

    if(this.clearOutput) {
      String extensions = WebInfDeployer.metaFilesProperty.getValue();
      // An empty property value gives a null filter. Otherwise the value is split on ';', so the
      // default "CVS;.cvsignore;vssver.scc" yields three names that the filter's accept rejects.
      DeleteFilter vcsFilter = extensions.length() == 0 ? null : new DeleteFilter(extensions);
      GeneratedFile.deleteDir(webInfPath.getRelativeUrl("classes"), vcsFilter);
      GeneratedFile.deleteDir(webInfPath.getRelativeUrl("lib"), vcsFilter);
    }

    return new ClassesDirectoryArchiveTarget(
     (JBProject)node.getProject(),
     webInfPath);
  }


  protected class ClassesDirectoryArchiveTarget
      extends DirectoryArchiveTarget {
    /**
     * Smart ctor populates info objects
     *
     * @param url Url
     */
    public ClassesDirectoryArchiveTarget(JBProject project, Url url) {
      super(url);
      outPath = project.getPaths().getOutPath();
      libPath = PropertyManager.getInstallRootUrl().getRelativeUrl("lib");
    }

    public void writeFile(String entryName, InputStream in) throws IOException {
      // With clearOutput set, every entry is written because the directories were just emptied.
      // Otherwise an entry is written only when isNotNewer is false.
      if(WebInfDeployer.this.getClearOutput(WebInfDeployer.this) || !isNotNewer(entryName)) {
        super.writeFile(entryName, in);
      }
    }

    public void writeFile(String entryName, byte[] data) throws IOException {
      if(WebInfDeployer.this.getClearOutput(WebInfDeployer.this) || !isNotNewer(entryName)) {
        super.writeFile(entryName, data);
      }
    }

    /**
     * Maps the entry name to its source: "classes/a/B.class" becomes "a/B.class" under outPath,
     * and "lib/x.jar" becomes "x.jar" under the install lib directory. Any other name returns
     * false, so it is always written.
     */
    protected boolean isNotNewer(String name) {
      Url url = null;
      if (name.startsWith(CLASSES_DIR)) {
        url = outPath.getRelativeUrl(name.substring(CLASSES_DIR.length()));
      }
      else if (name.startsWith(LIB_DIR)) {
        url = libPath.getRelativeUrl(name.substring(LIB_DIR.length()));
      }
      else {
        return false;
      }

      // A last-modified time of Long.MIN_VALUE is taken to mean the destination is missing, so the
      // file is copied.
      long dstTime = VFS.getLastModified(getUrl().getRelativeUrl(name));
      // If the destination doesn't exist, or this file is newer, copy it.
      if(dstTime > Long.MIN_VALUE && VFS.getLastModified(url) <= dstTime) {
        return true;
      }
      return false;
    }

    Url outPath;
    Url libPath;
  }

  /**
   * Determines whether a given filename can be excluded from consideration.
   * This is the case for VCS meta files.
   */
  protected static class DeleteFilter implements FileFilter {
    public boolean accept(File file) {
      // Accepts every file except those whose bare name is in the set.
      return !names.contains(file.getName());
    }
    Set names = new HashSet();
    public DeleteFilter(String[] names) {
      this.names.addAll(Arrays.asList(names));
    }
    public DeleteFilter(String names) {
      // Empty tokens are skipped by StringTokenizer, so "CVS;;vssver.scc" gives just two names.
      StringTokenizer tokenizer = new StringTokenizer(names, ";");
      while (tokenizer.hasMoreTokens()) {
        this.names.add(tokenizer.nextToken());
      }
    }
  }

  /**
   * The ways we differ from a standard archive deployer.
   */
  protected static final String LIB_DIR = "lib/";
  protected static final String CLASSES_DIR = "classes/";
  protected static final String LIB = "lib";
  protected static final String CLASSES = "classes";


  protected String getClassPrefix() {
    return CLASSES;
  }

  protected String getLibraryPrefix() {
    return LIB;
  }

  protected boolean isLibraryJar() {
    return true;
  }

  private static final GlobalProperty metaFilesProperty = new GlobalProperty(
     "vcs.metafiles", "do_not_delete_vcs_files", "CVS;.cvsignore;vssver.scc");

  /**
   * The flag is fixed for the deployer's lifetime and is read both by createTarget and by each
   * writeFile call.
   */
  public WebInfDeployer(boolean clearOutput) {
    this.clearOutput = clearOutput;
  }

  public WebInfDeployer() {
    this(false);
  }
}

package com.borland.jbuilder.build;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.NodePropertyDescriptor;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class contains utility methods for the build package
 */

public class BuildUtil {

  /**All of the generated files are stored ina project seed called Generated Source
   */  
  public static final String GEN_DIR_NAME = "Generated Source"; //$NON-NLS-1$
  
  /**
   * All of the temporary files that are create during a build and used to generate something
   * such as a jar or class file are stored in a sub-folder under build called Temporary_Files
   */
  public static final String TEMP_DIR_NAME = "Temporary_Files"; //$NON-NLS-1$

  private BuildUtil() {
  }

  /**
   * Mirrors every file under src into the same relative place under dst, recursing into
   * subdirectories. src must be an existing directory. The matching dst subdirectories must
   * already exist, which copyDirectoryTree ensures by running createSubDirectories first.
   */
  private static void copyDirectoryContents(File src,File dst) throws IOException {
    File srcContents[] = src.listFiles();

    for (int i=0;i<srcContents.length;i++) {
      String fname = srcContents[i].getName();
      File dstObject = new File(dst,fname);
      if (!srcContents[i].isDirectory()) {
        // An IOException on one file stops the copy and is passed up to copyDirectoryTree.
        VFS.copy(new Url(srcContents[i]),new Url(dstObject));
      }
      else {
        copyDirectoryContents(srcContents[i],dstObject);
      }
    }
  }

  /**
   * Recreates only the directory structure of src under dst; no files are copied. Directories that
   * already exist are left as they are.
   */
  private static void createSubDirectories(File src,File dst) {
    File srcContents[] = src.listFiles();

    for (int i=0;i<srcContents.length;i++) {
      if (srcContents[i].isDirectory()) {
        String fname = srcContents[i].getName();
        File dstObject = new File(dst,fname);
        if (!dstObject.exists()) {
          dstObject.mkdir();
        }
        createSubDirectories(srcContents[i],dstObject);
      }
    }
  }

  /**
   * Resolves each node property in the "generated" category to a project node, reading the value
   * as a path relative to getGeneratedDir. A value that fails to resolve is skipped. Returns
   * Node.EMPTY_ARRAY when nothing matches.
   */
  public static Node[] extractGeneratedChildNodes(Node node) {
    List list = null;
    Map properties = node.getProperties();
    if (!properties.isEmpty()) {
      for (Iterator ee = properties.entrySet().iterator(); ee.hasNext(); ) {
        Map.Entry e = (Map.Entry) ee.next();
        String category = ((NodePropertyDescriptor)e.getKey()).getCategory();
        if (category != null && category.equals("generated") ) { //$NON-NLS-1$
          String url = (String)e.getValue();
          try {
            // The list is created lazily, so a node without generated entries allocates nothing.
            if (list == null) {
              list = new LinkedList();
            }
            Url fullUrl = getGeneratedDir((JBProject)node.getProject()).getRelativeUrl(url);
            list.add( node.getProject().getNode(fullUrl));
          } catch (Exception ex) {
            // we couldn't create a url with the filename, just throw nthe exception away
          }
        } // if ("generated".equals())
      } // for
    }
    if (list == null) {
      return Node.EMPTY_ARRAY;
    }
    return (Node[])list.toArray(Node.EMPTY_ARRAY);
  }


  /**  is a short cut routine that will help to walk the directory tree under a starting directory
   *   recursively and collect all of the files that match a particular "extension" like "java"
   *   or "jar" and will return the collection of files as an array of string for further processing.
   *
   * @param dir  - directory tree to look for files under
   * @param ext  - extension type to look for
   * @return the paths of the matching files
   * @throws IOException
   */
  protected static String[] getSubFiles(File dir,
                                        String ext) throws IOException {
    ArrayList plistArray = new ArrayList();
    File[] filesList = dir.listFiles();

    for (int i = 0; i < filesList.length; i++) {
      if (filesList[i].isDirectory()) {
        String[] tempArray = getSubFiles(filesList[i], ext);
        for (int t = 0; t < tempArray.length; t++) {
          plistArray.add(tempArray[t]);
        }
      }
      else {
        // ext is given without its dot: "java" matches "Foo.java" but not "Foojava". The match is
        // case-sensitive.
        if (filesList[i].getPath().endsWith("." + ext)) { //$NON-NLS-1$
          plistArray.add(filesList[i].getPath());
        }
      }
    }
    return (String[])plistArray.toArray(new String[plistArray.size()]);
  }


  public static void copyDirectoryTree(File src,
                                       File dst) throws IOException {
    // dst is created first, so only a missing or non-directory src, or a failed mkdirs, leads to
    // the "Not a directory" IOException.
    if (!dst.exists()) {
      dst.mkdirs();
    }
    if (!src.isDirectory() ||
        !dst.isDirectory()) {
      throw new IOException("Not a directory"); //$NON-NLS-1$
    }
    // Subdirectories must exist before the copy, or files in nested folders would have no parent
    // to go into.
    createSubDirectories(src,dst);
    copyDirectoryContents(src,dst);
  }

  /** will quickly blast the content of a directory and return it back to a blank state
   *  fileToClear.mkdir() is not needed to be called after this routine for example:
   *  <p>
   *  clearDirectory(classDir);<br>
   *  classDir.mkdir();<br>
   *  <p>
   * @param file the directory to clear
   */
  public static void clearDirectory(File file) {
    // Deletes children depth first, so each subdirectory is empty when it is deleted. The
    // directory itself is kept. A missing path or a plain file lists as null and is left alone.
    // Failed deletes are ignored.
    File fileList[] = file.listFiles();
    if (fileList != null) {
      for (int i=0;i<fileList.length;i++) {
        if (fileList[i].isDirectory()) {
          clearDirectory(fileList[i]);
        }
        fileList[i].delete();
      }
    }
  }

  /**
   * returns a link to the default directory for generated file
   */
  public static Url getGeneratedDir(JBProject project) {
    Url genDir = null;
    // With source-to-output set to "1", generated files go to "Generated Source" under the output
    // path. Otherwise they go into the default source path.
    if ("1".equals(JavaBuildPropertyGroup.SOURCE_TO_OUTPUT.getValue(project))) { //$NON-NLS-1$
      genDir = project.getPaths().getOutPath().getRelativeUrl(GEN_DIR_NAME);
    }
    else {
      genDir = project.getPaths().getDefaultSourcePath();
    }
    return genDir;
  }


  public static Url getTempDirUrl(JBProject project) {
    Url tempDir = project.getPaths().getOutPath().getRelativeUrl(TEMP_DIR_NAME);
    return tempDir;
  }

  /**
   * Same location as getTempDirUrl, returned as a local file path.
   */
  public static String getTempDir(JBProject project) {
    Url tempDir = project.getPaths().getOutPath().getRelativeUrl(TEMP_DIR_NAME);
    return tempDir.getFileObject().getPath();
  }

  /*
   * this method will clear the tmp dir (creating it if it doesn't exist)
   * and create the generated source dir if it doesn't exist.
   */
  public static void prepareTempAndGeneratedDir(Project project) {
    Url tempDir = ((JBProject)project).getPaths().getOutPath().getRelativeUrl(TEMP_DIR_NAME);
    // An existing temp dir is emptied rather than removed, so it stays in place for this build.
    if(tempDir.getFileObject().exists()) {
      BuildUtil.clearDirectory( tempDir.getFileObject() );
    }else {
      tempDir.getFileObject().mkdirs();
    }

    Url genDir = getGeneratedDir((JBProject) project);
    if (!genDir.getFileObject().exists()) {
      genDir.getFileObject().mkdirs();
    }
  }
}

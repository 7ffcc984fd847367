/*
 * Builds the javah command line for the classes of one Java file. The arguments are, in order: the
 * tool path, -jni, a classpath set to the project's output directory, any extra options stored on
 * the node, -d with the project's temp directory, and then the name of every class that the
 * project's Jot model reports for the file. The constructor sets inherited fields giving the
 * output extension "h", the key for generated files and the status message.
 */
package com.borland.jbuilder.build;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotFile;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.util.ArrayList;

/**
 * Produces JNI headers from .class files.
 */
public class JNIBuildTask extends ExternalBuildTask
{

  public static final Object BUILD_TASK_KEY = new Object();

  /**
   * Each option and its value are added as one element when they come as a pair, as with
   * "-classpath <path>". The extra options are added as one element, but only when they are
   * non-empty.
   */
  protected String[] generateArgs(Url fileName) {
    FileNode fn = currProj.findNode(fileName);
    ArrayList vargs = new ArrayList();
    JBProject jbProject = (JBProject) currProj;

    String root = findJavaTool(jbProject);
    vargs.add(root + File.separator + "javah");
    vargs.add("-jni");
    /*
     mandatory classpath
     */
    vargs.add("-classpath "
        + ExternalBuildTask.quote(jbProject.getPaths().getOutPath().
                                  getFileObject().getAbsolutePath()));

    /*
     additional parameters
     */
    String add = RMIJNIBuilder.PROPKEY_JNI_ADDITIONAL.getValue((JavaFileNode) fn);
    if (add.length() > 0) {
      vargs.add(add);
    }

    vargs.add("-d");
    vargs.add(quote(BuildUtil.getTempDir(jbProject)));

    JotFile f=jbProject.getJotPackages().getFile(fileName);
    // The Jot file is released in finally so that it is returned even if reading its classes
    // throws.
    try {
      JotClass cls[]=f.getClasses();
      for(int i=0; i < cls.length; i++) {
        vargs.add(cls[i].getName());
      }
    }
    finally {
      jbProject.getJotPackages().release(f);
    }
    String[] str = new String[vargs.size()];
    return (String[]) vargs.toArray(str);
  }

  public JNIBuildTask() {
    extension = "h";
    generatedPropertyKey = "JavaSoft.javah";
    compilingStatusMessage = BuildResources.getString(85);
  }

}

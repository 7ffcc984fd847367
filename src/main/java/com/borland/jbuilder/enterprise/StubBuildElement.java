package com.borland.jbuilder.enterprise;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotFile;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.build.BuildTask;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.util.ArrayList;

public abstract class StubBuildElement {
  protected JavaFileNode javaNode;
  private String cachedClassName;
  protected Node refNode; // reference node to look up build/targeting info in

  /**
   * Get build tasks for the stub files which need to be updated for the given
   * elements. Elements that are equal share one task.
   * @return BuildTasks to add stub files to task group, empty array if no tasks
   * required.
   */
  public static BuildTask[] getBuildTasks(StubBuildElement[] elems) {
    ArrayList tasks = new ArrayList();
    ArrayList hashes = new ArrayList();
    for (int i = 0; i < elems.length; i++) {
      // Elements are grouped by hash code first, then by equals; with the base equals always
      // false, each element gets its own task unless two elements share one hash code.
      if (!hashes.contains(new Integer(elems[i].hashCode()))) {
        hashes.add(new Integer(elems[i].hashCode()));
        BuildTask task = elems[i].getBuildTask();
        tasks.add(task);
        // The first element of a group creates the task, and every later equal element is attached
        // to that same task.
        elems[i].updateBuildTask(task);
        for (int j = i + 1; j < elems.length; j++) {
          if (elems[j].equals(elems[i])) {
            hashes.add(new Integer(elems[j].hashCode()));
            elems[j].updateBuildTask(task);
          }
        }
      }
    }
    return (BuildTask[])tasks.toArray(new BuildTask[tasks.size()]);
  }

  public abstract void updateBuildTask(BuildTask task);

  public abstract BuildTask getBuildTask();

  public String getClassName() throws Exception {
    // cachedClassName is never assigned here, so the name is looked up from the source file on
    // every call.
    return (cachedClassName != null) ? cachedClassName : getClassName(javaNode);
  }

  /**
   * Get the name of the first class declared in a node's source file
   * @throws Exception if there was an problem locating the class
   */
  protected String getClassName(JavaFileNode jnode) throws Exception {
    Url url = jnode.getUrl();
    JBProject project = (JBProject)jnode.getProject();
    String result = "";
    JotFile jotFile = project.getJotPackages().getFile(url);
    try {
      // Only the first declared class counts; a file with no classes raises an error naming
      // javaNode, not the jnode argument.
      JotClass[] classes = jotFile.getClasses();
      if (classes.length > 0) {
        result = classes[0].getName();
      }
      else {
        String msg = Strings.format(ResourceStrings.getMessage(5),
                                    javaNode.getLongDisplayName());
        throw new Exception(msg);
      }
    } finally {
      // The JOT file is released in finally so it is freed even when no class is found.
      project.getJotPackages().release(jotFile);
    }
    return result;
  }

  /**
   * Find the class file for the argument class name
   */
  protected Url getClassFile(String className) {
    JBProject jbProj = (JBProject)javaNode.getProject();
    Url classFile = null;
    String clName = className.replace('.', '/') + ".class";
    Url outPath =   jbProj.getPaths().getOutPath();
    // Looks only in the project output path; a null return means no compiled class exists there.
    Url testPath = outPath.getRelativeUrl(clName);
    if (testPath.getFileObject().exists()) {
      classFile = testPath;
    }
    return classFile;
  }

  public boolean isChanged() {
    // The base class always reports changes, so removeUpToDateElements never drops such an
    // element.
    return true;
  }

  public boolean equals(Object obj) {
    return false;
  }

  public JavaFileNode getJavaNode() {
    return javaNode;
  }

  public StubBuildElement(JavaFileNode javaNode, Node refNode) {
    this.javaNode = javaNode;
    this.refNode = refNode;
  }
}

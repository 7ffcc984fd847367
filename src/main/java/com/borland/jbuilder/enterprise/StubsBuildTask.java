/*
 * Gathers stub build elements and EJB group nodes into one build task that runs in three passes,
 * counted down by the phase field. On its first run it drops up-to-date elements unless the build
 * is forced, groups the rest into nested tasks, runs them, and registers itself with the process
 * again. The second pass only registers itself again. The last pass post-processes the jar of each
 * added EJB group through the project's application server targeting. getEjbReference caches each
 * project's EJB references for lookups during the build.
 */
package com.borland.jbuilder.enterprise;

import com.borland.jbuilder.build.ExternalBuildTask;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.AppServerTargeting;
import com.borland.jbuilder.enterprise.ejb.EjbGrpBuilder;
import com.borland.jbuilder.enterprise.ejb.EjbGrpPropertyPage;
import com.borland.jbuilder.enterprise.ejb.EjbGrpUtils;
import com.borland.jbuilder.enterprise.ejb.EjbReference;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JarFileNode;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.build.BuildTask;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Single build task to build all stubs
 */
public class StubsBuildTask implements BuildTask {
  /**
   * addBuildElement keeps this list free of two elements with the same source URL.
   */
  private ArrayList buildElements = new ArrayList();
  /**
   * Starts at 3 and drops by one on each build call for a JBProject, so the passes run 3, 2, 1 and
   * later calls do nothing.
   */
  private int phase;
  private ArrayList buildGroups;
  /**
   * Maps a Project to its EjbReference array and is filled lazily by getEjbReference.
   */
  private Hashtable referencesByProject;

  private void removeUpToDateElements() {
    // The loop walks backwards so that removing index i does not shift elements that are still
    // unchecked.
    for (int i = buildElements.size() - 1; i >= 0; i--) {
      StubBuildElement el = (StubBuildElement)buildElements.get(i);
      boolean build = false;
      // An element needs building when it has no generated Java2IIOP files or when any of those
      // files is missing on disk.
      Url[] files = ExternalBuildTask.getGeneratedFiles(
          "VisiBroker.Java2IIOP", el.getJavaNode(), false);
      if (files.length == 0) {
        build = true;
      }
      else {
        try {
          for (int j = 0; j < files.length; j++) {
            if (!files[j].getFileObject().exists()) {
              build = true;
              break;
            }
          }
        }
        catch (Exception ex) {
          ex.printStackTrace();
          // Any failure while checking files counts as needing a build, so the element is kept.
          build = true;
        }
      }
      // An element is removed only if its files are all present and isChanged is false; the base
      // class always reports changed.
      if (!build && !el.isChanged()) {
        buildElements.remove(i);
      }
    }
  }

  /**
   * Get the ejb reference whose home or local home interface is the given
   * class, in the context of the class's project.
   * @param jnode JavaFileNode for the src
   * @return EjbReference which contains the interface class searched on.
   * Return null if no reference exists involving the class.
   */
  public EjbReference getEjbReference(JavaFileNode jnode) {
    Project project = jnode.getProject();
    EjbReference[] references =
        (EjbReference[])referencesByProject.get(project);
    // The references are computed on the first request for a project and reused for later nodes of
    // that project.
    if (references == null) {
      references = EjbGrpUtils.getEjbDescriptors(project);
      referencesByProject.put(project, references);
    }
    EjbReference ref;
    // Returns the first reference whose home node, checked before its local home node, has the
    // same URL as the given node.
    for (int i = 0; i < references.length; i++) {
      ref = references[i];
      FileNode hNode = ref.getHomeNode();
      if (hNode != null && jnode.getUrl().equals(hNode.getUrl())) {
        return ref;
      }
      FileNode lhNode = ref.getLocalHomeNode();
      if (lhNode != null && jnode.getUrl().equals(lhNode.getUrl())) {
        return ref;
      }
    }
    return null;
  }

  public boolean build(BuildProcess process, Project project,
                       boolean forceBuild) {
    // A non-JBProject returns true at once and leaves the phase unchanged.
    if (!(project instanceof JBProject)) {
      return true;
    }
    JBProject jbProject = (JBProject)project;
    EJBGRPFileNode grp;
    AppServer server = AppServerManager.getAppServer(jbProject);
    AppServerTargeting targeting = server.getTargeting();

    // The switch sees the value before the decrement, so a fresh task runs case 3 and is left at
    // phase 2.
    switch (phase--) {
      case 1: // third pass
        for (int i = 0; i < buildGroups.size(); i++) {
          grp = (EJBGRPFileNode)buildGroups.get(i);
          // A group is post-processed when the process has no project build marker task, or when
          // the group's build-with-project property is "1".
          boolean buildWithProj = process.getTask(EjbGrpBuilder.PROJECT_BUILD_MARKER) == null ||
                                  EjbGrpPropertyPage.PROPKEY_BUILD_WITH_PROJECT.getValue(grp).equals("1");
          if (buildWithProj) {
            // The jar path property is resolved relative to the directory that holds the project
            // file.
            Url projRoot = grp.getProject().getUrl().getParent();
            Url jarUrl = null;
            String value = EjbGrpPropertyPage.PROPKEY_JARPATH.getValue(grp);
            if (value != null) {
              jarUrl = projRoot.getRelativeUrl(value);
            }

            // A group with no jar path property gets no post-processing.
            if (jarUrl != null) {
              JarFileNode jarNode =
                  (JarFileNode)grp.getProject().getNode(jarUrl);
              targeting.postProcessBuild(process, grp, jarNode);
            }
          }
        }
        return false;
      case 2: // second pass
        // Registering under the shared key and appending to the task list makes the process run
        // this task again for the next pass.
        process.putTask(StubsBuildTask.SHARED_STUBS_BUILD_TASK, this);
        process.getBuildTaskList().add(this);
        return false;
      case 3: // first pass
        // A forced build keeps every element, including those whose stubs exist and are unchanged.
        if (!forceBuild) {
          removeUpToDateElements();
        }
        // Elements that StubBuildElement.getBuildTasks judges equal are added to one nested task;
        // each other element gets its own task.
        BuildTask tasks[] = StubBuildElement.getBuildTasks(
            (StubBuildElement[])buildElements.toArray(
            new StubBuildElement[buildElements.size()]));
        for (int i = 0; i < tasks.length; i++) { // run nested tasks
          // Nested tasks run without forcing, and the loop stops as soon as the process is
          // cancelled.
          tasks[i].build(process, jbProject, false);
          if (process.isCancelled()) {
            break;
          }
        }
        process.putTask(StubsBuildTask.SHARED_STUBS_BUILD_TASK, this);
        process.getBuildTaskList().add(this);
        return false;
      default:
        return false;
    }
  }

  public void addBuildGroups(EJBGRPFileNode grp) {
    buildGroups.add(grp);
  }

  /**
   * When an element's source URL is already present, the new element is ignored and the earlier
   * one stays.
   */
  public void addBuildElement(StubBuildElement el) {
    for (int i = 0; i < buildElements.size(); i++) {
      if (((StubBuildElement)buildElements.get(i)).getJavaNode().getUrl().
          equals(el.getJavaNode().getUrl())) { // do not re-add
        return;
      }
    }
    buildElements.add(el);
  }

  public StubsBuildTask() {
    buildGroups = new ArrayList();
    referencesByProject = new Hashtable();
    phase = 3;
  }

  /**
   * Identity key under which this task is stored in the build process, so the shared stubs task
   * can be found there.
   */
  public static final Object SHARED_STUBS_BUILD_TASK = new Object();
}

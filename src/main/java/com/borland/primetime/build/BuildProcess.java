package com.borland.primetime.build;

import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.Url;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * A BuildProcess represents one complete build, and consists of one or more
 * BuildTasks.
 */
public class BuildProcess implements Runnable {

  /**
   * Null until the first listener is added and reset to null when the last one is removed, so
   * every fire method checks for null first.
   */
  protected ArrayList buildListeners;
  private static ArrayList staticBuildListeners;

  private Map allOutput;
  private Collection pendingTaskValues;

  public static final int UNKNOWN_COLUMN = -1;

  public static final int UNKNOWN_LINE = -1;

  private BuildTaskList buildTaskList = new BuildTaskList();
  private boolean cancelled;
  private boolean rebuild;

  private HashMap tasks;

  private Project project;

  /**
   * Send a build message to listeners
   * 
   */
  public synchronized void fireBuildMessage(String builderName, String message) {
    if (buildListeners != null) {
      // Iterates over a copy so a listener can add or remove listeners from its callback without a
      // ConcurrentModificationException.
      Iterator iter = ((ArrayList) buildListeners.clone()).iterator();
      while (iter.hasNext()) {
        BuildListener buildListener = (BuildListener) iter.next();
        buildListener.buildMessage(this, builderName, message);
      }
    }
  }

  /**
   * Send a build problem to listeners
   * 
   */
  public synchronized void fireBuildProblem(Url url, boolean causesBuildFailure,
                                            String message, int lineNumber, int columnNumber,
                                            String flatMessage) {
    // Once cancelled, later failures do not re-read the property; a failure only cancels the build
    // when AUTO_CANCEL is "1".
    if (causesBuildFailure && !cancelled) {
      cancelled = BuildPropertyGroup.AUTO_CANCEL.getValue(project).equals("1");
    }

    if (buildListeners != null) {
      Iterator iter = ((ArrayList) buildListeners.clone()).iterator();
      while (iter.hasNext()) {
        BuildListener buildListener = (BuildListener) iter.next();
        buildListener.buildProblem(this, project, url, causesBuildFailure, message, lineNumber,
                                   columnNumber, flatMessage);
      }
    }
  }

  /**
   * Send a build StatusMessage.
   * 
   */
  public synchronized void fireBuildStatus(String statusText, boolean lastStatus) {
    if (buildListeners != null) {
      Iterator iter = ((ArrayList) buildListeners.clone()).iterator();
      while (iter.hasNext()) {
        BuildListener buildListener = (BuildListener) iter.next();
        buildListener.buildStatus(this, statusText, lastStatus);
      }
    }
  }

  /**
   * Send a buildFinish to StaticBuildListeners and BuildListeners.
   * 
   */
  public synchronized void fireBuildFinish() {
    // Static listeners hear about the finish before this process's own listeners, matching the
    // order in fireBuildStart.
    if (staticBuildListeners != null) {
      Iterator iter = ((ArrayList) staticBuildListeners.clone()).iterator();
      while (iter.hasNext()) {
        StaticBuildListener buildListener = (StaticBuildListener) iter.next();
        buildListener.buildFinish(this);
      }
    }

    if (buildListeners != null) {
      Iterator iter = ((ArrayList) buildListeners.clone()).iterator();
      while (iter.hasNext()) {
        BuildListener buildListener = (BuildListener) iter.next();
        buildListener.buildFinish(this);
      }
    }
  }

  /**
   * Send a buildStart to StaticBuildListeners and BuildListeners.
   * 
   */
  public synchronized void fireBuildStart() {
    if (staticBuildListeners != null) {
      Iterator iter = ((ArrayList) staticBuildListeners.clone()).iterator();
      while (iter.hasNext()) {
        StaticBuildListener buildListener = (StaticBuildListener) iter.next();
        buildListener.buildStart(this);
      }
    }

    if (buildListeners != null) {
      Iterator iter = ((ArrayList) buildListeners.clone()).iterator();
      while (iter.hasNext()) {
        BuildListener buildListener = (BuildListener) iter.next();
        buildListener.buildStart(this);
      }
    }
  }

  /**
   * Remove a BuildListener.
   * 
   */
  public synchronized void removeBuildListener(BuildListener buildListener) {
    if (buildListeners == null) {
      return;
    }
    buildListeners.remove(buildListener);
    // Dropping the empty list restores the null state the fire methods test for.
    if (buildListeners.isEmpty()) {
      buildListeners = null;
    }
  }

  /**
   * Add a BuildListener.
   * 
   */
  public synchronized void addBuildListener(BuildListener buildListener) {
    if (buildListeners == null) {
      buildListeners = new ArrayList(2);
    }
    buildListeners.add(buildListener);
  }

  /**
   * Remove a StaticBuildListener.
   * 
   */
  static public synchronized void removeStaticBuildListener(StaticBuildListener buildListener) {
    if (staticBuildListeners == null) {
      return;
    }
    staticBuildListeners.remove(buildListener);
    if (staticBuildListeners.isEmpty()) {
      staticBuildListeners = null;
    }
  }

  /**
   * Add a StaticBuildListener.
   * 
   */
  static public synchronized void addStaticBuildListener(StaticBuildListener buildListener) {
    if (staticBuildListeners == null) {
      staticBuildListeners = new ArrayList(2);
    }
    staticBuildListeners.add(buildListener);
  }

  /**
   * Returns the Map of all tracked output from this BuildProcess. The keys of
   * the Map are tasks, and the values are Maps from input Urls to Lists of
   * output Urls.
   * 
   */
  public Map getAllOutput() {
    return allOutput;
  }

  /**
   * Returns the Collection of all tracked output from the specified BuildTask.
   * 
   */
  public Collection getAllOutputForTask(Object task) {
    // A set, so an output Url produced from several sources appears only once.
    AbstractCollection all = new HashSet();
    Map outputMap = getOutputForTask(task);
    Iterator iter = outputMap.values().iterator();
    while (iter.hasNext()) {
      Collection output = (Collection) iter.next();
      all.addAll(output);
    }
    return all;
  }

  /**
   * Returns the Map of tracked output from a BuildTask for all input Urls. The
   * keys of the Map are the input Url, and the values are lists of Urls that
   * were created when compiling the input.
   * 
   */
  public Map getOutputForTask(Object task) {
    Map outputMap = (Map) allOutput.get(task);
    if (outputMap == null) {
      // Returns an immutable empty map; callers must not add to the result.
      return Collections.EMPTY_MAP;
    }
    return outputMap;
  }

  /**
   * Returns the tracked output from a BuildTask for a specific input URL.
   * 
   */
  public List getOutputForSource(Object task, Url source) {
    Map outputMap = (Map) allOutput.get(task);
    // The containsKey test keeps a missing source from returning null; the empty list returned is
    // immutable.
    if (outputMap == null || !outputMap.containsKey(source)) {
      return Collections.EMPTY_LIST;
    }
    return (List) outputMap.get(source);
  }

  /**
   * Records an output Url that a task generated from the given source Url.
   * 
   */
  public void trackOutput(Object task, Url source, Url output) {
    // Creates the per-task map and per-source list lazily; recording the same output twice adds it
    // to the list twice.
    Map outputMap = (Map) allOutput.get(task);
    if (outputMap == null) {
      outputMap = new HashMap();
      allOutput.put(task, outputMap);
    }
    List outputList = (List) outputMap.get(source);
    if (outputList == null) {
      outputList = new ArrayList();
      outputMap.put(source, outputList);
    }
    outputList.add(output);
  }

  /**
   * Keeps a live view of the task map's values, so removing a task here also removes its entry
   * from tasks and containsTaskValue turns false for it.
   */
  private void removeTaskValue(Object value) {
    if (pendingTaskValues == null) {
      pendingTaskValues = tasks.values();
    }
    boolean removed = pendingTaskValues.remove(value);
    if (!removed) {}
  }

  /**
   * Build this BuildProcess, running queued BuildTasks until none are left or
   * the build is cancelled.
   * 
   */
  public void run() {
    // Locking on the class lets only one BuildProcess run at a time across the whole application.
    synchronized (BuildProcess.class) {
      fireBuildStart();
      try {
        // Cancellation is checked only between tasks, so a running task finishes before the loop
        // stops.
        while (buildTaskList.size() > 0 && !cancelled) {
          BuildTask nextTask = (BuildTask) buildTaskList.removeFirst();
          // Tasks leave the map just before they build, so a task can still be found while it
          // waits in the queue.
          removeTaskValue(nextTask);
          nextTask.build(this, project, rebuild);
        }
      }
      finally {
        // Runs even if a task throws, so listeners always get the cancel problem and a
        // buildFinish.
        if (cancelled) {
          fireBuildProblem(null, true, BuildMessages.getString(BuildMessages.USER_CANCELLED),
                           UNKNOWN_LINE, UNKNOWN_COLUMN, null);
        }
        fireBuildFinish();
      }
    }
  }

  /**
   * Call this to actually rebuild (or build) the project.
   */
  public void build(boolean inSeperateThread) {
    // Saving happens on the calling thread before any build thread starts, so the build sees the
    // saved files.
    saveIfAutoSave();
    if (inSeperateThread) {
      Thread buildThread = new Thread(this);
      // One below normal priority so the user interface stays responsive during a threaded build.
      buildThread.setPriority(Thread.NORM_PRIORITY - 1);
      buildThread.start();
    }
    else {
      run();
    }
  }

  private void saveModifiedBuffers() {
    Buffer[] bufs = Buffer.getModifiedBuffers();
    String errMsg = null;
    for (int j = 0; j < bufs.length; j++) {
      Buffer bf = bufs[j];
      Url url = bf.getUrl();
      try {
        bf.save(true);
      }
      catch (Exception e) {
        // Keeps trying the remaining buffers after a failure but reports only the first error.
        if (errMsg == null) {
          errMsg = Strings.format(BuildMessages.getString(
                                                         BuildMessages.COULD_NOT_SAVE_FILE),
                                  url.getName(), e.getMessage());
        }
      }
    }
    if (errMsg != null) {
      JOptionPane.showMessageDialog(null, errMsg,
                                    BuildMessages.getString(BuildMessages.AUTOSAVE_TITLE),
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  private void saveIfAutoSave() {
    if ("1".equals(BuildPropertyGroup.AUTO_SAVE.getValue(project))) {
      saveModifiedBuffers();
    }
  }

  /**
   * Returns true if the BuildProcess has been cancelled.
   * 
   */
  public boolean isCancelled() {
    return cancelled;
  }

  /**
   * Cancel this BuildProcess.
   */
  public void cancel() {
    this.cancelled = true;
  }

  /**
   * Returns the Project associated with this BuildProcess.
   * 
   */
  public Project getProject() {
    return project;
  }

  /**
   * Sets the rebuild flag that is passed to each BuildTask.
   */
  public void setRebuild(boolean rebuild) {
    this.rebuild = rebuild;
  }

  /**
   * Returns the List of BuildTasks that are being used by this BuildProcess.
   * 
   */
  public BuildTaskList getBuildTaskList() {
    return buildTaskList;
  }

  /**
   * Returns true if this BuildProcess contains the specified BuildTask value.
   * 
   */
  public boolean containsTaskValue(Object value) {
    return tasks.containsValue(value);
  }

  /**
   * Returns true if this BuildProcess contains the specified BuildTask key.
   * 
   */
  public boolean containsTaskKey(Object key) {
    return tasks.containsKey(key);
  }

  /**
   * Returns the BuildTask that is identified by the specified key
   * 
   */
  public Object getTask(Object key) {
    return tasks.get(key);
  }

  /**
   * Associates a BuildTask with a particular key.
   * 
   */
  public void putTask(Object key, Object task) {
    tasks.put(key, task);
  }

  private void updateBuilders(Builder[] builders, Node node) {
    for (int i = 0; i < builders.length; i++) {
      Builder builder = builders[i];
      builder.updateBuildProcess(this, node);
    }
    // Every builder visits a node before any of its children.
    Node[] children = node.getChildren();
    for (int i = 0; i < children.length; i++) {
      Node child = children[i];
      updateBuilders(builders, child);
    }
  }

  /**
   * Adds a Node to the BuildProcess, calling updateBuildProcess() of every
   * registered Builder for that node and all of its descendants.
   * 
   */
  public void addNode(Node node) {
    // The first node added fixes the project; nodes from other projects do not change it.
    if (project == null) {
      project = node.getProject();
    }
    updateBuilders(BuilderManager.getBuilders(), node);
  }

  public BuildProcess(Node node) {
    tasks = new HashMap();
    rebuild = false;
    cancelled = false;
    allOutput = new HashMap();
    addNode(node);
  }

  public BuildProcess() {
    tasks = new HashMap();
    rebuild = false;
    cancelled = false;
    allOutput = new HashMap();
  }
}

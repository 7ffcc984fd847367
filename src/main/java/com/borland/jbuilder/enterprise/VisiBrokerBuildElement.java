/*
 * Describes one Java2IIOP stub build for a source node, together with the remote, local home,
 * local and bean nodes of its EJB reference. Every constructor fills the node list and then calls
 * refreshBuildState, which reads the IIOP generation options and works out the changed flag. When
 * any listed node is newer than its class file, refreshBuildState deletes the generated files of
 * all listed nodes. getBuildTask creates a Java2IIOPBuildTask, and updateBuildTask registers this
 * element as a source of such a task.
 */
package com.borland.jbuilder.enterprise;

import com.borland.jbuilder.build.ExternalBuildTask;
import com.borland.jbuilder.build.Java2IIOPBuildTask;
import com.borland.jbuilder.build.VisiBrokerJavaBuilder;
import com.borland.jbuilder.enterprise.ejb.EjbReference;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.build.BuildTask;
import com.borland.primetime.node.Node;
import com.borland.primetime.vfs.Url;

import java.util.ArrayList;

public class VisiBrokerBuildElement
    extends StubBuildElement {

  /**
   * Task types other than Java2IIOPBuildTask are ignored.
   */
  public void updateBuildTask(BuildTask taskArg) {
    if (taskArg instanceof Java2IIOPBuildTask) {
      Java2IIOPBuildTask task = (Java2IIOPBuildTask)taskArg;
      task.addBuildSource(this);
    }
  }

  public BuildTask getBuildTask() {
    return new Java2IIOPBuildTask();
  }

  public String getAdditional() {
    return additional;
  }

  public boolean isComments() {
    return comments;
  }

  public boolean isTie() {
    return tie;
  }

  public boolean isExamples() {
    return examples;
  }

  public boolean isStrict() {
    return strict;
  }

  public boolean isChanged() {
    return changed;
  }

  /**
   * Always false, so getBuildTasks never adds two of these elements to one shared task.
   */
  public boolean equals(Object obj) {
    return false;
  }

  private void refreshBuildState() {
    Node node = javaNode;
    // Options come from the class's own node when its generate-IIOP property is "true", and
    // otherwise from refNode. When refNode is null, the flags stay false.
    String dummy = VisiBrokerJavaBuilder.PROPKEY_GENERATE_IIOP.getValue(node);
    if (!"true".equals(dummy)) { // get props from
      node = refNode; // reference node if not class itself
    }
    if (node != null) {
      dummy = VisiBrokerJavaBuilder.PROPKEY_STRICT.getValue(node);
      strict = "true".equals(dummy);
      dummy = VisiBrokerJavaBuilder.PROPKEY_GENERATE_EXAMPLE.getValue(node);
      examples = "true".equals(dummy);
      dummy = VisiBrokerJavaBuilder.PROPKEY_GENERATE_TIE.getValue(node);
      tie = "true".equals(dummy);
      dummy = VisiBrokerJavaBuilder.PROPKEY_GENERATE_COMMENT.getValue(node);
      comments = "true".equals(dummy);
      additional = VisiBrokerJavaBuilder.PROPKEY_IIOP_ADDITIONAL.getValue(node);
    }
    // Keeps getAdditional from returning null.
    if (additional == null) {
      additional = "";
    }
    changed = false;
    // Stops at the first out-of-date node: with three nodes where the second is newer than its
    // class file, changed becomes true and the third is never checked.
    int i = 0;
    try {
      while (i < javaNodes.size()) {
        changed |= isOutOfDate((JavaFileNode)javaNodes.get(i));
        if (changed) {
          break;
        }
        i++;
      }
      // Once any node is stale, the Java2IIOP and EntityBeanCodeGen output of every listed node is
      // deleted, and a node's children are refreshed only when something was actually removed.
      if (changed) { // need to delete all outdated files
        for (int j = 0; j < javaNodes.size(); j++) {
          JavaFileNode jnode = (JavaFileNode)javaNodes.get(j);
          if (ExternalBuildTask.deleteGeneratedFiles(
              "VisiBroker.Java2IIOP", jnode).length > 0) {
            ExternalBuildTask.informChildrenChanged(jnode);
          }
          if (ExternalBuildTask.deleteGeneratedFiles(
              "VisiBroker.EntityBeanCodeGen", jnode).length > 0) {
            ExternalBuildTask.informChildrenChanged(jnode);
          }
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
      // A failure part way through leaves any deletions already made and marks the element
      // changed, so it is rebuilt.
      changed = true;
    }
  }

  /**
   * Determine whether java node or a class name or a class is "out of date" with
   * respect to its corresponding .class file
   * @return true if out of date, false if up to date
   */
  private boolean isOutOfDate(JavaFileNode jnode) throws Exception {
    // A missing class file in the project's output path counts as out of date.
    boolean outOfDate = true; // true for no class file
    String className = getClassName(jnode);
    Url classFile = getClassFile(className);
    if (classFile != null) {
      long jTime = jnode.getBuffer().getLastModified();
      long cTime = classFile.getFileObject().lastModified();
      // Equal times count as up to date: a source time of 5000 against a class time of 5000 gives
      // false.
      outOfDate = jTime > cTime;
    }
    return outOfDate;
  }

  private void addJavaNode(JavaFileNode jnode) {
    // Null nodes and repeats are skipped, so the element's own source node stays first in the
    // list.
    if (jnode != null && !javaNodes.contains(jnode)) {
      javaNodes.add(jnode);
    }
  }

  public VisiBrokerBuildElement(JavaFileNode javaNode,
                                EjbReference ref, Node refNode) {
    super(javaNode, refNode);
    addJavaNode(javaNode);
    addJavaNode(ref.getRemoteNode());
    addJavaNode(ref.getLocalHomeNode());
    addJavaNode(ref.getLocalNode());
    addJavaNode(ref.getBeanNode());
    refreshBuildState();
  }

  /**
   * The reference's own node serves as the node that options fall back to.
   */
  public VisiBrokerBuildElement(JavaFileNode javaNode,
                                EjbReference ref) {
    super(javaNode, ref.getNode());
    addJavaNode(javaNode);
    addJavaNode(ref.getRemoteNode());
    addJavaNode(ref.getLocalHomeNode());
    addJavaNode(ref.getLocalNode());
    addJavaNode(ref.getBeanNode());
    refreshBuildState();
  }

  /**
   * With no reference, options are read only when this node's own generate-IIOP property is
   * "true".
   */
  public VisiBrokerBuildElement(JavaFileNode javaNode) {
    super(javaNode, null);
    addJavaNode(javaNode);
    refreshBuildState();
  }

  /**
   * Set only by refreshBuildState, which runs once during construction.
   */
  private boolean changed;
  private ArrayList javaNodes = new ArrayList();
  private String additional;
  private boolean comments;
  private boolean tie;
  private boolean examples;
  private boolean strict;
}

/*
 * Builds lazily expanded tree nodes for a debuggee thread group. With no thread given, a node
 * lists every subgroup and then every thread; with a thread given, it shows only the path from
 * this group down to that thread, each level wrapping the next ancestor and passing the same
 * thread on. Selecting a node in split view builds or reuses a content tree rooted at it and hands
 * it to the tracker's ThreadSplitter.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.ide.BrowserIcons;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;

import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

public class ThreadGroupTreeNode extends DebugTreeNode {
  private ThreadGroupReference threadGroup;
  private ThreadReference thread = null;

  /**
   * Content node parts
   */
  private ThreadTree contentTree = null;

  public ThreadGroupTreeNode(ThreadGroupReference tgr, ThreadReference tr) {
    threadGroup = tgr;
    thread = tr;
  }

  public String toString() {
    return threadGroup.name();
  }

  public TreeNode[] createNodes() {
    TreeNode[] children = null;
    DebugTreeNode node;

    if (thread == null) {
      try {
        List tgl = threadGroup.threadGroups();
        List tl = threadGroup.threads();
        int totalsize = tgl.size() + tl.size();
        // The content-node flag is passed to children so a subtree built for the content pane
        // stays marked at every level.
        boolean makeContentNodes = (isMakeContentNodes() || isContentNode());

        children = new TreeNode[totalsize];
  
        for (int i = 0; i < tgl.size(); i++) {
          node = new ThreadGroupTreeNode( (ThreadGroupReference) tgl.get(i), null);
          node.setContentNode(makeContentNodes);
          children[i] = node;
        }
        for (int i = 0; i < tl.size(); i++) {
          node = new ThreadTreeNode( (ThreadReference) tl.get(i));
          node.setContentNode(makeContentNodes);
          // Threads follow the subgroups: with 2 subgroups and 3 threads the array has 5 slots,
          // groups at 0 and 1, threads at 2 to 4.
          children[ i + tgl.size()] = node;
        }
      }
      catch (ObjectCollectedException ocex) {
        children = new TreeNode[] {new ErrorTreeNode(DebugResources.getResourceString(242)) };
      }
    }
    else { //thread can't be null;
      children = new TreeNode[1];
      //if this threadgroup is already the current groups parent
      if (thread.threadGroup().equals(threadGroup)) {
        children[0]= new ThreadTreeNode(thread);
      }
      else {  //the highest parent group i.e.this threadGroup  has to be higher in hierarchy than current ThreadGroup
        // Picks the ancestor of the thread's group that sits directly under this group, so the
        // next level again narrows toward the thread.
        children[0] = new ThreadGroupTreeNode(getHighestParentGroup(thread.threadGroup(), threadGroup), thread);
      }
    }

    return children;
  }

  /**
   * Walks up from the given thread group to the ancestor whose parent is
   * nextParent, or to the top-level group
   * @return ThreadGroupReference
   */
  public static ThreadGroupReference getHighestParentGroup(ThreadGroupReference tgr, ThreadGroupReference nextParent) {

    ThreadGroupReference currParent = tgr;
    // Parents are compared by reference; the walk stops at the child of nextParent or at a
    // top-level group. Example: A under B under top-level C, asked with C, moves from A to B and
    // returns B; asked with null it returns C.
    while (! (currParent.parent() == null || currParent.parent() == nextParent)) {
      currParent = currParent.parent();
    }
    return currParent;
  }

  public void nodeSelected(DebugJavaProcessTracker tracker) {
    boolean splitView = tracker.getThreadSplitter().isSplitView();
    if(splitView && !isContentNode())
      showContentTree(tracker);
  }

  public Icon getIcon() {
    return BrowserIcons.ICON_THREADGROUP;
  }

 
  public void showContentTree(DebugJavaProcessTracker tracker) {
    ThreadSplitter splitter;

    if(contentTree == null) {
      splitter = tracker.getThreadSplitter();
      // The splitter's current content tree is reused when its root names this node's path,
      // keeping its state.
      if(getStringForPath().equals(splitter.getContentTreeRootNodeString())) {
        contentTree = tracker.getThreadSplitter().getContentTree();
        contentTree.updateTree();
      }
      else {
        contentTree = new ThreadTree(tracker,this);
        contentTree.initializeCurrentExpandState();
        contentTree.updateTree();
      }
    }

    // An invalid tree is dropped, so the splitter receives null and clears its pane; the next call
    // builds again.
    if(!contentTree.isValidTree())
      contentTree = null;

    tracker.getThreadSplitter().setContentTree(contentTree);
  }

  public ThreadGroupReference getThreadGroupReference() {
    return threadGroup;
  }
}

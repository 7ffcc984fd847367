/*
 * Tree node for one debuggee thread. Its children are its stack frames, built lazily. Its icon
 * comes from the thread's status, whether it is the process's current suspended thread, and
 * whether the user suspended it. getStringForPath gives a "group:name" key used to match nodes
 * across trees. In split view, selecting the node installs a content tree for it in the thread
 * splitter. That tree is the splitter's existing one when its root string matches, and otherwise a
 * new ThreadTree rooted at this node.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.LazyTreeNode;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;

import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

/**
 * A ThreadTree node that represents a thread.
 */
public class ThreadTreeNode extends DebugTreeNode {
  /**
   * Built on first showContentTree and then reused; it is reset to null if it reports itself
   * invalid.
   */
  private ThreadTree contentTree = null;
  private ThreadReference threadReference;
  /**
   * Captured once by the constructor, so the icon reflects the status when the node was made; it
   * is 0 if the query failed.
   */
  private int status;

  public String toString() {
    return threadReference.name();
  }

  public TreeNode[] createNodes() {
    try {
      // frames throws IncompatibleThreadStateException for a thread that is not suspended, which
      // gives no children. ObjectCollectedException gives a single error node.
      List frames = threadReference.frames();
      TreeNode[] nodes = new TreeNode[frames.size()];
      DebugJavaProcessTracker tracker = DebugJavaProcessTracker.findTracker(threadReference.virtualMachine());
      String rootNodeString = tracker.getThreadSplitter().getContentTreeRootNodeString();
      // Frames become content nodes when this node is one, or when it is being asked for a content
      // tree's root children.
      boolean makeContentTreeNodes = isMakeContentNodes() || isContentNode();
      for (int ii = 0; ii < nodes.length; ++ii) {
        nodes[ii] = new StackFrameTreeNode((StackFrame)frames.get(ii),
            ii, rootNodeString, makeContentTreeNodes, tracker);
      }
      return nodes;
    } catch (IncompatibleThreadStateException e) {
      return LazyTreeNode.EMPTY_NODES;
    } catch (ObjectCollectedException e) {
      return new TreeNode[] { new ErrorTreeNode(DebugResources.getResourceString(241)) };
    }
  }

  public String getStringForPath() {
    // A thread "worker" in group "main" gives "main:worker". A thread with no group gives just its
    // name, and a null reference gives "".
    StringBuffer s = new StringBuffer();
    if (threadReference != null) {
      ThreadGroupReference parent = threadReference.threadGroup();
      if (parent != null) {
        s.append(parent.name());
        s.append(':');
      }
      s.append(threadReference.name());
    }
    return s.toString();
  }

  public void nodeSelected(DebugJavaProcessTracker tracker) {
    // Only main-tree nodes in split view open a content tree; content nodes never open another.
    if (tracker.getThreadSplitter().isSplitView()) {
      if (!isContentNode()) {
        showContentTree(tracker);
      }
    }
  }

  public com.borland.primetime.actions.ActionGroup getPopupActionGroup(DebugJavaProcessTracker tracker, DebugTree tree) {
    final DebugJavaProcess debugJavaProcess = tracker.getDebugJavaProcess();
    com.borland.primetime.actions.ActionGroup actionGroup = new com.borland.primetime.actions.ActionGroup();
    ThreadReference suspended = debugJavaProcess.getSuspendedThread();
    if (debugJavaProcess.isSuspended()) {
      final ThreadTreeNode node = this;
      // Switching the current thread is offered only for other threads, and only while the process
      // is suspended.
      if (!threadReference.equals(suspended)) {
        actionGroup.add(new javax.swing.AbstractAction() {
          public void actionPerformed(java.awt.event.ActionEvent e) {
            debugJavaProcess.setSuspendedThread(node.getThreadReference());
          }

          {
            putValue(SHORT_DESCRIPTION, DebugResources.getResourceString(352));
            putValue(LONG_DESCRIPTION, DebugResources.getResourceString(351));
            putValue(SMALL_ICON, BrowserIcons.ICON_THREAD);
          }
        });
      }

      if (debugJavaProcess.isUserThread(threadReference)) {
        // The check icon is fixed when the menu is built. After a toggle, views are updated and
        // the tree is repainted so icons change.
        actionGroup.add(new com.borland.jbuilder.ide.JBuilderUpdateAction(
            2,
            DebugResources.getResourceString(244), '\0', DebugResources.getResourceString(243),
            debugJavaProcess.inUserSuspendedThreadList(threadReference) ?
            BrowserIcons.ICON_CHECKED : null) {
          public void actionPerformed(java.awt.event.ActionEvent e) {
            debugJavaProcess.toggleUserSuspendedThread(getThreadReference());
            tracker.updateViews();
            tree.repaint();
          }
        });
      }
    }
    return actionGroup;
  }

  public Icon getIcon() {
    Icon icon;
    DebugJavaProcess dp = DebugJavaProcessTracker.findTracker(threadReference.virtualMachine()).getDebugJavaProcess();
    ThreadReference suspended = dp.getSuspendedThread();
    boolean isSuspended = threadReference.equals(suspended);
    // The user-suspended icons take precedence over the status-based choice.
    if (dp.inUserSuspendedThreadList(threadReference)) {
      icon = isSuspended ? BrowserIcons.ICON_THREADBREAKUSERSUSPENDED : BrowserIcons.ICON_THREADUSERSUSPENDED;
    } else {
      switch (status) {
        case ThreadReference.THREAD_STATUS_RUNNING:
          icon = isSuspended ? BrowserIcons.ICON_THREADBREAK : BrowserIcons.ICON_THREAD;
          break;

        case ThreadReference.THREAD_STATUS_MONITOR:
        case ThreadReference.THREAD_STATUS_WAIT:
          icon = isSuspended ? BrowserIcons.ICON_THREADBREAKBLOCKED : BrowserIcons.ICON_THREADBLOCKED;
          break;

        default: // includes status that is _SLEEPING, _NOT_STARTED, _ZOMBIE or _UNKNOWN
          if (isSuspended) {
            icon = BrowserIcons.ICON_THREADBREAK;
          } else if (status == ThreadReference.THREAD_STATUS_ZOMBIE) {
            icon = BrowserIcons.ICON_THREADDEAD;
          } else {
            icon = BrowserIcons.ICON_THREADSUSPENDED;
          }
          break;
      }
    }
    return icon;
  }

  public void showContentTree(DebugJavaProcessTracker tracker) {
    if (contentTree == null) {
      ThreadTree splitterContentTree = tracker.getThreadSplitter().getContentTree();
      // The root strings are compared to decide whether the splitter's content tree already shows
      // this thread.
      if (getStringForPath().equals(tracker.getThreadSplitter().getContentTreeRootNodeString())) {
        this.contentTree = splitterContentTree;
        this.contentTree.updateTree();
      } else {
        this.contentTree = new ThreadTree(tracker, this);
        this.contentTree.initializeCurrentExpandState();
        this.contentTree.updateTree();
      }
    }
    // An invalid tree is dropped so the next call builds a new one, and null is passed to the
    // splitter.
    if (!contentTree.isValidTree()) {
      contentTree = null;
    }
    tracker.getThreadSplitter().setContentTree(contentTree);
  }

  public ThreadReference getThreadReference() {
    return threadReference;
  }

  public ThreadTreeNode(ThreadReference thr) {
    threadReference = thr;
    try {
      // A status query failing for any reason leaves status 0.
      status = threadReference.status();
    } catch (Exception e) {
      status = 0;
    }
  }
}

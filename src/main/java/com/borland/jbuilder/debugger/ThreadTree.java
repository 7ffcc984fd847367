/*
 * Shows a debugged VM's thread groups, threads and stack frames as a Swing tree. The tree has two
 * kinds of root. The main tree uses a ThreadRootTreeNode built from the tracker's virtual machine.
 * A content tree is given a rootNode and shows only the children that node creates. rebuild resets
 * the old nodes, lets resetRoot build a new root from rootNode and showCurrentThreadOnly, and then
 * rebuilds the superclass. The findTreePath overloads climb recursively from a target to the root
 * and then look down through the children, matching JDI references by equals; the selection
 * helpers rely on them.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.LazyTreeNode;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;

import java.util.List;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The thread tree control. At the top level it contains thread group
 * nodes, then thread nodes, then stack frame nodes.
 */
public class ThreadTree extends DebugTree {
  /**
   * When non-null, the tree is a content tree. Its root's children come from this node, and
   * getPopupActionGroup offers no menu.
   */
  private DebugTreeNode rootNode = null; // if not null, used for content
  /**
   * Set from the project property and the pro check by updateShowCurrentThreadOnly. resetRoot
   * reads it to decide whether the root is limited to the suspended thread.
   */
  private boolean showCurrentThreadOnly = false;

  public void rebuild() {
    // The old root's nodes are reset before resetRoot replaces the root, so super.rebuild works
    // from a root that reflects the current settings.
    root.resetNodes();
    resetRoot();
    super.rebuild();
  }

  private boolean isSplitThreadsAndDataView() {
    // The property holds a string; only "1" means split, so a null or any other value means not
    // split.
    return "1".equals(DebugPropertyGroup.SPLIT_THREADS_AND_DATA_VIEW.getValue(tracker.getProject()));
  }

  public com.borland.primetime.actions.ActionGroup getPopupActionGroup() {
    // A content tree gets no popup menu at all.
    if (rootNode != null) {
      return null;
    }

    final com.borland.primetime.actions.ActionGroup actionGroup = new com.borland.primetime.actions.ActionGroup();

    // Toggles whether the thread splitter view floats; update shows the check icon only while it
    // floats.
    actionGroup.add(new com.borland.jbuilder.ide.JBuilderUpdateAction(
        1,
        DebugResources.getResourceString(222), '\0', DebugResources.getResourceString(221),
        BrowserIcons.ICON_CHECKED) {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        tracker.changeViewFloatingStatus(tracker.getThreadSplitter());
      }

      public void update(Object subject) {
        super.update(subject);
        putValue(SMALL_ICON, tracker.getThreadSplitter().isFloating() ? BrowserIcons.ICON_CHECKED : null);
      }
    });

    // Restores the view order. update can only turn an enabled action off, so the superclass's
    // decision still applies and a floating tree disables it.
    actionGroup.add(new com.borland.jbuilder.ide.JBuilderUpdateAction(
        1,
        DebugResources.getResourceString(336), '\0', DebugResources.getResourceString(335)) {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        tracker.restoreViewOrder();
      }

      public void update(Object subject) {
        super.update(subject);
        if (isEnabled()) {
          setEnabled(!ThreadTree.this.isFloating());
        }
      }
    });

    // These two toggles are added as one nested group at the end of the menu.
    final com.borland.primetime.actions.ActionGroup dataViewActions = new com.borland.primetime.actions.ActionGroup();

    dataViewActions.add(new com.borland.jbuilder.ide.JBuilderUpdateAction(
        1,
        DebugResources.getResourceString(355), '\0', DebugResources.getResourceString(354)) {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        // Flips the stored property between "1" and "0" and then re-reads it, so the flag also
        // depends on the pro check. The expand state and selection are saved before rebuild and
        // reapplied afterward because rebuild replaces every node.
        DebugPropertyGroup.SHOW_CURRENT_THREAD_ONLY.setValue(tracker.getProject(),
            getShowCurrentThreadOnly() ? "0" : "1");
        updateShowCurrentThreadOnly();
        List expandState = getExpandState();
        TreePath path = getSelectionPath();
        rebuild();
        setExpandState(expandState);
        setCurrentSelectionPath(path);
      }

      public void update(Object subject) {
        super.update(subject);
        if (isEnabled()) {
          // Only enabled while the process is suspended, because the filtered root is built around
          // the suspended thread.
          setEnabled(tracker.debugJavaProcessIsSuspended());
        }
        putValue(SMALL_ICON, getShowCurrentThreadOnly() ? BrowserIcons.ICON_CHECKED : null);
      }
    });

    dataViewActions.add(new com.borland.jbuilder.ide.JBuilderUpdateAction(
        1,
        DebugResources.getResourceString(380), '\0', DebugResources.getResourceString(379),
        BrowserIcons.ICON_CHECKED) {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        // Flips the split property and asks the splitter to apply the new settings.
        DebugPropertyGroup.SPLIT_THREADS_AND_DATA_VIEW.setValue(tracker.getProject(),
            isSplitThreadsAndDataView() ? "0" : "1");
        tracker.getThreadSplitter().updateSettings(false);
      }

      public void update(Object subject) {
        super.update(subject);
        putValue(SMALL_ICON, isSplitThreadsAndDataView() ? BrowserIcons.ICON_CHECKED : null);
      }
    });
    actionGroup.add(dataViewActions);

    return actionGroup;
  }

  public boolean isValidTree() {
    return true;
  }

  public void setRootNode(DebugTreeNode rootNode) {
    this.rootNode = rootNode;
  }

  public String getRootNodeString() {
    // Identifies the content root for comparison with the splitter's root string; it is null for
    // the main tree.
    return rootNode != null ? rootNode.getStringForPath() : null;
  }

  public boolean getShowCurrentThreadOnly() {
    return showCurrentThreadOnly;
  }

  public void setShowCurrentThreadOnly(boolean value) {
    showCurrentThreadOnly = value;
  }

  /**
   * Sets the current selection to the node in this tree that matches the
   * last node of the given path (a thread group, a thread, a stack frame,
   * or otherwise a node matched by its path strings).
   *
   * @param path a TreePath to the node to select
   */
  public void setCurrentSelectionPath(TreePath path) {
    // The given path may hold nodes from before a rebuild, so an equivalent node is looked up in
    // the current tree instead of selecting the path directly.
    TreePath newPath = null;
    if (path != null) {
      Object node = path.getLastPathComponent();
      if (node instanceof ThreadGroupTreeNode) {
        ThreadGroupTreeNode threadGroupTreeNode = (ThreadGroupTreeNode)node;
        newPath = findTreePath(threadGroupTreeNode.getThreadGroupReference());
      } else if (node instanceof ThreadTreeNode) {
        ThreadTreeNode threadTreeNode = (ThreadTreeNode)node;
        newPath = findTreePath(threadTreeNode.getThreadReference());
      } else if (node instanceof StackFrameTreeNode) {
        StackFrameTreeNode frameNode = (StackFrameTreeNode)node;
        // A frame is searched only under its own thread's current path.
        newPath = findTreePath(frameNode.getStackFrame(), findTreePath(frameNode.getThreadReference()));
      } else {
        // Other nodes are matched by the path strings of every component after the root. For
        // example, root, A, B gives [A's string, B's string], which is searched from root at index
        // 0.
        java.util.List tokens = new java.util.ArrayList();
        int count = path.getPathCount();
        if (count > 1) {
          String[] strings = new String[count - 1];
          for (int ii = 1; ii < count; ++ii) {
            DebugTreeNode treeNode = (DebugTreeNode)path.getPathComponent(ii);
            strings[ii - 1] = treeNode.getStringForPath();
          }
          Object[] pathNodes = findPathObjects(root, strings, 0);
          if (pathNodes != null) {
            newPath = new TreePath(pathNodes);
          }
        }
      }
    }
    // If no match was found, newPath is null and the selection is cleared.
    setSelectionPath(newPath);
  }

  public TreePath findTreePath(StackFrame stackFrame, TreePath threadPath) {
    // Without a thread path, the path is derived from the frame's thread; a null thread falls back
    // to the root path.
    if (threadPath == null) {
      ThreadReference thread = stackFrame.thread();
      threadPath = thread == null ? new TreePath(root) : findTreePath(thread);
    }
    if (threadPath != null) {
      TreeNode threadNode = (TreeNode)threadPath.getLastPathComponent();
      // Only the thread node's direct children are checked; if the frame is not among them the
      // result is null.
      for (int ii = 0; ii < threadNode.getChildCount(); ++ii) {
        TreeNode child = threadNode.getChildAt(ii);
        if (child instanceof StackFrameTreeNode) {
          StackFrameTreeNode stackFrameNode = (StackFrameTreeNode)child;
          if (stackFrameNode.getStackFrame().equals(stackFrame)) {
            return threadPath.pathByAddingChild(child);
          }
        }
      }
    }
    return null;
  }

  public TreePath findTreePath(ThreadGroupReference target) {
    TreePath visitPath = null;
    // Climbs to the top-level group, whose parent path is just the root, then descends. For
    // example, "main" under "system" first finds [root, system], then finds main among system's
    // children, giving [root, system, main]. A missing ancestor makes the result null.
    ThreadGroupReference par = target.parent();
    TreePath parentPath = par == null ? new TreePath(root) : findTreePath(par);
    if (parentPath != null) {
      TreeNode parentNode = (TreeNode)parentPath.getLastPathComponent();
      for (int ii = 0; ii < parentNode.getChildCount(); ++ii) {
        TreeNode child = parentNode.getChildAt(ii);
        if (child instanceof ThreadGroupTreeNode) {
          ThreadGroupTreeNode node = (ThreadGroupTreeNode)child;
          if (node.getThreadGroupReference().equals(target)) {
            return parentPath.pathByAddingChild(child);
          }
        }
      }
    }
    return null;
  }

  public TreePath findTreePath(ThreadReference target) {
    // Uses the thread's group path the same way. A thread with no group is looked for among the
    // root's children.
    ThreadGroupReference parentGroup = target.threadGroup();
    TreePath parentPath = parentGroup == null ? new TreePath(root) : findTreePath(parentGroup);
    if (parentPath != null) {
      TreeNode parentNode = (TreeNode)parentPath.getLastPathComponent();
      for (int ii = 0; ii < parentNode.getChildCount(); ++ii) {
        TreeNode child = parentNode.getChildAt(ii);
        if (child instanceof ThreadTreeNode) {
          ThreadTreeNode node = (ThreadTreeNode)child;
          if (node.getThreadReference().equals(target)) {
            return parentPath.pathByAddingChild(child);
          }
        }
      }
    }
    return null;
  }

  public void showThread(ThreadReference thr) {
    // A null thread, or one not in the tree, leaves the selection unchanged.
    if (thr != null) {
      TreePath selPath = findTreePath(thr);
      if (selPath != null) {
        setSelectionPath(selPath);
      }
    }
  }

  public void showFrameInThread(StackFrame frame, ThreadReference thr) {
    if (thr != null) {
      TreePath selPath = findTreePath(thr);
      if (selPath != null) {
        TreeNode threadNode = (TreeNode)selPath.getLastPathComponent();
        // With no frame, the first child is selected, which is the top frame. A thread with no
        // children is selected itself.
        if (frame == null) {
          if (threadNode.getChildCount() > 0) {
            selPath = selPath.pathByAddingChild(threadNode.getChildAt(0));
          }
          expandPath(selPath);
        } else {
          // The thread is expanded before the frame search. If the frame is not found, selPath
          // becomes null and the selection is cleared.
          expandPath(selPath);
          selPath = findTreePath(frame, selPath);
          if (selPath != null) {
            expandPath(selPath);
          }
        }
        setSelectionPath(selPath);
      }
    }
  }

  public void showTopFrameInThread(ThreadReference thr) {
    showFrameInThread(null, thr);
  }

  private void updateShowCurrentThreadOnly() {
    // True only when the property is "1" and the pro check passes.
    setShowCurrentThreadOnly("1"
        .equals(DebugPropertyGroup.SHOW_CURRENT_THREAD_ONLY.getValue(tracker.getProject()))
        && JBuilderInfo.isProEnabled());
  }

  private void resetRoot() {
    if (rootNode != null) {
      // Content mode is switched on only around this createNodes call and off again afterward, so
      // rootNode behaves normally elsewhere.
      setRoot(new LazyTreeNode() {
        public TreeNode[] createNodes() {
          rootNode.setMakeContentNodes(true);
          TreeNode[] nodes = rootNode.createNodes();
          rootNode.setMakeContentNodes(false);
          return nodes;
        }
      });
    } else {
      // The suspended thread is passed only when filtering; null means show all threads.
      setRoot(new ThreadRootTreeNode(tracker.virtualMachine(),
          showCurrentThreadOnly ? tracker.getDebugJavaProcess().getSuspendedThread() : null));
    }
  }

  /**
   * Constructor
   * @param tracker the DebugJavaProcessTracker
   * @param rootNode if not null then use this implied root, else make ThreadTree root
   */
  public ThreadTree(DebugJavaProcessTracker tracker, DebugTreeNode rootNode) {
    super(-1);
    // The tracker must be set before updateShowCurrentThreadOnly, which reads the tracker's
    // project.
    setTracker(tracker);
    this.rootNode = rootNode;
    updateShowCurrentThreadOnly();
  }
}

/*
 * Debug view pairing a thread tree with an optional content tree in a split pane. The project's
 * split-view setting, read at construction and again in updateSettings, decides whether the second
 * pane is shown; in split view a selected thread group node installs its own ThreadTree here
 * through setContentTree. updateView refreshes both trees while keeping their selections, and on
 * the first refresh with a suspended thread scrolls to that thread's top frame.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.Splitter;
import com.sun.jdi.ThreadReference;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;

public class ThreadSplitter extends Splitter implements DebugView {
  private ThreadTree threadTree;
  private ThreadTree contentTree = null;
  private JScrollPane contentScroll = new JScrollPane();
  /**
   * Expansion of the last content tree, applied to the next one installed so the same branches
   * stay open.
   */
  private List contentExpandState = null;
  private DebugJavaProcessTracker tracker;
  private List pendingList = null;
  private boolean floating = false;
  private DebugViewDialog parentFrame = null;
  private int viewId = -1;
  private boolean splitView;
  /**
   * Cleared after the first scroll to the suspended thread's top frame, so later updates leave the
   * scroll position alone.
   */
  private boolean needsInitialScroll = true;

  public ThreadSplitter(DebugJavaProcessTracker tracker, int id) {
    super();
    this.tracker = tracker;
    threadTree = new ThreadTree(tracker,null);
    viewId = id;
    setFirstComponent(new JScrollPane(threadTree));

    //read whether threads and data are shown in a split view
    splitView = "1".equals(DebugPropertyGroup.SPLIT_THREADS_AND_DATA_VIEW.getValue(tracker.getProject()));
    if (splitView) {
      setSecondComponent(contentScroll);
    }
  }

  public Icon getIcon() {
    return BrowserIcons.ICON_THREAD;
  }

  public String getTitle() {
    return DebugResources.getResourceString(407);
  }

  public int getId() {
    return viewId;
  }

  public void setId(int id) {
    viewId = id;
  }

  public void setParentFrame(DebugViewDialog dialog) {
    parentFrame = dialog;
  }

  public DebugViewDialog getParentFrame() {
    return parentFrame;
  }

  public boolean isScrollable() {
    return false;
  }

  public boolean isFloating() {
    return floating;
  }

  public void setFloating(boolean flag) {
    floating = flag;
  }

  public void cleanUp() {
    threadTree.cleanUp();
    if (contentTree != null) {
      contentTree.cleanUp();
    }
  }

  public void updateSettings(boolean fontChanged) {
    boolean newSplitFlag = "1".equals(DebugPropertyGroup.SPLIT_THREADS_AND_DATA_VIEW.getValue(tracker.getProject()));
    //if flag is changed then update the view
    if (splitView != newSplitFlag) {
      splitView = newSplitFlag;
      // Turning the setting on adds the content pane; turning it off removes the pane and drops
      // the content tree.
      if (getSecondComponent() == null && splitView) {
        setSecondComponent(contentScroll);
      }
      else {
        remove(getSecondComponent());
        setSecondComponent(null);
        //set the content tree componet

        setContentTree(null);
        doLayout();
      }
      //get the expand state and selection of the current threadTree
      List prevExpandState = threadTree.getExpandState();
      TreePath path = threadTree.getSelectionPath();
      threadTree.rebuild();
      threadTree.setExpandState(prevExpandState);
      selectThreadTreeNode(path);
    }
  }

  public boolean updateCurrentExpandState() {
    boolean updateContent = false;

    threadTree.updateCurrentExpandState();
    if (contentTree != null) {
      contentTree.updateCurrentExpandState();
      contentExpandState = contentTree.getExpandState();
      // True only when a content tree exists, telling the caller its expansion was captured and it
      // needs refreshing too.
      updateContent = true;
    }

    return updateContent;
  }

  public void initializeCurrentExpandState() {
    threadTree.initializeCurrentExpandState();
    if (contentTree != null) {
      contentTree.initializeCurrentExpandState();
    }
  }

  public void updateTreeNode(DebugTreeNode node) {
    // In split view the node belongs to the content tree and is ignored when none is shown;
    // otherwise it is in the thread tree.
    if (splitView) {
      if (contentTree != null) {
        contentTree.updateTreeNode(node);
      }
    }
    else {
      threadTree.updateTreeNode(node);
    }
  }

  public void updateView() {
    TreePath path = threadTree.getSelectionPath();
    String[] key = contentTree == null ? null : contentTree.getCurrentSelectionPath();

    threadTree.updateTree();
    // If the refresh lost the selection, the path saved above is used to select the suspended
    // thread again.
    if(threadTree.getSelectedNode() == null)
      selectThreadTreeNode(path);

    if (contentTree != null) {
      if (contentTree.isValidTree()) {
        contentTree.updateTree();
        contentTree.setCurrentSelectionPath(key);
      }
      else {
        setContentTree(null);
      }

    }
    if(needsInitialScroll) {
      DebugJavaProcess jp = tracker.getDebugJavaProcess();
      ThreadReference tr = jp.getSuspendedThread();
      if(tr != null) {
        showTopFrameInThread(tr);
        needsInitialScroll = false;
      }
    }

  }

  public boolean isSplitView() {
    return splitView;
  }

  public String getContentTreeRootNodeString() {
    return contentTree == null ? null : contentTree.getRootNodeString();
  }

  public void setContentTree(ThreadTree tree) {
    if (contentTree != null) {
      contentScroll.remove(contentTree);
      // Clearing discards saved expansion; replacing copies the old tree's expansion to the new
      // one. With no previous tree, any state saved by updateCurrentExpandState is applied.
      if (tree == null) {
        contentExpandState = null;
      }
      else {
        contentExpandState = contentTree.getExpandState();
      }
    }
    contentTree = tree;
    contentScroll.setViewportView(contentTree);
    if (contentTree != null) {
      contentTree.setExpandState(contentExpandState);
    }
  }

  public ThreadTree getContentTree() {
    return contentTree;
  }

  public ThreadTree getThreadTree() {
    return threadTree;
  }

  public void showThread(ThreadReference tr) {
    threadTree.showThread(tr);
  }

  public void showTopFrameInThread(ThreadReference tr) {
    threadTree.showTopFrameInThread(tr);
  }

  public void selectThreadTreeNode(TreePath path) {
    if (splitView) {
      ThreadReference ref = tracker.getDebugJavaProcess().getSuspendedThread();
      // A previously selected stack frame maps to the suspended thread's top frame; any other
      // selection maps to the thread node, when a thread is suspended.
      if (path != null && path.getLastPathComponent() instanceof StackFrameTreeNode) {
        showTopFrameInThread(ref);
      }
      else {
        if (ref != null) {
          showThread(ref);
        }
      }
    }
  }

}

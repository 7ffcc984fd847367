/*
 * Tree node for one stack frame of a thread. Its label shows method, line, declaring type and
 * source file, and its children are the frame's 'this' object and visible locals. In split view
 * the thread-tree node stays childless and, when selected, shows the frame's variables in a
 * separate content tree held by the thread splitter. getStringForPath builds the key that ties a
 * frame to the splitter's content tree root. The constructor, createNodes, nodeSelected and
 * showContentTree all check the splitter's split-view flag, so the node's behavior follows the
 * tracker's current view.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.LazyTreeNode;
import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Location;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Value;

import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

/**
 * <p>Title: Stack Frame Tree Node</p>
 */
public class StackFrameTreeNode
    extends DebugTreeNode
{
  private Location location;
  private int frameDepth;
  private StackFrame stackFrame;
  private String threadName;
  /**
   * Content tree for this frame in split view; it is built on the first showContentTree call and
   * cleared when it reports itself invalid.
   */
  private ThreadTree contentTree = null;

  /**
   * toString method
   *
   * @return String
   */
  public String toString()
  {
    String sourceName;
    try {
      sourceName = location.sourceName();
    }
    catch (AbsentInformationException ex) {
      // A missing source name leaves the last field empty, for example "run() : 42, Worker, ".
      sourceName = "";
    }
    StringBuffer sb = new StringBuffer();
    sb.append(location.method().name());
    sb.append("() : ");
    sb.append(location.lineNumber());
    sb.append(
        ", ");
    sb.append(location.declaringType().name());
    sb.append(
        ", ");
    sb.append(sourceName);
    return sb.toString();
  }

  /**
   * createNodes
   * used only for non-splitter view, or content node
   *
   * @return TreeNode[]
   */
  public TreeNode[] createNodes()
  {
    // The tracker is found from the frame's virtual machine, and its splitter decides whether
    // children are built here.
    DebugJavaProcessTracker tracker = DebugJavaProcessTracker.findTracker(stackFrame.virtualMachine());

    // Using splitter view.  Figure out what to return...
    if (tracker.getThreadSplitter().isSplitView() && !isContentNode() && !isMakeContentNodes())
    {
      // In split view an ordinary thread-tree node stays childless because its variables appear in
      // the content tree.
      return LazyTreeNode.EMPTY_NODES;
    }

    try {
      ObjectReference objRef = stackFrame.thisObject();
      // 'this' takes slot 0 when present; for static or native frames thisObject is null, thisObj
      // is 0, and locals start at index 0.
      int thisObj = objRef == null ? 0 : 1;
      int varCount = 0;
      List varList = null;
      Map varValues = null;
      // A failure keeps whatever was read: with no list but a 'this' object, varCount stays 0 and
      // only 'this' is shown; with a list but a failed getValues, varValues stays null and each
      // value is read singly below.
      try {
        varList = stackFrame.visibleVariables();
        varCount = varList.size();
        varValues = stackFrame.getValues(varList);
      }
      catch (Exception ex)
      {
        // Without variables and without 'this' there is nothing to show
        if (varList == null && objRef == null)
          throw ex;
      }
      // Each child gets a copy of the frame's watch descriptor named after its variable, for
      // example "this" or a local's name.
      WatchDescriptor parentDescriptor = new
          WatchDescriptor(this.stackFrame);
      TreeNode nodes[] = new TreeNode[ thisObj + varCount];
      // Children are marked as content nodes when this node is a content node or is building for
      // the content tree.
      boolean isContentOrMakeContent = isMakeContentNodes() || isContentNode();

      if (objRef != null) {
        nodes[0] = new ReferenceTreeNode(new ThisVariable(stackFrame), objRef,
                                         parentDescriptor.duplicate("this"));
        ( (DebugTreeNode) nodes[0]).setContentNode(isContentOrMakeContent);
      }

      for (int i = 0; i < varCount; ++i) {
        LocalVariable var = (LocalVariable) varList.get(i);
        Variable variable = new StackFrameVariable(stackFrame, frameDepth, var);
        // The single-read fallback goes through StackFrameVariable, which retries once with a
        // freshly fetched frame.
        Value value = varValues == null ? variable.getValue() : (Value)
            varValues.get(var);
        DebugTreeNode nd = DebugTreeNode.createValueNode(variable, value,
            parentDescriptor.duplicate(var.name()), null);
        nd.setContentNode(isContentOrMakeContent);
        nodes[i + thisObj] = nd;
      }
      return nodes;
    }
    catch (AbsentInformationException ex)
    {
      // Missing debug information gives a single error child instead of variables.
      TreeNode[] nodes = new TreeNode[]
          { new ErrorTreeNode(DebugResources.getResourceString(267)) };
      return nodes;
    }
    catch (Exception ex)
    {
      // Any other failure, including one rethrown above, gives a single generic error child.
      DebugTreeNode nd = new ErrorTreeNode(DebugResources.getResourceString(239));
      return new TreeNode[] { nd };
    }
  }

  /**
   * nodeSelected
   *
   * @param tracker DebugJavaProcessTracker
   */
  public void nodeSelected(DebugJavaProcessTracker tracker)
  {
    // The flag tells whether this frame's location is the process's current suspended location.
    tracker.showLocation(location, location.equals(tracker.getDebugJavaProcess().
        getSuspendedLocation()));
    // Only a thread-tree node in split view drives the content tree; content nodes skip this step.
    if (tracker.getThreadSplitter().isSplitView() && !isContentNode())
      showContentTree(tracker);

  }

  public Icon getIcon() {
    return BrowserIcons.ICON_SHOWEXECPOINT;
  }

  public ThreadReference getThreadReference() {
    return this.stackFrame.thread();
  }

  public StackFrame getStackFrame() {
    return stackFrame;
  }

  /**
   * getStringForPath
   *
   * @return String
   */
  public String getStringForPath()
  {
    String sourceName;
    // With no location the key is the empty string.
    StringBuffer sb = new StringBuffer();
    if (location != null)
    {
      try {
        sourceName = location.sourceName();
      }
      catch (AbsentInformationException ex) {
        sourceName = "";
      }

      // Fields are joined by commas, for example "run,()V,Worker,Worker.java,main", so overloads
      // and frames in different threads give different keys.
      sb.append(location.method().name());
      sb.append(',');
      sb.append(location.method().signature());
      sb.append(',');
      sb.append(location.declaringType().name());
      sb.append(',');
      sb.append(sourceName);
      sb.append(',');
      sb.append(threadName);
    }
    return sb.toString();
  }

  public void showContentTree(DebugJavaProcessTracker tracker)
  {
    // The content tree is built once and reused on later selections.
    if (contentTree == null)
    {
      ThreadSplitter threadSplitter = tracker.getThreadSplitter();
      // A frame matching the splitter's current root key reuses the splitter's tree with this node
      // as its new root; otherwise a new tree is built and its expand state initialized.
      if (getStringForPath().equals(threadSplitter.getContentTreeRootNodeString()))
      {
        contentTree = tracker.getThreadSplitter().getContentTree();
        contentTree.setRootNode(this);
        contentTree.updateTree();
      }
      else
      {
        contentTree = new ThreadTree(tracker, this);
        contentTree.initializeCurrentExpandState();
        contentTree.updateTree();
      }
    }

    // An invalid tree is dropped, so the splitter receives null and the next call builds the tree
    // again.
    if(!contentTree.isValidTree())
      contentTree = null;

    tracker.getThreadSplitter().setContentTree(contentTree);
  }

  public StackFrameTreeNode(StackFrame stackFrame, int frameDepth, String contentTreeRootNodeString, boolean isContentNode, DebugJavaProcessTracker tracker)
  {
    this.stackFrame = stackFrame;
    this.frameDepth = frameDepth;
    // Location and thread name are captured once, and toString and getStringForPath read these
    // copies rather than the frame.
    this.location = stackFrame.location();
    this.threadName = stackFrame.thread().name();
    setContentNode(isContentNode);

    // In split view the frame named by the saved root key opens its content tree at once, and
    // non-content nodes start childless.
    if (tracker.getThreadSplitter().isSplitView())
    {
      if (contentTreeRootNodeString != null && contentTreeRootNodeString.equals(this.getStringForPath()))
      {
        showContentTree(tracker);
      }
      if (!isContentNode) // lazily create content nodes
      setNodes(LazyTreeNode.EMPTY_NODES);
    }
  }
}

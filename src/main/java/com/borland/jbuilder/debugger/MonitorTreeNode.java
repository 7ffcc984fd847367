package com.borland.jbuilder.debugger;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.LazyTreeNode;
import com.borland.primetime.util.Strings;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ThreadReference;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

/**
 * A node to be displayed in the MonitorTree, a child of the MonitorTree.
 */
public class MonitorTreeNode extends DebugTreeNode
{
  // This monitor can be on multiple threads, one for owner and the rest for contended threads
  private ObjectReference monitor;
  private ThreadReference ownerThread;
  private List waitingThreads; // A list of threads waiting for the monitor
  private boolean deadlocked = false;

  public String toString()
  {
    // waitingThreads stays null until the first waiter is added, which selects the format without
    // a count.
    if (waitingThreads == null)
    {
      // name owner
      return Strings.format(DebugResources.getResourceString(264), monitor.type().name(), ownerThread.name());
    }
    // name owner count
    return Strings.format(DebugResources.getResourceString(265), monitor.type().name(), ownerThread.name(), new Integer(waitingThreads.size()));
  }

  /**
   * Children in order: the monitor's value, the owner thread, then the waiters in the order they
   * were added.
   */
  public synchronized TreeNode[] createNodes()
  {
    List nodes = new ArrayList();
    TreeNode newNode;
    // Add the monitor as the first child of the monitor tree node
    newNode = DebugTreeNode.createValueNode(null, monitor, new WatchDescriptor(), null);
    nodes.add(newNode);
    // Add the thread that owns the monitor
    newNode = new ThreadTreeNode(ownerThread);
    nodes.add(newNode);
    if (waitingThreads != null)
    {
      for (int i = 0; i < waitingThreads.size(); i++)
      {
        newNode = new ThreadTreeNode((ThreadReference)waitingThreads.get(i));
        nodes.add(newNode);
      }
    }
    return (TreeNode[])nodes.toArray(new TreeNode[nodes.size()]);
  }

  public Icon getIcon()
  {
    return deadlocked ? BrowserIcons.ICON_MONITORDEADLOCK : BrowserIcons.ICON_MONITORLOCK;
  }

  public void setDeadlocked(boolean value)
  {
    deadlocked = value;
  }

  public synchronized void addWaitingThread(ThreadReference thread)
  {
    // Created lazily, so null means no waiters.
    if (waitingThreads == null)
    {
      waitingThreads = new ArrayList();
    }
    waitingThreads.add(thread);
  }

  public MonitorTreeNode(ObjectReference monitor, ThreadReference ownerThread)
  {
    super();
    this.monitor = monitor;
    this.ownerThread = ownerThread;
    // Without Pro, the children are preset to empty.
    if (!JBuilderInfo.isProEnabled())
    {
      setNodes(LazyTreeNode.EMPTY_NODES);
    }
  }
}

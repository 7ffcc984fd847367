package com.borland.jbuilder.debugger;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.LazyTreeNode;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VirtualMachine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

/**
 * This tree is rooted by a monitor list
 */
public class MonitorTree extends DebugTree
{
  static TreeNode[] buildMonitorNodes(MonitorTree tree, VirtualMachine vm)
  {
    return tree.buildMonitorNodes(vm);
  }

  public Icon getIcon()
  {
    return BrowserIcons.ICON_MONITORLOCK;
  }

  public String getTitle()
  {
    return DebugResources.getResourceString(266);
  }

  /**
   * Three passes over all threads: owned monitors, contended monitors, then deadlock cycle
   * detection. Each node is keyed by monitor, and JDI mirrors of the same object compare equal.
   */
  private TreeNode[] buildMonitorNodes(VirtualMachine vm)
  {
    HashMap monitorToNode = new HashMap(); // monitor object reference to tree node
    HashMap threadToMonitor = new HashMap(); // thread reference to contended monitor
    HashMap monitorToOwner = new HashMap(); // monitor object reference to owning thread
    List threads = vm.allThreads();
    int i;
    // Make a tree node for each owned monitor and remember which threads own which monitors
    for (i = 0; i < threads.size(); i++)
    {
      ThreadReference thread = (ThreadReference)threads.get(i);
      try
      {
        List list = thread.ownedMonitors();
        for (int j = 0; j < list.size(); j++)
        {
          // Create a node for the monitor
          ObjectReference monitor = (ObjectReference)list.get(j);
          monitorToNode.put(monitor, new MonitorTreeNode(monitor, thread));
          monitorToOwner.put(monitor, thread);
        }
      }
      catch (IncompatibleThreadStateException e)
      {
      }
      catch (UnsupportedOperationException e)
      {
        // If the VM doesn't give us the information skip this thread
      }
    }
    // See who is waiting for each monitor
    for (i = 0; i < threads.size(); i++)
    {
      ThreadReference thread = (ThreadReference)threads.get(i);
      try
      {
        ObjectReference monitor = thread.currentContendedMonitor();
        if (monitor != null)
        {
          threadToMonitor.put(thread, monitor);
          // Null when the owner's monitors could not be read; such a waiter is not listed
          // anywhere.
          MonitorTreeNode node = (MonitorTreeNode)monitorToNode.get(monitor);
          if (node != null)
          {
            node.addWaitingThread(thread);
          }
        }
      }
      catch (IncompatibleThreadStateException e)
      {
      }
      catch (UnsupportedOperationException e)
      {
        // If the VM doesn't give us the information skip this thread
      }
    }
    // Inspect each thread that is waiting on a contended monitor
    if (JBuilderInfo.isEnterpriseEnabled())
    {
      // Follows the wait-for chain: thread, the monitor it waits on, that monitor's owner, and so
      // on. It stops at a thread that is not waiting or at a monitor with no known owner.
      Iterator iterator = threadToMonitor.keySet().iterator();
      while (iterator.hasNext())
      {
        List monitors = new ArrayList(); // threads visited along the wait chain
        ThreadReference thread = (ThreadReference)iterator.next();
        while (true)
        {
          // Remember each visited thread
          monitors.add(thread);
          // See which monitor they are waiting on
          ObjectReference monitor = (ObjectReference)threadToMonitor.get(thread);
          if (monitor == null)
          {
            break;
          }
          // See which thread owns it
          thread = (ThreadReference)monitorToOwner.get(monitor);
          if (thread == null)
          {
            break;
          }
          // A repeat ends the walk, so each chain is bounded by the number of threads.
          int visitIndex = monitors.indexOf(thread);
          // We've seen this thread before
          if (visitIndex != -1)
          {
            // Only a cycle back to the starting thread marks, and it marks the last monitor
            // reached. Each thread in the cycle starts its own walk, so every monitor in it gets
            // marked. Example: A waits on M1 owned by B, and B waits on M2 owned by A. The walk
            // from A marks M2, and the walk from B marks M1.
            if (visitIndex == 0)
            {
              // A loop is found starting at first visit then mark that cycle as being part of a deadlock
              MonitorTreeNode node = (MonitorTreeNode)monitorToNode.get(monitor);
              if (node != null)
              {
                node.setDeadlocked(true);
              }
            }
            break;
          }
        }
      }
    }
    Collection nodes = monitorToNode.values();
    // HashMap order, so the node order is unspecified.
    return (TreeNode[])nodes.toArray(new TreeNode[nodes.size()]);
  }

  public MonitorTree(DebugJavaProcessTracker tracker, int nodeStyle)
  {
    super(nodeStyle);
    setTracker(tracker);
    setRoot(new LazyTreeNode()
    {
      public TreeNode[] createNodes()
      {
        // Nodes are rebuilt from the current VM state when the root creates its children.
        return buildMonitorNodes(MonitorTree.this, tracker.virtualMachine());
      }
    });
  }
}

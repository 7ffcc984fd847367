/*
 * Root of the thread tree: unrestricted, it shows every top-level thread group of the VM; given a
 * thread, it shows only the path to that thread, starting at its top-level group, or the bare
 * thread when it has no group.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.ui.LazyTreeNode;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VirtualMachine;

import java.util.List;

import javax.swing.tree.TreeNode;

public class ThreadRootTreeNode extends LazyTreeNode {
  private VirtualMachine virtualMachine;
  private ThreadReference thread = null;

  public ThreadRootTreeNode(VirtualMachine vmachine, ThreadReference tr) {
    virtualMachine = vmachine;
    thread = tr;
  }

  public TreeNode[] createNodes() {
    TreeNode[] children = null;

    if (thread == null) {
      try {
        List tgl = virtualMachine.topLevelThreadGroups();
        children = new TreeNode[tgl.size()];
  
        for (int i = 0; i < children.length; i++) {
          children[i] = new ThreadGroupTreeNode( (ThreadGroupReference) tgl.get(i),
                                                null);
        }
      }
      //handle this exception here.
      catch( VMDisconnectedException ex) {
    	// A disconnect found while listing groups is passed to the debug process, if one is still
    	// attached, and the tree shows no children.
    	DebugJavaProcessTracker tracker = DebugJavaProcessTracker.findTracker(virtualMachine);
        DebugJavaProcess jp = tracker.getDebugJavaProcess();
        if(jp != null) {
          jp.handleVMDisconnectEvent();
        }
        return LazyTreeNode.EMPTY_NODES;
      }
    }
    else {   //thread cant be null
      try {
	      children = new TreeNode[1];
	      if(thread.threadGroup() != null)
	        children[0] = new ThreadGroupTreeNode(ThreadGroupTreeNode.
	          getHighestParentGroup(thread.threadGroup(),null), thread);
	      else
	        children[0] = new ThreadTreeNode(thread);
      }
      catch (ObjectCollectedException ocex) {
        children = new TreeNode[] {new ErrorTreeNode(DebugResources.getResourceString(241)) };
      }
    }
    return children;
  }

  public String toString() {
    return DebugResources.getResourceString(406);
  }

}

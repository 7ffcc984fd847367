package com.borland.jbuilder.wizard.deployment;

import com.borland.primetime.node.Node;
import com.borland.primetime.ui.CheckTreeNode;

import java.util.Enumeration;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A check tree node whose children are created lazily, the first time
 * they are asked for.
 */
public class CheckableTreeNode extends CheckTreeNode {

    /**
     * Children are read at most once; every child accessor checks this flag first.
     */
    private boolean nodesLoaded = false;
    protected Node ideNode;

    CheckableTreeNode(Object userObject) {
	super(userObject);
    }
    CheckableTreeNode(Object userObject, boolean allowsChildren) {
	super(userObject, allowsChildren);
    }


    // override TreeNode interface methods

    public Enumeration children() {
        if(!nodesLoaded) {
	    readNodes();
        }
	return super.children();
    }

    public boolean isLeaf() {
	// Never reported as a leaf, so the node can be expanded before
	// its children have been read
	return false;
    }

    /**
     * Returns true if this node can have child nodes.
     */
    public boolean getAllowsChildren() {
    	// As long as we advertise that we allow children, parent nodes
    	// will present us with a "plus" box, if we don't have children.
	return true;
    }

    /**
     * Children are loaded first, so the index is taken from the full child list rather than an
     * empty one.
     */
    public int getIndex(TreeNode child) {
	if(!nodesLoaded) {
	    readNodes();
	}
	return super.getIndex(child);
    }

    public int getChildCount() {
        if(!nodesLoaded) {
            readNodes();
        }
        return super.getChildCount();
    }

    public TreeNode getChildAt(int childIndex) {
        if(!nodesLoaded) {
	    readNodes();
	}
	return super.getChildAt(childIndex);
    }

    /**
     * Creates the child nodes and adds them to this node.
     */
    public void readNodes() {
        nodesLoaded = true;

	MutableTreeNode[] nodes = createNodes();

	for(int i = 0; i < nodes.length; i++) {
	    add(nodes[i]);
	}
    }

    /**
     * Derived classes override this to create their children.
     */
     public MutableTreeNode[] createNodes() {
         // by default, there are no nodes
	 return EMPTY_NODES;
     }

    public Node getIdeNode() {
	return ideNode;
    }
}

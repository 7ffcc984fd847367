/*
 * Tree node whose children are built by createNodes only when first asked for, then cached in
 * nodes. Subclasses override createNodes; the base version returns an empty array, which makes the
 * node a leaf once loaded. reset and resetNodes drop the cache so the next query rebuilds it.
 */
package com.borland.primetime.ui;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

public class LazyTreeNode implements TreeNode {
    private TreeNode parent;
    private TreeNode[] nodes;
    public static TreeNode[] EMPTY_NODES = new TreeNode[0];

    public void reset() {
        nodes = null;
    }

    public Enumeration children() {
        if (nodes == null)
            nodes = createNodes();

        return new Vector(Arrays.asList(nodes)).elements();
    }

    /**
     * Reports false before loading, so a tree shows the node as expandable without building its
     * children.
     */
    public boolean isLeaf() {
        if (nodes == null)
            return false;
        else
            return nodes.length == 0;
    }


    public boolean getAllowsChildren() {
        return true;
    }

    /**
     * Never triggers loading. It returns -1 when the children are not loaded yet or when the node
     * is not a child; matching is by reference.
     */
    public int getIndex(TreeNode node) {
        if (nodes != null)
            for (int i = 0; i < nodes.length; i++)
                if (nodes[i] == node)
                    return i;

        return -1;
    }

    public TreeNode getParent() {
        return parent;
    }

    public int getChildCount() {
        if (nodes == null)
            nodes = createNodes();

        return nodes.length;
    }


    public TreeNode getChildAt(int index) {
        if (nodes == null)
            nodes = createNodes();

        // An index outside the loaded array throws ArrayIndexOutOfBoundsException.
        return nodes[index];
    }

    public TreeNode[] getNodes() {
        if (nodes == null)
            nodes = createNodes();
        return nodes;
    }

    public void setNodes() {
        setNodes(createNodes());
    }

    public void setNodes(TreeNode[] children) {
        nodes = children;
    }

    public void resetNodes() {
        setNodes((TreeNode[])null);
    }

    public TreeNode[] createNodes() {
        return EMPTY_NODES;
    }

    public LazyTreeNode(TreeNode parent) {
        this.parent = parent;
    }

    public LazyTreeNode() {
    }
}

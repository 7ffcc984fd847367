package com.borland.jbuilder.wizard.deployment;

import com.borland.jbuilder.node.PackageNode;

import javax.swing.tree.MutableTreeNode;

/**
 * Package node.  Displays the display children of a package.
 */
class PackageTreeNode extends DependencyTreePanel.ContainerTreeNode {

    /**
     * creates the child nodes of this package node
     * @return nodes
     */
    public MutableTreeNode[] createNodes() {
        return createNodes(ideNode.getDisplayChildren());
    }


    PackageTreeNode(DependencyTreePanel panel, PackageNode packageNode, boolean checked) {
        this(panel, packageNode);
        checkable = checked;
        // The checked state must be set after the base constructor has run; the delegated
        // constructor does not set it.
        setChecked(checkable);
    }

    PackageTreeNode(DependencyTreePanel panel, PackageNode packageNode) {
        // The qualified super call creates the inner base class bound to the panel instance.
        panel.super(packageNode); //must be first
    }
}

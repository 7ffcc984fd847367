/*
 * Tree node for a Java source file in the dependency tree. Its children are the nodes built from
 * the IDE node's display children, followed by one class node for each class declared in the file
 * that the project's class model can find. The constructor binds the node to its panel and sets
 * its checked state.
 */
package com.borland.jbuilder.wizard.deployment;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;

import java.util.ArrayList;

import javax.swing.tree.MutableTreeNode;

class JavaFileTreeNode extends DependencyTreePanel.ContainerTreeNode {

    private final DependencyTreePanel panel;
    /**
     * Classes declared in the source file, replaced on each createNodes call; it starts as an
     * empty array so it is not null before the first call.
     */
    JotClass[] classes;

    /**
     * Creates the class file nodes that are directly below this node.
     * @return nodes
     */
    public MutableTreeNode[] createNodes() {
        MutableTreeNode[] tns = super.createNodes(ideNode.getDisplayChildren());
        JavaFileNode fileNode = (JavaFileNode) ideNode;
        JBProject p = (JBProject) fileNode.getProject();
        JotPackages jotp = p.getJotPackages();
        classes = jotp.getSourceFile(fileNode.getUrl()).getClasses();
        ArrayList classNodes = new ArrayList();
        ArrayList alist = null;
        for (int i = 0; i < classes.length; i++) {
            // Each declared class is looked up again by name, and only a non-null result gets a
            // class node.
            JotClass jot = jotp.getClass(classes[i].getName(), 1);
            //if the class was found - create Class node
            if (jot != null) {
                classNodes.add(panel.new ClassTreeNode(jot));
            } else {
                if (alist == null) {
                    alist = new ArrayList();
                }
                alist.add(classes[i].getName());
            }
        }

        // Joins the two groups in order: 2 display-child nodes and 3 found classes give 5 nodes,
        // with the classes at indexes 2 to 4.
        MutableTreeNode[] nodes = new MutableTreeNode[tns.length + classNodes.size()];
        for (int i = 0; i < tns.length; i++) {
            nodes[i] = tns[i];
        }
        for (int i = 0; i < classNodes.size(); i++) {
            nodes[i + tns.length] = (MutableTreeNode) classNodes.get(i);
        }
        return nodes;
    }

    JavaFileTreeNode(DependencyTreePanel panel,
                     JavaFileNode javaFileNode,
                     boolean checked) {
        // The panel is the enclosing instance of the inner superclass.
        panel.super(javaFileNode); //must be first
        this.panel = panel;
        this.classes = new JotClass[0];
        checkable = checked;
        setChecked(checkable);
    }
}

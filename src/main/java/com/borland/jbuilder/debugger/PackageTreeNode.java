/*
 * Builds a lazily expanded package hierarchy over one shared array of loaded classes, where each
 * node covers an index range of names that share a package prefix. createNodes splits its range
 * into class leaves and child package nodes, and each child repeats the split on its own subrange.
 * The array must be sorted by name so that each subpackage's classes sit next to each other.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.LazyTreeNode;
import com.sun.jdi.ReferenceType;

import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

/**
 * A node in the class tree.
 */
public class PackageTreeNode extends DebugTreeNode {
    private int             prefixLength;
    private int             first;
    private int             last;
    private ReferenceType[] classes;

// DebugTreeNode implementation

    public String getDisplayText()  {
        // The count covers the whole range, including classes in nested subpackages and array
        // types that get no leaf of their own.
        return toString() + ' '+'('+(last-first+1)+')';
    }

    public TreeNode[] createNodes() {
        if (first > last)
            return LazyTreeNode.EMPTY_NODES;
        ArrayList nodes = new ArrayList();
        for (int looper=first; looper <= last; ++looper) {
            ReferenceType clazz = classes[looper];
            String name = clazz.name();
            // p is the length of the subpackage prefix including its dot, or 0 when no dot
            // follows, meaning the class sits directly in this package; with prefixLength 4,
            // "com.foo.Bar" gives p = 8.
            int p = name.indexOf('.', prefixLength) + 1;
            if (p == 0) {
                // Array types are skipped, so they add to the count but show no leaf.
                if (clazz.signature().charAt(0) != '[')
                    nodes.add(new ClassTreeNode(clazz));
            } else {
                // Found a subpackage, need to create a package node.
                // Find the subrange
                int mi;
                int j = looper + 1;
                int k = last;
                // This binary search finds the first index after looper whose name does not share
                // the first p characters, so j-1 is the last class of the subpackage.
                while (k >= j) {
                    mi = (k+j)/2;
                    if (name.regionMatches(0, classes[mi].name(), 0, p))
                        j = mi+1;
                    else
                        k = mi-1;
                }
                nodes.add(new PackageTreeNode(classes, p, looper, j-1));
                // continue with the first class after the subrange
                looper = j - 1;
            }
        }
        return (TreeNode[])nodes.toArray(new TreeNode[nodes.size()]);
    }

    public Icon getIcon()   { 
        return BrowserIcons.ICON_PACKAGE; 
    }

    public String toString() {
        if (prefixLength == 0)
            return "";
        else {
            String name = classes[first].name();
            // With prefixLength 8 on "com.foo.Bar", searching back from index 6 finds the dot at
            // 3, which yields "foo".
            return name.substring(name.lastIndexOf('.', prefixLength-2)+1, prefixLength-1);
        }
    }

// Construction

    /** @param prefixLength length of this package including trailing '.'.
     */
    public PackageTreeNode(ReferenceType[] classes, int prefixLength, int first, int last) {
        this.classes      = classes;
        this.prefixLength = prefixLength;
        this.first        = first;
        this.last         = last;
    }
}

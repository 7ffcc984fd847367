/*
 * Builds a tree node for one class whose children are MethodTreeNode entries for the methods that
 * class itself declares. The child list stays null until getChildCount or getChildAt calls
 * loadChildren. That method fills the list once, either from the reread source file or from the
 * compiled class, then filters it and sorts it by display text. children() works through
 * ChildEnumerator, which calls those same two methods, so enumerating the children also loads
 * them. HierarchyBuilder creates one of these nodes per class in a superclass chain.
 */
package com.borland.jbuilder.wizard.unittest;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotSourceFile;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

class ClassTreeNode
    extends DefaultMutableTreeNode
{
    JotClass jotClass;
    HierarchyBuilder builder;
    String className;
    JotClass classRef = null;
    ClassTreeNode parent;
    /**
     * Null means not yet loaded; once built, it holds MethodTreeNode objects sorted by their text.
     */
    private ArrayList children;

    public int getIndex(TreeNode node) 
    {
        // Matches by identity, so an equal but distinct node gives -1.
        for (int i = 0; i < children.size(); i++) 
        {
            if (node == children.get(i)) 
            {
                return i;
            }
        }
        return -1;
    }

    public Enumeration children() 
    {
        return new ChildEnumerator(this);
    }

    public boolean isLeaf() 
    {
        // An unloaded node reports that it is not a leaf, so the tree can offer to expand it
        // without reading its methods; after loading, a class with no listed methods is a leaf.
        if (children == null) 
        {
            return false;
        }
        return (children.size() == 0);
    }
    
    public boolean getAllowsChildren()
    {
        return true;
    }
    
    public int getChildCount()
    {
        loadChildren();
        return children.size();
    }
    
    private void loadChildren()
    {
        JotMethod[] methods = null;
        className = jotClass.getName();
        
            if (children == null) 
            {
                // For a source class the declaring file is reread first and the methods are taken
                // from its first class, so edits not yet parsed are picked up.
                if (jotClass instanceof JotClassSource)
	            {
                    JotPackages packageManager = jotClass.getFile().getPackageManager();
                    JotSourceFile sf = ((JotClassSource) jotClass).getDeclaringFile();
		            packageManager.checkReread(sf);
		            methods = sf.getClasses()[0].getMethods();
			    } 
                else 
                    methods = jotClass.getDeclaredMethods();
			
                children = new ArrayList();
                for (int i = 0; i < methods.length; i++) 
                {
                    // Keeps only methods whose declaring class has this node's class name. It then
                    // drops the static initializer and any private or protected method, leaving
                    // public and package-private ones.
                    if (methods[i].getDeclaringClass().getName().equals(className))                    
                    {
                        if (methods[i].getName().equals("<clinit>"))
                            continue;
                        
                        int modifiers = methods[i].getModifiers();
                        if (Modifier.isPrivate(modifiers) || Modifier.isProtected(modifiers))
                            continue;
                        
                    	children.add(new MethodTreeNode(methods[i]));
                    }
                }
                // Orders by MethodTreeNode text; for example, foo(String) sorts before foo(int)
                // because uppercase letters precede lowercase ones.
                Collections.sort(children, new Comparator() 
                {
                    public int compare(Object o1, Object o2)
                    {
                        return o1.toString().compareTo(o2.toString());
                    }
                });
            } 
    }

    /**
     * Unlike loadChildren, this always discards a source class's existing children and rebuilds
     * them from the reread file; a compiled class is loaded only while its list is still null.
     */
    private void loadChildrenFromSource()
    { 
        JotSourceFile sf;
        JotPackages packageManager;
        JotMethod[] methods = null;

        if (jotClass instanceof JotClassSource)
	    {
            packageManager = jotClass.getFile().getPackageManager();
            sf = ((JotClassSource) jotClass).getDeclaringFile();
		    packageManager.checkReread(sf);
		    methods = sf.getClasses()[0].getMethods();
            children = null;
	    }
        className = jotClass.getName();

        if (children == null) 
        {
            children = new ArrayList();
            if (methods == null)
                methods = jotClass.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) 
            {
                if (methods[i].getDeclaringClass().getName().equals(className))
                {
                    if (methods[i].getName().equals("<clinit>"))
                        continue;

                    int modifiers = methods[i].getModifiers();
                    if (Modifier.isPrivate(modifiers) || Modifier.isProtected(modifiers))
                        continue;

                    children.add(new MethodTreeNode(methods[i]));
                }
            }
            Collections.sort(children, new Comparator() 
            {
                public int compare(Object o1, Object o2)
                {
                    return o1.toString().compareTo(o2.toString());
                }
            });
        }
    }
    
    public TreeNode getChildAt(int i)
    {
        loadChildren();
        return (TreeNode) children.get(i);
    }
    
    public ClassTreeNode(JotClass jc, HierarchyBuilder builder) 
    {
        this.builder = builder;
        jotClass = jc;
        className = jc.getName();
        // The user object is the class name, so toString gives that name as the node's label.
        setUserObject(className);
    }
}

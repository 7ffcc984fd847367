/*
 * A tree leaf for one method, labelled by its name and its simple parameter type names. For
 * example, foo(java.lang.String, int) shows as foo(String, int); no imports are added because no
 * source file is passed.
 */
package com.borland.jbuilder.wizard.unittest;

import com.borland.jbuilder.jot.JotMethod;

import javax.swing.tree.DefaultMutableTreeNode;

class MethodTreeNode
    extends DefaultMutableTreeNode
{
    String text;
    JotMethod jotMethod;
    
    public String toString()
    {
        return text;
    }
    
    public JotMethod getMethod()
    {
        return jotMethod;
    }
    
    public Object getUserObject()
    {
         return text;
    }
    
    public MethodTreeNode(JotMethod method) 
    {
        jotMethod = method;
        text =  method.getName() +
                "(" + HierarchyBuilder.formatParameterList(method, false, true) + ")";
    }
    
}

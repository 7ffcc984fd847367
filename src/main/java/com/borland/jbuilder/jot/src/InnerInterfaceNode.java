/*
 * An interface nested inside another source element, built on SrcInterface and named relative to
 * its nearest enclosing class. The outer class is the first ancestor of kind Jk_Class. getName
 * puts that class's name and a dot before the interface's own name, and returns null when parsing
 * fails.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotInnerClass;

/**
 * Inner interface element; it reports the same tag as InnerClassNode.
 */
class InnerInterfaceNode extends SrcInterface implements JotInnerClass
{
    public JotClass getOuterClass()
    {
        JotClass outer = null;
        SrcSimpleElement parent = this.parent;
        while (parent != null)
        {
            if (parent.getKind() == Jk_Class)
            {
                outer = (JotClass)parent;
                break;
            }
            parent = parent.parent;
        }
        return outer;
    }

    public String getName()
    {
        // Example: an interface "Listener" inside class "Panel" reports "Panel.Listener".
        if (ensureParsed())
            return String.valueOf(getOuterClass().getName()) + '.' + nameRef.getText();
        return null;
    }

    InnerInterfaceNode(SrcSimpleElement parent, String symbol)
    {
        super(parent, symbol);
        tag = J_InnerClass;
    }

    InnerInterfaceNode(SrcSimpleElement parent, AST ast)
    {
        super(parent, ast);
        tag = J_InnerClass;
    }

    InnerInterfaceNode(SrcSimpleElement parent, char[] ar, AST ast)
    {
        super(parent, ar, ast);
        tag = J_InnerClass;
    }
}

/*
 * A class nested inside another source element, which names itself relative to its nearest
 * enclosing class. getOuterClass climbs parent links to the first element of kind Jk_Class,
 * skipping ancestors of any other kind. getName joins that class's name, a dot and this class's
 * own name.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotInnerClass;

class InnerClassNode extends com.borland.jbuilder.jot.src.ClassSource implements JotInnerClass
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
        // Example: outer class "Foo" and own name "Bar" give "Foo.Bar". An outer inner class
        // contributes its own dotted name, giving "A.B.C".
        if (ensureParsed())
            return String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(getOuterClass().getName())))).append('.').append(nameRef.getText())));
        return null;
    }

    InnerClassNode(SrcSimpleElement parent, String symbol)
    {
        super(parent, symbol);
        tag = J_InnerClass;
    }

    InnerClassNode(SrcSimpleElement parent, AST ast)
    {
        super(parent, ast);
        tag = J_InnerClass;
    }

    InnerClassNode(SrcSimpleElement parent, char[] ar, AST ast)
    {
        super(parent, ar, ast);
        tag = J_InnerClass;
    }
}

/*
 * Represents a field declaration: a variable declaration that each constructor retags as
 * J_FieldDeclaration. getDeclaringClass walks up the parent chain to the nearest class element.
 * getValue looks that class up by name through the file's package manager, then reads this field's
 * value from the given object.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotFieldDeclaration;
import com.borland.jbuilder.jot.JotValue;

class SrcFieldDeclaration extends SrcVariableDeclaration
    implements JotFieldDeclaration
{
    public JotValue getValue(Object valueObject)
    {
        // The declaring class must be a SrcClassSource, or a ClassCastException is thrown. A null
        // result causes an NPE on the next line.
        SrcClassSource classSrc = (SrcClassSource)getDeclaringClass();
        JotClass c = classSrc.getDeclaringFile().getPackageManager().getClass(classSrc.getName(), 1);
        if (c != null)
            return c.getField(this.getName()).getValue(valueObject);
        return null;
    }

    public JotClass getDeclaringClass()
    {
        // Stops at the first ancestor whose kind is Jk_Class, so a field in a nested class reports
        // the innermost class; returns null when no ancestor is a class.
        for (SrcSimpleElement parent = this.parent; parent != null; parent = parent.parent)
            if (parent.getKind() == Jk_Class)
                return (SrcClassSource)parent;
        return null;
    }

    SrcFieldDeclaration(SrcSimpleElement parent, String name, String className)
    {
        super(parent, name, className);
        this.tag = J_FieldDeclaration;
    }

    SrcFieldDeclaration(SrcSimpleElement parent, char[] chars, AST ast)
    {
        super(parent, chars, ast);
        this.tag = J_FieldDeclaration;
    }

    SrcFieldDeclaration(SrcSimpleElement parent, AST ast)
    {
        super(parent, parent.chars, ast);
        this.tag = J_FieldDeclaration;
    }
}

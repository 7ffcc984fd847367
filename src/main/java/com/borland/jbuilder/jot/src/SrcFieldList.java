/*
 * Holds the variables of one field declaration list, building each as a SrcFieldDeclaration that
 * shares this list's characters, and offers collection and lookup of those fields by name.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;

import java.util.List;

class SrcFieldList extends SrcVariableList
{
    SrcVariableDeclaration createVariable(AST ast)
    {
        return new SrcFieldDeclaration(this, this.chars, ast);
    }

    void collectVariables(List list)
    {
        if (ensureParsed())
        {
            List list1 = this.children;
            int i = 0;
            for (int j = list1.size(); i < j; ++i)
            {
                SrcSimpleElement var = (SrcSimpleElement)this.children.get(i);
                // Children with any other tag are skipped, so only field declarations are appended
                // to the caller's list.
                if (var.tag == J_FieldDeclaration)
                    list.add(var);
            }
        }
    }

    SrcFieldDeclaration findField(String name)
    {
        if (ensureParsed())
        {
            List list = this.children;
            int i = 0;
            for (int j = list.size(); i < j; ++i)
            {
                SrcSimpleElement var = (SrcSimpleElement)this.children.get(i);
                if (var.tag != J_FieldDeclaration)
                    continue;
                // Names compare exactly and the first match wins; null comes back when no field
                // matches.
                if (((SrcFieldDeclaration)var).getName().equals(name))
                    return (SrcFieldDeclaration)var;
            }
        }
        return null;
    }

    SrcFieldList(SrcSimpleElement parent, AST[] aast, int i, int j)
    {
        super(parent, aast, i, j);
        this.tag = J_FieldDeclarationList;
    }
}

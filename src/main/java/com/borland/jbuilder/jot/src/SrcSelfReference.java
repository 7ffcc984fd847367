/*
 * Represents a self-reference expression as a variable whose every name accessor returns the
 * element's own source text.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.Self;
import com.borland.jbuilder.jot.JotType;
import com.borland.jbuilder.jot.JotVariable;

class SrcSelfReference extends SrcExpression
    implements JotVariable
{
    public JotVariable getVariable() { return this; }
    public String getFullName() { return getText(); }
    public String getMemberName() { return getText(); }
    public String getObjectName() { return getText(); }
    /**
     * No type is resolved here, so callers get null.
     */
    public JotType getType() { return null; }

    public String getName() { return getText(); }

    /**
     * Reports non-constant in every case.
     */
    public boolean isConstant() { return false; }

    Self self;

    SrcSelfReference(SrcSimpleElement parent, String text)
    {
        // When built from text, the Self node stays null.
        super(J_Variable, parent, text);
    }

    SrcSelfReference(SrcSimpleElement parent, char[] chars, AST ast)
    {
        super(J_Variable, parent, chars, ast);
        this.self = ((Self)ast);
    }
}

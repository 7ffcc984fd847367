/*
 * Represents a return statement, optionally carrying a value expression that becomes its only
 * child.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.Return;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotReturn;

class SrcReturn extends SrcStatement implements JotReturn
{
    void parse(JotParser p) throws JotParseException
    {
        AST stat = p.stat();
        // The parsed statement must carry tag 13; otherwise JotParseException labelled SrcReturn
        // is thrown.
        require(stat.tag == 13, "SrcReturn");
        this.returnStatement = ((Return)stat);
    }

    void buildChildren() throws JotParseException
    {
        // A bare return creates no child, and getExpression then returns null.
        if (this.returnStatement.expr == null)
        {
            this.expression = null;
            return;
        }
        add(this.expression = SrcFactory.toExpression(this, this.returnStatement.expr));
    }

    public JotExpression getExpression()
    {
        ensureParsed();
        return this.expression;
    }

    SrcReturn(SrcSimpleElement parent, String valueText)
    {
        // Builds the statement from text; for example, valueText "x + 1" gives "return x + 1;".
        super(J_Return, parent, "return " + valueText + ";");
    }

    SrcReturn(SrcSimpleElement parent, char[] chars, AST ast)
    {
        super(J_Return, parent, chars, ast);
        this.returnStatement = ((Return)ast);
    }

    SrcExpression expression;
    Return returnStatement;
}

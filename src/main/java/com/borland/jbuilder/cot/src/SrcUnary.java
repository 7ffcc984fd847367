/*
 * Unary expression node wrapped around an operand that is already parsed, with an optional token
 * before it and another after it. The first constructor builds the node whole, and the node never
 * parses its own text. getOperator maps the stored token type back to its name.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotExpression;

import java.util.ArrayList;

class SrcUnary extends SrcExpression
{


    SrcExpression operand;
    int operator;

    private static final String className = "SrcUnary";

    SrcUnary(SrcElement parent, SrcToken before, SrcExpression operand, SrcToken after, int tokenType)
    {
        // Spans from the before token, or the operand when there is none, to the after token or
        // the operand, over the operand's source text.
        super(parent, operand.text, before == null ? operand.startOffset : before.startOffset, after == null ? operand.endOffset : after.endOffset);
        if (parent != null)
            ((SrcExpression)parent).setSubexpression(this);
        elements = new ArrayList();

        // Reset parent in stuff we steal...
        if (before != null)
        {
            before.parent = this;
            elements.add(before);
        }

        operand.parent = this;
        elements.add(operand);

        if (after != null)
        {
            after.parent = this;
            elements.add(after);
        }

        // Rebuild the element list with the tokens handed back to the enclosing parent
        hasSubexpression = true;
        elements = new ArrayList();
        if (before != null)
        {
            before.parent = parent;
            elements.add(before);
        }

        // After this, elements lists before, operand and after in source order; the operand's
        // parent is this node while the two tokens report the enclosing parent.
        elements.add(this.operand = operand);

        if (after != null)
        {
            after.parent = parent;
            elements.add(after);
        }
        operator = tokenType;
        // Marked parsed here because elementParse does nothing; the node's contents come only from
        // the constructor arguments.
        parseStarted = true;
        parsed = true;
    }

    SrcUnary(SrcElement parent, String source, int start, int end)
    {
        super(parent, source, start, end);
    }

    protected void elementParse()
        throws SrcParseException
    {
        // We always create these automatically
    }

    public boolean isBinaryOperation()
    {
        return false;
    }

    public String getOperator()
    {
        parse();
        // A negative token type means no operator and gives null.
        return operator < 0 ? null : tokenNameOf(operator);
    }

    public CotExpression getOperand()
    {
        return parse() ? operand : null;
    }

}

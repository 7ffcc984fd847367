/*
 * Source element for a throw statement, created either from text or from an existing AST node.
 * Text built as "throw " plus the exception, such as "throw new Error()", is read back by parse.
 * Either way, buildChildren turns the thrown expression into the single child that getException
 * returns after ensureParsed.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.Throw;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotThrow;

class SrcThrow extends SrcStatement implements JotThrow
{
    void parse(JotParser parser) throws JotParseException
    {
        AST ast = parser.stat();
        // A statement with any other tag raises JotParseException.
        if (ast.tag == 14)
            throwNode = (Throw)ast;
        else
            throw new JotParseException("SrcThrow");
    }

    SrcThrow(SrcSimpleElement parent, String exception)
    {
        super(J_Throw, parent, "throw " + String.valueOf(exception));
    }

    SrcThrow(SrcSimpleElement parent, char[] array, AST node)
    {
        super(J_Throw, parent, array, node);
        throwNode = (Throw)node;
    }

    //
    // Build the thrown expression as the child element.
    //
    void buildChildren() throws JotParseException
    {
        add(exception = SrcFactory.toExpression(this, throwNode.expr));
    }

    public JotExpression getException()
    {
        ensureParsed();
        return exception;
    }

    Throw throwNode;
    SrcExpression exception;
}

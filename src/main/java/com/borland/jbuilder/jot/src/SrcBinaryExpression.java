/*
 * Represents a binary operator expression over a Binop node, exposing its operator both as a
 * numeric tag and as Java operator text. buildChildren creates the left and right operand
 * expressions as children. Each accessor calls ensureParsed before reading, so the node is parsed
 * before any field is used.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.Binop;
import com.borland.jbuilder.jot.JotBinaryExpression;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotParseException;

class SrcBinaryExpression extends SrcExpression
    implements JotBinaryExpression
{
    void buildChildren() throws JotParseException
    {
        // Operands come from the Binop fields, left first, so children keeps source order.
        add(this.left = SrcFactory.toExpression(this, this.binary.left));
        add(this.right = SrcFactory.toExpression(this, this.binary.right));
    }

    public String getOperator()
    {
        String str = null;
        if (ensureParsed())
            switch (this.binary.tag)
            {
            case 30:
                str = "||";
                break;
            case 31:
                str = "&&";
                break;
            case 32:
                str = "==";
                break;
            case 33:
                str = "!=";
                break;
            case 34:
                str = "<";
                break;
            case 35:
                str = ">";
                break;
            case 36:
                str = "<=";
                break;
            case 37:
                str = ">=";
                break;
            case 38:
                str = "|";
                break;
            case 39:
                str = "^";
                break;
            case 40:
                str = "&";
                break;
            case 41:
                str = "<<";
                break;
            case 42:
                str = ">>";
                break;
            case 43:
                str = ">>>";
                break;
            case 44:
                str = "+";
                break;
            case 45:
                str = "-";
                break;
            case 46:
                str = "*";
                break;
            case 47:
                str = "/";
                break;
            case 48:
                str = "%";
            }
        return str;
    }

    public int getOperatorType()
    {
        // Returns the raw Binop tag, the same number getOperator switches on, or 0 when
        // ensureParsed reports failure.
        if (ensureParsed())
            return this.binary.tag;
        return 0;
    }

    public boolean isBinaryOperation()
    {
        return true;
    }
    public JotExpression getRHS() { ensureParsed(); return this.right; } 
    public JotExpression getLHS() { ensureParsed(); return this.left; }

    SrcExpression right;
    SrcExpression left;
    Binop binary;

    SrcBinaryExpression(SrcSimpleElement parent, char[] chars, AST ast)
    {
        super(J_BinaryExpression, parent, chars, ast);
        // The constructor casts its AST to Binop, so any other node type throws ClassCastException
        // here.
        this.binary = ((Binop)ast);
    }
}

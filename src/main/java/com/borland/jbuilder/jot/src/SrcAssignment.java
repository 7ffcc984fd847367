/*
 * Represents one assignment expression, plain or compound, in the lazily parsed source tree. An
 * instance either wraps an Assignop node from the compiler front end or parses its own text on
 * demand. buildChildren then derives the operator text and creates the left and right child
 * expressions. The setters replace one side by parsing new text, then mark the element modified so
 * the change reaches its ancestors.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.Assignop;
import com.borland.jbuilder.jot.JotAssignment;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotParseException;

class SrcAssignment extends SrcExpression
    implements JotAssignment
{
    void parse(JotParser p)
        throws JotParseException
    {
        AST ast = p.expr();
        // Only node tags 49 through 60 are accepted; any other parsed expression throws
        // JotParseException labelled SrcAssignment.
        require(ast.tag >= 49 && ast.tag <= 60, "SrcAssignment");
        this.assignop = ((Assignop)ast);
    }

    void buildChildren() throws JotParseException
    {
        // A tag with no case here leaves operator unchanged, so getOperator then returns null if
        // nothing else set it.
        switch (this.assignop.tag)
        {
        case ASSIGN: this.operator = "="; break; 
        case ABITOR: this.operator = "|="; break;
        case ABITXOR: this.operator = "^="; break;
        case ABITAND: this.operator = "&="; break;
        case ASL: this.operator = "<<="; break;
        case ASR: this.operator = ">>="; break;
        case ALSR: this.operator = ">>>="; break;
        case APLUS: this.operator = "+="; break;
        case AMINUS: this.operator = "-="; break;
        case ATIMES: this.operator = "*="; break;
        case ADIV: this.operator = "/="; break;
        case AMOD: this.operator = "%="; break;
        }

        // Left is added before right, so children holds the two operands in source order.
        add(this.left = SrcFactory.toExpression(this, this.assignop.left));
        add(this.right = SrcFactory.toExpression(this, this.assignop.right));
    }

    public String getOperator()
    {
        ensureParsed();
        return this.operator;
    }

    public int getOperatorType()
    {
        // Returns 0 only when ensureParsed reports failure.
        if (ensureParsed())
            return this.assignop.tag;
        return 0;
    }

    public boolean isBinaryOperation()
    {
        return true;
    }

    public JotExpression getRHS() { 
        ensureParsed(); 
        return this.right; 
    }

    public JotExpression getLHS() { 
        ensureParsed(); 
        return this.left; 
    }

    public void setRValue(String valueString)
    {
        if (ensureParsed())
        {
            scanText();
            // The new expression takes the old one's slot in children, so the child order stays
            // left then right.
            int i = this.children.indexOf(this.right);
            this.right = SrcFactory.parseExpression(this, valueString);
            this.children.set(i, this.right);
            markModified();
        }
    }

    public JotExpression getRValue()
    {
        return getRHS();
    }
    public void setVariableName(String symbolName) {
        if (ensureParsed())
        {
            scanText();
            int i = this.children.indexOf(this.left);
            this.left = SrcFactory.parseExpression(this, symbolName);
            this.children.set(i, this.left);
            markModified();
        }
    }

    public String getVariableName() {
        return ensureParsed() ? this.left.getText() : null;
    }

    public JotAssignment getAssignment() { return this; }
    
    
    
    SrcAssignment(SrcSimpleElement parent, char[] chars, AST ast)
    {
        super(J_Assignment, parent, chars, ast);
        this.assignop = ((Assignop)ast);
    }

    SrcExpression right;
    SrcExpression left;
    Assignop assignop;
    String operator;
}

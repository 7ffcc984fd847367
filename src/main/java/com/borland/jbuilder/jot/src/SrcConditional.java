/*
 * Models the conditional expression cond ? then : else. buildChildren creates the three child
 * expressions in source order from the Conditional AST. setComparison swaps only the condition for
 * a newly parsed expression. The node also acts as its own JotCondition.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.Conditional;
import com.borland.jbuilder.jot.JotCondition;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotParseException;

class SrcConditional extends SrcExpression implements JotCondition {

  // This is the AST object that represents the conditional expression.
  Conditional conditional;

  /**
   * Set by buildChildren; comparison is the condition, lhs the then part and rhs the else part.
   */
  SrcExpression comparison, lhs, rhs;


  void buildChildren() throws JotParseException{
    // create the children
    add(comparison = SrcFactory.toExpression(this, conditional.cond));
    add(lhs = SrcFactory.toExpression(this, conditional.thenpart));
    add(rhs = SrcFactory.toExpression(this, conditional.elsepart));
  }

  public void setComparison(String comparison){
     if(ensureParsed()) {
      scanText();
        // find the location
        int i = this.children.indexOf(this.comparison);
        // Parses the given text as an expression owned by this node and keeps it as the new
        // condition.
        this.comparison = SrcFactory.parseExpression(this, comparison);
        this.children.set(i, this.comparison);
       }
  }

  public JotExpression getComparison() {
     if(ensureParsed()) {
        return this.comparison;
        }
     else return null;
  }

  public JotExpression getRHS() {
     ensureParsed();
     return this.rhs;
  }

  public JotExpression getLHS() {
     ensureParsed();
     return this.lhs;
  }

  public JotCondition getCondition() {
    return this;
  }

  SrcConditional(SrcSimpleElement owner, char[] text, AST node){
    super(J_Condition, owner, text, node);
    this.conditional = (Conditional)node;
  }
}

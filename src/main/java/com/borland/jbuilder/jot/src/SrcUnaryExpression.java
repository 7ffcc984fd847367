package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.Unop;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotUnaryExpression;

// Unary expressions have one operand and one Unop operation.
class SrcUnaryExpression extends SrcExpression implements JotUnaryExpression {

  // This is the operand of the unary operation
  SrcExpression operand;

  // This is the AST object that represents the unary expression.
  Unop unop;

  // This method builds the operand from the AST object unop.
  void buildChildren() throws JotParseException{
    add(operand = SrcFactory.toExpression(this, unop.operand));
  }

  // This method determines if the children are constant or not.
  public boolean isConstant() {
    ensureParsed();
    if(operand != null) return operand.isConstant();
    return true; // the default for children is true.
  }

  /**
   * Returns null if parsing fails or the tag is not one of the listed cases.
   */
  public String getOperator() {
    String operator = null;
    if(ensureParsed()) {
      // Tags 71 to 78 are the unary operators: 75 and 76 prefix, 77 and 78 postfix.
      switch(unop.tag) {
        case 30 :    operator = "||";    break;
        case 31 :    operator = "&&";    break;
        case 32 :    operator = "==";    break;
        case 33 :    operator = "!=";    break;
        case 34 :    operator = "<";     break;
        case 35 :    operator = ">";     break;
        case 36 :    operator = "<=";    break;
        case 37 :    operator = ">=";    break;
        case 38 :    operator = "|";     break;
        case 39 :    operator = "^";     break;
        case 40 :    operator = "&";     break;
        case 41 :    operator = "<<";    break;
        case 42 :    operator = ">>";    break;
        case 43 :    operator = ">>>";   break;
        case 44 :    operator = "+";     break;
        case 45 :    operator = "-";     break;
        case 46 :    operator = "*";     break;
        case 47 :    operator = "/";     break;
        case 48 :    operator = "%";     break;
        case 71 :    operator = "+";     break;
        case 72 :    operator = "-";     break;
        case 73 :    operator = "!";     break;
        case 74 :    operator = "~";     break;
        case 75 :
        case 77 :    operator = "++";    break;
        case 76 :
        case 78 :    operator = "--";    break;
        default:
          break;
      } // end switch
    }
    return operator;
  }

  /**
   * Returns the raw tag, including tags that getOperator maps to null.
   */
  public int getOperatorType(){
    ensureParsed();
    return unop.tag;
  }

  /**
   * Always false: this node has a single operand.
   */
  public boolean isBinaryOperation() {
    return false;
  }

  public JotExpression getOperand() {
    ensureParsed();
    return this.operand;
  }

  SrcUnaryExpression(SrcSimpleElement owner, char[] text, AST node){
    super(J_UnaryExpression, owner, text, node);
    unop = (Unop)node;
  }
}

package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.ForLoop;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotCodeGen;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotFor;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotSourceElement;

import java.util.ArrayList;

/**
 * A for loop: its initializers, the condition, the increments and the body, in source order.
 */
class ForStatement extends SrcStatement implements JotFor {
  ForLoop forNode;
  ArrayList initializers = new ArrayList();
  SrcExpression condition;
  ArrayList increments = new ArrayList();
  SrcStatement body;

  void parse(JotParser parser) throws JotParseException {
    AST ast = parser.stat();
    // Only a for statement is accepted; any other statement throws JotParseException.
    if (ast.tag != FORLOOP) {
      throw new JotParseException("SrcFor");
    }
    forNode = (ForLoop)ast;
  }

  void buildChildren() throws JotParseException {
    // The lists are made anew, so a rebuild does not keep old children.
    initializers = new ArrayList();
    increments = new ArrayList();
    AST[] init = forNode.e1;
    // Only several initializers that start with a declaration form one list; a single declaration,
    // or expressions, become one element each.
    if (init.length > 1 && init[0].tag == VARDEF) {
      // "int i = 0, j = 1" is one declaration of several variables.
      initializers.add(new SrcVariableList(this, init, 0, init.length));
    }
    else {
      for (int i = 0; i < init.length; i++) {
        initializers.add(SrcFactory.createElement(this, init[i]));
      }
    }
    for (int i = 0; i < initializers.size(); i++) {
      add((SrcSimpleElement)initializers.get(i));
    }
    // The condition may be empty, as in "for (;;)"; then it is null.
    if (forNode.e2 != null) {
      add(condition = SrcFactory.toExpression(this, forNode.e2));
    }
    else {
      condition = null;
    }
    for (int i = 0; i < forNode.e3.length; i++) {
      SrcExpression increment = SrcFactory.toExpression(this, forNode.e3[i]);
      increments.add(increment);
      add(increment);
    }
    add(body = SrcFactory.toStatement(this, forNode.body));
  }

  public JotCodeBlock getCodeBlock() {
    // The loop's block is the body's block; null when the loop cannot be parsed.
    return ensureParsed() ? body.getCodeBlock() : null;
  }

  public JotSourceElement[] getInitializers() {
    ensureParsed();
    return (JotSourceElement[])initializers.toArray(new JotSourceElement[initializers.size()]);
  }

  public JotExpression getCondition() {
    ensureParsed();
    return condition;
  }

  public JotExpression[] getIncrements() {
    ensureParsed();
    return (JotExpression[])increments.toArray(new JotExpression[increments.size()]);
  }

  ForStatement(SrcSimpleElement parent, String expression) {
    // The argument is the text between the parentheses, e.g. "int i = 0; i < n; i++".
    super(J_For, parent, "for (" + expression + ")" +
          JotCodeGen.getContinuedBraces(parent.getIndentLevel()));
  }

  ForStatement(SrcSimpleElement parent, char[] chars, AST ast) {
    super(J_For, parent, chars, ast);
    forNode = (ForLoop)ast;
  }
}

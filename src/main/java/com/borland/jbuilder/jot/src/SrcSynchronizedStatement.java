/*
 * Synchronized statement node. buildChildren adds the lock expression and then the body statement,
 * and the getters return these after forcing a parse.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.Synchronized;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotSynchronized;

class SrcSynchronizedStatement extends SrcStatement implements JotSynchronized {

  Synchronized synchronizedAst;
  SrcExpression lock;
  SrcStatement body;

  void buildChildren() throws JotParseException {
    add(lock = SrcFactory.toExpression(this, synchronizedAst.lock));
    add(body = SrcFactory.toStatement(this, synchronizedAst.body));
  }

  public JotCodeBlock getCodeBlock() {
    // The code block comes from the body statement; null when the node is unparsed.
    return ensureParsed()? body.getCodeBlock() : null;
  }

  public JotExpression getExpression() {
    ensureParsed();
    return lock;
  }

  SrcSynchronizedStatement(SrcSimpleElement source,
   char[] chars, AST ast) {

    super(J_Synchronized, source, chars, ast);
    synchronizedAst = (Synchronized) ast;
  }
}

/*
 * Represents one case clause of a switch statement. Its children are the statements held by the
 * compiler's Case node. Callers read the clause back as a filtered array of those statements.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.Case;
import com.borland.jbuilder.jot.JotDefault;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotStatement;

import java.util.List;

class SrcCaseClause
    extends SrcStatement
    implements JotDefault {

  Case caseNode;

  // build the nodes...
  void buildChildren() throws JotParseException {
    addStatements(caseNode.stats);
  }

  // return the statements defined within the case...
  public JotStatement[] getStatements() {

    if (ensureParsed()) {
      // Children can hold more than statements. Only the elements accepted by statementFilter are
      // copied, so the array may be shorter than children.
      List filtered = new SrcFilteredList(children, statementFilter);
      return (JotStatement[]) filtered.toArray(new JotStatement[filtered.size()]);
    }

    return new JotStatement[0];
  }

  SrcCaseClause(SrcSimpleElement parent, AST ast) {
    super(J_Default, parent, parent.chars, ast);
    caseNode = (Case) ast;
  }
}

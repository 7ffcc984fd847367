/*
 * Switch statement node. buildChildren adds the selector expression, then one clause per case in
 * source order, and remembers the clause with no pattern as the default. Every getter forces a
 * parse. getCases and getStatements filter the children by tag, while getDefault and getExpression
 * return the remembered nodes.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.Switch;
import com.borland.jbuilder.jot.JotCase;
import com.borland.jbuilder.jot.JotDefault;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotStatement;
import com.borland.jbuilder.jot.JotSwitch;

import java.util.List;

class SrcSwitchStatement extends SrcStatement implements JotSwitch {

  static final SrcFilter caseFilter = new TagMatcher(J_Case);

  Switch switchAst;
  SrcExpression selector;
  SrcCaseClause defaultCase;

  SrcSwitchStatement(SrcSimpleElement source, char[] chars, AST ast) {
    super(J_Switch, source, chars, ast);
    switchAst = (Switch) ast;
  }

  void buildChildren() throws JotParseException {
    // Cleared first, so it stays null when every clause has a pattern.
    defaultCase = null;
    add(selector = SrcFactory.toExpression(this, switchAst.sel));
    for (int i = 0; i < switchAst.cases.length; ++i) {
      // A null pattern marks the default clause, which is stored as a SrcCaseClause; the other
      // clauses use CaseClause.
      if (switchAst.cases[i].pat == null) {
        add(defaultCase = new SrcCaseClause(this, switchAst.cases[i]));
      } else {
        add(new CaseClause(this,  switchAst.cases[i]));
      }
    }
  }

  public JotStatement[] getStatements() {
    if (ensureParsed()) {
      // Only children that pass statementFilter are returned; an unparsed node yields an empty
      // array.
      List statements = new SrcFilteredList(super.children, statementFilter);
      return (JotStatement[]) statements.toArray(new JotStatement [statements.size()]);
    }
    return new JotStatement[0];
  }

  public JotDefault getDefault() {
    ensureParsed();
    return defaultCase;
  }

  public JotCase[] getCases() {
    if (ensureParsed()) {
      // Children whose tag is J_Case, in child order.
      List cladeses = new SrcFilteredList(super.children, caseFilter);
      return (JotCase[]) cladeses.toArray(new JotCase [cladeses.size()]);
    }
    return new JotCase[0];
  }

  public JotExpression getExpression() {
    ensureParsed();
    return selector;
  }
}

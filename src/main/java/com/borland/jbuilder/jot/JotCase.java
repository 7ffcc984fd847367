package com.borland.jbuilder.jot;

/**
 * An interface used for case clauses of switch statements.
 */
public interface JotCase extends JotStatement {

  /**
   * Statements following this case label; getExpression below returns null for a default clause.
   */
  JotStatement[] getStatements();

  /**
   * Representes a case statement in a switch block.  If the case statement is part of a default
   * clause then this method return null.
   * @return JotExpression representing the case expression in a switch case block.
   */
  JotExpression getExpression();
}

package com.borland.jbuilder.jot;

/**
 * A return statement. The expression is absent for a bare return.
 */
public interface JotReturn extends JotStatement {
    /**
     * @return the expression of the return, if any
     */
    JotExpression getExpression();
}

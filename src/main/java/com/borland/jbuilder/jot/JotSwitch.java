package com.borland.jbuilder.jot;

/**
 * a switch statement
 *
 */
public interface JotSwitch extends JotStatement {
    /**
     * Returns the block holding the case statements.
     */
    JotCodeBlock getCodeBlock();

    /**
     * @return the default statement of the switch statement
     */
    JotDefault getDefault();

    /**
     * @return the case statements inside the switch statment
     */
    JotCase[] getCases();

    /**
     * @return the expression used in the switch statement
     */
    JotExpression getExpression();
}

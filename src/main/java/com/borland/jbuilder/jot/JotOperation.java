package com.borland.jbuilder.jot;

/**
 * An operation, the kind of an expression
 *
 */

public interface JotOperation {
    /**
     * @return true if the operation is a binary operation
     */
    boolean isBinaryOperation();

    /**
     * @return the operation string representation for this operation
     */
    String getOperator();
}

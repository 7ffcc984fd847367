package com.borland.jbuilder.jot;

/**
 * an array subcript
 */
public interface JotSubscript extends JotExpression {
    /**
     * Get the index expression of the subscript
     */
    JotExpression getIndex();

    /**
     * get the array expression of the subscript
     */
    JotExpression getArray();
}

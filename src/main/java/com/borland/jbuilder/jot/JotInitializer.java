/*
 * An expression that exposes a declared type and its value expressions.
 */
package com.borland.jbuilder.jot;

public interface JotInitializer extends JotExpression {
    JotType getType();

    JotExpression[] getValues();
}

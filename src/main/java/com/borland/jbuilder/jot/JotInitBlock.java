/*
 * Adds a modifiers query to the code-block view of an initializer.
 */
package com.borland.jbuilder.jot;

/**
 * an initializer
 */
public interface JotInitBlock extends JotCodeBlock {
    int getModifiers();
}

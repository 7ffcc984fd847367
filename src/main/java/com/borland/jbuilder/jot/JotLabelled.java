package com.borland.jbuilder.jot;

/**
 * A labled statement
 *
 */
public interface JotLabelled extends JotStatement {
    /**
     * Set the statement that this label identifies
     */
    void setStatement(String statement);

    /**
     * Get the statement that this label identifies
     */
    JotStatement getStatement();

    /**
     * Change the label
     */
    void setLabel(String name);

    /**
     * Get the current label
     */
    String getLabel();
}

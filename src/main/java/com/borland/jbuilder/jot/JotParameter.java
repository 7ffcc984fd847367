package com.borland.jbuilder.jot;

/**
 * A parameter's modifiers, name and type, with no source position.
 */
public interface JotParameter {
    /**
     * Get the modifiers of the Parameter
     */
    int getModifiers();

    /**
     * Get the parameters name
     */
    String getName();

    /**
     * Get the type of the parameter
     */
    JotType getType();
}

package com.borland.jbuilder.jot;

/**
 * This is a method description that carries no source position. JotMethodSource adds the marker
 * and editing operations.
 */
public interface JotMethod {
    /**
     * Get the JotTypes for the throws clauses of the method
     */
    JotType[] getThrowSpecifiers();

    /**
     * Get a paramter from a class by name
     */
    JotParameter getParameter(String name);

    /**
     * Get the first parameter
     */
    JotParameter getFirstParameter();

    /**
     * Get an array of all parameters to the clas
     */
    JotParameter[] getParameters();

    /**
     * Get an array of Class's of the params too the method
     */
    JotClass[] getParameterTypes();

    /**
     * Get the modifiers of the method
     */
    int getModifiers();

    /**
     * Get the return type of the method
     */
    JotType getReturnType();

    /**
     * Get the methods name
     */
    String getName();

    /**
     * get the class that declared this method
     */
    JotClass getDeclaringClass();
}

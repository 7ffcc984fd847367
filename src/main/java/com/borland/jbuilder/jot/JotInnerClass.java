package com.borland.jbuilder.jot;

/**
 * An inner class
 *
 */
public interface JotInnerClass extends JotClassSource {
    /**
     * The class that encloses this inner class.
     */
    JotClass getOuterClass();
}

/*
 * An unchecked Error that aborts a build and carries an optional nested throwable, whose class
 * name becomes the message.
 */
package com.borland.javamaker;

/**
 * Internal build error, optionally wrapping another throwable.
 */
class NestedError extends Error {

    public final Throwable nested;

    public NestedError(Throwable t) {
        super("nested: " + t.getClass().getName());
        nested = t;
    }

    public NestedError(String message) {
        super(message);
        nested = null;
    }

    public NestedError() {
        nested = null;
    }
}

package com.borland.compiler.storage;

/**
 * An ProgramError is thrown when an internal program error occurs.
 * Instances of this errors have a detail message string.
 */

public class ProgramError extends RuntimeException {

    /**
     * Constructs an ProgramError.
     *
     * @param message the detail message.
     */
    ProgramError(String message) {
        // Constructor is package-private, so only this package creates these unchecked errors.
        super(message);
    }

}

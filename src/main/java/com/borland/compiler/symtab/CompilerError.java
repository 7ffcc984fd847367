package com.borland.compiler.symtab;

/** This exception is thrown when a compiler error is detected.
 */
public class CompilerError extends RuntimeException {

    /**
     * This is unchecked, so it passes through methods without throws clauses.
     */
    public CompilerError(String message) {
        super(message);
    }

    public CompilerError() {
        super();
    }
}

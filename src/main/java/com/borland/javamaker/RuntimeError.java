/*
 * Unchecked Error subtype with an optional message; callers need no throws clause.
 */
package com.borland.javamaker;

public class RuntimeError extends Error {
    
    public RuntimeError(String msg) {
        super(msg);
    }

    public RuntimeError() {
        super();
    }
}

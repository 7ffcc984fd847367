/*
 * Unchecked Error thrown for an operation that is not implemented.
 */
package com.borland.jbuilder.jot.cls;

public class NotImplementedError extends Error {

    NotImplementedError(String message) {
        super(message);
    }

    NotImplementedError() {
    }

}

package com.borland.compiler.symtab;

/** Exception to throw if table capacity exceeded.
 */
public class CapacityExceeded extends RuntimeException {
    /**
     * Package-private constructor, so only this package creates this exception.
     */
    CapacityExceeded(String msg) {
        super(msg);
    }
}

/*
 * Holds size and offset constants that implementing types inherit, together with the node and
 * symbol constants.
 */
package com.borland.compiler.frontend;

interface CodeEmitter extends NodeConstants, SymbolConstants {
    static final int METHOD_BLOCK_SIZE = 36;
    static final int FIELD_BLOCK_SIZE = 24;
    static final int VMT_OFFSET = 0;
    static final int LENGTH_OFFSET = 8;
    static final int ELEMENTS_OFFSET = 12;
}

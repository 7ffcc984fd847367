package com.borland.javamaker;

/**
 * Trace state of the build entries: the indentation of nested trace output and whether an entry
 * is traced.
 */
class Debug {
    /** Indentation of trace output; make() restores it when a transition ends. */
    static int indentationLevel;

    /** Entries are traced while BuildEntry.traceFlag is set. */
    static boolean isTraced(BuildEntry entry) {
        // The entry argument is ignored, so tracing is on for every entry or for none.
        return BuildEntry.traceFlag;
    }
}

package com.borland.javamaker;

/**
 * Output settings of the build: a project built while verbose is false runs its compiler quietly.
 */
class BuildOutput {
    /**
     * Static, so one setting covers every build in the JVM; false unless set.
     */
    static boolean verbose;
}
